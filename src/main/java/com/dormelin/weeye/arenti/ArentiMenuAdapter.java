/*
 * Builds one drawer row per entry of the menu_list string array, picking each row's icon from the
 * selected or normal array by position and tinting its title. The adapter itself tracks the
 * selected row: a tap moves the selection, redraws the old and new rows, then tells the listener.
 * setHasNewMsg redraws only the messages row, so its dot follows the flag.
 */
package com.dormelin.weeye.arenti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.weeye.R;

/**
 * The drawer's menu: one row per tab of menu_list (devices, messages, account), the chosen one
 * highlighted, and a dot on the messages row while there are new messages.
 */
public class ArentiMenuAdapter extends RecyclerView.Adapter<ArentiMenuAdapter.MenuHolder> {
    /**
     * The messages row sits at index 1 of menu_list; both the dot and setHasNewMsg key off this
     * index.
     */
    private static final int MESSAGE_POSITION = 1;
    /**
     * Both icon arrays are indexed by row position, so menu_list must hold no more entries than
     * they do, or binding throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS_NORMAL =
            {R.drawable.ic_device_n, R.drawable.ic_message_n, R.drawable.ic_mine_n};
    private static final int[] ICONS_SELECTED =
            {R.drawable.ic_device_p, R.drawable.ic_message_p, R.drawable.ic_mine_p};

    private final Context context;
    private final String[] titles;
    private final OnItemClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted until a tap.
     */
    private int currentPosition;
    private boolean hasNewMsg;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ArentiMenuAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.titles = context.getResources().getStringArray(R.array.menu_list);
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
        notifyItemChanged(MESSAGE_POSITION);
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_arenti_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        boolean selected = position == currentPosition;
        holder.icon.setImageResource(selected ? ICONS_SELECTED[position] : ICONS_NORMAL[position]);
        holder.title.setText(titles[position]);
        holder.title.setTextColor(ContextCompat.getColor(context,
                selected ? R.color.color_main : R.color.dark));
        holder.dot.setVisibility(
                position == MESSAGE_POSITION && hasNewMsg ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time, since the holder may have been rebound since it was
            // bound. For example, tapping row 2 while row 0 is selected redraws rows 0 and 2, then
            // reports 2 to the listener.
            int clicked = holder.getAdapterPosition();
            int old = currentPosition;
            currentPosition = clicked;
            notifyItemChanged(old);
            notifyItemChanged(clicked);
            listener.onItemClick(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View dot;

        MenuHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_menu_icon);
            title = itemView.findViewById(R.id.tv_menu_title);
            dot = itemView.findViewById(R.id.v_menu_dot);
        }
    }
}

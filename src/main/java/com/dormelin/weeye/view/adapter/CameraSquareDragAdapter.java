/*
 * Binds each device to a swipeable row and lets ItemDragHelperCallback reorder the rows. convert
 * closes the swipe, colours shared cameras, picks the state icon from online status, and sends
 * taps and deletes to the CameraSquareContract.View. The nested callback, for an ItemTouchHelper,
 * moves items in the adapter's own data list during a drag and saves the whole order through
 * CommonUtils when the drag ends. A drag only starts on long press after
 * setLongPressDragEnabled(true).
 */
package com.dormelin.weeye.view.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.presenter.device.CameraSquareContract;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.view.widget.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.NVRInfo;

/**
 * The simple device list: one line a device, reordered by long-press drag. A row swiped left
 * shows its delete button; tapping an online camera opens live view.
 */
public class CameraSquareDragAdapter extends BaseQuickAdapter<BaseDeviceInfo, BaseViewHolder> {

    private final CameraSquareContract.View view;

    public CameraSquareDragAdapter(CameraSquareContract.View view) {
        super(R.layout.item_square_drag);
        this.view = view;
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseDeviceInfo info) {
        // Rows are recycled, so the row is closed below in case a swipe left it open for another
        // device.
        View row = holder.getConvertView();
        ((SwipeLayout) row).close();
        TextView name = row.findViewById(R.id.tv_drag_name);
        name.setText(info.getDeviceName());
        // Only a CameraInfo can count as shared; an NVR is drawn in the dark font.
        boolean shared = info instanceof CameraInfo && ((CameraInfo) info).isAsFriend();
        name.setTextColor(ContextCompat.getColor(mContext, shared ? R.color.color_main : R.color.font_dark));
        ((SimpleDraweeView) row.findViewById(R.id.sdv_drag_icon)).setImageURI(Uri.parse(info.getDeviceIcon()));
        ((ImageView) row.findViewById(R.id.iv_drag_state))
                .setImageResource(info.isState() ? R.drawable.btn_homepage_play : R.drawable.btn_offline);
        // Chimes, voice bells and NVRs have no live view.
        boolean camera = !(info instanceof NVRInfo) && info.getDevTypeID() != 6 && info.getDevTypeID() != 9;
        // Only an online camera row opens live view; other taps do nothing.
        row.findViewById(R.id.layout_drag_content).setOnClickListener(v -> {
            if (camera && info.isState()) {
                view.startSingleVideo((CameraInfo) info, 0);
            }
        });
        row.findViewById(R.id.btn_drag_delete).setOnClickListener(v -> {
            // Type 9 gets the chime delete dialog, every other device the general one.
            if (info.getDevTypeID() == 9) {
                view.showDeleteChimeDialog(info);
            } else {
                view.showDeleteDeviceDialog(info);
            }
        });
    }

    /**
     * Drags rows up and down; the order at the drop is saved for the next fetch.
     */
    public static class ItemDragHelperCallback extends ItemTouchHelper.Callback {
        private final CameraSquareDragAdapter adapter;
        /**
         * False by default, so no drag starts until the screen enables it.
         */
        private boolean longPressDragEnabled;

        public ItemDragHelperCallback(CameraSquareDragAdapter adapter) {
            this.adapter = adapter;
        }

        public void setLongPressDragEnabled(boolean enabled) {
            longPressDragEnabled = enabled;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
            // Zero flags keep the empty placeholder fixed; other rows move up or down and never
            // swipe.
            if (holder.getItemViewType() == TYPE_EMPTY) {
                return 0;
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder,
                @NonNull RecyclerView.ViewHolder target) {
            int from = holder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Remove then insert keeps the data in step with the moved row: dragging A from 0 to 2
            // in [A, B, C] gives [B, C, A].
            adapter.getData().add(to, adapter.getData().remove(from));
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
            // Runs when the dragged row is released, so the order is saved once per drag, not per
            // step.
            super.clearView(recyclerView, holder);
            CommonUtils.saveDeviceListOrder(adapter.getData());
        }
    }
}

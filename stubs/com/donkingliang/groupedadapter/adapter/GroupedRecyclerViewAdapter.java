/*
 * Stand-in for GroupedRecyclerViewAdapter's adapter (no registry serves the library): a list of
 * groups, each shown as one header row followed by its children.
 */
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every group here gets exactly one header and no footer, whereas the library's adapter also has
 * footers and lets a group go without its header or footer.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CHILD = 2;

    protected final Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract int getHeaderLayout();

    public abstract int getChildLayout();

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition);

    public boolean isHeader(int position) {
        return locate(position)[1] < 0;
    }

    /** {group, child} of an adapter position; child is -1 for the group's header. */
    private int[] locate(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            int rows = getChildrenCount(group) + 1;
            if (position < rows) {
                return new int[]{group, position - 1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += getChildrenCount(group) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout() : getChildLayout();
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindHeaderViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[1]);
        }
    }
}

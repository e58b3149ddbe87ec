/*
 * Keeps the album both as one flat list, used for selection, and as day groups built from it by
 * section number. setDatas rebuilds the groups; a header shows its group's first file's time, and
 * a child loads its image with Glide and marks videos by suffix. In edit mode a tap toggles a
 * file's status and tells the listener whether every file is now selected; outside it a tap on a
 * video opens PreViewVideoActivity and a long press asks the listener to start editing. Status is
 * the selection flag: 0 unselected, anything else selected.
 */
package com.dormelin.weeye.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.fenrofen.sdk.bean.FileInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.user.PreViewVideoActivity;
import com.dormelin.weeye.view.activity.user.ScreenShotsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: one group per day (a FileInfo's section), a header with the day and a grid of its
 * photos and videos. A long press starts editing, where a tap selects; otherwise a video plays.
 */
public class ScreenShotsAdapter extends GroupedRecyclerViewAdapter {

    public interface SelectStatusListener {
        void showEditor();

        void showAllSelected();

        void showAllNotSelected();
    }

    private final SelectStatusListener listener;
    private final List<List<FileInfo>> groups = new ArrayList<>();
    private List<FileInfo> fileInfos = new ArrayList<>();
    private boolean isEdit;

    /** context is the screen, which also listens to the selection. */
    public ScreenShotsAdapter(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context implements SelectStatusListener.
        listener = (SelectStatusListener) context;
    }

    /** fileInfos come in display order with their sections numbered from 0. */
    public void setDatas(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
        groups.clear();
        for (FileInfo info : fileInfos) {
            // Grows the group list until the section's index exists: a first file in section 2
            // creates groups 0, 1 and 2.
            while (groups.size() <= info.getSection()) {
                groups.add(new ArrayList<>());
            }
            // Groups hold the same FileInfo objects as fileInfos, so a status set through either
            // is seen by both.
            groups.get(info.getSection()).add(info);
        }
        notifyDataSetChanged();
    }

    public List<FileInfo> getChildFileInfos() {
        return fileInfos;
    }

    /**
     * Sets every file's status, e.g. 1 to select all or 0 to clear, without calling the listener.
     */
    public void setSelectStatus(int status) {
        for (FileInfo info : fileInfos) {
            info.setStatus(status);
        }
        notifyDataSetChanged();
    }

    public void refreshEditStatus(boolean edit) {
        refreshEditStatus(edit, true);
    }

    /** restore: redraw now; false when a new list follows at once. */
    public void refreshEditStatus(boolean edit, boolean restore) {
        isEdit = edit;
        if (restore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.item_screenshots_header;
    }

    @Override
    public int getChildLayout() {
        return R.layout.item_screenshots;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(groups.get(groupPosition).get(0).getTime());
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        FileInfo info = groups.get(groupPosition).get(childPosition);
        View item = holder.itemView;
        Glide.with(mContext).load(info.getPath()).into((ImageView) item.findViewById(R.id.iv_photo));
        // The video badge and tap action rest only on the path ending in
        // ScreenShotsActivity.VIDEO_SUFFIX.
        boolean video = info.getPath().endsWith(ScreenShotsActivity.VIDEO_SUFFIX);
        item.findViewById(R.id.iv_video).setVisibility(video ? View.VISIBLE : View.GONE);
        ImageView select = item.findViewById(R.id.iv_select);
        select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Any nonzero status shows as selected.
        select.setImageResource(info.getStatus() != 0 ? R.mipmap.icon_select_p : R.mipmap.ic_checkbox_circle_mid_n);
        item.setOnClickListener(v -> {
            if (isEdit) {
                // Toggles between 0 and 1, then redraws all items, because every check mark is
                // drawn from status.
                info.setStatus(info.getStatus() != 0 ? 0 : 1);
                notifyDataSetChanged();
                if (isAllSelected()) {
                    listener.showAllSelected();
                } else {
                    listener.showAllNotSelected();
                }
            } else if (video) {
                mContext.startActivity(new Intent(mContext, PreViewVideoActivity.class).putExtra("path", info.getPath()));
            }
        });
        // Always consumes the long press, so no click follows; in edit mode it does nothing else.
        item.setOnLongClickListener(v -> {
            if (!isEdit) {
                listener.showEditor();
            }
            return true;
        });
    }

    /**
     * Scans the flat list; an empty list counts as all selected, as no file has status 0.
     */
    private boolean isAllSelected() {
        for (FileInfo info : fileInfos) {
            if (info.getStatus() == 0) {
                return false;
            }
        }
        return true;
    }
}

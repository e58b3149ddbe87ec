/*
 * Shows visitor records in a RecyclerView with two row layouts: voice messages (msgType "3"
 * unread, "4" read) and call records (every other msgType, with "1" missed and "2" answered).
 * getItemViewType picks the layout from the record's msgType, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it from the shared messageList and from the optional
 * cameraInfo, whose device icon heads each row. Long-pressing a row opens a small delete popup
 * that removes the record from messageList and redraws the list. Tapping an unread voice row
 * switches its type to "4" in place. The list is held by reference, so removals made here also
 * change the caller's list.
 */
package com.dormelin.weeye.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.VisitorMessage;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.DisplayUtil;
import com.dormelin.weeye.view.widget.CommonPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private CameraInfo cameraInfo;
    private List<VisitorMessage> messageList;
    private View view;
    private CommonPopupWindow.LayoutGravity layoutGravity;
    /**
     * View type ids returned by getItemViewType and matched again in onCreateViewHolder, so the
     * two methods must agree on them.
     */
    private int ITEM_TYPE_MESSAGE = 1, ITEM_TYPE_VOICE = 2;

    public VisitorAdapter(Context context, CameraInfo cameraInfo, List<VisitorMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
        this.cameraInfo = cameraInfo;
    }

    /**
     * Without cameraInfo, rows are bound without setting the device icon until setCameraInfo
     * supplies one.
     */
    public VisitorAdapter(Context context, List<VisitorMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    // 设置device
    public void setCameraInfo(CameraInfo cameraInfo) {
        // Only stores the value; rows already on screen keep their old icon until they are bound
        // again.
        this.cameraInfo = cameraInfo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is whatever getItemViewType returned for this position: voice for msgType
        // "3"/"4", message otherwise.
        if (viewType == ITEM_TYPE_MESSAGE) {
            return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_visitor_msg, viewGroup, false));
        } else if (viewType == ITEM_TYPE_VOICE) {
            return new VoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_visitor_voice, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageHolder) {
            // With no cameraInfo the icon view is left untouched, so it shows whatever the reused
            // view held before.
            if (cameraInfo != null)
                ((MessageHolder) holder).sdv_icon.setImageURI(Uri.parse(cameraInfo.getDeviceIcon()));
            // 时间
            if (messageList.get(position).isShowTime()) {
                ((MessageHolder) holder).tv_time.setVisibility(View.VISIBLE);
                ((MessageHolder) holder).tv_time.setText(formatTime(messageList.get(position).getCreateDate()));
            } else {
                ((MessageHolder) holder).tv_time.setVisibility(View.GONE);
            }

            // Only types "1" and "2" set text and image; any other type in a message row sets
            // neither.
            if (messageList.get(position).getMsgType().equals("1")) {
                // 1：未接听
                ((MessageHolder) holder).tv_msg.setText("呼叫了您一次，未接听");
                ((MessageHolder) holder).iv_msg.setImageResource(R.drawable.img_visitor_msg_unaccept);
            } else if (messageList.get(position).getMsgType().equals("2")) {
                // 2：接听
                ((MessageHolder) holder).tv_msg.setText("呼叫了您一次，已接听");
                ((MessageHolder) holder).iv_msg.setImageResource(R.drawable.img_visitor_msg_accept);
            }

            // 长按删除
            ((MessageHolder) holder).ll_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is the one captured when this row was bound; the popup is
                    // anchored to the pressed view.
                    showDeletePop(v, position);
                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                }
            });
        }
        if (holder instanceof VoiceHolder) {
            if (cameraInfo != null)
                ((VoiceHolder) holder).sdv_icon.setImageURI(Uri.parse(cameraInfo.getDeviceIcon()));
            // 时间
            if (messageList.get(position).isShowTime()) {
                ((VoiceHolder) holder).tv_time.setVisibility(View.VISIBLE);
                ((VoiceHolder) holder).tv_time.setText(formatTime(messageList.get(position).getCreateDate()));
            } else {
                ((VoiceHolder) holder).tv_time.setVisibility(View.GONE);
            }

            if (messageList.get(position).isPlayAnimation()) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                        setAutoPlayAnimations(true).
                        setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.gif_visitor_voice_playing)).build();
                ((VoiceHolder) holder).gif_voice.setController(controller);
            } else {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                        setAutoPlayAnimations(false).
                        setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.img_visitor_voice)).build();
                ((VoiceHolder) holder).gif_voice.setController(controller);
            }

            ((VoiceHolder) holder).iv_voice.setBackgroundResource(R.drawable.bg_visitor_voice_msg_check);
            // The background was just reset to the read style, so a reused row never keeps an
            // unread look; only type "3" switches it to the unread style.
            if (messageList.get(position).getMsgType().equals("4")) {
                // 4：播放已读
                ((VoiceHolder) holder).iv_voice.setBackgroundResource(R.drawable.bg_visitor_voice_msg_check);
            } else if (messageList.get(position).getMsgType().equals("3")) {
                // 3：播放未读
                ((VoiceHolder) holder).iv_voice.setBackgroundResource(R.drawable.bg_visitor_voice_msg_uncheck);
            }
            ((VoiceHolder) holder).tv_voice.setText(messageList.get(position).getVoiceDuration() + "s");

            ((VoiceHolder) holder).iv_voice.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeletePop(v, position);
                    return true;
                }
            });

            ((VoiceHolder) holder).iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks an unread record read directly in the list and updates the background
                    // without notifying the adapter; already-read rows are left unchanged.
                    if (messageList.get(position).getMsgType().equals("3")) {
                        messageList.get(position).setMsgType("4");
                        ((VoiceHolder) holder).iv_voice.setBackgroundResource(R.drawable.bg_visitor_voice_msg_check);
                    }
                }
            });
        }
    }

    /**
     * Builds an 80 x 50 dp popup from item_pop_delete and shows it centred horizontally above the
     * anchor view.
     */
    private void showDeletePop(View view, final int position) {
        CommonPopupWindow window = new CommonPopupWindow(context, R.layout.item_pop_delete, DisplayUtil.dpToPx(context, 80), DisplayUtil.dpToPx(context, 50)) {
            @Override
            protected void initView() {

                this.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the popup content hides that content view and removes the
                        // record from the list.
                        v.setVisibility(View.GONE);
                        // Removes by the position captured at bind time; notifyDataSetChanged then
                        // rebinds every row, so each row's captured position matches its new index
                        // again.
                        messageList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            protected void initEvent() {

            }
        };

        layoutGravity = new CommonPopupWindow.LayoutGravity(129);
        layoutGravity.setHoriGravity(CommonPopupWindow.LayoutGravity.CENTER_HORI);
        layoutGravity.setVertGravity(CommonPopupWindow.LayoutGravity.TO_ABOVE);
        // Zero x and y offsets place the popup exactly where the gravity puts it.
        window.showBashOfAnchor(view, layoutGravity, 0, 0);
    }


    @Override
    public int getItemViewType(int position) {
        // msgType must not be null, because equals is called on it for every position.
        if (messageList.get(position).getMsgType().equals("3") || messageList.get(position).getMsgType().equals("4")) {
            // 留言msg播放是否已读 3：未读   4：已读
            return ITEM_TYPE_VOICE;
        }
        return ITEM_TYPE_MESSAGE;
    }

    @Override
    public int getItemCount() {
        // Follows the live list size, which shrinks after each delete.
        return messageList.size();
    }

    //留言item
    class MessageHolder extends RecyclerView.ViewHolder {
        View view;
        SimpleDraweeView sdv_icon;
        TextView tv_time;
        LinearLayout ll_msg;
        TextView tv_msg;
        ImageView iv_msg;

        /**
         * Looks up the child views once so that binding does not search the view tree on every
         * reuse.
         */
        MessageHolder(View itemView) {
            super(itemView);
            view = itemView;
            sdv_icon = view.findViewById(R.id.sdv_icon);
            tv_time = view.findViewById(R.id.tv_time);
            ll_msg = view.findViewById(R.id.ll_msg);
            tv_msg = view.findViewById(R.id.tv_msg);
            iv_msg = view.findViewById(R.id.iv_msg);
        }
    }

    //留言voice
    class VoiceHolder extends RecyclerView.ViewHolder {
        View view;
        SimpleDraweeView sdv_icon;
        TextView tv_time;
        SimpleDraweeView gif_voice;
        ImageView iv_voice;
        TextView tv_voice;

        /**
         * Same lookup for the voice layout; gif_voice is a Fresco view so that it can play the
         * animated drawable.
         */
        VoiceHolder(View itemView) {
            super(itemView);
            view = itemView;
            sdv_icon = view.findViewById(R.id.sdv_icon);
            tv_time = view.findViewById(R.id.tv_time);
            iv_voice = view.findViewById(R.id.iv_voice);
            gif_voice = view.findViewById(R.id.gif_voice);
            tv_voice = view.findViewById(R.id.tv_voice);
        }
    }


    //格式化时间
    private String formatTime(long createTime) {
        // Compares the calendar day of now and of the record, both formatted in the default time
        // zone. A record from earlier today at 9:05 gives the today prefix plus "09:05"; any other
        // day gives the full "yyyy/MM/dd HH:mm" form. New formatters are created on every call.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat todayFormat = new SimpleDateFormat("'今天' HH:mm");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date createDate = new Date(createTime);

        String currentTime = dayFormat.format(new Date());
        String dataTime = dayFormat.format(createDate);
        if (currentTime.equals(dataTime)) {
            return todayFormat.format(createDate);
        } else {
            return dateTimeFormat.format(createDate);
        }
    }

}

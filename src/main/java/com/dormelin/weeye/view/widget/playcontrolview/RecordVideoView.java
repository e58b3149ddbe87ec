/*
 * A toggle button for video recording whose recording flag lives in the text view's tag and
 * selected state. It starts disabled, activationView enables it as not recording, and invalidate()
 * disables it again. A tap flips the flag, redraws, then calls stopRecordVideo or startRecordVideo
 * on the callback, and isRecording reads the same tag back.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

public class RecordVideoView extends BasePlayControlView {

    public RecordVideoView(Context context, ViewStyle viewStyle, PlayControlImp imp) {
        super(context, "RecordVideoView", viewStyle, imp);
        initView();
        addOnClickListener();
    }

    private void initView() {
        tvPlayControl.setText(getContext().getString(R.string.com_recording));
        showCheckView(false, false);
    }

    /**
     * When disabled, the icon stays btn_record and only the text turns gray; when enabled, the
     * icon is replaced by the white, main-colour or yellow baby icon. E.g. (true, true) in baby
     * style gives ic_rec_video_baby_p with com_yellow text.
     */
    public void showCheckView(boolean enabled, boolean selected) {
        tvPlayControl.setEnabled(enabled);
        tvPlayControl.setSelected(selected);
        tvPlayControl.setTag(selected);
        tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_record), null, null);
        if (!enabled) {
            tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        } else {
            if (selected) {
                if (getViewStyleType() == ViewStyle.NORMAL) {
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rec_video_p), null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
                } else {
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rec_video_baby_p), null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.com_yellow));
                }
            } else {
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rec_video_w), null, null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.font_white));
            }

        }
    }

    @Override
    public void activationView() {
        showCheckView(true, false);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        showCheckView(false, false);
    }

    public void addOnClickListener() {
        tvPlayControl.setOnClickListener(view -> {
            // The old flag decides the call: true (recording) stops and false starts. The view is
            // redrawn before the callback runs.
            boolean isSelected = (Boolean) view.getTag();
            showCheckView(true, !isSelected);
            if (isSelected) {
                getPlayControlImp().stopRecordVideo();
            } else {
                getPlayControlImp().startRecordVideo();
            }

        });
    }

    /**
     * Returns false before any tag is set, and afterwards the last flag written by showCheckView.
     */
    public boolean isRecording() {
        Object tag = tvPlayControl.getTag();
        if (tag != null) {
            return (boolean) tag;
        }
        return false;
    }

}

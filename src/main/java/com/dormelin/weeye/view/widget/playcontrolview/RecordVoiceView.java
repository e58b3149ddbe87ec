/*
 * A toggle button for voice recording with the same tag-based state as the video recording button:
 * it starts disabled, activationView enables it as not recording, invalidate() disables it, and a
 * tap flips the flag and calls startRecordVoice or stopRecordVoice on the callback.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

public class RecordVoiceView extends BasePlayControlView {

    public RecordVoiceView(Context context, ViewStyle viewStyle, PlayControlImp imp) {
        super(context, "voiceRecord", viewStyle, imp);
        initView();
        addOnClickListener();
    }

    private void initView() {
        // The label is a fixed string rather than a string resource.
        tvPlayControl.setText("录音");
        showCheckView(false, false);
    }

    /**
     * Unlike the video button, each branch sets its own icon, using ic_rec_video_d for the
     * disabled state; the selected baby style uses com_yellow text.
     */
    public void showCheckView(boolean enabled, boolean selected) {
        tvPlayControl.setEnabled(enabled);
        tvPlayControl.setSelected(selected);
        tvPlayControl.setTag(selected);
        if (!enabled) {
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rec_video_d), null, null);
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


    public void addOnClickListener() {
        tvPlayControl.setOnClickListener(view -> {
            // Reads the flag before toggling: e.g. tag true redraws the button as enabled and
            // unselected, then calls stopRecordVoice.
            boolean isSelected = (Boolean) view.getTag();
            showCheckView(true, !isSelected);
            if (isSelected) {
                getPlayControlImp().stopRecordVoice();
            } else {
                getPlayControlImp().startRecordVoice();
            }

        });
    }

    @Override
    public void activationView() {
        // Runs the base activation first, then forces the enabled, not-recording look.
        super.activationView();
        showCheckView(true, false);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        showCheckView(false, false);
    }

    /**
     * False when no tag is set, otherwise the stored flag.
     */
    public boolean isRecording() {
        Object tag = tvPlayControl.getTag();
        if (tag != null) {
            return (boolean) tag;
        }
        return false;
    }
}

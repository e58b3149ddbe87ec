/*
 * A toggle button for motion detection whose on/off state lives in the text view's tag as a
 * Boolean. It starts disabled and unselected. Each tap sends the inverted state to the callback
 * and redraws the button as enabled with that state.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

public class PirAlarmView extends BasePlayControlView {


    public PirAlarmView(Context context, ViewStyle viewStyle, PlayControlImp imp) {
        super(context, "PirAlarmView", viewStyle, imp);
        showCheckView(false, false);
        addClickListener();
    }

    private void addClickListener() {
        tvPlayControl.setOnClickListener(view -> {
            // The unboxing relies on the Boolean tag that showCheckView stores in the constructor;
            // e.g. tag false sends true to the callback and redraws as selected.
            boolean isSelect = (Boolean) view.getTag();
            PlayControlImp imp = getPlayControlImp();
            if (imp != null) {
                imp.sendPirAlarmData(!isSelect);
            }
            showCheckView(true, !isSelect);
        });
    }

    /**
     * Draws one of three looks: disabled (gray icon and text), enabled and unselected (white), or
     * enabled and selected (main or baby-monitor colour by view style). The selected flag is kept
     * in the tag even when the button is disabled.
     */
    public void showCheckView(boolean enabled, boolean selected) {
        tvPlayControl.setEnabled(enabled);
        tvPlayControl.setTag(selected);
        tvPlayControl.setText(getContext().getString(R.string.device_setting_motion_detection));

        if (enabled) {
            if (!selected) {
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_alarms_w), null, null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.font_white));
            } else {
                if (getViewStyleType() == ViewStyle.NORMAL) {
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_alarms_p), null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
                } else {
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_alarms_baby_p), null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.color_baby_monitor_main));
                }

            }
        } else {
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_alarms_d), null, null);
            tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Each invalidate() call, after the normal redraw request, resets the button to disabled
        // and unselected.
        showCheckView(false, false);
    }
}

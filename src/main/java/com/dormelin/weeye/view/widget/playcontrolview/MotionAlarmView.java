/*
 * A motion-detection alarm toggle. showCheckView keeps the enabled flag, a Boolean tag holding the
 * on state, and the icon and colour in step; the button starts disabled, and invalidate returns it
 * to disabled and off. This class enables it only through a call to showCheckView with enable
 * true. A click sends the flipped state to setMotionAlarm, then redraws with it.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

@SuppressLint("ViewConstructor")
public class MotionAlarmView extends BasePlayControlView {
    public MotionAlarmView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "MotionAlarmView", viewStyle, playControlImp);
        initView();
    }

    private void initView() {
        tvPlayControl.setText(getContext().getString(R.string.device_setting_motion_detection));
        showCheckView(false, false);

        // The tag is read back as the current state, and the new one is drawn even without a
        // callback. E.g. tag false: setMotionAlarm(true) is sent, then the checked icon and main
        // colour appear.
        tvPlayControl.setOnClickListener(v -> {
            boolean isOpen = (boolean) v.getTag();
            if (getPlayControlImp() != null) {
                getPlayControlImp().setMotionAlarm(!isOpen);
            }
            showCheckView(true, !isOpen);
        });
    }

    /**
     * Unlike the chime and microphone toggles, this leaves the label's selected flag untouched.
     * Only the checked look depends on the style; the unchecked and disabled looks are shared.
     */
    public void showCheckView(boolean enable, boolean check) {
        tvPlayControl.setEnabled(enable);
        tvPlayControl.setTag(check);

        if (enable) {
            if (check) {
                if (getViewStyleType() == ViewStyle.NORMAL) {
                    Drawable people = getResources().getDrawable(R.drawable.ic_alarms_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
                } else {
                    Drawable people = getResources().getDrawable(R.drawable.ic_alarms_baby_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.color_baby_monitor_main));
                }
            } else {
                Drawable people = getResources().getDrawable(R.drawable.ic_alarms_w);
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.font_white));
            }
        } else {
            Drawable people = getResources().getDrawable(R.drawable.ic_alarms_d);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
            tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }

    @Override
    public void invalidate() {
        // Base handling first, then disabled and unchecked.
        super.invalidate();
        showCheckView(false, false);
    }
}

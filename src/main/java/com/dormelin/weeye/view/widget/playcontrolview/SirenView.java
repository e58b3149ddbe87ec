/*
 * Siren toggle in the play control bar. The constructor draws it disabled and off, and each tap
 * flips the Boolean tag kept on tvPlayControl, tells the host through setSiren and redraws.
 * showCheckView is where enabled state, tag and look are set together, and invalidate, which the
 * base class's invalidView calls, resets all three to disabled and off.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

/**
 * Siren (sound and light alarm) toggle. The Boolean tag on tvPlayControl holds the state.
 */
@SuppressLint("ViewConstructor")
public class SirenView extends BasePlayControlView {

    public SirenView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp, int layoutId) {
        super(context, "SirenView", viewStyle, playControlImp, layoutId);
        tvPlayControl.setText(getContext().getString(R.string.device_siren));
        // Sets the tag to false before any click can happen, so the cast in the click listener
        // always finds a Boolean.
        showCheckView(false, false);
        tvPlayControl.setOnClickListener(v -> {
            boolean isOpen = (boolean) v.getTag();
            if (getPlayControlImp() != null) {
                // The host hears the new state before the redraw; for example, with the tag false
                // this calls setSiren(true) and then draws the on look.
                getPlayControlImp().setSiren(!isOpen);
            }
            showCheckView(true, !isOpen);
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void showCheckView(boolean enable, boolean check) {
        tvPlayControl.setEnabled(enable);
        tvPlayControl.setTag(check);
        Drawable drawable;
        int color;
        // Three looks: disabled is gray whatever check says, enabled and off is white, and enabled
        // and on uses the accent color of the view style.
        if (!enable) {
            drawable = getResources().getDrawable(R.drawable.ic_siren_d);
            color = R.color.light_gray;
        } else if (!check) {
            drawable = getResources().getDrawable(R.drawable.ic_siren_w);
            color = R.color.font_white;
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_siren_p);
            // BABY_MONITOR style takes its own accent; every other style, only NORMAL here, takes
            // the main one.
            color = getViewStyleType() == ViewStyle.NORMAL ? R.color.color_main : R.color.color_baby_monitor_main;
        }
        tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void invalidate() {
        super.invalidate();
        showCheckView(false, false);
    }
}

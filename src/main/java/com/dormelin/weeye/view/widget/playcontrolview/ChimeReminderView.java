/*
 * A checkable chime-reminder toggle. showCheckView is the one place that sets the enabled flag,
 * selected flag, Boolean tag and look (gray when disabled, white when unchecked, main colour when
 * checked); the constructor starts it disabled, activationView enables it unchecked, and
 * invalidate returns it to disabled. A click redraws the flipped state first, then reports the new
 * value through sendChimeReminderData.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

@SuppressLint("ViewConstructor")
public class ChimeReminderView extends BasePlayControlView {

    public ChimeReminderView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "charmView", viewStyle, playControlImp);
        initView();
        addClickListener();
    }

    private void initView(){
        tvPlayControl.setText(getContext().getString(R.string.device_setting_chime_reminder));
        showCheckView(false, false);
    }

    /**
     * The tag mirrors check so the click handler can read the current state back. Both styles use
     * the same checked icon and differ only in text colour.
     */
    public void showCheckView(boolean enable, boolean check) {
        tvPlayControl.setEnabled(enable);
        tvPlayControl.setSelected(check);
        tvPlayControl.setTag(check);

        if (enable) {
            if (check) {
                if (getViewStyleType() == ViewStyle.NORMAL) {
                    Drawable people = getResources().getDrawable(R.drawable.ic_charm_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
                } else {
                    Drawable people = getResources().getDrawable(R.drawable.ic_charm_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.color_baby_monitor_main));
                }
            } else {
                Drawable people = getResources().getDrawable(R.drawable.ic_charm_w);
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.font_white));
            }
        } else {
            Drawable people = getResources().getDrawable(R.drawable.ic_charm_d);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, people, null, null);
            tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }

    }

    private void addClickListener(){
        // The new state is drawn even when no callback is set. E.g. tag true: the view shows
        // unchecked and sendChimeReminderData(false) is sent.
        tvPlayControl.setOnClickListener(v -> {
            boolean isSelected = (boolean) v.getTag();
            showCheckView(true, !isSelected);
            if (getPlayControlImp() != null){
                getPlayControlImp().sendChimeReminderData(!isSelected);
            }
        });
    }

    @Override
    public void activationView() {
        // Enables in the unchecked state, whatever was shown before.
        super.activationView();
        showCheckView(true, false);
    }

    @Override
    public void invalidate() {
        // Base handling first, then back to disabled and unchecked.
        super.invalidate();
        showCheckView(false, false);
    }
}

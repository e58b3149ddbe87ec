/*
 * Builds the alarm-event button of a play control bar: one label with an icon above it, coloured
 * by view style, whose click asks the play-control callback to show the alarm event list. Setup
 * runs once from the constructor, after the base class has been handed the key "AlarmView".
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

@SuppressLint("ViewConstructor")
public class AlarmEventView extends BasePlayControlView {
    public AlarmEventView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "AlarmView", viewStyle, playControlImp);
        initView();
    }

    /**
     * Any style other than NORMAL gets the baby-monitor icon and colour list 3; NORMAL uses list 1
     * and the standard alarm icon.
     */
    public void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        ColorStateList babyColorStateList = CommonUtils.getColorStateList(getContext(), 3);
        tvPlayControl.setText(getContext().getString(R.string.device_alarm));
        if (getViewStyleType() == ViewStyle.NORMAL){
            tvPlayControl.setTextColor(colorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_alarm_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        } else {
            tvPlayControl.setTextColor(babyColorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_baby_alarm_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        }

        // With a null callback the click does nothing.
        tvPlayControl.setOnClickListener(v -> {
            if (getPlayControlImp() != null){
                getPlayControlImp().showAlarmEventList();
            }
        });

    }
}

/*
 * Builds the light-schedule button: a label in colour list 1 with an icon above it, whose click
 * asks the play-control callback to start the light schedule. Setup runs once from the
 * constructor.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

@SuppressLint("ViewConstructor")
public class LightScheduleView extends BasePlayControlView {
    public LightScheduleView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "LightScheduleView", viewStyle, playControlImp);
        initView();
    }

    public void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        tvPlayControl.setText(getContext().getString(R.string.device_setting_light));
        tvPlayControl.setTextColor(colorStateList);
        // Both branches load the same icon, so the view style has no visible effect here.
        if (getViewStyleType() == ViewStyle.NORMAL){
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_light_schedule_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        } else {
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,getContext().getResources().getDrawable(R.drawable.btn_light_schedule_w),null,null);
        }


        // No-op when the callback is null.
        tvPlayControl.setOnClickListener(v -> {
            if (getPlayControlImp() != null){
                getPlayControlImp().startLightSchedule();
            }
        });
    }
}

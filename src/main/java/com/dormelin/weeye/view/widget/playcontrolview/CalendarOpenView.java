/*
 * Builds the playback-calendar button: a label with an icon on top, coloured by view style, whose
 * click asks the play-control callback to show the calendar view. Setup runs once from the
 * constructor after the base class receives the key "CalendarOpenView".
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

@SuppressLint("ViewConstructor")
public class CalendarOpenView extends BasePlayControlView {
    public CalendarOpenView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "CalendarOpenView", viewStyle, playControlImp);
        initView();
    }

    /**
     * NORMAL uses colour list 1 and the standard calendar icon; every other style uses list 3 and
     * the baby-monitor icon.
     */
    public void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        ColorStateList babyColorStateList = CommonUtils.getColorStateList(getContext(), 3);
        tvPlayControl.setText(getContext().getString(R.string.device_playback_calendar));
        if (getViewStyleType() == ViewStyle.NORMAL){
            tvPlayControl.setTextColor(colorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_style_calendar_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        } else {
            tvPlayControl.setTextColor(babyColorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_style_baby_calendar_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        }

        // Enabled right after setup so the button takes clicks at once; a null callback makes the
        // click a no-op.
        tvPlayControl.setEnabled(true);
        tvPlayControl.setOnClickListener(v -> {
            if (getPlayControlImp() != null){
                getPlayControlImp().showCalendarView();
            }
        });


    }
}

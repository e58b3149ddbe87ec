/*
 * Builds a light-brightness button that uses colour list 1 and the same icon in every view style,
 * and whose click asks the play-control callback to show the light brightness view. Setup runs
 * once from the constructor.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

@SuppressLint("ViewConstructor")
public class LightBrightnessView extends BasePlayControlView {
    public LightBrightnessView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "LightBrightnessView", viewStyle, playControlImp);
        initView();
    }

    private void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        tvPlayControl.setText(getContext().getString(R.string.device_setting_light_adjust));
        tvPlayControl.setTextColor(colorStateList);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_light_brightness_w);
        tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // A null callback turns the click into a no-op.
        tvPlayControl.setOnClickListener(v -> {
            if (getPlayControlImp() != null) {
                getPlayControlImp().showLightBrightnessView();
            }
        });

    }
}

/*
 * Builds the temperature-and-humidity button: a label with a style-dependent icon above it, whose
 * click asks the play-control callback to show the humiture view. Setup runs once from the
 * constructor, after the base class receives the key "HumitureView".
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

@SuppressLint("ViewConstructor")
public class HumitureView extends BasePlayControlView {

    public HumitureView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "HumitureView", viewStyle, playControlImp);
        initView();
    }

    /**
     * Both styles take colour list 3, so only the icon differs between NORMAL and the baby-monitor
     * style.
     */
    public void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 3);
        ColorStateList babyColorStateList = CommonUtils.getColorStateList(getContext(), 3);
        tvPlayControl.setText(getContext().getString(R.string.com_humiture));
        if (getViewStyleType() == ViewStyle.NORMAL){
            tvPlayControl.setTextColor(colorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_temp_hum_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        } else {
            tvPlayControl.setTextColor(babyColorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_baby_temp_hum_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        }

        // With a null callback the click has no effect.
        tvPlayControl.setOnClickListener(v -> {
            if (getPlayControlImp() != null){
                getPlayControlImp().showHumitureView();
            }
        });
    }
}

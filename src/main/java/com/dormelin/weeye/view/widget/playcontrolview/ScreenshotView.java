/*
 * A screenshot button under the "ScreenshotView" tag: it shows a label with a colour list and icon
 * chosen by view style, and on click asks the callback, if one is set, to take a screenshot.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

public class ScreenshotView extends BasePlayControlView {

    public ScreenshotView(Context context, ViewStyle viewStyle, PlayControlImp imp) {
        super(context, "ScreenshotView", viewStyle, imp);
        initView();
    }

    /**
     * Called from the constructor after super(...), since the style it checks comes from the base
     * class; any style other than NORMAL gets the colour list for argument 3 and the baby icon.
     */
    public void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        ColorStateList babyColorStateList = CommonUtils.getColorStateList(getContext(), 3);

        tvPlayControl.setText(getContext().getString(R.string.com_screenshots));

        if (getViewStyleType() == ViewStyle.NORMAL) {
            tvPlayControl.setTextColor(colorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_snop_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            tvPlayControl.setTextColor(babyColorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_bayby_snop_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        tvPlayControl.setOnClickListener(view -> {
            PlayControlImp imp = getPlayControlImp();
            // A null callback makes the tap a no-op.
            if (imp != null) {
                imp.startScreenshot();
            }
        });
    }
}

/*
 * A PTZ button that shows the same colour list and icon in every view style and, on click, asks
 * the callback to show the PTZ controls if a callback is set.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;
import android.content.res.ColorStateList;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

public class PtzControlView extends BasePlayControlView {

    public PtzControlView(Context context, ViewStyle viewStyle, PlayControlImp imp) {
        super(context, "PtzControlView", viewStyle, imp);
        initView();
    }

    /**
     * Unlike the other buttons, the colour list for argument 1 is applied regardless of style, and
     * both style branches load btn_cloud_control_w.
     */
    private void initView() {
        ColorStateList color = CommonUtils.getColorStateList(getContext(), 1);
        tvPlayControl.setText(getContext().getString(R.string.com_ptz));
        tvPlayControl.setTextColor(color);
        if (getViewStyleType() == ViewStyle.NORMAL) {
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.btn_cloud_control_w), null, null);
        } else {
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.btn_cloud_control_w), null, null);
        }
        tvPlayControl.setOnClickListener(view -> {
            PlayControlImp imp = getPlayControlImp();
            if (imp != null) {
                imp.showPtzControlView();
            }
        });
    }


}

/*
 * A button that opens the device album: it shows the album label with a style-dependent colour
 * list and icon, and on click calls onPictureVideoViewClick on the callback if one is set.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

public class PictureVideoView extends BasePlayControlView {

    public PictureVideoView(Context context, ViewStyle viewStyle, PlayControlImp imp) {
        // Registers under the "ScreenshotView" tag, the same tag ScreenshotView uses, so a lookup
        // or activation by that tag matches both views.
        super(context, "ScreenshotView", viewStyle, imp);
        initView();
    }

    public void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        ColorStateList babyColorStateList = CommonUtils.getColorStateList(getContext(), 3);

        tvPlayControl.setText(getContext().getString(R.string.com_device_album));

        if (getViewStyleType() == ViewStyle.NORMAL) {
            tvPlayControl.setTextColor(colorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_picture_video_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            tvPlayControl.setTextColor(babyColorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_baby_picture_video_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        // Explicitly enabled here, whatever state the base constructor left the text view in.
        tvPlayControl.setEnabled(true);
        tvPlayControl.setOnClickListener(view -> {
            PlayControlImp imp = getPlayControlImp();
            if (imp != null) {
                imp.onPictureVideoViewClick();
            }
        });

    }

}

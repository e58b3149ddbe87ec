/*
 * Builds a hang-up button with a hard-coded label instead of a string resource, whose click asks
 * the play-control callback to stop the voice talk. Setup runs once from the constructor.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

@SuppressLint("ViewConstructor")
public class HangUpView extends BasePlayControlView {

    public HangUpView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "voiceHangUp", viewStyle, playControlImp);
        initView();
        addOnClickListener();
    }

    private void initView(){
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        tvPlayControl.setText("挂断");
        tvPlayControl.setTextColor(colorStateList);
        // Only NORMAL gets an icon; other styles show the text alone in colour list 1.
        if (getViewStyleType() == ViewStyle.NORMAL) {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_voice_hang_up_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    public void addOnClickListener(){
        // The callback is used without a null check, so it must be set by the time the button is
        // clicked.
        tvPlayControl.setOnClickListener(v ->
                getPlayControlImp().stopVoiceTalk()
        );
    }
}

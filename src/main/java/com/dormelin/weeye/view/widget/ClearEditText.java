/*
 * Edit text whose only added behavior is a short horizontal shake.
 */
package com.dormelin.weeye.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * Text field that can shake to point at a refused entry.
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShakeAnimation() {
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        // Five sine cycles over 1000 ms swing the 0-to-10 px move between -10 and +10 px, about
        // 200 ms per cycle.
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}

/*
 * A push-to-talk button for one-way intercom: a long press starts sending through the play-control
 * callback, and lifting the finger or cancelling the gesture stops it. isInVoiceTalking records
 * whether a long press is in progress; it is set on long press, cleared on release, and the owner
 * can also read or overwrite it. Setup runs once from the constructor.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

@SuppressLint("ViewConstructor")
public class IntercomView extends BasePlayControlView {
    /**
     * True from a long press until the matching up or cancel event, or until setInVoiceTalking
     * changes it.
     */
    private boolean isInVoiceTalking;

    public IntercomView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "IntercomView", viewStyle, playControlImp);
        initView();
    }

    private void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(), 1);
        ColorStateList babyColorStateList = CommonUtils.getColorStateList(getContext(), 3);
        tvPlayControl.setText(getContext().getString(R.string.com_Intercom));
        tvPlayControl.setTextColor(colorStateList);
        if (getViewStyleType() == ViewStyle.NORMAL) {
            tvPlayControl.setTextColor(colorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_pronunciation_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            tvPlayControl.setTextColor(babyColorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_baby_pronunciation_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        // Returning true consumes the long click, so no ordinary click fires when the finger
        // lifts.
        tvPlayControl.setOnLongClickListener(v -> {
            Log.i("tag", "===>长按");
            isInVoiceTalking = true;
            if (getPlayControlImp() != null){
                getPlayControlImp().startOneWayIntercom();
            }
            return true;
        });

        // Returning false lets the label's own touch handling, including long-press detection,
        // still receive every event.
        tvPlayControl.setOnTouchListener((v, event) -> {
            onVoiceTouchClick(v, event);
            return false;
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private boolean onVoiceTouchClick(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:// 手指抬起
            case MotionEvent.ACTION_CANCEL:
                Log.i("tag", "===>发送");
                if (getPlayControlImp() != null){
                    getPlayControlImp().stopOneWayIntercom();
                }
                isInVoiceTalking = false;
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isInVoiceTalking() {
        return isInVoiceTalking;
    }

    public void setInVoiceTalking(boolean inVoiceTalking) {
        isInVoiceTalking = inVoiceTalking;
    }
}

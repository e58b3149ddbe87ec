/*
 * A toggle button for two-way intercom: each click starts or stops the talk through the
 * play-control callback and repaints the label in one of three looks, disabled gray, idle white,
 * or talking in the style's main colour. The state is kept twice, in the isTalk field and as a
 * Boolean tag on the label; clicks and isVoiceTalking read the tag. The button starts disabled
 * until activationView enables it.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

public class BellIntercomView extends BasePlayControlView {
    /**
     * Talk state that activationView redraws when re-enabling; setTalk changes it without
     * repainting.
     */
    private boolean isTalk = false;

    public BellIntercomView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "BellIntercomView", viewStyle, playControlImp);
        // Starts disabled; this also sets the tag, so the click handler's boolean cast finds a
        // value.
        setBellIntercomView(false,isTalk);
        addClickListener();
    }

    @SuppressLint("SetTextI18n")
    private void addClickListener(){
        tvPlayControl.setText(getContext().getString(R.string.com_Intercom));
        // The state flips only when the action succeeded: a start that returns false leaves state
        // and look unchanged, so the user can tap again. Stopping, or having no callback, counts
        // as success. E.g. tag false and startTwoWayIntercom returns true: isTalk becomes true and
        // the talking look is drawn.
        tvPlayControl.setOnClickListener(v -> {
            boolean isSpeaking = (boolean) v.getTag();

            boolean lastOperationState;

            if (getPlayControlImp() != null){
                if (!isSpeaking){
                    lastOperationState = getPlayControlImp().startTwoWayIntercom();
                } else {
                    getPlayControlImp().stopTwoWayIntercom();
                    lastOperationState = true;
                }
            } else {
                lastOperationState = true;
            }

            if (lastOperationState){
                isTalk = !isSpeaking;
                setBellIntercomView(true,isTalk);
            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setBellIntercomView(boolean enable, boolean isTalk){
        tvPlayControl.setTag(isTalk);
        tvPlayControl.setEnabled(enable);
        if (!enable) {
            Drawable people = getResources().getDrawable(R.drawable.ic_pronunciation_d);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
            tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.light_gray));
        } else {
            if (isTalk){
                if (getViewStyleType() == ViewStyle.NORMAL){
                    Drawable people = getResources().getDrawable(R.drawable.ic_pronunciation_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.color_main));
                } else {
                    Drawable people = getResources().getDrawable(R.drawable.ic_baby_pronunciation_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.color_baby_monitor_main));
                }
            } else {
                Drawable people = getResources().getDrawable(R.drawable.ic_pronunciation_w);
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.font_white));
            }
        }
    }

    @Override
    public void activationView() {
        setBellIntercomView(true,isTalk);
    }

    /**
     * Falls back to false when no tag has been set.
     */
    public boolean isVoiceTalking(){
        Object object = tvPlayControl.getTag();
        if (object != null) {
            return (boolean) object;
        }
        return false;
    }

    public void setTalk(boolean talk) {
        isTalk = talk;
    }
}

/*
 * A microphone toggle for voice talk. showCheckView sets the enabled flag, selected flag, Boolean
 * tag and look together; the button starts disabled, activationView enables it unchecked, and
 * invalidate returns it to disabled. A click redraws the flipped state, then passes 1 for checked
 * or 0 for unchecked to setMicrophoneEnable.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

@SuppressLint("ViewConstructor")
public class MicrophoneView extends BasePlayControlView {


    public MicrophoneView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "voiceMicrophone", viewStyle, playControlImp);
        initView();
        addOnClickListener();
    }

    private void initView(){
        tvPlayControl.setText(getContext().getString(R.string.com_Intercom));
        showCheckView(false, false);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void showCheckView(boolean enable, boolean check) {
        tvPlayControl.setEnabled(enable);
        tvPlayControl.setSelected(check);
        tvPlayControl.setTag(check);

        if (!enable) {
            Drawable people = getResources().getDrawable(R.drawable.ic_pronunciation_d);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
            tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.light_gray));
        } else {
            if (check) {
                if (getViewStyleType() == ViewStyle.NORMAL) {
                    Drawable people = getResources().getDrawable(R.drawable.ic_pronunciation_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.color_main));
                } else {
                    Drawable people = getResources().getDrawable(R.drawable.ic_pronunciation_p);
                    tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                    tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.com_yellow));
                }
            } else {
                Drawable people = getResources().getDrawable(R.drawable.ic_pronunciation_w);
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.font_white));
            }
        }
    }

    public void addOnClickListener(){
        // The callback is used without a null check, so it must be set before the button is
        // enabled. E.g. tag false: the view shows checked and setMicrophoneEnable(1) is sent;
        // tapping again shows unchecked and sends 0.
        tvPlayControl.setOnClickListener(v -> {
            boolean isSelected = (boolean) v.getTag();
            showCheckView(true, !isSelected);
            if (isSelected){
                getPlayControlImp().setMicrophoneEnable(0);
            } else {
                getPlayControlImp().setMicrophoneEnable(1);
            }
        });
    }

    @Override
    public void activationView() {
        // Enables in the unchecked state regardless of what was shown before.
        super.activationView();
        showCheckView(true, false);
    }

    @Override
    public void invalidate() {
        // After base handling, drops back to disabled and unchecked.
        super.invalidate();
        showCheckView(false, false);
    }
}

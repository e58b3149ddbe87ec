/*
 * An on/off light toggle. setLightSwitchView keeps the enabled flag, a Boolean tag with the on
 * state, and the label text, icon and colour in step. The button starts disabled and off, and the
 * owner enables it by calling setLightSwitchView with enable true. Each click sends the flipped
 * state to setFlightSwitch first and then redraws.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

@SuppressLint("ViewConstructor")
public class LightSwitchView extends BasePlayControlView{


    public LightSwitchView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "LightSwitchView", viewStyle, playControlImp);
        initView();
    }

    private void initView(){
        // Also sets the tag that the click handler casts to boolean.
        setLightSwitchView(false,false);
        tvPlayControl.setOnClickListener(v -> {
            // The new state is drawn even when no callback is set. E.g. tag false:
            // setFlightSwitch(true) is sent, then the on text, icon and main colour appear.
            boolean isOpen = (boolean) v.getTag();
            if (getPlayControlImp() != null){
                getPlayControlImp().setFlightSwitch(!isOpen);
            }
            setLightSwitchView(true,!isOpen);
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setLightSwitchView(boolean enable, boolean isOpen){
        tvPlayControl.setTag(isOpen);
        tvPlayControl.setEnabled(enable);

        if (enable){
            if (isOpen){
                tvPlayControl.setText(getContext().getString(R.string.com_on));
                Drawable people = getResources().getDrawable(R.drawable.ic_flight_on_n);
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.color_main));
                //开状态
            } else {
                tvPlayControl.setText(getContext().getString(R.string.com_off));
                Drawable people = getResources().getDrawable(R.drawable.ic_flight_w);
                tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
                tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.font_white));
                //关状态
            }

        } else {
            tvPlayControl.setText(getContext().getString(R.string.com_off));
            Drawable people = getResources().getDrawable(R.drawable.ic_flight_d);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null,people,null,null);
            tvPlayControl.setTextColor(ContextCompat.getColor(getContext(),R.color.light_gray));

        }

    }
}

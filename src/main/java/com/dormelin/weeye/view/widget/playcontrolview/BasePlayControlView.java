package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.weeye.R;

/**
 * One control of the live/playback bar: a label with an icon on top. Starts disabled until the
 * device connects (activationView); invalidView disables it again.
 */
public class BasePlayControlView extends LinearLayout {

    public enum ViewStyle {
        NORMAL, BABY_MONITOR
    }

    protected TextView tvPlayControl;
    private final String featuresTag;
    private final ViewStyle viewStyle;
    private final PlayControlImp playControlImp;

    public BasePlayControlView(Context context, String featuresTag, ViewStyle viewStyle, PlayControlImp playControlImp) {
        this(context, featuresTag, viewStyle, playControlImp, R.layout.layout_play_control_item);
    }

    public BasePlayControlView(Context context, String featuresTag, ViewStyle viewStyle, PlayControlImp playControlImp, int layoutId) {
        super(context);
        this.featuresTag = featuresTag;
        this.viewStyle = viewStyle;
        this.playControlImp = playControlImp;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        tvPlayControl = findViewById(R.id.tv_play_control);
        tvPlayControl.setEnabled(false);
    }

    public String getFeaturesTag() {
        return featuresTag;
    }

    public ViewStyle getViewStyleType() {
        return viewStyle;
    }

    public PlayControlImp getPlayControlImp() {
        return playControlImp;
    }

    public void activationView() {
        tvPlayControl.setEnabled(true);
    }

    /** Disables the control; the views reset their look in their invalidate(). */
    public void invalidView() {
        tvPlayControl.setEnabled(false);
        invalidate();
    }
}

/*
 * Keeps its own reference to the checked-change listener so that setCheckedNoEvent can detach it,
 * change the state and attach it again; the listener then fires for user toggles and setChecked,
 * but not for setCheckedNoEvent.
 */
package com.dormelin.weeye.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch whose state can also be set from code without telling its listener.
 */
public class SwitchButton extends Switch {
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}

/*
 * Voice changer toggle with the same tag-based state as the siren view, with three differences: a
 * tap redraws before it calls setVoiceChanger, showCheckView also sets the selected state, and
 * activationView turns it into an enabled, off switch instead of only enabling the text view.
 * invalidate, reached through invalidView, puts it back to disabled and off.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormelin.weeye.R;

/**
 * Voice changer toggle of the voice bell bar. The Boolean tag on tvPlayControl holds the state.
 */
@SuppressLint("ViewConstructor")
public class VoiceChangerView extends BasePlayControlView {

    public VoiceChangerView(Context context, ViewStyle viewStyle, PlayControlImp playControlImp) {
        super(context, "voiceChanger", viewStyle, playControlImp);
        tvPlayControl.setText(getContext().getString(R.string.com_voice_changer));
        // Starts disabled with a false tag, so the click cast has a Boolean even before
        // activationView runs.
        showCheckView(false, false);
        tvPlayControl.setOnClickListener(v -> {
            boolean isSelected = (boolean) v.getTag();
            // Redraws first and then tells the host; for example, with the tag true this draws the
            // off look and calls setVoiceChanger(false).
            showCheckView(true, !isSelected);
            if (getPlayControlImp() != null) {
                getPlayControlImp().setVoiceChanger(!isSelected);
            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void showCheckView(boolean enable, boolean check) {
        tvPlayControl.setEnabled(enable);
        // Selected mirrors the tag, so any selector drawable or color on the text view follows the
        // same on/off state.
        tvPlayControl.setSelected(check);
        tvPlayControl.setTag(check);
        Drawable drawable;
        int color;
        if (!enable) {
            drawable = getResources().getDrawable(R.drawable.ic_voice_changer_d);
            color = R.color.light_gray;
        } else if (!check) {
            drawable = getResources().getDrawable(R.drawable.ic_voice_changer_w);
            color = R.color.font_white;
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_voice_changer_p);
            // In the non-NORMAL style the on look uses yellow rather than the baby monitor accent
            // that the siren view picks.
            color = getViewStyleType() == ViewStyle.NORMAL ? R.color.color_main : R.color.com_yellow;
        }
        tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvPlayControl.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void activationView() {
        super.activationView();
        // Each activation starts from off, whatever state the switch had before it was disabled.
        showCheckView(true, false);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        showCheckView(false, false);
    }
}

/*
 * A play-control button that starts music playback: the constructor registers it under the
 * "MusicPlayView" feature tag, then sets its label, a colour list and top icon chosen by view
 * style, and a click handler that forwards to the callback's startMusicPlay.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

public class MusicPlayView extends BasePlayControlView {

    public MusicPlayView(Context context, ViewStyle viewStyle, PlayControlImp imp) {
        super(context, "MusicPlayView", viewStyle, imp);
        initView();
    }

    /**
     * Reads the style from the base class, so it runs after super(...); any style other than
     * NORMAL takes the colour list for argument 3 and the baby icon.
     */
    public void initView() {
        ColorStateList colorStateList = CommonUtils.getColorStateList(getContext(),1);
        ColorStateList babyColorStateList = CommonUtils.getColorStateList(getContext(), 3);
        tvPlayControl.setText(getContext().getString(R.string.com_music));
        if (getViewStyleType() == ViewStyle.NORMAL) {
            tvPlayControl.setTextColor(colorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_play_music_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            tvPlayControl.setTextColor(babyColorStateList);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.btn_baby_play_music_w);
            tvPlayControl.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        tvPlayControl.setOnClickListener(view -> {
            PlayControlImp imp = getPlayControlImp();
            // The callback is fetched again on each click and may be null, in which case the tap
            // does nothing.
            if (imp != null) {
                imp.startMusicPlay();
            }
        });
    }


}

/*
 * Puts the required video player view from source into the fragment's videoplayer field; unbind
 * clears it and may run only once.
 */
package com.dormelin.weeye.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.dormelin.weeye.R;

public class PreViewVideoFragment_ViewBinding implements Unbinder {
  private PreViewVideoFragment target;

  @UiThread
  public PreViewVideoFragment_ViewBinding(PreViewVideoFragment target, View source) {
    this.target = target;

    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    PreViewVideoFragment target = this.target;
    // target is null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoplayer = null;
  }
}

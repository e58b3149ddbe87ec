/*
 * Binds the playback toolbar's views to fields of a PlaybackToolFragment and sends clicks on seven
 * of them to the fragment's single OnClickView handler. The constructor looks each view up by id
 * in the inflated source view, stores it on the target, and keeps its own reference to every view
 * that gets a listener. unbind reverses all of this and may run only once per binding, because the
 * nulled target marks the bindings as cleared.
 */
package com.dormelin.weeye.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class PlaybackToolFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PlaybackToolFragment target;

  /**
   * These seven view fields exist only so unbind can detach listeners after the target's fields
   * have already been nulled.
   */
  private View recordLView;

  private View snapLView;

  private View voiceLView;

  private View fullScreenView;

  private View toolLView;

  private View calendarView;

  private View voiceView;

  @UiThread
  public PlaybackToolFragment_ViewBinding(PlaybackToolFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string only
    // feeds that error message.
    view = Utils.findRequiredView(source, R.id.iv_record_l, "field 'iv_record_l' and method 'OnClickView'");
    // castView fails if the found view is not an ImageView, so the layout must keep this id on an
    // ImageView.
    target.iv_record_l = Utils.castView(view, R.id.iv_record_l, "field 'iv_record_l'", ImageView.class);
    recordLView = view;
    // The debouncing listener makes rapid repeated taps reach the target as one call rather than
    // several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same handler, so OnClickView must tell the buttons apart by the
        // view it receives.
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_snap_l, "field 'iv_snap_l' and method 'OnClickView'");
    target.iv_snap_l = Utils.castView(view, R.id.iv_snap_l, "field 'iv_snap_l'", ImageView.class);
    snapLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_l, "field 'iv_voice_l' and method 'OnClickView'");
    target.iv_voice_l = Utils.castView(view, R.id.iv_voice_l, "field 'iv_voice_l'", ImageView.class);
    voiceLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'OnClickView'");
    target.iv_full_screen = Utils.castView(view, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tool_l, "field 'll_tool_l' and method 'OnClickView'");
    // Bound as a plain View without a cast, so any view type under this id is accepted.
    target.ll_tool_l = view;
    toolLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // This view gets no listener, so unbind has no stored reference to clear for it.
    target.ll_tool = Utils.findRequiredView(source, R.id.ll_tool, "field 'll_tool'");
    view = Utils.findRequiredView(source, R.id.iv_calendar, "field 'iv_calendar' and method 'OnClickView'");
    // Bound as a plain View like ll_tool_l, so its layout type may change freely.
    target.iv_calendar = view;
    calendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'OnClickView'");
    target.iv_voice = Utils.castView(view, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackToolFragment target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a later call hits the check above.
    this.target = null;

    // Nulling the fragment's fields drops its references to views of a layout that is going away.
    target.iv_record_l = null;
    target.iv_snap_l = null;
    target.iv_voice_l = null;
    target.iv_full_screen = null;
    target.ll_tool_l = null;
    target.ll_tool = null;
    target.iv_calendar = null;
    target.iv_voice = null;

    // Each anonymous listener captured the target, so removing the listeners also releases those
    // references to the fragment.
    recordLView.setOnClickListener(null);
    recordLView = null;
    snapLView.setOnClickListener(null);
    snapLView = null;
    voiceLView.setOnClickListener(null);
    voiceLView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    toolLView.setOnClickListener(null);
    toolLView = null;
    calendarView.setOnClickListener(null);
    calendarView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
  }
}

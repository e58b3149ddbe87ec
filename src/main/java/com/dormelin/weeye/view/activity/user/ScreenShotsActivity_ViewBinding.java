/*
 * Looks up the activity's views by id, assigns them to its public fields, and routes clicks on
 * three of them to its onClick through debouncing listeners; unbind undoes all of it. Every lookup
 * is required, so the constructor must run on the UI thread after the layout has been set, or a
 * missing view makes it throw.
 */
package com.dormelin.weeye.view.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity_ViewBinding;

public class ScreenShotsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScreenShotsActivity target;

  /**
   * Kept so unbind can detach the click listeners set on these views.
   */
  private View deleteBarView;
  private View tvSelectAllView;
  private View ivDeleteView;

  @UiThread
  public ScreenShotsActivity_ViewBinding(ScreenShotsActivity target) {
    // With no explicit root, views are searched in the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenShotsActivity_ViewBinding(final ScreenShotsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // deleteBar is both a field and a click source, so its view is found once, then cast and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.iv_submit, "field 'deleteBar' and method 'onClick'");
    target.deleteBar = Utils.castView(view, R.id.iv_submit, "field 'deleteBar'", ImageView.class);
    deleteBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layoutSelectAll = Utils.findRequiredView(source, R.id.layout_select_all, "field 'layoutSelectAll'");
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
    target.ivPicNone = Utils.findRequiredViewAsType(source, R.id.tv_pic_none, "field 'ivPicNone'", TextView.class);
    target.layoutDelete = Utils.findRequiredView(source, R.id.layout_delete, "field 'layoutDelete'");
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_delete has no field; it is bound only for its click listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScreenShotsActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteBar = null;
    target.recyclerView = null;
    target.layoutSelectAll = null;
    target.ivSelectAll = null;
    target.ivPicNone = null;
    target.layoutDelete = null;
    target.tvSelectAll = null;

    // Removing the listeners drops their references to the activity.
    deleteBarView.setOnClickListener(null);
    deleteBarView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;

    super.unbind();
  }
}

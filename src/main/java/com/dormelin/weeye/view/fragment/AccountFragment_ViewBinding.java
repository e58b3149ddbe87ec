/*
 * Connects the account tab's layout to its fragment. The constructor looks up each required view
 * in source by id and stores the typed ones in the fragment's fields. It gives each tappable row a
 * debouncing listener that passes the tapped view to the fragment's single onViewClicked handler.
 * The private view fields keep every view that got a listener, because unbind needs them to take
 * those listeners off again. The fragment stays in target from construction until unbind, which
 * clears the fragment's fields and the listeners and may run only once.
 */
package com.dormelin.weeye.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.widget.SwitchButton;

/**
 * Binds the account tab's views and sends the clicks of its rows to onViewClicked; the row ids are
 * pinned in res/values/public.xml to the numbers the fragment's @OnClick lists.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null here as its
   * already-cleared flag.
   */
  private AccountFragment target;

  /**
   * Each of these holds a view that is given a click listener below, kept so unbind can detach it.
   * For rows bound for clicks alone, this is the only reference kept, since the fragment has no
   * field for them.
   */
  private View view7f0906f2;
  private View view7f090166;
  private View view7f0904b2;
  private View view7f090552;
  private View view7f09019c;
  private View view7f09019e;
  private View view7f0903f6;
  private View view7f09014e;
  private View view7f0903bf;
  private View view7f09041a;
  private View view7f090034;
  private View view7f0904f6;
  private View view7f09008d;
  private View view7f09056f;
  private View view7f09010e;

  /**
   * Must run on the main thread with source being the inflated account layout. Each lookup throws
   * if its id is absent or its view has another type, and the quoted description names the field
   * or method in the message. A layout missing a row therefore fails here rather than later.
   */
  @UiThread
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    target.simpleDraweeViewHead = Utils.findRequiredViewAsType(source, R.id.simple_drawee_view_head, "field 'simpleDraweeViewHead'", SimpleDraweeView.class);
    // This row is both a field and a click target, so it is found once as a plain View, then cast
    // for the field and also kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    view7f09056f = view;
    // DebouncingOnClickListener lets one click through and ignores further clicks until a post to
    // the main thread re-enables it. That gate is shared by all such listeners, so a quick second
    // tap on any of these rows is dropped. Each listener captures target, which is why unbind
    // removes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same handler gets every row's click; the view passed in is the only thing that tells
        // which row was tapped.
        target.onViewClicked(p0);
      }
    });
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.switchPushSound = Utils.findRequiredViewAsType(source, R.id.switch_push_sound, "field 'switchPushSound'", SwitchButton.class);
    target.switchHardwareAcceleration = Utils.findRequiredViewAsType(source, R.id.switch_hardware_acceleration, "field 'switchHardwareAcceleration'", SwitchButton.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.data_migration_layout, "field 'dataMigrationLayout' and method 'onViewClicked'");
    target.dataMigrationLayout = Utils.castView(view, R.id.data_migration_layout, "field 'dataMigrationLayout'", LinearLayout.class);
    view7f09014e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.aboveDataMigrationLine = Utils.findRequiredViewAsType(source, R.id.line_above_data_migration_layout, "field 'aboveDataMigrationLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_layout, "field 'aboutLayout' and method 'onViewClicked'");
    target.aboutLayout = Utils.castView(view, R.id.about_layout, "field 'aboutLayout'", LinearLayout.class);
    view7f090034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lineAboutUs = Utils.findRequiredViewAsType(source, R.id.line_about_us, "field 'lineAboutUs'", TextView.class);
    target.ivUpdateDot = Utils.findRequiredViewAsType(source, R.id.iv_update_dot, "field 'ivUpdateDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.faq_layout, "field 'helpLayout' and method 'onViewClicked'");
    target.helpLayout = Utils.castView(view, R.id.faq_layout, "field 'helpLayout'", LinearLayout.class);
    view7f09019c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_language, "field 'changeLangeuageLayout' and method 'onViewClicked'");
    target.changeLangeuageLayout = Utils.castView(view, R.id.change_language, "field 'changeLangeuageLayout'", LinearLayout.class);
    view7f09010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_network, "field 'layoutTestNetwork' and method 'onViewClicked'");
    target.layoutTestNetwork = Utils.castView(view, R.id.test_network, "field 'layoutTestNetwork'", LinearLayout.class);
    view7f090552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lineTestNetwork = Utils.findRequiredViewAsType(source, R.id.line_test_network, "field 'lineTestNetwork'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feedback_layout, "field 'feedbackLayout' and method 'onViewClicked'");
    target.feedbackLayout = Utils.castView(view, R.id.feedback_layout, "field 'feedbackLayout'", LinearLayout.class);
    view7f09019e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "field 'policyLayout' and method 'onViewClicked'");
    target.policyLayout = Utils.castView(view, R.id.policy, "field 'policyLayout'", LinearLayout.class);
    view7f09041a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on the rows are click targets only, so the view is kept just in the local field
    // for unbind.
    view = Utils.findRequiredView(source, R.id.user_information_layout, "method 'onViewClicked'");
    view7f0906f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_share_layout, "method 'onViewClicked'");
    view7f090166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_shot_layout, "method 'onViewClicked'");
    view7f0904b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_help_layout, "method 'onViewClicked'");
    view7f0903f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_layout, "method 'onViewClicked'");
    view7f0903bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    view7f0904f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_version_layout, "method 'onViewClicked'");
    view7f09008d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must follow the constructor exactly once; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated call fails the null check above even if a later step
    // throws.
    this.target = null;

    // Nulling the fragment's fields drops its references to the views of this layout; the fragment
    // must not read them after this.
    target.simpleDraweeViewHead = null;
    target.tvAccount = null;
    target.tvNickname = null;
    target.switchPushSound = null;
    target.switchHardwareAcceleration = null;
    target.tvVersion = null;
    target.dataMigrationLayout = null;
    target.aboveDataMigrationLine = null;
    target.aboutLayout = null;
    target.lineAboutUs = null;
    target.ivUpdateDot = null;
    target.helpLayout = null;
    target.changeLangeuageLayout = null;
    target.layoutTestNetwork = null;
    target.lineTestNetwork = null;
    target.feedbackLayout = null;
    target.policyLayout = null;

    // Detaching each listener drops the anonymous listener, and with it the view's reference to
    // the fragment it captured; the order of these pairs does not matter.
    view7f0906f2.setOnClickListener(null);
    view7f0906f2 = null;
    view7f090166.setOnClickListener(null);
    view7f090166 = null;
    view7f0904b2.setOnClickListener(null);
    view7f0904b2 = null;
    view7f090552.setOnClickListener(null);
    view7f090552 = null;
    view7f09019c.setOnClickListener(null);
    view7f09019c = null;
    view7f09019e.setOnClickListener(null);
    view7f09019e = null;
    view7f0903f6.setOnClickListener(null);
    view7f0903f6 = null;
    view7f09014e.setOnClickListener(null);
    view7f09014e = null;
    view7f0903bf.setOnClickListener(null);
    view7f0903bf = null;
    view7f09041a.setOnClickListener(null);
    view7f09041a = null;
    view7f090034.setOnClickListener(null);
    view7f090034 = null;
    view7f0904f6.setOnClickListener(null);
    view7f0904f6 = null;
    view7f09008d.setOnClickListener(null);
    view7f09008d = null;
    view7f09056f.setOnClickListener(null);
    view7f09056f = null;
    view7f09010e.setOnClickListener(null);
    view7f09010e = null;
  }
}

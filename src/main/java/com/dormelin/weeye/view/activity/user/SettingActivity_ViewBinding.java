/*
 * Connects SettingActivity's annotated fields to views in its layout and sends clicks on the
 * delete and clear-cache rows to onViewClicked. The constructor looks up each view by id and fails
 * if a required view is missing or has the wrong type. It keeps the two clickable views so unbind
 * can detach their listeners. unbind clears every field it set and then calls the base binding; a
 * second call throws.
 */
package com.dormelin.weeye.view.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity_ViewBinding;
import com.dormelin.weeye.view.widget.SwitchButton;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SettingActivity target;
    private View view7f090616;
    private View view7f090123;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // With no explicit source, the lookups search the window's decor view, so setContentView
        // must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // Temporary slot for the views that need a click listener as well as, or instead of, a
        // field.
        View view;
        target.switchPushSound = Utils.findRequiredViewAsType(source, R.id.switch_push_sound, "field 'switchPushSound'", SwitchButton.class);
        target.switch12HourFormat = Utils.findRequiredViewAsType(source, R.id.switch_12_hour_format, "field 'switch12HourFormat'", SwitchButton.class);
        target.layoutCallRing = Utils.findRequiredView(source, R.id.layout_call_ring, "field 'layoutCallRing'");
        target.switchCallRing = Utils.findRequiredViewAsType(source, R.id.switch_call_ring, "field 'switchCallRing'", SwitchButton.class);
        target.switchKeepAlive = Utils.findRequiredViewAsType(source, R.id.switch_keep_alive, "field 'switchKeepAlive'", SwitchButton.class);
        target.switchWindow = Utils.findRequiredViewAsType(source, R.id.switch_window_preview, "field 'switchWindow'", SwitchButton.class);
        target.openMqttButton = Utils.findRequiredViewAsType(source, R.id.switch_open_mqttpush, "field 'openMqttButton'", SwitchButton.class);
        target.windowLayout = Utils.findRequiredViewAsType(source, R.id.window_layout, "field 'windowLayout'", RelativeLayout.class);
        target.permissionTipsLayout = Utils.findRequiredView(source, R.id.permission_tips_layout, "field 'permissionTipsLayout'");
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
        // tv_delete is looked up untyped first so it can be cast into deleteLayout and also kept
        // for removing its listener.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'deleteLayout' and method 'onViewClicked'");
        target.deleteLayout = Utils.castView(view, R.id.tv_delete, "field 'deleteLayout'", LinearLayout.class);
        view7f090616 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap starts one activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // clear_cache_layout has no field; only its listener is bound, and the view is kept so
        // unbind can remove it.
        view = Utils.findRequiredView(source, R.id.clear_cache_layout, "method 'onViewClicked'");
        view7f090123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Clearing target first makes a second unbind fail at once instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchPushSound = null;
        target.switch12HourFormat = null;
        target.layoutCallRing = null;
        target.switchCallRing = null;
        target.switchKeepAlive = null;
        target.switchWindow = null;
        target.openMqttButton = null;
        target.windowLayout = null;
        target.permissionTipsLayout = null;
        target.tvCacheSize = null;
        target.deleteLayout = null;

        // Removing the listeners stops the views from calling onViewClicked on an activity whose
        // bindings are cleared.
        view7f090616.setOnClickListener(null);
        view7f090616 = null;
        view7f090123.setOnClickListener(null);
        view7f090123 = null;

        super.unbind();
    }
}

/*
 * Connects BaseActivity's bound fields to the title bar views and routes back icon clicks to
 * onBackClick. unbind reverses this and throws if called twice.
 */
package com.dormelin.weeye.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

/**
 * Binds the title bar of activity_base and wires its back icon to onBackClick.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    private View viewBtnLeftIcon;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target) {
        // Searches the whole decor view, so the views are found wherever the content layout places
        // them.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups throw when a view is missing, so every layout passed through
        // BaseActivity must contain tv_title, btn_left_icon, iv_submit and iv_switch_list;
        // activity_base provides them.
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_left_icon,
                "field 'ivBack' and method 'onBackClick'");
        target.ivBack = Utils.castView(view, R.id.btn_left_icon, "field 'ivBack'", ImageView.class);
        // Kept only so unbind can remove the click listener.
        viewBtnLeftIcon = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.iv_submit, "field 'ivSubmit'",
                ImageView.class);
        target.ivSwitchList = Utils.findRequiredViewAsType(source, R.id.iv_switch_list,
                "field 'ivSwitchList'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        // target doubles as the bound flag, so a second unbind fails here instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.ivBack = null;
        target.ivSubmit = null;
        target.ivSwitchList = null;

        viewBtnLeftIcon.setOnClickListener(null);
        viewBtnLeftIcon = null;
    }
}

/*
 * Binds ClearCacheActivity's two size labels and two tappable layouts from a view tree. Both
 * layout clicks go through debouncing listeners to the single target.onViewClicked, which gets the
 * clicked view so it can tell the two apart. The one-argument constructor uses the window's decor
 * view as the root and hands off to the two-argument one, which lets the superclass bind its own
 * views first. unbind may run only once after binding: it clears the target's fields and both
 * listeners, then the superclass bindings.
 */
package com.dormelin.weeye.view.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity_ViewBinding;

public class ClearCacheActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set during construction and nulled by unbind, so null means the bindings are already
     * cleared.
     */
    private ClearCacheActivity target;

    /**
     * Kept only so unbind can detach the click listener from this layout.
     */
    private View view7f0902b1;
    private View view7f0902b0;

    @UiThread
    public ClearCacheActivity_ViewBinding(ClearCacheActivity target) {
        // Without an explicit root, views are looked up from the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
        super(target, source);

        this.target = target;

        // The quoted text only labels this binding in the library's error when the view is missing
        // or has the wrong type.
        target.tvImageSize = Utils.findRequiredViewAsType(source, R.id.tv_image_size, "field 'tvImageSize'",
                TextView.class);
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'",
                TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_clear_image, "method 'onViewClicked'");
        view7f0902b1 = view;
        // A debouncing listener ignores a second tap that arrives before the first is handled, so
        // onViewClicked does not run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_clear_cache, "method 'onViewClicked'");
        view7f0902b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ClearCacheActivity target = this.target;
        // A second unbind call fails here instead of dereferencing the nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvImageSize = null;
        target.tvCacheSize = null;

        view7f0902b1.setOnClickListener(null);
        view7f0902b1 = null;
        view7f0902b0.setOnClickListener(null);
        view7f0902b0 = null;

        // The superclass is unbound last, after this class has released its own views.
        super.unbind();
    }
}

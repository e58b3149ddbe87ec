/*
 * Gives the app's activities a shared screen frame. setContentView wraps each screen's layout in
 * the activity_base title bar, binds the bar's views with ButterKnife, and colours the bar
 * according to needSetBarColor and titleIsNeedAutoChange, so those flags must be set before
 * setContentView to affect that first colouring. The class also provides a reusable non-cancelable
 * loading dialog, toast helpers and a permission request whose callback is held until
 * onRequestPermissionsResult. onDestroy dismisses the dialog and clears the bindings.
 */
package com.dormelin.weeye.view.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dormelin.weeye.R;
import com.dormelin.weeye.common.PermissionCallBack;
import com.dormelin.weeye.presenter.BaseView;
import com.dormelin.weeye.view.widget.SwitchButton;

/**
 * Common screen: each layout given to setContentView is placed under the title bar
 * (activity_base), then the views are bound with ButterKnife.
 */
public class BaseActivity extends FragmentActivity implements BaseView {
    private static final int PERMISSION_REQUEST = 1001;
    /**
     * Not static, so each subclass gets its own simple class name as a log tag, as
     * BellCallActivity uses it.
     */
    protected final String TAG = getClass().getSimpleName();

    @BindView(R.id.tv_title)
    public TextView title;
    @BindView(R.id.btn_left_icon)
    public ImageView ivBack;
    @BindView(R.id.iv_submit)
    public ImageView ivSubmit;
    @BindView(R.id.iv_switch_list)
    public ImageView ivSwitchList;

    private View toolbar;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;
    /**
     * Holds only one pending request; a second requestPermission before the answer replaces the
     * first callback, and that first callback then never hears back.
     */
    private PermissionCallBack permissionCallBack;
    /** When set, the title text turns white on the coloured bar and dark on the white one. */
    private boolean titleIsNeedAutoChange = true;
    /** When set, setToolBarColor paints the bar in color_main_toolbar. */
    private boolean needSetBarColor = true;

    @Override
    public void setContentView(int layoutResID) {
        // The frame is inflated with no parent, so it becomes the window's root view when it is
        // passed to super.setContentView.
        ViewGroup base = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base, null);
        // Passing base_content as the parent attaches the screen's own layout inside the frame,
        // below the toolbar.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) base.findViewById(R.id.base_content));
        super.setContentView(base);
        toolbar = base.findViewById(R.id.toolbar);
        // Binding must follow super.setContentView, because the binding looks the title bar views
        // up in the window's decor view and they exist only after this point.
        unbinder = ButterKnife.bind(this);
        // getTitle is the activity label at this point; subclasses then call setTitle, which the
        // override below also copies into the bar.
        title.setText(getTitle());
        if (needSetBarColor) {
            setToolBarColor();
        } else {
            reSetToolBarColor();
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // title is still null if setTitle is called before setContentView has bound the views.
        if (title != null) {
            title.setText(text);
        }
    }

    public void setTitleIsNeedAutoChange(boolean need) {
        titleIsNeedAutoChange = need;
    }

    public void setNeedSetBarColor(boolean need) {
        needSetBarColor = need;
    }

    public void setToolBarColor() {
        // Does nothing before setContentView, because toolbar is still null then.
        if (!needSetBarColor || toolbar == null) return;
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main_toolbar));
        if (titleIsNeedAutoChange) {
            title.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    public void reSetToolBarColor() {
        // Unlike setToolBarColor, this does not check needSetBarColor, so it always applies the
        // white bar once a toolbar exists.
        if (toolbar == null) return;
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        if (titleIsNeedAutoChange) {
            title.setTextColor(ContextCompat.getColor(this, R.color.dark));
        }
    }

    public void initView() {
    }

    public void initData() {
    }

    @OnClick(R.id.btn_left_icon)
    public void onBackClick(View view) {
        finish();
    }

    public void showLoading() {
        showLoading(getString(R.string.com_loading));
    }

    public void showLoading(String msg) {
        // A closing activity gets no new dialog window.
        if (isFinishing()) return;
        // The dialog is created once and reused; each call replaces only its message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** Shows the state without calling the switch's listener. */
    public void setSwitch(SwitchButton switchButton, boolean checked) {
        switchButton.setCheckedNoEvent(checked);
    }

    public void requestPermission(PermissionCallBack callBack, String... permissions) {
        // If any permission is missing, the whole set is requested again, not just the missing
        // ones; an empty list reaches permissionGranted at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionCallBack = callBack;
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
                return;
            }
        }
        callBack.permissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are passed to super only. The callback is cleared before
        // it is invoked, so it may start a new request itself.
        if (requestCode != PERMISSION_REQUEST || permissionCallBack == null) return;
        PermissionCallBack callBack = permissionCallBack;
        permissionCallBack = null;
        // A single refused entry reports denial; an empty grantResults array falls through to
        // permissionGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callBack.permissionDenied();
                return;
            }
        }
        callBack.permissionGranted();
    }

    @Override
    protected void onDestroy() {
        // Closes any visible loading dialog before the window goes away, then nulls the unbinder
        // so it is unbound only once.
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}

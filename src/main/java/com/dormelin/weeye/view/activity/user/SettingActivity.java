/*
 * Shows the user settings screen and keeps each toggle in step with stored preferences or with the
 * presenter. The keep-alive, message pop-up and floating-window switches flip a boolean field,
 * redraw the switch from it and save it at once. The time-format and call-ring switches instead
 * show a loading state and ask the presenter. They flip and save only when the presenter calls
 * back with success; otherwise the switch is put back to the old field value. Cache size and
 * overlay permission are read again when the clear-cache and permission screens return.
 */
package com.dormelin.weeye.view.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.RxBus;
import com.dormelin.weeye.presenter.user.SettingContract;
import com.dormelin.weeye.presenter.user.SettingPresenter;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.activity.setting.AccountDeleteActivity;
import com.dormelin.weeye.view.widget.SwitchButton;

public class SettingActivity extends BaseActivity implements SettingContract.View {

    @BindView(R.id.switch_push_sound)
    SwitchButton switchPushSound;
    @BindView(R.id.switch_12_hour_format)
    SwitchButton switch12HourFormat;

    @BindView(R.id.layout_call_ring)
    View layoutCallRing;

    @BindView(R.id.switch_call_ring)
    SwitchButton switchCallRing;

    @BindView(R.id.switch_keep_alive)
    SwitchButton switchKeepAlive;
    @BindView(R.id.switch_window_preview)
    SwitchButton switchWindow;
    @BindView(R.id.switch_open_mqttpush)
    SwitchButton openMqttButton;
    @BindView(R.id.window_layout)
    RelativeLayout windowLayout;
    @BindView(R.id.permission_tips_layout)
    View permissionTipsLayout;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.tv_delete)
    LinearLayout deleteLayout;
    /**
     * Created in onCreate before initData and initView, because both of them call into it.
     */
    SettingPresenter presenter;
    /**
     * These booleans mirror the stored preferences, and each switch is redrawn from them. The
     * listeners flip these fields rather than reading isChecked.
     */
    private boolean is12HourFormatOpen;
    private boolean isCallRingOpen;
    private boolean isKeepAliveOpen;
    private boolean isMessagePopOpen;
    private boolean isFloatWindowOpen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        presenter = new SettingPresenter(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
        // getExtras is null when the launch intent carries no extras, and the presenter receives
        // it as is.
        presenter.initData(this, getIntent().getExtras());
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.com_setting));

        initCacheSize();
        // The push-sound switch is preset only when user info is available. A sound flag of "0"
        // means sound is on.
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        if (user != null) {
            setSwitch(switchPushSound, user.getSoundFlag().equals("0"));
        }
        switchPushSound.setOnCheckedChangeListener((btnView, isChecked) -> {
            // Changes are ignored while the switch is disabled.
            if (switchPushSound.isEnabled()) {
                // Turning sound on sends 0 right away. Turning it off first asks for confirmation
                // in showPushSoundDialog.
                if (isChecked) {
                    presenter.setPushSound(0);
                } else {
                    showPushSoundDialog();
                }
            }
        });

        // The stored value is an int. Only 1 counts as on.
        is12HourFormatOpen = PreferenceUtils.getInstance().init(this).getOpen12HourFormat() == 1;
        setSwitch(switch12HourFormat, is12HourFormatOpen);
        switch12HourFormat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The field is not changed here; showSwitchTimeFormat flips it once the presenter
            // reports the result.
            showLoading();
            presenter.switchTimeFormat(isChecked);
        });

        boolean haveBell = PreferenceUtils.getInstance().init(this).getHaveBell();
        // When the stored preference says there is no bell, the whole call-ring row is hidden. Its
        // switch is still set up.
        layoutCallRing.setVisibility(haveBell ? View.VISIBLE : View.GONE);
        isCallRingOpen = PreferenceUtils.getInstance().init(this).getOpenCallRing();
        setSwitch(switchCallRing, isCallRingOpen);
        switchCallRing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showLoading();
            presenter.switchCallRing(isChecked);
        });

        //保活开关  Keep-alive switch
        isKeepAliveOpen = PreferenceUtils.getInstance().init(this).getForceKeepAlive();
        setSwitch(switchKeepAlive, isKeepAliveOpen);
        // Ignores isChecked and toggles the field instead, then saves it. It then posts
        // EVENT_KEEP_CHANGE on RxBus so subscribers can react to the new keep-alive value.
        switchKeepAlive.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            setSwitch(switchKeepAlive, isKeepAliveOpen = !isKeepAliveOpen);
            PreferenceUtils.getInstance().setForceKeepAlive(isKeepAliveOpen);
            RxBus.getInstance().post("EVENT_KEEP_CHANGE");
        }));

        isMessagePopOpen = PreferenceUtils.getInstance().init(this).getPopMessageSwitch();
        setSwitch(openMqttButton, isMessagePopOpen);
        // Uses the same flip-and-save pattern as keep-alive, but posts no bus event.
        openMqttButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setSwitch(openMqttButton, isMessagePopOpen = !isMessagePopOpen);
            PreferenceUtils.getInstance().setPopMessageSwitch(isMessagePopOpen);
        });
    }

    private void initCacheSize() {
        // The formatted size string is shown as is. It is read again when ClearCacheActivity
        // returns under request code 89.
        String cacheSize = CommonUtils.getALlCacheSize(this);
        tvCacheSize.setText(cacheSize);
    }

    @OnClick({R.id.tv_delete, R.id.clear_cache_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                Intent it = new Intent();
                it.setClass(SettingActivity.this, AccountDeleteActivity.class);
                startActivity(it);
                break;
            case R.id.clear_cache_layout:
                // Request code 89 makes onActivityResult refresh the cache size on return,
                // whatever the result code is.
                startActivityForResult(new Intent(this, ClearCacheActivity.class), 89);
                break;
        }
    }

    private void showPushSoundDialog() {
        // OK sends 1 to turn push sound off. Cancel turns the switch back on, since nothing was
        // sent to the presenter.
        CommonUtils.showDlg(this, getString(R.string.alert_tips),
                getString(R.string.device_setting_no_disturb),
                getString(R.string.com_ok), (di, which) -> {
                    di.dismiss();
                    presenter.setPushSound(1);
                }, getString(R.string.com_cancel),
                (di, which) -> {
                    di.dismiss();
                    setSwitch(switchPushSound, true);
                }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume, because overlay permission can change in system settings while this
        // screen is hidden.
        initSwitchFloatWindow();
    }

    void initSwitchFloatWindow() {
        isFloatWindowOpen = PreferenceUtils.getInstance().init(this).getOpenWindow();
        // The switch shows on only when the preference is set and overlays may be drawn. For
        // example, a true preference with the permission revoked shows off.
        setSwitch(switchWindow, isFloatWindowOpen && CommonUtils.isCanDrawOverlays(this));
        // Without permission the switch is disabled and the whole row becomes the click target.
        // The row offers to open the system overlay settings for this package under request code
        // 88.
        if (!CommonUtils.isCanDrawOverlays(this)) {
            switchWindow.setEnabled(false);
            windowLayout.setEnabled(true);
            windowLayout.setOnClickListener(v -> CommonUtils.showDlg(SettingActivity.this, getString(R.string.alert_tips),
                    getString(R.string.request_float_permission),
                    getString(R.string.com_ok), (dialog, which) -> {
                        dialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), 88);
                    }, getString(R.string.com_cancel),
                    (dialog, which) -> dialog.dismiss(), false));
        } else {
            windowLayout.setEnabled(false);
            switchWindow.setEnabled(true);
        }

        // Toggles the field and saves it, as keep-alive does. It is attached again on each call.
        switchWindow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setSwitch(switchWindow, isFloatWindowOpen = !isFloatWindowOpen);
            PreferenceUtils.getInstance().setOpenWindow(isFloatWindowOpen);
        });
    }

    @Override
    public void showSwitchTimeFormat(boolean isOpen) {
        dismissLoading();
        if (isOpen) {
            setSwitch(switch12HourFormat, is12HourFormatOpen = !is12HourFormatOpen);
            // Saved as 1 or 0 to match the == 1 check in initView. For example, with the field
            // false, a tap followed by success sets it true and stores 1.
            PreferenceUtils.getInstance().setOpen12HourFormat(is12HourFormatOpen ? 1 : 0);
        } else {
            // On failure the switch is redrawn from the unchanged field, which undoes the user's
            // tap.
            setSwitch(switch12HourFormat, is12HourFormatOpen);
            showToast(R.string.toast_setting_fail);
        }
    }

    @Override
    public void showSwitchCallRing(boolean isOpen) {
        dismissLoading();
        if (isOpen) {
            setSwitch(switchCallRing, isCallRingOpen = !isCallRingOpen);
            PreferenceUtils.getInstance().setOpenCallRing(isCallRingOpen);
        } else {
            setSwitch(switchCallRing, isCallRingOpen);
            showToast(R.string.toast_setting_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 88) {
            // Waits 500 ms after the permission screen returns before reading overlay permission
            // again, then updates the window switch on the UI thread.
            new Handler().postDelayed(() -> runOnUiThread(this::initSwitchFloatWindow), 500);
        }
        if (requestCode == 89) {
            initCacheSize();
        }
    }
}

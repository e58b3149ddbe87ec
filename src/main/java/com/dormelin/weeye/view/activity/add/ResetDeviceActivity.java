package com.dormelin.weeye.view.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.presenter.add.ResetDeviceContract;
import com.dormelin.weeye.presenter.add.ResetDevicePresenter;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * The reset step of adding a device: plays the reset prompt (with a sound toggle), then moves on.
 * Handed a chime's serial number (DEVICE_SNNUM, its hotspot name) outside a chime's own add flow,
 * next joins the chime's hotspot and sends it the AP settings instead.
 */
public class ResetDeviceActivity extends BaseActivity implements ResetDeviceContract.View {
    private ResetDevicePresenter presenter;
    private ImageView ivSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_device);
        setTitle(R.string.reset_device_title);
        ivSound = findViewById(R.id.iv_sound);
        ivSound.setOnClickListener(v -> presenter.clickSoundIcon());
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            Intent intent = getIntent();
            if (intent.getStringExtra("DEVICE_SNNUM") != null && !intent.getBooleanExtra("FLAG_CHIME", false)) {
                showLoading();
                presenter.getChimeToken();
            } else {
                presenter.clickNext();
            }
        });
        presenter = new ResetDevicePresenter(this);
        presenter.initData(this, getIntent().getExtras());
        presenter.registerWifi();
        presenter.initSoundIcon();
        presenter.initSoundPlay();
    }

    /** The presenter's toasts report a failed chime step, which ends the loading. */
    @Override
    public void showToast(String msg) {
        dismissLoading();
        super.showToast(msg);
    }

    @Override
    public void switchSoundIcon(boolean isPlay) {
        ivSound.setImageResource(isPlay ? R.drawable.ic_reset_sound_on : R.drawable.ic_reset_sound_off);
    }

    private void go(Class<?> screen, Bundle bundle) {
        startActivity(new Intent(this, screen).putExtras(bundle));
    }

    @Override
    public void goConfigWifiActivity(Bundle bundle) {
        go(ConfigWifiActivity.class, bundle);
    }

    @Override
    public void goRouterWiFiActivity(Bundle bundle) {
        go(RouterWiFiActivity.class, bundle);
    }

    @Override
    public void goDeviceOperationActivity(Bundle bundle) {
        go(DeviceOperationActivity.class, bundle);
    }

    @Override
    public void goSmartWiFiActivity(Bundle bundle) {
        go(SmartWiFiActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        presenter.unRegisterWifi();
        presenter.releasePool();
        super.onDestroy();
    }
}

/*
 * Runs one camera's firmware upgrade screen, with UpdateDevicePresenter doing the work and calling
 * back into the view methods here. onCreate asks for the device params; on success the current
 * version is shown, a progress probe runs and new firmware is checked, and a newer version reveals
 * the upgrade button. A tap starts the upgrade, and each percentage callback updates the bar and
 * calls the presenter again until 100, when the screen switches to a reboot display and a reboot
 * query begins. The closed flag, set in onDestroy, is what isViewClose reports.
 */
package com.dormelin.weeye.view.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.presenter.setting.UpdateDeviceContract;
import com.dormelin.weeye.presenter.setting.UpdateDevicePresenter;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Firmware upgrade of one camera: reads its params, checks for newer firmware, starts the upgrade,
 * follows the percentage and then the reboot until the camera reports the new version.
 */
public class UpdateDeviceActivity extends BaseActivity implements UpdateDeviceContract.View {
    private UpdateDevicePresenter presenter;
    private TextView tvCurrent, tvNew, tvStatus;
    private ProgressBar progressBar;
    private Button btnUpgrade;
    /**
     * Set only in onDestroy and returned by isViewClose.
     */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_device);
        setTitle(R.string.update_device_title);
        tvCurrent = findViewById(R.id.tv_current_version);
        tvNew = findViewById(R.id.tv_new_version);
        tvStatus = findViewById(R.id.tv_upgrade_status);
        progressBar = findViewById(R.id.pb_upgrade);
        btnUpgrade = findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(v -> {
            // Disabled before the request so a second tap cannot start another upgrade;
            // ShowStartDeviceUpgrade enables it again when the start fails.
            btnUpgrade.setEnabled(false);
            presenter.startDeviceUpgrade();
        });
        presenter = new UpdateDevicePresenter(this);
        presenter.initData(this, getIntent().getExtras());
        // This spinner is dismissed by showDeviceParams on failure, or otherwise by
        // showCheckNewFirmware.
        showLoading();
        presenter.getDeviceParams();
    }

    @Override
    public void showDeviceParams(boolean success) {
        if (!success) {
            dismissLoading();
            tvStatus.setText(R.string.update_device_params_failed);
            return;
        }
        tvCurrent.setText(getString(R.string.update_device_current, presenter.getCacheDeviceParams().getFirmwareVersion()));
        // An upgrade still running from an earlier visit shows up through this quiet probe.
        presenter.getDeviceUpgradePercent(0);
        presenter.checkNewFirmware();
    }

    @Override
    public void showCheckNewFirmware(boolean hasNew) {
        dismissLoading();
        if (hasNew) {
            tvNew.setText(getString(R.string.update_device_new, presenter.getSerVersionName()));
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setText(R.string.update_device_latest);
        }
    }

    @Override
    public void ShowStartDeviceUpgrade(int code) {
        // Code 1 means the upgrade began, so progress starts at 0; 2 and 3 get their own messages
        // and any other code the generic failure, each with the button usable again.
        if (code == 1) {
            showDeviceUpgradePercent(0);
            return;
        }
        btnUpgrade.setEnabled(true);
        tvStatus.setText(code == 2 ? R.string.update_device_no_permission
                : code == 3 ? R.string.update_device_unsupported : R.string.update_device_start_failed);
    }

    @Override
    public void showDeviceUpgradePercent(int percent) {
        btnUpgrade.setVisibility(View.GONE);
        presenter.setCurProgress(percent);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        // Below 100 the presenter's getUpdateProgressDelay is called; at 100 the bar moves to the
        // reboot display, so a report of 100 sets the bar to 100 and at once to 60 before
        // startQueryReboot.
        if (percent < 100) {
            tvStatus.setText(getString(R.string.update_device_percent, percent));
            presenter.getUpdateProgressDelay();
        } else {
            showDeviceRebootProgress(60);
            presenter.startQueryReboot();
        }
    }

    @Override
    public void showDeviceRebootProgress(int progress) {
        progressBar.setProgress(progress);
        tvStatus.setText(getString(R.string.update_device_rebooting, progress));
    }

    @Override
    public void showUpgradeFailed() {
        tvStatus.setText(R.string.update_device_failed);
    }

    @Override
    public void showUpgradeFinished() {
        // The server version becomes the shown current one and the new-version line is emptied.
        tvCurrent.setText(getString(R.string.update_device_current, presenter.getSerVersionName()));
        tvNew.setText("");
        tvStatus.setText(R.string.update_device_finished);
    }

    @Override
    public boolean isViewClose() {
        return closed;
    }

    @Override
    protected void onDestroy() {
        // Marked closed before the presenter is finished.
        closed = true;
        presenter.finish();
        super.onDestroy();
    }
}

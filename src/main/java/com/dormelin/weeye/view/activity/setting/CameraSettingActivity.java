package com.dormelin.weeye.view.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * A device's settings, opened from the device list with "cameraInfo" (or "NVRInfo"). The firmware
 * row opens the upgrade screen for a camera.
 */
public class CameraSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        setTitle(R.string.camera_setting_title);
        View firmware = findViewById(R.id.tv_firmware_upgrade);
        if (getIntent().getSerializableExtra("cameraInfo") == null) {
            firmware.setVisibility(View.GONE);
        }
        firmware.setOnClickListener(v -> {
            Intent intent = new Intent(this, UpdateDeviceActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        });
    }
}

package com.dormelin.weeye.view.activity.setting.share;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Sharing of the "cameraInfo" device with other accounts: a plain screen.
 */
public class DeviceSettingShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.list_device_share_title);
    }
}

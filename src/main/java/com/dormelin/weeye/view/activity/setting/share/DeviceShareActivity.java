package com.dormelin.weeye.view.activity.setting.share;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Sharing of devices with other accounts, a row of the account tab: a plain screen with its title.
 */
public class DeviceShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.device_share);
    }
}

package com.dormelin.weeye.view.activity.add;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * The device operation step of adding a device, reached from the reset step with its bundle: a plain screen.
 */
public class DeviceOperationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_next);
        setTitle(R.string.device_operation_title);
    }
}

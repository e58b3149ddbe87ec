package com.dormelin.weeye.view.activity.add;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * The router Wi-Fi choice step of adding a device, reached from the reset step with its bundle: a plain screen.
 */
public class RouterWiFiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_next);
        setTitle(R.string.router_wifi_title);
    }
}

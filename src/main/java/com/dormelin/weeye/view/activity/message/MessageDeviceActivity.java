package com.dormelin.weeye.view.activity.message;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Messages of the device in "msgInfo": a plain screen.
 */
public class MessageDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.list_device_message_title);
    }
}

package com.dormelin.weeye.view.activity.device;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Several cameras' live views at once, opened with their "deviceList": a plain screen.
 */
public class MultiVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.list_multi_video_title);
    }
}

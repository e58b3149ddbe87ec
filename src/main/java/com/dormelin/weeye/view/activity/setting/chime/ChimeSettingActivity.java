package com.dormelin.weeye.view.activity.setting.chime;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Settings of the chime set by FenrofenUser.setCameraInfo: a plain screen.
 */
public class ChimeSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.list_chime_setting_title);
    }
}

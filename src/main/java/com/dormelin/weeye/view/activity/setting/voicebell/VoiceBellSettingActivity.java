package com.dormelin.weeye.view.activity.setting.voicebell;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Settings of the voice bell set by FenrofenUser.setCameraInfo: a plain screen.
 */
public class VoiceBellSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.list_voice_bell_setting_title);
    }
}

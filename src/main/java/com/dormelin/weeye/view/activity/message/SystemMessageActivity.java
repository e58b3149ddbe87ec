package com.dormelin.weeye.view.activity.message;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * System messages: a plain screen.
 */
public class SystemMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.msg_system_message);
    }
}

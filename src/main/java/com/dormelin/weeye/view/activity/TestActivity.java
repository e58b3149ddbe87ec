package com.dormelin.weeye.view.activity;

import android.os.Bundle;

import com.dormelin.weeye.R;

/**
 * Developer test screen: for now only the title bar with its name.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.user_test);
    }
}

package com.dormelin.weeye.view.activity;

import android.os.Bundle;

import com.dormelin.weeye.R;

/**
 * Developer test screen, a row of the account tab: a plain screen with its title.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.user_test);
    }
}

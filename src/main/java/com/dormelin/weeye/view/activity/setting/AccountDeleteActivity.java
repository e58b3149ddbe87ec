package com.dormelin.weeye.view.activity.setting;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Deletion of the account, a row of the settings: a plain screen with its title.
 */
public class AccountDeleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.user_account_delete);
    }
}

package com.dormelin.weeye.view.activity.user;

import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * Feedback to the maker, a row of the account tab (and the rating prompt's bad rating): a plain screen
 * with its title.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.user_feedback);
    }
}

/*
 * Shows the verification-code help screen. It sets the title and fills two text views by
 * formatting their string templates with the support email string.
 */
package com.dormelin.weeye.view.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * 验证码求助界面
 */
public class VerificationCodeHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_help_ver_code);
        // Runs after setContentView, because the findViewById calls in initView need the layout in
        // place.
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.user_verification_help_title));
        String appEmail = getString(R.string.android_more_support_email);
        TextView tv3 = findViewById(R.id.text3);
        TextView tv4 = findViewById(R.id.text4);
        // Both templates are formatted with this single email argument.
        String text3 = String.format(getString(R.string.user_verification_help_title_3), appEmail);
        tv3.setText(text3);
        String text4 = String.format(getString(R.string.user_verification_help_title_4), appEmail);
        tv4.setText(text4);
    }

}

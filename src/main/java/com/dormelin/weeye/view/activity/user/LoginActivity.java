/*
 * Signs the user in through FenrofenUser and remembers the last account in the sp_login
 * preferences. onCreate prefills the account field from there and wires the login button, the
 * server setting and the help screen. login checks both fields, shows loading, and on success
 * saves the account, opens MainActivity and finishes; on error it shows the message mapped from
 * the error code.
 */
package com.dormelin.weeye.view.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.activity.MainActivity;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IResultCallback;

/**
 * Sign in with account and password; also leads to the server choice and the help page.
 */
public class LoginActivity extends BaseActivity {
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.user_login));
        ivBack.setVisibility(View.GONE);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        // The account of the last sign-in; CommonUtils.clearAutoLoginData forgets it.
        etAccount.setText(getSharedPreferences("sp_login", Context.MODE_PRIVATE)
                .getString("account", ""));
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.tv_set_server).setOnClickListener(
                v -> startActivity(new Intent(this, SetServerActivity.class)));
        findViewById(R.id.tv_help).setOnClickListener(
                v -> startActivity(new Intent(this, VerificationCodeHelpActivity.class)));
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces are part of a password and a
        // password of only spaces passes the empty check.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.toast_account_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.toast_password_empty);
            return;
        }
        showLoading();
        FenrofenUser.getInstance().login(account, password, new IResultCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                // Saved only after a successful sign-in, so a failed attempt leaves the stored
                // account unchanged.
                getSharedPreferences("sp_login", Context.MODE_PRIVATE).edit()
                        .putString("account", account).apply();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finished so that going back from MainActivity does not return to sign-in.
                finish();
            }

            @Override
            public void onError(int errorCode, String error) {
                dismissLoading();
                // The SDK's error text is ignored; the code alone picks the message.
                showToast(CommonUtils.getRequestDesc(LoginActivity.this, errorCode));
            }
        });
    }
}

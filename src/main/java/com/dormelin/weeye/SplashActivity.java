package com.dormelin.weeye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormelin.weeye.push.FenrofenPushManager;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.user.LoginActivity;
import com.fenrofen.sdk.FenrofenUser;

/**
 * Launcher: a signed-in user goes to the main screen, anyone else to the login screen. A push
 * payload in the "msg" extra (a notification's tap) is routed by FenrofenPushManager.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean login = FenrofenUser.getInstance().isLogin();
        String msg = getIntent().getStringExtra("msg");
        if (login) {
            startActivity(new Intent(this, MainActivity.class));
        }
        if (msg != null) {
            // Opens the message's screen, or the login screen when nobody is signed in.
            FenrofenPushManager.getInstance().onMessageClick(this, msg);
        } else if (!login) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}

package com.dormelin.weeye.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dormelin.weeye.common.RxBus;
import com.dormelin.weeye.common.RxEvent;
import com.dormelin.weeye.push.FenrofenPushManager;
import com.dormelin.weeye.view.activity.user.LoginActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.ILogoutCallback;

import java.util.ArrayList;
import java.util.List;

public class FenrofenApplication extends Application {
    public static final String ACTION_EXIT_APP = "com.fenrofen.test.exit_app";
    private static FenrofenApplication instance;

    /** The camera shown in the floating preview window, if any. */
    public CameraInfo currentFloatCamera;
    /** Serial numbers of the devices whose firmware is being upgraded. */
    public List<String> updateSnList = new ArrayList<>();

    public static FenrofenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        FenrofenSdk.init(this, bellInfo -> RxBus.getInstance().post(new RxEvent.DoorEvent(bellInfo)));
        // The server chosen in SetServerActivity.
        String baseUrl = getSharedPreferences("sp_common", Context.MODE_PRIVATE)
                .getString("base_url", null);
        if (baseUrl != null) {
            FenrofenSdk.getInstance().setPrivateCloudUrl(baseUrl);
        }
    }

    /** Asks the open screens to close; MainActivity finishes on code 0. */
    public void exitApp(int code) {
        Intent intent = new Intent(ACTION_EXIT_APP);
        intent.putExtra("msgId", code);
        sendBroadcast(intent);
    }

    /** The session is gone: drop it, stop push and start again from the login screen. */
    public void tokenChange() {
        FenrofenPushManager.getInstance().releasePush(this);
        if (FenrofenUser.getInstance().isLogin()) {
            FenrofenUser.getInstance().logout(new ILogoutCallback() {
                @Override
                public void onSuccess(int code) {
                }

                @Override
                public void onError(int errorCode, String error) {
                }
            });
        }
        exitApp(0);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

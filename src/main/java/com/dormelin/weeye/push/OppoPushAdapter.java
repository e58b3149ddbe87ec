/*
 * Passes a successful OPPO registration on to FenrofenPushManager with the application context. A
 * nonzero response code or an empty id is dropped silently.
 */
package com.dormelin.weeye.push;

import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushCallback;
import com.dormelin.weeye.app.FenrofenApplication;

/**
 * OPPO register callback: a registration id becomes the OPPO push token.
 */
public class OppoPushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerID) {
        if (responseCode == 0 && !TextUtils.isEmpty(registerID)) {
            FenrofenPushManager.getInstance().uploadToken(FenrofenApplication.getInstance(), registerID,
                    FenrofenPushManager.PushType.OPPO);
        }
    }
}

// Stand-in for OPPO push (heytap mcssdk, not served): push works only where OPPO's push service
// app is installed; without it register reports failure.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.heytap.mcs", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(-1, null);
    }

    /** Ends the registration; without OPPO's push service app there is none to end. */
    public void unRegister() {
    }

    /** Asks OPPO's push service app for the notification permission; without that app there is nobody to ask. */
    public void requestNotificationPermission() {
    }
}

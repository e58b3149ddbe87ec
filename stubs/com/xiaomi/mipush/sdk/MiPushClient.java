// Stand-in for Xiaomi MiPush (not served): MIUI push is usable only where Xiaomi's push service
// app is installed; registering needs that service, which this stand-in does not replace.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class MiPushClient {
    public static boolean shouldUseMIUIPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}

/*
 * Small app-level queries: whether a service with the given class name is running, found by
 * scanning the services the ActivityManager reports, and the app's label.
 */
package com.dormelin.weeye.util;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtil {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares full class names, such as the one Class.getName returns.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's label, as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

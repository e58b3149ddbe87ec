/*
 * Looks up string values of the application element's meta-data through the package manager, using
 * the Context held by FenrofenSdk.
 */
package com.fenrofen.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenrofen.sdk.FenrofenSdk;

/**
 * Reads the app's key and secret from the meta-data of its manifest's application element.
 */
public class SdkUtils {
    public static String getAppkey() {
        return metaData("FENROFEN_APPKEY");
    }

    public static String getAppSecret() {
        return metaData("FENROFEN_APPSECRET");
    }

    private static String metaData(String name) {
        // Needs FenrofenSdk to hold a Context before the first call.
        Context context = FenrofenSdk.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the application has no meta-data at all, or when the key is absent
            // or not stored as a string.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

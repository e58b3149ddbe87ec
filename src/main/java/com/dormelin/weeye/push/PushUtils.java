/*
 * Static checks that decide which push channel the app may use: Google Play services availability,
 * plus per-vendor checks for Huawei, Xiaomi, Oppo and Vivo built on each vendor SDK and RomUtil.
 */
package com.dormelin.weeye.push;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.heytap.mcssdk.PushManager;
import com.dormelin.weeye.util.RomUtil;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushUtils {


    /**
     * 推送是否使用谷歌
     */
    public static boolean isSupportGooglePlay(Context context) {
        // Only a SUCCESS result counts; any other availability status, such as services missing or
        // out of date, gives false.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Returns false, which makes isSuportHuaweiPush false on every ROM.
     */
    private static boolean isEnableVersion(Context context) {
        return false;
    }

    /**
     * 推送是否使用华为
     */
    public static boolean isSuportHuaweiPush(Context context) {
        if (isEnableVersion(context)){
            if (RomUtil.isEmui()){
                return true;
            }
        }
        return false;
    }

    /**
     * 推送是否使用小米
     */
    public static boolean isSupportXiaomiPush(Context context){
        // The vendor check and the RomUtil result do not affect the return value; this method,
        // like the Oppo and Vivo ones below, returns false on every path.
        if (MiPushClient.shouldUseMIUIPush(context)){
            RomUtil.isMiui();
        }
        return false;
    }

    /**
     * 推送是否使用oppo
     */
    public static boolean isSupportOppoPush(Context context){
        if (PushManager.isSupportPush(context)){
            RomUtil.isOppo();
        }
        return false;
    }

    /**
     * 推送是否使用vivo
     */
    public static boolean isSupportVivoPush(Context context){
        if (PushClient.getInstance(context).isSupport()){
            RomUtil.isVivo();
        }
        return false;
    }
}

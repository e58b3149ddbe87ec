/*
 * Keeps the SDK configuration in static fields: the context, either the app key and secret or a
 * partner id, and the server addresses that FenrofenSdk writes into. A lazily created singleton
 * holds only the init type, plus lookups into a shared map from server names to URLs.
 */
package com.fenrofen.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

public class FenrofenSmartSdk {

    public static boolean DEBUG = true;
    public static String mAppKey;
    public static String mAppSecret;
    private static Context mContext;
    /**
     * Keys have the form "serverName:svServer". getServerHash returns this live map, so entries
     * that callers add there are the ones getServerUrl finds.
     */
    private static HashMap<String, String> mUrlServerHash = new HashMap<>();
    private static FenrofenSmartSdk mInstance;
    public static final String ttid = "a";

    /**
     * Stays "-1" until init(Context, int) runs.
     */
    public static String partnerId = "-1";
    public static String apiServer = "";
    public static String logServer = "";
    public static String logConfig = "";
    public static String audioServer = "";
    public static int supportClient = 0;
    public static int pushPriority = 0;
    public static boolean isOffsiteLogin = false;
    static {
        System.setProperty("io.netty.allocator.type", "pooled");
        System.setProperty("io.netty.noUnsafe", "true");
    }
    private int mInitType = 0; // set to 1 when initialized with a partner id

    /**
     * Leaves partnerId and the init type unchanged, so after an earlier partner-id init,
     * getInitType still returns 1.
     */
    public static void init(Context context, String appKey, String appSecret) {
        mContext = context;
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    public static void addUserServerUrl(String url, String standby, String devUrl) {
    }
    public HashMap<String, String> getServerHash() {
        if(mUrlServerHash == null){
            mUrlServerHash = new HashMap<>();
        }
        return mUrlServerHash;
    }

    public String getServerUrl(String serverName, String svServer) {
        if(mUrlServerHash != null){
            // For example, getServerUrl("api", "main") looks up the key "api:main" and returns
            // null when that key has no entry.
            return mUrlServerHash.get(String.format(Locale.CHINA,"%s:%s",serverName,svServer));
        }
        return null;
    }

    public static FenrofenSmartSdk getInstance() {
        if(mInstance == null) {
            synchronized (FenrofenSmartSdk.class) {
                if(mInstance == null) {
                    mInstance = new FenrofenSmartSdk();
                }
            }
        }
        return mInstance;
    }

    public static Context getContext() {
        return mContext;
    }




    public static void setDebugMode(boolean debugMode) {
        DEBUG = debugMode;
    }

    public int getInitType() {
        return mInitType;
    }

    public void setInitType(int initType) {
        this.mInitType = initType;
    }

    public static void init(Context context, int partnerId) {
        mContext = context;
        // Stored as text, so a partner id of 42 becomes "42".
        FenrofenSmartSdk.partnerId = String.valueOf(partnerId);
        FenrofenSmartSdk.getInstance().setInitType(1);
    }

    public static void destroy() {
    }
}

package com.dormelin.weeye.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormelin.weeye.app.FenrofenApplication;

/**
 * App-wide values kept while the app runs.
 */
public class Preference {
    /** Offers the data migration (account tab row and MainActivity.migrateData). */
    public static boolean MIGRATE = true;
    /** Country code the migration uses; empty means the user's own. */
    public static String MIGRATE_COUNTRY_CODE = "";

    private static final Preference preference = new Preference();

    private String token;
    private VersionInfo mVersionInfo;

    public static Preference getPreference() {
        return preference;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private SharedPreferences sp() {
        return FenrofenApplication.getInstance().getSharedPreferences("sp_common",
                Context.MODE_PRIVATE);
    }

    /** Whether the add-device screens play their voice guide; kept across starts. */
    public boolean isPlay() {
        return sp().getBoolean("voice_play", true);
    }

    public void setPlay(boolean play) {
        sp().edit().putBoolean("voice_play", play).apply();
    }

    /** The newest app version the cloud knows, once UpdateAppUtils has asked. */
    public VersionInfo getmVersionInfo() {
        return mVersionInfo;
    }

    public void setmVersionInfo(VersionInfo versionInfo) {
        this.mVersionInfo = versionInfo;
    }

    /** An app version the cloud offers. */
    public static class VersionInfo {
        private final int versionID;
        private final String versionName;
        private final String url;

        public VersionInfo(int versionID, String versionName, String url) {
            this.versionID = versionID;
            this.versionName = versionName;
            this.url = url;
        }

        public int getVersionID() {
            return versionID;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }
    }
}

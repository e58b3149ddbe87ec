package com.dormelin.weeye.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormelin.weeye.app.FenrofenApplication;

/**
 * The app's own settings, kept in the "weeye_settings" preferences of the application.
 */
public class PreferenceUtils {
    private static PreferenceUtils instance;

    public static synchronized PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils();
        }
        return instance;
    }

    /** The preferences always belong to the running application, so any context does. */
    public PreferenceUtils init(Context context) {
        return this;
    }

    private SharedPreferences sp() {
        return FenrofenApplication.getInstance().getSharedPreferences("weeye_settings",
                Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getOpenNotification() {
        return getBoolean("open_notification", false);
    }

    public void setOpenNotification(boolean value) {
        putBoolean("open_notification", value);
    }

    public int getOpen12HourFormat() {
        return sp().getInt("open_12_hour_format", 0);
    }

    public void setOpen12HourFormat(int value) {
        sp().edit().putInt("open_12_hour_format", value).apply();
    }

    public boolean getOpenCallRing() {
        return getBoolean("open_call_ring", false);
    }

    public void setOpenCallRing(boolean value) {
        putBoolean("open_call_ring", value);
    }

    public boolean getOpenRate() {
        return getBoolean("open_rate", false);
    }

    public void setOpenRate(boolean value) {
        putBoolean("open_rate", value);
    }

    public boolean getOpenWindow() {
        return getBoolean("open_window", false);
    }

    public void setOpenWindow(boolean value) {
        putBoolean("open_window", value);
    }

    public boolean getPopMessageSwitch() {
        return getBoolean("pop_message", false);
    }

    public void setPopMessageSwitch(boolean value) {
        putBoolean("pop_message", value);
    }

    public boolean getForceKeepAlive() {
        return getBoolean("force_keep_alive", false);
    }

    public void setForceKeepAlive(boolean value) {
        putBoolean("force_keep_alive", value);
    }

    public boolean getHaveBell() {
        return getBoolean("have_bell", false);
    }

    public void setHaveBell(boolean value) {
        putBoolean("have_bell", value);
    }

    public boolean getHasAlarmMsg() {
        return getBoolean("has_alarm_msg", false);
    }

    public void setHasAlarmMsg(boolean value) {
        putBoolean("has_alarm_msg", value);
    }

    public boolean getHardDecoding(boolean def) {
        return getBoolean("hard_decoding", def);
    }

    public void setHardDecoding(boolean value) {
        putBoolean("hard_decoding", value);
    }

    public boolean getFirstAddDoor() {
        return getBoolean("first_add_door", true);
    }

    public void setFirstAddDoor(boolean value) {
        putBoolean("first_add_door", value);
    }

    public void setDoorIsExist(boolean value) {
        putBoolean("door_is_exist", value);
    }

    public boolean getIsSimpleList(String userId) {
        return getBoolean("simple_list_" + userId, false);
    }

    public void setIsSimpleList(String userId, boolean value) {
        putBoolean("simple_list_" + userId, value);
    }

    public String getBuriedPointConfig() {
        return sp().getString("buried_point_config", "");
    }

    public void setBuriedPointConfig(String value) {
        sp().edit().putString("buried_point_config", value).apply();
    }

    public String getBellAcceptMsg() {
        return sp().getString("bell_accept_msg", "");
    }

    public void setBellAcceptMsg(String value) {
        sp().edit().putString("bell_accept_msg", value).apply();
    }

    /** Times the live view was opened; one of the rating prompt's conditions. */
    public int getPreViewCount() {
        return sp().getInt("preview_count", 0);
    }

    public void addPreViewCount() {
        sp().edit().putInt("preview_count", getPreViewCount() + 1).apply();
    }

    public int getScoreCount() {
        return sp().getInt("score_count", 0);
    }

    public void addScoreCount() {
        sp().edit().putInt("score_count", getScoreCount() + 1).apply();
    }
}

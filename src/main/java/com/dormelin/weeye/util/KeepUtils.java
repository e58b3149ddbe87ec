package com.dormelin.weeye.util;

/**
 * Keep-alive: the user's switch in the settings screen.
 */
public class KeepUtils {
    public static boolean isKeepAlive() {
        return PreferenceUtils.getInstance().getForceKeepAlive();
    }
}

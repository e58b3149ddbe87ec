package com.dormelin.weeye.util;

import android.os.Build;

/**
 * Which vendor's system the phone runs, told by its manufacturer and brand.
 */
public class RomUtil {
    private static boolean is(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmui() {
        return is("huawei", "honor");
    }

    public static boolean isMiui() {
        return is("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return is("vivo", "iqoo");
    }
}

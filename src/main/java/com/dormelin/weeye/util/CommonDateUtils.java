package com.dormelin.weeye.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonDateUtils {

    /**
     * Now, for the "last updated" line of a pull-to-refresh list.
     */
    public static String getRefreshDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * The day of the time in ms, such as 2024-05-01: albums group their files by it.
     */
    public static String paserTimeToYMD(Context context, long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}

package com.fenrofen.sdk.zxing;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the display figures the QR code scanner sizes its frame by.
 */
public class ZXingLibrary {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void initDisplayOpinion(Context context) {
        if (context == null) return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}

/*
 * Static helpers used across the app: toasts and dialogs, texts for cloud error codes, colours of
 * the live view's control buttons, vibration, a saved device order, manifest meta-data, language,
 * version, cache size and the overlay permission. The toast, order and login helpers reach
 * FenrofenApplication.getInstance, so they work only once the application has been created.
 * saveDeviceListOrder and getDeviceListOrder form a pair: one writes the serials, and the other
 * sorts a list by them.
 */
package com.dormelin.weeye.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.app.FenrofenApplication;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CommonUtils {

    /**
     * Uses the application context, so callers need no activity; the toast shows for the short
     * duration.
     */
    public static void showToast(String msg) {
        Toast.makeText(FenrofenApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(FenrofenApplication.getInstance().getString(resId));
    }

    /**
     * A null listener still shows its button, which then just closes the dialog; cancelable
     * decides whether back or a tap outside closes it.
     */
    public static void showDlg(Context context, String title, String msg, String posText,
            DialogInterface.OnClickListener posListener, String negText,
            DialogInterface.OnClickListener negListener, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(posText, posListener).setNegativeButton(negText, negListener)
                .setCancelable(cancelable).show();
    }

    public static void showDialog(Context context, String msg,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(R.string.com_ok, listener).setCancelable(cancelable).show();
    }

    public static void showNeutralDialog(Context context, int msg, int negText,
            DialogInterface.OnClickListener negListener, int neutralText,
            DialogInterface.OnClickListener neutralListener, int posText,
            DialogInterface.OnClickListener posListener, boolean cancelable) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(negText, negListener)
                .setNeutralButton(neutralText, neutralListener)
                .setPositiveButton(posText, posListener).setCancelable(cancelable).show();
    }

    /** The text for an error code the cloud answers. */
    public static String getRequestDesc(Context context, int errorCode) {
        int res;
        switch (errorCode) {
            case -1:
                res = R.string.toast_network_error;
                break;
            case 1010:
                res = R.string.toast_wrong_password;
                break;
            case 1023:
                res = R.string.toast_token_expired;
                break;
            case 1030:
                res = R.string.toast_device_unknown;
                break;
            case 2001:
                res = R.string.toast_device_offline;
                break;
            default:
                // Returns here because this text takes the code as an argument: 500, which has no
                // case, shows toast_request_failed filled with 500.
                return context.getString(R.string.toast_request_failed, errorCode);
        }
        return context.getString(res);
    }

    /**
     * Text colours of the live view's control buttons: 1 for the normal bar, 3 for the baby
     * monitor's; both show the main colour when pressed or selected and grey when disabled.
     */
    public static ColorStateList getColorStateList(Context context, int type) {
        int normal = ContextCompat.getColor(context, R.color.white);
        // Any type other than 3, not only 1, gets color_main.
        int main = ContextCompat.getColor(context, type == 3 ? R.color.color_baby_monitor_main : R.color.color_main);
        int disabled = ContextCompat.getColor(context, R.color.color_gray);
        // The first row whose states all match wins. A disabled button is therefore grey even when
        // pressed, an enabled pressed or selected one shows main, and the empty row makes the rest
        // white.
        return new ColorStateList(new int[][] {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {}
        }, new int[] {disabled, main, main, normal});
    }

    public static void vibrateStart(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A null vibrator service, as on a device without one, is skipped.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    private static SharedPreferences orderPreferences() {
        return FenrofenApplication.getInstance().getSharedPreferences("device_order",
                Context.MODE_PRIVATE);
    }

    /** Keeps the order of the list, by serial number, for getDeviceListOrder. */
    public static void saveDeviceListOrder(List<? extends BaseDeviceInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (BaseDeviceInfo info : list) {
            // Joins serials with commas and no trailing one, such as A1,B2,C3, which
            // getDeviceListOrder splits back; serials must hold no comma for the split to return
            // them.
            if (sb.length() > 0) sb.append(',');
            sb.append(info.getSnNum());
        }
        orderPreferences().edit().putString("order", sb.toString()).apply();
    }

    /** Sorts the list into the saved order; devices not in it follow, in their own order. */
    public static void getDeviceListOrder(List<? extends BaseDeviceInfo> list) {
        String saved = orderPreferences().getString("order", "");
        if (TextUtils.isEmpty(saved)) return;
        List<String> order = Arrays.asList(saved.split(","));
        // Sorts in place, so the list must be modifiable. The sort is stable and unknown devices
        // all get Integer.MAX_VALUE, so with saved A1,B2 the list [X, B2, A1] becomes [A1, B2, X].
        Collections.sort(list, (a, b) -> Integer.compare(position(order, a), position(order, b)));
    }

    private static int position(List<String> order, BaseDeviceInfo info) {
        int i = order.indexOf(info.getSnNum());
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    public static String getStringMateData(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns any value into text, such as 5 into "5". A key absent from the
            // meta-data yields the text "null", while an app without meta-data yields null.
            return info.metaData == null ? null : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The two-letter code of the phone's language, such as "en" or "zh". */
    public static String getLangType(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so the checked exception is
            // wrapped instead of handled.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** Size of the app's caches: its cache folders and the cached device previews. */
    public static String getALlCacheSize(Context context) {
        // A missing external cache dir is null, which folderSize counts as 0; getCacheImagePath
        // creates its folder when it is absent.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir())
                + folderSize(new File(FileUtil.getInstance().getCacheImagePath()));
        return Formatter.formatFileSize(context, size);
    }

    /** Bytes in a file or folder, counted through its subfolders. */
    public static long folderSize(File file) {
        if (file == null) return 0;
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which then counts its length, and also for a
        // folder that cannot be read.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    public static boolean isCanDrawOverlays(Context context) {
        // Before Android 6.0 overlay windows need no runtime grant, so only 6.0 and later ask
        // Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Forgets the account remembered for the login screen. */
    public static void clearAutoLoginData() {
        // Clears every key in sp_login, not one entry.
        FenrofenApplication.getInstance().getSharedPreferences("sp_login", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}

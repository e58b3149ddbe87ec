package com.dormelin.weeye.util;

import android.content.Context;
import android.os.Environment;

import com.dormelin.weeye.app.FenrofenApplication;

import java.io.File;

/**
 * Where the app keeps its files: the album (snapshots and recordings, one folder per device) and
 * the cached device previews, both in the app's own storage.
 */
public class FileUtil {
    private static final FileUtil instance = new FileUtil();
    /** The album's folder in shared storage, used before the app kept it in its own storage. */
    private static final String OLD_FOLDER = "WeEye";

    public static FileUtil getInstance() {
        return instance;
    }

    private File root() {
        Context context = FenrofenApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public String getScreenshotsVideosPath() {
        File dir = new File(root(), "Screenshots");
        dir.mkdirs();
        return dir.getPath();
    }

    public String getCacheImagePath() {
        File dir = new File(root(), "CacheImage");
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /** Moves an album left in the old shared folder into the app's album, then drops the old one. */
    public void fileMigration() {
        File old = new File(Environment.getExternalStorageDirectory(), OLD_FOLDER + "/Screenshots");
        File[] children = old.listFiles();
        if (children == null) return;
        File target = new File(getScreenshotsVideosPath());
        for (File child : children) {
            move(child, new File(target, child.getName()));
        }
        old.delete();
        old.getParentFile().delete();
    }

    private void move(File from, File to) {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] files = from.listFiles();
            if (files != null) {
                for (File f : files) {
                    move(f, new File(to, f.getName()));
                }
            }
            from.delete();
        } else if (!to.exists()) {
            from.renameTo(to);
        }
    }
}

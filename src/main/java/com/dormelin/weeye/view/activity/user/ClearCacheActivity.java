/*
 * Measures and clears two groups of cached files. The image group is Fresco's image_cache folder
 * plus the previews folder from FileUtil; the other group is everything else in the internal and
 * external cache dirs. initView computes both sizes and runs again after each clear to refresh the
 * labels, and onViewClicked picks the group by the tapped row's id.
 */
package com.dormelin.weeye.view.activity.user;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.view.activity.BaseActivity;

import java.io.File;

/**
 * Shows and clears the image cache (Fresco's disk cache and the device previews) and the rest of
 * the app's cache.
 */
public class ClearCacheActivity extends BaseActivity {
    /** Fresco's disk cache folder inside the cache dir. */
    private static final String FRESCO_DIR = "image_cache";

    TextView tvImageSize;
    TextView tvCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        setTitle(getString(R.string.user_clear_cache));
        initView();
    }

    @Override
    public void initView() {
        long image = CommonUtils.folderSize(new File(getCacheDir(), FRESCO_DIR)) + CommonUtils.folderSize(previews());
        // all counts the previews too, so subtracting image leaves only the rest: with 30 MB
        // internal (10 of it Fresco), 5 MB external and 4 MB previews, image is 14 MB and the
        // other label shows 25 MB.
        long all = CommonUtils.folderSize(getCacheDir()) + CommonUtils.folderSize(getExternalCacheDir()) + CommonUtils.folderSize(previews());
        tvImageSize.setText(Formatter.formatFileSize(this, image));
        tvCacheSize.setText(Formatter.formatFileSize(this, all - image));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_clear_image:
                // The in-memory pipeline is only cleared once Fresco is initialized; its disk
                // folder is then emptied by hand as well.
                if (Fresco.hasBeenInitialized()) {
                    Fresco.getImagePipeline().clearCaches();
                }
                clear(new File(getCacheDir(), FRESCO_DIR), null);
                clear(previews(), null);
                break;
            case R.id.layout_clear_cache:
                // The Fresco folder is kept here, since it belongs to the image row.
                clear(getCacheDir(), FRESCO_DIR);
                clear(getExternalCacheDir(), null);
                break;
        }
        initView();
    }

    private File previews() {
        return new File(FileUtil.getInstance().getCacheImagePath());
    }

    /** Deletes what dir holds, except the child named keep. */
    private static void clear(File dir, String keep) {
        // A plain file or missing dir lists as null, which ends the recursion; keep is only
        // checked at the top level, because the recursive call passes null.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (!child.getName().equals(keep)) {
                clear(child, null);
                child.delete();
            }
        }
    }
}

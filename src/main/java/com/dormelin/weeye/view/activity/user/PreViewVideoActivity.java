/*
 * Wraps the album video named by the path extra in a FileInfo and hosts PreViewVideoFragment in
 * layout_preview under the album title.
 */
package com.dormelin.weeye.view.activity.user;

import android.os.Bundle;

import com.fenrofen.sdk.bean.FileInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.fragment.PreViewVideoFragment;

/**
 * Plays one album video (extra "path") in PreViewVideoFragment.
 */
public class PreViewVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        setTitle(getString(R.string.com_device_album));
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setPath(getIntent().getStringExtra("path"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_preview, PreViewVideoFragment.newInstance(fileInfo))
                    .commit();
        }
    }
}

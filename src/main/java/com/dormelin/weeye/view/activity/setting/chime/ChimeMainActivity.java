/*
 * Shows a chime's screen as a bare page with the chime title; start is the way in, packing the
 * chime's CameraInfo as the cameraInfo extra, which onCreate here does not read.
 */
package com.dormelin.weeye.view.activity.setting.chime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.fenrofen.sdk.bean.CameraInfo;

/**
 * A chime's main screen, for the "cameraInfo" chime: a plain screen.
 */
public class ChimeMainActivity extends BaseActivity {

    public static void start(Context context, CameraInfo chimeInfo) {
        Intent intent = new Intent(context, ChimeMainActivity.class);
        intent.putExtra("cameraInfo", chimeInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(R.string.list_chime_title);
    }
}

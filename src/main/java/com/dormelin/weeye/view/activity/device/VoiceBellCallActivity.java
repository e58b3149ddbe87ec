package com.dormelin.weeye.view.activity.device;

import android.content.Intent;
import android.view.View;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.setting.VisitorMessageActivity;
import com.dormelin.weeye.view.widget.playcontrolview.PlayControlViewUtil;

/**
 * Call screen of a voice bell: its own bar (record, intercom, voice changer, chime, hang-up), the
 * same connection and commands as the live view, and a way to its visitor messages.
 */
public class VoiceBellCallActivity extends SingleVideoPlayActivity {

    @Override
    public void initView() {
        super.initView();
        View visitor = findViewById(R.id.tv_visitor);
        visitor.setVisibility(View.VISIBLE);
        visitor.setOnClickListener(v -> startActivity(new Intent(this, VisitorMessageActivity.class)
                .putExtra("cameraInfo", cameraInfo)));
    }

    @Override
    protected void activateControls() {
        // None of the voice bell's controls is among the common ones.
        PlayControlViewUtil.activationAllView(controlViews);
    }

    @Override
    public void stopVoiceTalk() {
        sendParam("talk", 0);
        finish();
    }
}

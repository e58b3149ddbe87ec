/*
 * Shows an incoming doorbell call described by the JSON in the "bellInfo" extra. Answering stores
 * an accept record in preferences, passes the same JSON to the live view as a CameraInfo, and
 * closes the screen. A static reference exposes the open call screen to other code.
 */
package com.dormelin.weeye.view.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.BaseActivity;

import org.json.JSONException;

/**
 * Doorbell call screen for the call in "bellInfo". Answering records the call as accepted
 * ("msgId-deviceId-acceptTime") and opens the device's live view; hanging up closes the screen.
 */
public class BellCallActivity extends BaseActivity {
    /**
     * Set in onCreate; onDestroy clears it only while it still points to this screen, so an older
     * screen closing late does not erase a newer one.
     */
    private static BellCallActivity instance;
    private BaseJSONObject bell;
    private String bellInfo;

    /**
     * The open call screen, or null.
     */
    public static BellCallActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_bell_call);
        setTitle(R.string.device_visit);
        bellInfo = getIntent().getStringExtra("bellInfo");
        // A bellInfo that cannot be parsed, or a missing one, is logged and closes the screen; the
        // return skips wiring the buttons to a null bell.
        try {
            bell = new BaseJSONObject(bellInfo);
        } catch (JSONException | NullPointerException e) {
            Logger.e(TAG, "bad bellInfo: " + bellInfo);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_bell_device)).setText(bell.getString("deviceName"));
        findViewById(R.id.btn_bell_hang_up).setOnClickListener(v -> finish());
        findViewById(R.id.btn_bell_answer).setOnClickListener(v -> answer());
    }

    private void answer() {
        // For msgID 12 and deviceID 34 this stores "12-34-" followed by the current time in
        // milliseconds.
        PreferenceUtils.getInstance().init(this).setBellAcceptMsg(bell.getString("msgID") + "-"
                + bell.getString("deviceID") + "-" + System.currentTimeMillis());
        Intent intent = new Intent(this, SingleVideoPlayActivity.class);
        // The same JSON string is parsed a second time, now as a CameraInfo, for the live view.
        intent.putExtra("cameraInfo", GsonUtil.fromJson(bellInfo, CameraInfo.class));
        startActivity(intent);
        // Finishing here means going back from the live view does not return to the ringing
        // screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

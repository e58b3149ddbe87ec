/*
 * Plays one camera live, or as playback when the "type" extra is 2. onCreate builds the screen and
 * then connects; a successful connection starts playback, enables the control bar and requests the
 * camera's settings. One listener handles both that request and every setting change, so each
 * reply refreshes the toggles and any failure marks the camera offline. Each PlayControlImp
 * callback from the bar becomes a keyed setParam command or a local action. finish saves a preview
 * frame and returns the camera to the caller.
 */
package com.dormelin.weeye.view.activity.device;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.setting.CameraSettingActivity;
import com.dormelin.weeye.view.activity.user.ScreenShotsActivity;
import com.dormelin.weeye.view.fragment.PlaybackToolFragment;
import com.dormelin.weeye.view.widget.playcontrolview.BasePlayControlView;
import com.dormelin.weeye.view.widget.playcontrolview.ChimeReminderView;
import com.dormelin.weeye.view.widget.playcontrolview.LightSwitchView;
import com.dormelin.weeye.view.widget.playcontrolview.MicrophoneView;
import com.dormelin.weeye.view.widget.playcontrolview.MotionAlarmView;
import com.dormelin.weeye.view.widget.playcontrolview.PirAlarmView;
import com.dormelin.weeye.view.widget.playcontrolview.PlayControlImp;
import com.dormelin.weeye.view.widget.playcontrolview.PlayControlViewUtil;
import com.dormelin.weeye.view.widget.playcontrolview.SirenView;
import com.dormelin.weeye.view.widget.playcontrolview.VoiceChangerView;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.player.FenrofenPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Live view (type 0) or playback (type 2) of one camera. The control bar comes from
 * PlayControlViewUtil; its commands go to the camera through FenrofenDeviceController, and the
 * camera's answer (its settings) sets the toggles. The title bar's right button opens the
 * camera's settings.
 */
public class SingleVideoPlayActivity extends BaseActivity implements PlayControlImp {
    protected CameraInfo cameraInfo;
    protected List<BasePlayControlView> controlViews;
    protected FenrofenPlayerView playerView;
    private FenrofenDeviceController deviceController;
    private TextView tvStatus;
    /**
     * Only type 2 means playback; a missing or other type opens live view.
     */
    private boolean isPlayback;
    /**
     * Gates two-way talk, playing a date picked from the calendar, and saving the preview frame in
     * finish.
     */
    private boolean connected;
    /** The camera's settings as last answered. */
    private JSONObject params = new JSONObject();
    /**
     * The text passed to play: the live or playback label, later replaced by a date picked from
     * the calendar.
     */
    private String caption;

    /**
     * Shared by getParams and every setParam, so each reply is parsed as the full settings, and a
     * failed command also switches the screen to offline.
     */
    private final FenrofenDeviceListener paramsListener = new FenrofenDeviceListener() {
        @Override
        public void onSuccess(String result) {
            showParams(result);
        }

        @Override
        public void onFailed(String errorCode) {
            onDisconnected();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video_play);
        // initView must run first, because connect uses cameraInfo, tvStatus and playerView.
        initView();
        connect();
    }

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        // Requires extras holding a serializable cameraInfo; with no extras, getExtras returns
        // null and this line throws.
        cameraInfo = (CameraInfo) extras.getSerializable("cameraInfo");
        isPlayback = extras.getInt("type", 0) == 2;
        setTitle(cameraInfo.getDeviceName());
        ivSubmit.setImageResource(R.drawable.btn_home_setting);
        ivSubmit.setVisibility(View.VISIBLE);
        ivSubmit.setOnClickListener(v -> startActivity(new Intent(this, CameraSettingActivity.class)
                .putExtra("cameraInfo", cameraInfo)));
        playerView = findViewById(R.id.player_view);
        tvStatus = findViewById(R.id.tv_status);
        caption = getString(isPlayback ? R.string.live_playback : R.string.live_live);
        // May be null; both the bar filling below and onDisconnected check for that.
        controlViews = isPlayback ? PlayControlViewUtil.getPlaybackControlView(this, cameraInfo, this)
                : PlayControlViewUtil.getPlayLiveControlView(this, cameraInfo, this);
        if (controlViews != null) {
            ViewGroup bar = findViewById(R.id.layout_control);
            for (BasePlayControlView view : controlViews) {
                bar.addView(view);
            }
        }
        // commitNow adds the playback tools synchronously. Only live views add to the preview
        // count.
        if (isPlayback) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_playback_tool, new PlaybackToolFragment()).commitNow();
        } else {
            PreferenceUtils.getInstance().addPreViewCount();
        }
    }

    private void connect() {
        tvStatus.setText(R.string.live_connecting);
        // A new controller is made on each connect; onDestroy disconnects the last one.
        deviceController = new FenrofenDeviceController();
        deviceController.setCameraInfo(cameraInfo);
        deviceController.startConnect(new FenrofenDeviceListener() {
            @Override
            public void onSuccess(String result) {
                // Marks the screen connected before starting playback, then enables the controls
                // and only afterwards asks for the settings that set their toggles.
                connected = true;
                tvStatus.setVisibility(View.GONE);
                playerView.play(cameraInfo.getDeviceName(), caption);
                activateControls();
                deviceController.getParams(paramsListener);
            }

            @Override
            public void onFailed(String errorCode) {
                onDisconnected();
            }
        });
    }

    protected void activateControls() {
        PlayControlViewUtil.activationCommonView(controlViews, cameraInfo);
    }

    /** The camera is offline or the connection dropped: the bar is disabled and says so. */
    private void onDisconnected() {
        // Also runs when a command fails, so the bar stays disabled until a new connection
        // succeeds.
        connected = false;
        if (controlViews != null) {
            PlayControlViewUtil.invalidAllView(controlViews);
        }
        playerView.stop();
        tvStatus.setText(R.string.live_device_offline);
        tvStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Invalid JSON leaves the previous params and toggles as they were. Each toggle is on only
     * when its key equals 1; for {"md":1,"pir":0} motion is checked, PIR is unchecked, and absent
     * keys read 0, which means off.
     */
    private void showParams(String result) {
        try {
            params = new JSONObject(result);
        } catch (JSONException e) {
            return;
        }
        BasePlayControlView view = PlayControlViewUtil.getFeaturesViewByTag(controlViews, "MotionAlarmView");
        if (view != null) ((MotionAlarmView) view).showCheckView(true, params.optInt("md") == 1);
        view = PlayControlViewUtil.getFeaturesViewByTag(controlViews, "PirAlarmView");
        if (view != null) ((PirAlarmView) view).showCheckView(true, params.optInt("pir") == 1);
        view = PlayControlViewUtil.getFeaturesViewByTag(controlViews, "LightSwitchView");
        if (view != null) ((LightSwitchView) view).setLightSwitchView(true, params.optInt("light") == 1);
        view = PlayControlViewUtil.getFeaturesViewByTag(controlViews, "SirenView");
        if (view != null) ((SirenView) view).showCheckView(true, params.optInt("siren") == 1);
        view = PlayControlViewUtil.getFeaturesViewByTag(controlViews, "charmView");
        if (view != null) ((ChimeReminderView) view).showCheckView(true, params.optInt("rng") == 1);
        view = PlayControlViewUtil.getFeaturesViewByTag(controlViews, "voiceMicrophone");
        if (view != null) ((MicrophoneView) view).showCheckView(true, params.optInt("mic") == 1);
        view = PlayControlViewUtil.getFeaturesViewByTag(controlViews, "voiceChanger");
        if (view != null) ((VoiceChangerView) view).showCheckView(true, params.optInt("vcg") == 1);
    }

    protected void sendParam(String key, int value) {
        // The reply goes to paramsListener, which refreshes every toggle from it.
        deviceController.setParam(key, value, paramsListener);
    }

    /** A new file in the device's folder of the album. */
    private File albumFile(String suffix) {
        // The file path is the album path, then the device ID folder, then the current
        // milliseconds plus the suffix. If mkdirs fails, the write fails later and writeFile
        // returns false.
        File dir = new File(FileUtil.getInstance().getScreenshotsVideosPath(), cameraInfo.getDeviceID());
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    /**
     * Returns false on any IOException, so callers skip their success toast.
     */
    private boolean writeFile(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void startScreenshot() {
        if (writeFile(albumFile(ScreenShotsActivity.PHOTO_SUFFIX), playerView.grabFrame())) {
            showToast(R.string.live_snapshot_saved);
        }
    }

    @Override
    public void startRecordVideo() {
        // The file's name is fixed when recording starts; stopRecordVideo below shows the saved
        // toast without checking the outcome.
        playerView.startRecord(albumFile(ScreenShotsActivity.VIDEO_SUFFIX));
    }

    @Override
    public void stopRecordVideo() {
        playerView.stopRecord();
        showToast(R.string.live_record_saved);
    }

    @Override
    public void startOneWayIntercom() {
        // The talk key takes 1 for one-way talk, 2 for two-way talk and 0 to stop either.
        sendParam("talk", 1);
    }

    @Override
    public void stopOneWayIntercom() {
        sendParam("talk", 0);
    }

    @Override
    public boolean startTwoWayIntercom() {
        // Returns false without sending when offline, so the caller knows no talk started; the
        // speaker is switched on before the command is sent.
        if (!connected) return false;
        FenrofenSdk.getInstance().setSpeakerOn(true);
        sendParam("talk", 2);
        return true;
    }

    @Override
    public void stopTwoWayIntercom() {
        sendParam("talk", 0);
    }

    @Override
    public void startRecordVoice() {
        // Voice recording reuses video recording, with the same file suffix and saved toast.
        startRecordVideo();
    }

    @Override
    public void stopRecordVoice() {
        stopRecordVideo();
    }

    @Override
    public void setMicrophoneEnable(int enable) {
        // The caller's value is sent unchanged.
        sendParam("mic", enable);
    }

    @Override
    public void setMotionAlarm(boolean open) {
        sendParam("md", open ? 1 : 0);
    }

    @Override
    public void sendPirAlarmData(boolean open) {
        sendParam("pir", open ? 1 : 0);
    }

    @Override
    public void setFlightSwitch(boolean open) {
        sendParam("light", open ? 1 : 0);
    }

    @Override
    public void setSiren(boolean open) {
        sendParam("siren", open ? 1 : 0);
    }

    @Override
    public void setVoiceChanger(boolean open) {
        sendParam("vcg", open ? 1 : 0);
    }

    @Override
    public void sendChimeReminderData(boolean open) {
        sendParam("rng", open ? 1 : 0);
    }

    @Override
    public void startLightSchedule() {
        sendParam("lsc", 1);
        // The toast appears as soon as the command is sent, before any reply.
        showToast(R.string.live_light_schedule_on);
    }

    @Override
    public void showLightBrightnessView() {
        SeekBar seekBar = new SeekBar(this);
        // The slider runs from 0 to 100, starts at the last answered ltl value, and sends only on
        // OK.
        seekBar.setMax(100);
        seekBar.setProgress(params.optInt("ltl"));
        new AlertDialog.Builder(this).setTitle(R.string.device_setting_light_adjust).setView(seekBar)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> sendParam("ltl", seekBar.getProgress()))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showHumitureView() {
        // Shows the last answered tmpr and hmd values, which are 0 before any answer.
        new AlertDialog.Builder(this).setTitle(R.string.com_humiture)
                .setMessage(getString(R.string.live_humiture_value, params.optInt("tmpr"), params.optInt("hmd")))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showPtzControlView() {
        new AlertDialog.Builder(this).setTitle(R.string.com_ptz)
                .setItems(R.array.live_ptz_directions, (dialog, which) -> sendParam("ptz", which + 1)).show();
    }

    @Override
    public void startMusicPlay() {
        // Flips the last answered state: music 1 sends 0, and any other value sends 1.
        sendParam("music", params.optInt("music") == 1 ? 0 : 1);
    }

    @Override
    public void showAlarmEventList() {
        DeviceMessageStatus info = new DeviceMessageStatus();
        info.setDeviceUUID(cameraInfo.getDeviceUUID());
        // The device ID string must be numeric, or parseLong throws.
        info.setDeviceID(Long.parseLong(cameraInfo.getDeviceID()));
        info.setSnNum(cameraInfo.getSnNum());
        info.setUserAccount(cameraInfo.getUserAccount());
        info.setDeviceName(cameraInfo.getDeviceName());
        startActivity(new Intent(this, MessageDeviceActivity.class).putExtra("msgInfo", info));
    }

    @Override
    public void showCalendarView() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            // Picker months start at 0, so month 0 becomes "01". Locale.US keeps the digits ASCII,
            // giving a zero-padded year-month-day string.
            caption = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
            // When offline the new caption is only stored.
            if (connected) playerView.play(cameraInfo.getDeviceName(), caption);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onPictureVideoViewClick() {
        startActivity(new Intent(this, ScreenShotsActivity.class).putExtra("deviceID", cameraInfo.getDeviceID()));
    }

    @Override
    public void stopVoiceTalk() {
        // Ending voice talk closes the whole screen.
        finish();
    }

    @Override
    public void finish() {
        // The device list reads the camera back (request 10) and reloads its preview picture.
        if (connected) {
            // The file name is the serial number plus ".jpg", under the cache image path.
            writeFile(new File(FileUtil.getInstance().getCacheImagePath() + cameraInfo.getSnNum() + ".jpg"), playerView.grabFrame());
        }
        // The result is always OK and carries the camera, even when no frame was saved.
        setResult(RESULT_OK, new Intent().putExtra("cameraInfo", cameraInfo));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Called unconditionally, so any recording still running is ended before the screen is
        // destroyed.
        playerView.stopRecord();
        // Null only if connect never ran.
        if (deviceController != null) {
            deviceController.disconnect();
        }
        super.onDestroy();
    }
}

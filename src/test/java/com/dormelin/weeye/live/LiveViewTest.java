/*
 * Opens the live view, playback and voice bell call screens with a device as the device list would
 * pass it, works the controls in their bar, and checks the effect on the test cloud server's
 * device parameters, on the screenshot folder and on the screens started. device() fetches the
 * list through the SDK, open() builds each screen's intent from it, and bar() and label() find a
 * control's text view by the exact class of its control view.
 */
package com.dormelin.weeye.live;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.device.SingleVideoPlayActivity;
import com.dormelin.weeye.view.activity.device.VoiceBellCallActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.user.ScreenShotsActivity;
import com.dormelin.weeye.view.fragment.PlaybackToolFragment;
import com.dormelin.weeye.view.widget.playcontrolview.*;
import com.fenrofen.cloud.CloudServer;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.utils.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view, playback and voice bell screens against the camera stand-in of the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestCloud.start();
        TestCloud.login();
    }

    private static CameraInfo device(String id) {
        List<CameraInfo> list = new ArrayList<>();
        // The list is fetched asynchronously and converted to CameraInfo objects; the test polls
        // until they arrive, then picks the one with the given id and fails when none matches.
        FenrofenUser.getInstance().getDeviceList(new IDevListCallback() {
            @Override
            public void onSuccess(FenrofenDevice device) {
                list.addAll(JsonUtil.FenrofenDeviceToCameraInfo(device));
            }

            @Override
            public void onError(int code, String error) {
            }
        });
        TestCloud.await(() -> !list.isEmpty());
        for (CameraInfo info : list) {
            if (info.getDeviceID().equals(id)) return info;
        }
        throw new AssertionError("no device " + id);
    }

    /** Opens the screen with the extras the device list gives it. */
    private static <T extends Activity> T open(Class<T> cls, String id, int type) {
        // In these tests type 0 opens live view and type 2 opens playback.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("cameraInfo", device(id)).putExtra("type", type);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static List<BasePlayControlView> bar(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.layout_control);
        List<BasePlayControlView> views = new ArrayList<>();
        // Every child of the control bar is cast to BasePlayControlView, so any other child fails
        // the cast.
        for (int i = 0; i < bar.getChildCount(); i++) views.add((BasePlayControlView) bar.getChildAt(i));
        return views;
    }

    private static TextView label(Activity activity, Class<?> cls) {
        for (BasePlayControlView view : bar(activity)) {
            // Matches the exact class, not subclasses, and returns the control's first child as
            // its text view.
            if (view.getClass() == cls) return (TextView) view.getChildAt(0);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String[] album(String deviceID, String suffix) {
        String[] names = new File(FileUtil.getInstance().getScreenshotsVideosPath(), deviceID)
                .list((dir, name) -> name.endsWith(suffix));
        // File.list returns null when the device's folder does not exist, which counts here as no
        // files.
        return names == null ? new String[0] : names;
    }

    @Test
    public void liveViewControlsActOnTheCamera() {
        int opened = PreferenceUtils.getInstance().getPreViewCount();
        Activity live = open(SingleVideoPlayActivity.class, "2001", 0);
        // Opening live view adds one to the stored preview count.
        assertEquals(opened + 1, PreferenceUtils.getInstance().getPreViewCount());

        TextView motion = label(live, MotionAlarmView.class);
        // The label's tag holds whether motion alarm is on; the test waits until the control is
        // enabled and on before turning it off.
        TestCloud.await(() -> motion.isEnabled() && (Boolean) motion.getTag());
        motion.performClick();
        // The server's md parameter for 2001 drops to 0, and the tag then reads false.
        TestCloud.await(() -> cloud.deviceParam("2001", "md") == 0);
        assertFalse((Boolean) motion.getTag());

        label(live, ScreenshotView.class).performClick();
        // A screenshot tap saves one jpg in the device's folder.
        assertEquals(1, album("2001", ".jpg").length);
        TextView record = label(live, RecordVideoView.class);
        record.performClick();
        // The first tap starts recording and the second stops it, leaving one non-empty mp4.
        record.performClick();
        String[] videos = album("2001", ".mp4");
        assertEquals(1, videos.length);
        assertTrue(new File(FileUtil.getInstance().getScreenshotsVideosPath() + "/2001/" + videos[0]).length() > 0);

        TextView talk = label(live, IntercomView.class);
        // The camera intercom is push-to-talk: a long press sets talk to 1 and lifting the finger
        // sets it back to 0.
        talk.performLongClick();
        TestCloud.await(() -> cloud.deviceParam("2001", "talk") == 1);
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        TestCloud.await(() -> cloud.deviceParam("2001", "talk") == 0);

        label(live, PictureVideoView.class).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        // The album control opens the screenshots screen for the device under the deviceID key.
        assertEquals(ScreenShotsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("deviceID"));
    }

    @Test
    public void offlineCameraLeavesTheBarDisabled() {
        Activity live = open(SingleVideoPlayActivity.class, "2002", 0);
        TextView status = live.findViewById(R.id.tv_status);
        // Offline 2002 shows the offline status text and every control in the bar stays disabled;
        // each failure message is that control's feature tag.
        TestCloud.await(() -> status.getText().toString().equals(live.getString(R.string.live_device_offline)));
        for (BasePlayControlView view : bar(live)) {
            assertFalse(view.getFeaturesTag(), view.getChildAt(0).isEnabled());
        }
    }

    @Test
    public void doorbellTwoWayTalk() {
        Activity live = open(SingleVideoPlayActivity.class, "2003", 0);
        TextView talk = label(live, BellIntercomView.class);
        TestCloud.await(talk::isEnabled);
        // The doorbell intercom toggles with plain taps: the first sets talk to 2 and the second
        // sets it back to 0.
        talk.performClick();
        TestCloud.await(() -> cloud.deviceParam("2003", "talk") == 2);
        talk.performClick();
        TestCloud.await(() -> cloud.deviceParam("2003", "talk") == 0);
    }

    @Test
    public void playbackShowsCalendarAlarmsAndTools() {
        SingleVideoPlayActivity playback = open(SingleVideoPlayActivity.class, "2001", 2);
        // Type 2 puts the playback tool fragment in its container.
        assertTrue(playback.getSupportFragmentManager().findFragmentById(R.id.layout_playback_tool)
                instanceof PlaybackToolFragment);
        // label() throws when the calendar control is missing from the bar, so this checks that it
        // is there.
        label(playback, CalendarOpenView.class);
        TextView alarms = label(playback, AlarmEventView.class);
        TestCloud.await(alarms::isEnabled);
        // The alarm control opens the message screen for 2001.
        alarms.performClick();
        Intent next = shadowOf(playback).getNextStartedActivity();
        assertEquals(MessageDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001L, ((DeviceMessageStatus) next.getSerializableExtra("msgInfo")).getDeviceID());

        playback.findViewById(R.id.iv_calendar).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void voiceBellChimeToggleAndHangUp() {
        Activity call = open(VoiceBellCallActivity.class, "2006", 0);
        assertEquals(5, bar(call).size());
        TextView chime = label(call, ChimeReminderView.class);
        TestCloud.await(chime::isEnabled);
        boolean on = (Boolean) chime.getTag();
        chime.performClick();
        // The chime tag holds the current reminder state, and one tap sets the rng parameter to
        // the opposite: 0 when it was on, 1 when it was off.
        TestCloud.await(() -> cloud.deviceParam("2006", "rng") == (on ? 0 : 1));

        label(call, HangUpView.class).performClick();
        assertTrue(call.isFinishing());
    }
}

/*
 * Drives a doorbell ring end to end against the test cloud that setUp starts and signs in to. The
 * first test starts the bell service and an MQTT connection and rings device 2003 until
 * BellCallActivity is started. It then taps the posted notification, answers on the call screen,
 * and taps the notification again once the call is answered. The second test feeds timestamped
 * bell payloads through PushTest.open and checks which tap path still opens the call.
 */
package com.dormelin.weeye.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.service.BellCallService;
import com.dormelin.weeye.view.activity.device.BellCallActivity;
import com.dormelin.weeye.view.activity.device.SingleVideoPlayActivity;
import com.fenrofen.cloud.CloudServer;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A doorbell ring reaches the call screen and the local notification; tapping that notification
 * obeys the call's age and an earlier answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellTest {
    private Application app;
    private CloudServer cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cloud = TestCloud.start();
        TestCloud.login();
    }

    @Test
    public void ringOpensCallScreenAndNotification() throws Exception {
        Robolectric.buildService(BellCallService.class).create();
        FenrofenUser.getInstance().connectMqttServer(1, app);
        // One-element arrays let the polled lambda change these values, since a lambda may only
        // capture effectively final locals.
        Intent[] call = {null};
        int[] tries = {0};
        TestCloud.await(() -> {
            // The counter rises each time the condition is checked, so a ring goes out on the
            // first check and on every fiftieth after it (0, 50, 100). A ring that came too early
            // is repeated without one being sent per check.
            if (tries[0]++ % 50 == 0) {
                cloud.ring("2003");
            }
            call[0] = shadowOf(app).getNextStartedActivity();
            return call[0] != null;
        });
        assertEquals(BellCallActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals("2003", new JSONObject(call[0].getStringExtra("bellInfo")).getString("deviceID"));

        // No call screen was up, so the JPush notification was posted too; tapping it opens the call.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(288);
        assertNotNull(notification);
        // Sending the content intent fires the broadcast that the notification carries. Idling the
        // main looper delivers it to the app's receiver, whose started activity is read next.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(BellCallActivity.class.getName(), tapped.getComponent().getClassName());

        // The call screen shows the device; answering opens its live view.
        ActivityController<BellCallActivity> screen = Robolectric.buildActivity(BellCallActivity.class, tapped).setup();
        // The test expects getInstance to return this screen while it is up and null after destroy
        // below.
        assertSame(screen.get(), BellCallActivity.getInstance());
        assertEquals("Front Door", ((TextView) screen.get().findViewById(R.id.tv_bell_device)).getText().toString());
        screen.get().findViewById(R.id.btn_bell_answer).performClick();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleVideoPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2003", ((CameraInfo) live.getSerializableExtra("cameraInfo")).getDeviceID());
        screen.destroy();
        assertNull(BellCallActivity.getInstance());

        // The call is answered now: the notification only says so.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Every earlier started intent was already taken off the queue by getNextStartedActivity,
        // so null here means this second tap started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.alert_visitor_other_answering), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsExpireAfterSixtySecondsFromNotificationAndFifteenOtherwise() {
        long now = System.currentTimeMillis();
        // Times are relative to now. At 20 s old, a bell is inside the 60 s allowed from a tapped
        // notification but outside the 15 s allowed otherwise; 61 s is past both.
        String bell20s = "{\"bellVoice\":\"x\",\"deviceID\":2003,\"timeStamp\":" + (now - 20000) + "}";
        assertEquals(BellCallActivity.class.getName(), PushTest.open(true, bell20s).getComponent().getClassName());
        // With receiver false the tap goes through onMessageClick, which is expected to apply the
        // 15 s limit and show the expired toast instead of starting a screen.
        assertNull(PushTest.open(false, bell20s));
        assertEquals(app.getString(R.string.alert_visitor_message_expired), ShadowToast.getTextOfLatestToast());

        // Clearing the recorded toasts makes the next check fail unless this second payload raises
        // its own expired toast.
        ShadowToast.reset();
        assertNull(PushTest.open(true, "{\"bellVoice\":\"x\",\"timeStamp\":" + (now - 61000) + "}"));
        assertEquals(app.getString(R.string.alert_visitor_message_expired), ShadowToast.getTextOfLatestToast());
    }
}

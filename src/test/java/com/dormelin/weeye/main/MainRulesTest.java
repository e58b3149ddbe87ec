/*
 * Exercises MainActivity's timing and routing rules on a signed-in activity: the rate limit on
 * logging a lost connection, the double back press that exits, and how a tapped push payload picks
 * the next screen. setUp starts TestCloud and signs in before the activity is built. It then
 * clears the starts recorded during launch, so clickMessage sees only what a payload starts.
 * advance() moves Robolectric's main looper clock. The rate-limit test sleeps instead, because
 * that rule reads the wall clock.
 */
package com.dormelin.weeye.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.device.BellCallActivity;
import com.dormelin.weeye.view.activity.message.DeviceShareMessageActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.fenrofen.sdk.bean.DeviceMessageStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The rules the main screen's features rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestCloud.start();
        TestCloud.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Runs the main-looper tasks due within the span; the back-press window is measured on this
     * clock.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns null when the payload starts no activity.
     */
    private Intent clickMessage(String payload) {
        main.onMessageClick(main, payload);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void connectionLostIsLoggedAtMostOncePerThreeSeconds() throws Exception {
        // The method is private, so it is reached by reflection; each invoke counts as one logging
        // attempt.
        Method tooFrequently = MainActivity.class.getDeclaredMethod("isTooFrequently");
        tooFrequently.setAccessible(true);
        // The rule reads the wall clock.
        assertFalse((Boolean) tooFrequently.invoke(main));
        // 2 s after the accepted call lies inside the 3 s window, so this call is rejected.
        Thread.sleep(2000);
        assertTrue((Boolean) tooFrequently.invoke(main));
        // The rejected call did not move the window: 4 s after the accepted one passes.
        Thread.sleep(2000);
        assertFalse((Boolean) tooFrequently.invoke(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.toast_press_twice_exit),
                ShadowToast.getTextOfLatestToast());
        // Exactly 2000 ms later the window is closed, yet 1999 ms below still exits, so the window
        // is shorter than 2000 ms.
        advance(2000);
        // Cleared so the count below sees only the toast from the second press.
        ShadowToast.reset();
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        // The window had closed: this press only opens a new one.
        assertFalse(main.isFinishing());
        // The second press showed the exit hint again rather than exiting.
        assertEquals(1, ShadowToast.shownToastCount());
        advance(1999);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void messageClickRoutesByTypeAndDropsExpiredCalls() {
        // msgType 0 opens the device message list with a DeviceMessageStatus built from the
        // payload's deviceID and deviceName.
        Intent intent = clickMessage(
                "{\"msgType\":\"0\",\"deviceID\":2001,\"deviceName\":\"Hall\",\"uuid\":\"u1\"}");
        assertEquals(MessageDeviceActivity.class.getName(), intent.getComponent().getClassName());
        DeviceMessageStatus status = (DeviceMessageStatus) intent.getSerializableExtra("msgInfo");
        assertEquals(2001, status.getDeviceID());
        assertEquals("Hall", status.getDeviceName());

        // msgType 8 opens the share message screen and passes msgID on as a string; types 1 and 5
        // start nothing.
        intent = clickMessage("{\"msgType\":\"8\",\"msgID\":\"77\"}");
        assertEquals(DeviceShareMessageActivity.class.getName(),
                intent.getComponent().getClassName());
        assertEquals("77", intent.getStringExtra("msgID"));
        assertNull(clickMessage("{\"msgType\":\"1\"}"));
        assertNull(clickMessage("{\"msgType\":\"5\"}"));

        // These payloads carry bellVoice and no msgType and are handled as calls by age: 15 s old
        // is dropped with a toast, while 14 s old opens the call with the raw payload as bellInfo.
        long now = System.currentTimeMillis();
        String bell = "{\"bellVoice\":\"default\",\"deviceID\":\"2003\",\"timeStamp\":";
        assertNull(clickMessage(bell + (now - 15000) + "}"));
        assertEquals(main.getString(R.string.alert_visitor_message_expired),
                ShadowToast.getTextOfLatestToast());
        intent = clickMessage(bell + (now - 14000) + "}");
        assertEquals(BellCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(bell + (now - 14000) + "}", intent.getStringExtra("bellInfo"));
        // A "msgTime" stamp counts the same way.
        assertNull(clickMessage(
                "{\"bellVoice\":\"default\",\"msgTime\":\"" + (now - 20000) + "\"}"));
    }

    @Test
    public void launchPayloadThatIsNoMessageIsSkipped() {
        // An unparsable string and a missing msg extra alongside the launch flag both leave the
        // activity running.
        for (String msg : new String[]{"not json", null}) {
            Intent launch = new Intent().putExtra("xiaomi", true).putExtra("msg", msg);
            assertFalse(Robolectric.buildActivity(MainActivity.class, launch).setup().get().isFinishing());
        }
    }
}

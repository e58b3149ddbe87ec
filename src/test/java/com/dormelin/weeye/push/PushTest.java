/*
 * Checks push setup, token upload retries and tap routing against the test cloud that setUp signs
 * in to. One test opens MainActivity, waits for the JPush alias and a token upload, then ends the
 * session through tokenChange. Another test swaps RxJava's IO scheduler for a TestScheduler, so
 * retry delays pass only when it advances time, and counts failures from log lines. The tap test
 * routes payloads through open, which DoorbellTest also uses.
 */
package com.dormelin.weeye.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.device.BellCallActivity;
import com.dormelin.weeye.view.activity.message.DeviceShareMessageActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.message.SystemMessageActivity;
import com.dormelin.weeye.view.activity.user.LoginActivity;
import com.fenrofen.cloud.CloudServer;
import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.callback.ILogoutCallback;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Push start and release, token upload retries, and where a tapped push leads.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private CloudServer cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cloud = TestCloud.start();
        TestCloud.login();
    }

    @After
    public void tearDown() {
        // Without this reset, the TestScheduler installed by the retry test could stay RxJava's IO
        // scheduler for later tests.
        RxJavaPlugins.reset();
    }

    private String alias() {
        // Reads the key that the JPushInterface stub writes in setAlias and removes in
        // deleteAlias, so null means no alias is set.
        return app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }

    @Test
    public void mainScreenStartsJPushAndSignOutReleasesIt() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // No Play services and no vendor push here, so the chain ends at JPush.
        TestCloud.await(() -> "weeye10001".equals(alias()) && cloud.pushToken(0) != null);

        // tokenChange is expected to drop the alias and send the user to LoginActivity. Idling the
        // main looper lets that work run before the checks.
        FenrofenApplication.getInstance().tokenChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alias());
        assertTrue(started(LoginActivity.class));
    }

    @Test
    public void uploadRetriesFiveTimesButNeverAfterSessionLoss() throws Exception {
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() request now gets this TestScheduler, so delayed retries wait until
        // advanceTimeBy moves its clock.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        FenrofenPushManager manager = FenrofenPushManager.getInstance();
        manager.initPush(app);
        manager.releasePush(app);

        // 1023: the session is gone, and the upload is not sent again after a new sign-in.
        cloud.expireTokens();
        // An Oppo registration with code 0 starts an upload. The failures counted below are those
        // logged for type 4, the type this upload is expected to use.
        new OppoPushAdapter().onRegister(0, "oppo-a");
        TestCloud.await(() -> uploadFailures() == 1);
        TestCloud.login();
        // Five minutes of scheduler time covers any pending retry delay, and idleFor gives real
        // threads time to act. No token and still one failure show that a 1023 is not retried,
        // even after signing in again.
        io.advanceTimeBy(5, TimeUnit.MINUTES);
        idleFor(300);
        assertNull(cloud.pushToken(4));
        assertEquals(1, uploadFailures());

        // Network failures: the first try and five retries, then no more.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        FenrofenSdk.getInstance().setPrivateCloudUrl("http://127.0.0.1:" + closed.getLocalPort());
        new OppoPushAdapter().onRegister(0, "oppo-b");
        // Failures 2 to 7 are the first try and five retries for oppo-b, on top of the one already
        // logged. After each failure, 30 s of scheduler time makes the next retry due. The copy n
        // exists because the lambda can only capture an effectively final value.
        for (int i = 2; i <= 7; i++) {
            int n = i;
            TestCloud.await(() -> uploadFailures() == n);
            io.advanceTimeBy(30, TimeUnit.SECONDS);
        }
        FenrofenSdk.getInstance().setPrivateCloudUrl(cloud.url());
        // With the server back, a further retry would succeed and store a token. No token and
        // seven failures therefore mean the retries stopped after five.
        io.advanceTimeBy(5, TimeUnit.MINUTES);
        idleFor(300);
        assertEquals(7, uploadFailures());
        assertNull(cloud.pushToken(4));
    }

    @Test
    public void tappedPushOpensItsScreen() {
        // Both entry points: the JPush receiver and onMessageClick (vendor pushes, launch payloads).
        for (boolean receiver : new boolean[]{true, false}) {
            Intent device = open(receiver, "{\"msgType\":\"0\",\"deviceID\":2003,\"deviceName\":\"Door\"}");
            assertEquals(MessageDeviceActivity.class.getName(), device.getComponent().getClassName());
            DeviceMessageStatus status = (DeviceMessageStatus) device.getSerializableExtra("msgInfo");
            assertEquals("Door", status.getDeviceName());
            assertEquals(2003, status.getDeviceID());

            assertEquals(SystemMessageActivity.class.getName(),
                    open(receiver, "{\"msgType\":\"3\"}").getComponent().getClassName());
            Intent share = open(receiver, "{\"msgType\":\"8\",\"msgID\":\"77\"}");
            assertEquals(DeviceShareMessageActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("77", share.getStringExtra("msgID"));

            // A bell needs bellVoice and a time; msgTime counts as the time.
            String now = String.valueOf(System.currentTimeMillis());
            assertEquals(BellCallActivity.class.getName(), open(receiver,
                    "{\"bellVoice\":\"x\",\"msgTime\":\"" + now + "\",\"msgType\":\"1\"}").getComponent().getClassName());
            // Without any time field, the bell payload is not taken as a call and falls back to
            // the system message screen.
            assertEquals(SystemMessageActivity.class.getName(),
                    open(receiver, "{\"bellVoice\":\"x\",\"msgType\":\"1\"}").getComponent().getClassName());
        }
        // A payload that is no JSON, or a tap that carries none, opens nothing.
        assertNull(open(false, "not json"));
        assertNull(open(true, null));

        // Both callbacks are empty because the test waits on isLogin instead. Once signed out, a
        // tap from either path leads to LoginActivity.
        FenrofenUser.getInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess(int code) {
            }

            @Override
            public void onError(int errorCode, String error) {
            }
        });
        TestCloud.await(() -> !FenrofenUser.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), open(true, "{\"msgType\":\"8\"}").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), open(false, "{\"msgType\":\"8\"}").getComponent().getClassName());
    }

    /**
     * Taps a push with this payload and returns the screen it starts.
     */
    static Intent open(boolean receiver, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes the returned intent the one this tap started, or null when it
        // started none.
        shadowOf(app).clearNextStartedActivities();
        if (receiver) {
            // Carries the same action, category and extra that the JPushInterface stub puts into a
            // notification's content intent.
            app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                    .addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        } else {
            FenrofenPushManager.getInstance().onMessageClick(app, extra);
        }
        // Idling the main looper delivers the broadcast, and runs what it posts, before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Drains started activities until one matches cls. Intents before the match are consumed, and
     * false means the queue is now empty.
     */
    static boolean started(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    private static long uploadFailures() {
        // Counts every log entry under this tag whose message starts with the type 4 prefix.
        // Entries build up within a test, so the count is cumulative.
        return ShadowLog.getLogsForTag("FenrofenPushManager").stream()
                .filter(l -> l.msg.startsWith("push-上传Token失败 type:4")).count();
    }

    private static void idleFor(long ms) throws InterruptedException {
        // Runs for ms of real time, idling the main looper every 10 ms so that work posted to the
        // main thread gets run.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

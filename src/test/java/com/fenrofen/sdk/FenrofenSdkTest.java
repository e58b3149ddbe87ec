/*
 * Exercises the SDK's user calls against the test cloud started in setUp, which does not sign in,
 * so each test needing a session calls TestCloud.login itself. Callbacks record what they got in
 * an Answer, and TestCloud.await waits until a field is set, which turns asynchronous requests
 * into ordered checks. Some tests build the request manager's nested callbacks by hand to check
 * parsing and how several results merge into one emission. Others cover the device list, wake-up,
 * session restore, error codes, cancelling by tag and a ring arriving over MQTT.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.dormelin.weeye.TestCloud;
import com.fenrofen.cloud.CloudServer;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.NVRInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;
import com.fenrofen.sdk.callback.IMqttLogCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.mqtt.MqttMessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class FenrofenSdkTest {
    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestCloud.start();
    }

    /** What a callback got: code (0 = success) and text. */
    private static class Answer {
        /**
         * Stays null until a callback runs; the await conditions wait for it to become non-null.
         */
        Integer code;
        String text;
        /**
         * The object a success handed over, such as the device list.
         */
        Object value;
    }

    /**
     * Maps success to code 0 and an error to its code and text, so one Answer serves any
     * IResultCallback request.
     */
    private static IResultCallback result(Answer a) {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                a.code = 0;
            }

            @Override
            public void onError(int errorCode, String error) {
                a.code = errorCode;
                a.text = error;
            }
        };
    }

    /**
     * Requests the list and waits for either callback. After an error, value is never set, so the
     * cast returns null.
     */
    private static FenrofenDevice deviceList(Answer a) {
        FenrofenUser.getInstance().getDeviceList(new IDevListCallback() {
            @Override
            public void onSuccess(FenrofenDevice fenrofenDevice) {
                a.value = fenrofenDevice;
                a.code = 0;
            }

            @Override
            public void onError(int errorCode, String error) {
                a.code = errorCode;
            }
        });
        TestCloud.await(() -> a.code != null);
        return (FenrofenDevice) a.value;
    }

    /**
     * Linear search by deviceID; returns null when no entry matches.
     */
    private static CameraInfo find(List<CameraInfo> list, String deviceID) {
        for (CameraInfo info : list) {
            if (info.getDeviceID().equals(deviceID)) return info;
        }
        return null;
    }

    @Test
    public void deviceListSortsKindsAndMarksSharedAndOfflineDevices() {
        TestCloud.login();
        FenrofenDevice device = deviceList(new Answer());

        // Each kind is expected in its own list in ascending ID order, with 2009 marked as shared
        // and 2002 reported offline through isState.
        assertEquals(Arrays.asList("2001", "2002", "2004", "2009"), ids(device.getIpcs()));
        assertEquals(Arrays.asList("2003", "2010", "2011"), ids(device.getDoorBells()));
        assertEquals(Arrays.asList("2006"), ids(device.getVoiceBells()));
        assertEquals(Arrays.asList("2007"), ids(device.getChimes()));
        assertEquals(Arrays.asList("2005"), ids(device.getFlightCameras()));
        assertTrue(device.getNvrs().get(0) instanceof NVRInfo);
        assertTrue(find(device.getIpcs(), "2009").isAsFriend());
        assertFalse(find(device.getIpcs(), "2002").isState());
    }

    private static List<String> ids(List<CameraInfo> list) {
        List<String> ids = new ArrayList<>();
        for (CameraInfo info : list) ids.add(info.getDeviceID());
        return ids;
    }

    @Test
    public void failedSleepModeQueryStillDeliversTheList() {
        FenrofenDevice device = new FenrofenDevice();
        Answer answer = new Answer();
        // The parser gets an empty device list and a callback that only records what it receives,
        // and is driven by hand instead of by a request.
        IStringResultCallback parser = new UserRequestManager.SleepModeCallback(new ArrayList<>(), new IDevListCallback() {
            @Override
            public void onSuccess(FenrofenDevice d) {
                answer.value = d;
            }

            @Override
            public void onError(int errorCode, String error) {
                answer.code = errorCode;
            }
        }, device);

        parser.onSuccess("not json");
        assertEquals(device, answer.value);
        // Clearing value lets the next check prove that the error path delivered the device again,
        // through onSuccess and not onError, as the null code confirms.
        answer.value = null;
        parser.onError(-1, "down");
        assertEquals(device, answer.value);
        assertNull(answer.code);
    }

    @Test
    public void shadowBatchEmitsOnceAfterTheLastTask() {
        List<Object> emitted = new ArrayList<>();
        List<UserRequestManager.ShadowTaskResultCallback> tasks = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        RequestResult result = new RequestResult();
        int[] remaining = {3};
        boolean[] allSuccess = {true};
        // The create lambda runs on subscribe, on this thread, so the three callbacks exist once
        // subscribe returns and their emissions reach emitted synchronously. All three share the
        // counter, the success flag and the result.
        Observable.<RequestResult>create(emitter -> {
            for (String sn : new String[]{"A", "B", "C"}) {
                tasks.add(new UserRequestManager.ShadowReadCallback(map, new CameraIotsInfo(sn), remaining, allSuccess, result, emitter));
            }
        }).subscribe(emitted::add);

        tasks.get(0).onSuccess("{\"state\":{\"reported\":{\"118\":1}}}");
        tasks.get(1).onError("B down");
        // A succeeds and B fails, with 3 tasks outstanding, so nothing is emitted yet. C's success
        // finishes the batch and emits once, carrying the failure that B left in allSuccess.
        assertTrue(emitted.isEmpty());
        tasks.get(2).onSuccess("{\"state\":{\"reported\":{\"118\":2}}}");
        assertEquals(1, emitted.size());
        assertFalse(result.isSuccess());
        assertEquals(-1, result.getResultCode());
        // the message is only kept when the last task is the failing one
        assertNull(result.getErrorMsg());

        // a shadow that is no JSON counts as a failed task
        List<UserRequestManager.ShadowTaskResultCallback> unreadable = new ArrayList<>();
        // A single task with its own counter of 1 and its own flag reuses the same result and
        // output list, so its emission makes the size 2.
        Observable.<RequestResult>create(emitter -> unreadable.add(new UserRequestManager.ShadowReadCallback(map,
                new CameraIotsInfo("D"), new int[]{1}, new boolean[]{true}, result, emitter))).subscribe(emitted::add);
        unreadable.get(0).onSuccess("not json");
        assertEquals(2, emitted.size());
        assertFalse(result.isSuccess());

        List<Object> flags = new ArrayList<>();
        List<UserRequestManager.ShadowTaskResultCallback> updates = new ArrayList<>();
        int[] left = {2};
        boolean[] ok = {true};
        // One update callback with a counter of 2 is called twice, failing then succeeding. The
        // emission comes on the second call and carries false because one call failed.
        Observable.<Boolean>create(emitter -> updates.add(new UserRequestManager.ShadowUpdateCallback(left, ok, emitter)))
                .subscribe(flags::add);
        updates.get(0).onError("down");
        assertTrue(flags.isEmpty());
        updates.get(0).onSuccess("{}");
        assertEquals(Arrays.asList((Object) false), flags);
    }

    @Test
    public void wakeUpReachesOnlineDevicesOnly() {
        TestCloud.login();
        // The list is fetched first and its result ignored; only its effect on the SDK matters to
        // the wake-ups below.
        deviceList(new Answer());
        Answer online = new Answer();
        FenrofenUser.getInstance().remoteWakeUp("2003", result(online));
        Answer offline = new Answer();
        FenrofenUser.getInstance().remoteWakeUp("2002", result(offline));
        TestCloud.await(() -> online.code != null && offline.code != null);

        // The online bell succeeds and the server counts one wake-up. The offline camera gets
        // 1002, and no request reaches the server.
        assertEquals(Integer.valueOf(0), online.code);
        assertEquals(1, cloud.wakeUps("2003"));
        assertEquals(Integer.valueOf(1002), offline.code);
        assertEquals(0, cloud.wakeUps("2002"));
    }

    @Test
    public void sessionSurvivesRestartUntilLogout() {
        TestCloud.login();
        // After a restart, the stored session still signs the user in, with the nickname and a
        // working device list.
        restart();
        assertTrue(FenrofenUser.getInstance().isLogin());
        assertEquals("Demo", FenrofenUser.getInstance().getUserInfo().getNickName());
        Answer list = new Answer();
        deviceList(list);
        assertEquals(Integer.valueOf(0), list.code);

        Answer out = new Answer();
        FenrofenUser.getInstance().disConnectMqttService();
        FenrofenUser.getInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess(int code) {
                out.code = code;
            }

            @Override
            public void onError(int errorCode, String error) {
                out.code = errorCode;
            }
        });
        TestCloud.await(() -> out.code != null);
        // After logout, a restart finds no session: the user is not logged in and there is no user
        // info.
        restart();
        assertFalse(FenrofenUser.getInstance().isLogin());
        assertNull(FenrofenUser.getInstance().getUserInfo());
    }

    /** A new app start: the SDK gets a new context and reads the stored session. */
    private static void restart() {
        // ContextWrapper is a new Context object over the same application, so the preferences it
        // opens are the ones the session was stored in.
        FenrofenSdk.getInstance().setContext(new ContextWrapper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void errorsCarryTheirCodes() {
        Answer wrong = new Answer();
        FenrofenUser.getInstance().login(TestCloud.ACCOUNT, "nope", result(wrong));
        TestCloud.await(() -> wrong.code != null);
        // A wrong password yields 1010 and leaves the user signed out.
        assertEquals(Integer.valueOf(1010), wrong.code);
        assertFalse(FenrofenUser.getInstance().isLogin());

        TestCloud.login();
        Answer unknown = new Answer();
        FenrofenUser.getInstance().deleteDevice("9999", 2, result(unknown));
        Answer upgrade = new Answer();
        FenrofenDevice devices = TestCloud.devices();
        FenrofenUser.getInstance().setCameraInfo(find(devices.getIpcs(), "2009"));
        // The upgrade targets the camera set just above, 2009, which the list marks as shared; it
        // is expected to be refused with 403.
        FenrofenUser.getInstance().startDeviceUpgrade("url", "IPC-A1-2.1.0", new IDeviceUpgradeCallback() {
            @Override
            public void onSuccess() {
                upgrade.code = 0;
            }

            @Override
            public void onFailed(int errorCode, String error) {
                upgrade.code = errorCode;
                upgrade.text = error;
            }
        });
        Answer offline = new Answer();
        FenrofenDeviceController controller = new FenrofenDeviceController();
        controller.setCameraInfo(find(devices.getIpcs(), "2002"));
        controller.startConnect(new FenrofenDeviceListener() {
            @Override
            public void onSuccess(String result) {
                offline.code = 0;
            }

            @Override
            public void onFailed(String errorCode) {
                // The code arrives as text, and Integer.valueOf throws on anything but digits; the
                // offline camera is expected to give "2001".
                offline.text = errorCode;
                offline.code = Integer.valueOf(errorCode);
            }
        });
        // The three requests run at once, and the test waits for all of them before checking.
        TestCloud.await(() -> unknown.code != null && upgrade.code != null && offline.code != null);
        assertEquals(Integer.valueOf(1030), unknown.code);
        assertEquals(Integer.valueOf(403), upgrade.code);
        assertEquals("{\"http_code\":403}", upgrade.text);
        assertEquals("2001", offline.text);

        // With the server's tokens expired, the next request is expected to fail with 1023.
        cloud.expireTokens();
        Answer expired = new Answer();
        deviceList(expired);
        assertEquals(Integer.valueOf(1023), expired.code);
    }

    @Test
    public void cancellingByTagDropsTheCallbacksItsOwnerMade() {
        TestCloud.login();
        Answer cancelled = new Answer();
        // an inner class of this test, as a presenter's callbacks are of the presenter
        FenrofenUser.getInstance().getConfigurations(new IStringResultCallback() {
            @Override
            public void onSuccess(String result) {
                cancelled.code = 0;
            }

            @Override
            public void onError(int errorCode, String error) {
                cancelled.code = errorCode;
            }
        });
        // Cancelling by this tag is expected to drop the getConfigurations callback above.
        // result() is a static method, so the callback it builds has no enclosing instance and its
        // request still completes.
        FenrofenSdk.getInstance().cancelRequestByTag(this);
        Answer other = new Answer();
        FenrofenUser.getInstance().setPushSound(1, result(other));
        TestCloud.await(() -> other.code != null);
        assertEquals(Integer.valueOf(0), other.code);
        assertEquals("1", FenrofenUser.getInstance().getUserInfo().getSoundFlag());
        // Even after the later request has finished, the cancelled callback has still not run.
        assertNull(cancelled.code);
    }

    @Test
    public void ringingADeviceReachesTheAppOverMqtt() throws InterruptedException {
        TestCloud.login();
        List<String> bells = new ArrayList<>();
        // Each MQTT message handed to the app is collected as a string.
        MqttMessageHandler.getInstance().setMqttMessageCallback(bells::add);
        boolean[] connected = {false};
        FenrofenUser.getInstance().addMqttLogCallback(new IMqttLogCallback() {
            @Override
            public void startConnect(String clientId, String iotToken) {
            }

            @Override
            public void connectionLost(String throwable) {
            }

            @Override
            public void connectSuccess(String asyncActionToken) {
                connected[0] = true;
            }

            @Override
            public void connectFailed(String asyncActionToken, String throwable) {
            }
        });
        FenrofenUser.getInstance().connectMqttServer(1, RuntimeEnvironment.getApplication());
        TestCloud.await(() -> connected[0]);
        // the subscription follows the connection: ring until the call arrives
        for (int i = 0; i < 50 && bells.isEmpty(); i++) {
            // This allows at most 50 rounds of 100 ms, about 5 s, with a ring every fifth round
            // (every 500 ms). Idling the main looper runs anything posted to the main thread.
            if (i % 5 == 0) cloud.ring("2003");
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Disconnecting before the asserts closes the connection even when a check below fails.
        FenrofenUser.getInstance().disConnectMqttService();
        assertFalse(bells.isEmpty());
        assertTrue(bells.get(0).contains("\"bellVoice\""));
        // Over MQTT the deviceID arrives as the JSON string "2003", not as a number.
        assertTrue(bells.get(0).contains("\"deviceID\":\"2003\""));
    }
}

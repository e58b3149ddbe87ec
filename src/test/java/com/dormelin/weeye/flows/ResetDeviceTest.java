/*
 * Tests the reset step of adding a device at two levels. The activity tests open
 * ResetDeviceActivity from the add list or from a chime intent. They follow it through the voice
 * prompt, the next button, Robolectric's Wi-Fi shadows and Rx timers to the screen it starts. The
 * presenter test calls ResetDevicePresenter directly with a Recorder view and maps each device
 * type, distribution type and chime flag to a destination. tearDown resets RxJavaPlugins so the
 * scheduler hook installed by the retry test does not reach other tests.
 */
package com.dormelin.weeye.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.presenter.add.ResetDeviceContract;
import com.dormelin.weeye.presenter.add.ResetDevicePresenter;
import com.dormelin.weeye.view.activity.add.AddSeriesTypeActivity;
import com.dormelin.weeye.view.activity.add.ResetDeviceActivity;
import com.dormelin.weeye.view.activity.add.RouterWiFiActivity;
import com.dormelin.weeye.view.activity.add.SmartWiFiActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The reset step of adding a device: from the add list, its next screens, and a chime's AP steps
 * against the cloud stand-in's camera relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetDeviceTest {
    /**
     * Also used as the SSID of the chime's access point in the scan results and in the network it
     * is expected to join.
     */
    private static final String CHIME_SN = "WE2007CHM";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestCloud.start();
        TestCloud.login();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static ResetDeviceActivity open(Intent intent) {
        return Robolectric.buildActivity(ResetDeviceActivity.class, intent).setup().get();
    }

    private static String nextScreen(ResetDeviceActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void doorbellFromTheAddListTogglesThePromptAndGoesToTheRouterWifi() throws Exception {
        // With the prompt on, the screen starts with the sound-on icon and plays the reset voice
        // once it is loaded.
        Preference.getPreference().setPlay(true);
        AddSeriesTypeActivity add = Robolectric.buildActivity(AddSeriesTypeActivity.class).setup().get();
        ListView list = add.findViewById(R.id.lv_device_type);
        // The fourth row (index 3) of the add list opens the reset screen with deviceTypeID 4.
        shadowOf(list).performItemClick(3);
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("deviceTypeID", 0));
        ResetDeviceActivity activity = open(intent);

        // Reflection reaches the private presenter and its SoundPool. Playback only happens after
        // the load notification, so the test has to fire notifyResourceLoaded itself.
        Field presenterField = ResetDeviceActivity.class.getDeclaredField("presenter");
        presenterField.setAccessible(true);
        Field poolField = ResetDevicePresenter.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(presenterField.get(activity));
        shadowOf(pool).notifyResourceLoaded(R.raw.voice_0002_reset_camera, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.voice_0002_reset_camera));

        ImageView sound = activity.findViewById(R.id.iv_sound);
        assertEquals(R.drawable.ic_reset_sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(Preference.getPreference().isPlay());
        assertEquals(R.drawable.ic_reset_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // Clearing the record makes the next check prove that turning the prompt back on plays it
        // again.
        shadowOf(pool).clearPlayed();
        sound.performClick();
        assertTrue(Preference.getPreference().isPlay());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.voice_0002_reset_camera));

        // Type 4 with no distribution extra goes to the router Wi-Fi screen.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(RouterWiFiActivity.class.getName(), nextScreen(activity));
    }

    /** A view that records where the presenter sends the user. */
    private static class Recorder implements ResetDeviceContract.View {
        /**
         * Last destination: config, router, operation or smart; stays null if the presenter
         * navigates nowhere.
         */
        String screen;
        Bundle bundle;

        @Override public void switchSoundIcon(boolean isPlay) { }
        @Override public void goConfigWifiActivity(Bundle b) { screen = "config"; bundle = b; }
        @Override public void goRouterWiFiActivity(Bundle b) { screen = "router"; bundle = b; }
        @Override public void goDeviceOperationActivity(Bundle b) { screen = "operation"; bundle = b; }
        @Override public void goSmartWiFiActivity(Bundle b) { screen = "smart"; bundle = b; }
        @Override public void showToast(String msg) { }
        @Override public void dismissLoading() { }
    }

    /**
     * A new presenter per call keeps cases independent; initData then clickNext is the order the
     * screen uses.
     */
    private Recorder next(Bundle bundle) {
        Recorder view = new Recorder();
        ResetDevicePresenter presenter = new ResetDevicePresenter(view);
        presenter.initData(app, bundle);
        presenter.clickNext();
        return view;
    }

    private static Bundle device(int typeId, int distributionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceTypeID", typeId);
        bundle.putInt("DistributionType", distributionType);
        return bundle;
    }

    @Test
    public void nextPicksTheScreenByTypeDistributionAndChimeChild() {
        // Type 2 goes to config with distribution 2 and to router with distribution 1. An empty
        // bundle goes to router and type 3 to config, while doorbell types 4, 5, 8 and 9 go to
        // router even with distribution 2.
        assertEquals("config", next(device(2, 2)).screen);
        assertEquals("router", next(device(2, 1)).screen);
        assertEquals("router", next(new Bundle()).screen); // no type: a camera
        assertEquals("config", next(device(3, 0)).screen);
        for (int doorbell : new int[]{4, 5, 8, 9}) {
            assertEquals("router", next(device(doorbell, 2)).screen);
        }
        // A chime child of doorbell type 4 goes to the operation screen and passes WIFINAME and
        // WIFIPWD on as wifi_name and wifi_pwd. A camera of type 2 ignores the flag.
        Bundle child = device(4, 0);
        child.putBoolean("FLAG_CHIME", true);
        child.putString("WIFINAME", "relay");
        child.putString("WIFIPWD", "secret");
        Recorder view = next(child);
        assertEquals("operation", view.screen);
        assertEquals("relay", view.bundle.getString("wifi_name"));
        assertEquals("secret", view.bundle.getString("wifi_pwd"));
        Bundle cameraChild = device(2, 2);
        cameraChild.putBoolean("FLAG_CHIME", true);
        assertEquals("config", next(cameraChild).screen);
    }

    private static Intent chime() {
        // Type 9 with the serial number: the chime path that looks for the chime's own Wi-Fi.
        return new Intent().putExtra("deviceTypeID", 9).putExtra("DEVICE_SNNUM", CHIME_SN);
    }

    @Test
    public void chimeGetsTheTokenAndTheApSettingsOnceItsWifiIsJoined() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // One open ("[ESS]") network named after the chime at 2412 MHz and -50 dBm, so the
        // presenter finds its access point.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(CHIME_SN, "00:11:22:33:44:55", "[ESS]", -50, 2412)));
        ResetDeviceActivity activity = open(chime());
        activity.findViewById(R.id.btn_next).performClick();
        // The presenter enables a network once it finds the access point; WifiConfiguration keeps
        // the SSID in quotes.
        FlowsTestUtil.runUntil(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
        assertEquals("\"" + CHIME_SN + "\"", shadowOf(wifi).getWifiConfiguration(
                shadowOf(wifi).getLastEnabledNetwork().first).SSID);
        // Simulates having joined the chime: connection info reports its SSID and a network-state
        // broadcast tells the screen.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(CHIME_SN);
        shadowOf(wifi).setConnectionInfo(joined);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        FlowsTestUtil.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartWiFiActivity.class.getName(), next.getComponent().getClassName());
        // Chime settings continue on SmartWiFiActivity with distribution type 2 and the wifi_name
        // value shown.
        assertEquals(2, next.getIntExtra("DistributionType", 0));
        assertEquals("null#relay", next.getStringExtra("wifi_name"));
    }

    @Test
    public void chimeWhoseWifiNeverAppearsFailsAfterThreeRetries() {
        // Every computation scheduler request gets the TestScheduler, so the Wi-Fi wait advances
        // only when the test moves its clock; the flag records that a request happened.
        TestScheduler timers = new TestScheduler();
        boolean[] timerSet = {false};
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> {
            timerSet[0] = true;
            return timers;
        });
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Collections.emptyList());
        ResetDeviceActivity activity = open(chime());
        // Cleared after opening so only scheduler requests that follow the click count.
        timerSet[0] = false;
        activity.findViewById(R.id.btn_next).performClick();
        // the chime's Wi-Fi wait starts once the token has come
        TestCloud.await(() -> timerSet[0]);
        // Three 10-second ticks pass with no toast; the fourth gives toast_fail and no next
        // screen.
        for (int attempt = 0; attempt < 3; attempt++) {
            timers.advanceTimeBy(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        timers.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }
}

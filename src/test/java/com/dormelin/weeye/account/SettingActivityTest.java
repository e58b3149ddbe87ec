/*
 * Exercises the settings screen with an account logged in to the test cloud before each test. The
 * first test checks that the 12-hour and call-ring switches change local preferences only after
 * the cloud has saved the value. It also checks that, once tokens expire, a refused save leaves
 * the switch, the preference and the cloud value unchanged and shows a failure toast. The second
 * test toggles keep-alive and watches FrontService start and stop. The third fills cache folders,
 * clears images and then everything from the clear-cache screen, and returns its result so
 * settings re-reads the total size.
 */
package com.dormelin.weeye.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.service.BellCallService;
import com.dormelin.weeye.service.FrontService;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.user.ClearCacheActivity;
import com.dormelin.weeye.view.activity.user.SettingActivity;
import com.dormelin.weeye.view.widget.SwitchButton;
import com.fenrofen.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen against the cloud stand-in, with the keep-alive service and the cache screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AccountTabTest.enableClicks();
        cloud = TestCloud.start();
        TestCloud.login();
        app = RuntimeEnvironment.getApplication();
    }

    private static SettingActivity open() {
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void timeFormatAndCallRingChangeOnlyWhenTheCloudSavesThem() {
        // Ring starts on, so the single click below turns it off.
        PreferenceUtils.getInstance().setOpenCallRing(true);
        SettingActivity setting = open();
        SwitchButton hour12 = setting.findViewById(R.id.switch_12_hour_format);
        hour12.performClick();
        // Right after the click the preference is still 0; it only becomes 1 when the cloud's
        // reply arrives.
        assertEquals(0, PreferenceUtils.getInstance().getOpen12HourFormat());
        TestCloud.await(() -> PreferenceUtils.getInstance().getOpen12HourFormat() == 1);
        // The cloud's user record stores the chosen format as the string "12".
        assertEquals("12", cloud.user().get("timeType").getAsString());
        assertTrue(hour12.isChecked());

        SwitchButton ring = setting.findViewById(R.id.switch_call_ring);
        ring.performClick();
        TestCloud.await(() -> !PreferenceUtils.getInstance().getOpenCallRing());
        assertEquals(0, cloud.user().get("pushRingSwitch").getAsInt());

        // With expired tokens the save is refused, so the second click must not turn 12-hour
        // format off anywhere.
        cloud.expireTokens();
        hour12.performClick();
        String failed = setting.getString(R.string.toast_setting_fail);
        TestCloud.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hour12.isChecked());
        assertEquals(1, PreferenceUtils.getInstance().getOpen12HourFormat());
        assertEquals("12", cloud.user().get("timeType").getAsString());
    }

    @Test
    public void keepAliveStartsAndStopsTheForegroundService() {
        Robolectric.buildService(BellCallService.class).create();
        SwitchButton keep = open().findViewById(R.id.switch_keep_alive);
        // The keep-alive flag is a stored preference that may already be on; switching it off
        // first makes the next click a start. Clearing started services discards intents from that
        // step and from opening the screen.
        boolean was = PreferenceUtils.getInstance().getForceKeepAlive();
        if (was) keep.performClick();
        shadowOf(app).clearStartedServices();

        keep.performClick();
        assertTrue(PreferenceUtils.getInstance().getForceKeepAlive());
        // Each getNextStartedService call removes one recorded intent, so unrelated services are
        // skipped until FrontService is found.
        TestCloud.await(() -> started(shadowOf(app).getNextStartedService()));
        keep.performClick();
        assertFalse(PreferenceUtils.getInstance().getForceKeepAlive());
        TestCloud.await(() -> started(shadowOf(app).getNextStoppedService()));
    }

    /**
     * Used for both the start and the stop check; only an intent aimed at FrontService matches.
     */
    private static boolean started(Intent intent) {
        return intent != null && FrontService.class.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * Creates the folder if needed and writes size zero bytes, so the file length equals size.
     */
    private static File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void clearCacheEmptiesEachCacheAndTheSizesFollow() throws IOException {
        // Counted as images, like the preview file: 3000 + 2000 = 5000 bytes. other.tmp is plain
        // cache.
        File fresco = write(new File(app.getCacheDir(), "image_cache"), "a.cnt", 3000);
        File preview = write(new File(FileUtil.getInstance().getCacheImagePath()), "sn.jpg", 2000);
        File other = write(app.getCacheDir(), "other.tmp", 5000);
        SettingActivity setting = open();
        TextView total = setting.findViewById(R.id.tv_cache_size);
        // On open, the total label matches CommonUtils.getALlCacheSize for the same files.
        assertEquals(CommonUtils.getALlCacheSize(app), total.getText().toString());

        setting.findViewById(R.id.clear_cache_layout).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        Activity clear = Robolectric.buildActivity(ClearCacheActivity.class, intent).setup().get();
        TextView images = clear.findViewById(R.id.tv_image_size);
        assertEquals(Formatter.formatFileSize(app, 5000), images.getText().toString());

        // Clearing images deletes both image files but leaves other.tmp.
        clear.findViewById(R.id.layout_clear_image).performClick();
        assertFalse(fresco.exists() || preview.exists());
        assertTrue(other.exists());
        assertEquals(Formatter.formatFileSize(app, 0), images.getText().toString());
        // Runs the main-looper work posted by the image clear before the second clear.
        shadowOf(Looper.getMainLooper()).idle();
        clear.findViewById(R.id.layout_clear_cache).performClick();
        assertFalse(other.exists());
        assertEquals(Formatter.formatFileSize(app, 0), ((TextView) clear.findViewById(R.id.tv_cache_size)).getText().toString());

        // Delivering RESULT_OK back to settings makes it recompute the total, which is now 0
        // bytes.
        shadowOf(setting).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(CommonUtils.getALlCacheSize(app), total.getText().toString());
        assertEquals(Formatter.formatFileSize(app, 0), total.getText().toString());
    }
}

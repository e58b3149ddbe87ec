/*
 * Checks how the app reacts to the boot broadcast and to the foreground service's close action,
 * after TestCloud is started and a user is signed in. boot() sends the broadcast and drains the
 * main looper, so receivers have run before the assertions read started services and the stored
 * push alias.
 */
package com.dormelin.weeye.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.service.FrontService;
import com.dormelin.weeye.util.PreferenceUtils;
import com.fenrofen.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Boot restores keep-alive and push; the keep-alive notification's close action ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;
    private CloudServer cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cloud = TestCloud.start();
        TestCloud.login();
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsKeepAliveAndPushOnlyWhenKeepAliveIsOn() {
        PreferenceUtils.getInstance().setForceKeepAlive(false);
        boot();
        // With keep-alive off, boot starts no service and stores no push alias.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));

        PreferenceUtils.getInstance().setForceKeepAlive(true);
        boot();
        // With keep-alive on, boot starts the foreground service and stores the alias. A push
        // token then reaches the server, at index 0.
        assertEquals(FrontService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("weeye10001", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        TestCloud.await(() -> cloud.pushToken(0) != null);
    }

    @Test
    public void keepAliveNotificationCloseActionExitsApp() {
        PreferenceUtils.getInstance().setForceKeepAlive(true);
        // Creating the service alone posts its foreground notification.
        FrontService service = Robolectric.buildService(FrontService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.com_app_running), notification.extras.getString(Notification.EXTRA_TITLE));

        // What the system hands the service when the close action is tapped.
        Intent close = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Handing back the action's saved intent stops the service and broadcasts ACTION_EXIT_APP.
        service.onStartCommand(close, 0, 1);
        assertEquals(FrontService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> FenrofenApplication.ACTION_EXIT_APP.equals(i.getAction())));
    }
}

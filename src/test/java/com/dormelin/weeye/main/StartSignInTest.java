/*
 * Follows the app from SplashActivity through LoginActivity to MainActivity, and from
 * MainActivity.migrateData to sign-out. setUp starts TestCloud afresh for each test. Robolectric
 * records started activities without launching them, so each next screen is built by hand from the
 * recorded intent. Asynchronous outcomes are awaited with TestCloud.await; where the flow uses
 * main-looper delays, each wait round also idles the looper for a second. A second launch() after
 * signing in goes straight to the main screen, which shows the sign-in persists.
 */
package com.dormelin.weeye.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.user.LoginActivity;
import com.dormelin.weeye.view.activity.user.SetServerActivity;
import com.dormelin.weeye.view.activity.user.VerificationCodeHelpActivity;
import com.dormelin.weeye.view.fragment.CameraSquareFragment;
import com.fenrofen.cloud.CloudServer;
import com.fenrofen.sdk.FenrofenUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Launch, sign in against the cloud stand-in, relaunch signed in, and sign out at the end
 * of the data migration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSignInTest {
    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestCloud.start();
    }

    /**
     * Resolves a string resource through the application, so it works before any activity exists.
     */
    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Pops the next recorded start, so each call consumes one; returns null when nothing was
     * started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds a fresh splash screen; its first recorded start shows where a launch leads in the
     * current sign-in state.
     */
    private static Activity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launchShowsLoginWhichSignsInAndRelaunchStartsSignedIn() {
        Intent intent = next(launch());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // The server and help links each start their screen without finishing the login screen.
        login.findViewById(R.id.tv_set_server).performClick();
        assertEquals(SetServerActivity.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.tv_help).performClick();
        assertEquals(VerificationCodeHelpActivity.class.getName(),
                next(login).getComponent().getClassName());

        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);
        // Empty fields are checked account first, each failing with its own toast before anything
        // reaches the server.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(text(R.string.toast_account_empty), ShadowToast.getTextOfLatestToast());
        account.setText(TestCloud.ACCOUNT);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(text(R.string.toast_password_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password brings the server's error toast, starts nothing and leaves the user
        // signed out.
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        TestCloud.await(() -> text(R.string.toast_wrong_password)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(login));
        assertFalse(FenrofenUser.getInstance().isLogin());

        password.setText(TestCloud.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes on success, and only then is the main screen's start read.
        TestCloud.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());

        intent = next(launch());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The nickname Demo comes from the signed-in account, and the devices fragment is the
        // default tab.
        assertEquals("Demo", ((TextView) main.findViewById(R.id.nickname_text)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fl)
                instanceof CameraSquareFragment);
    }

    /** The data migration restarts the devices, then its result dialog signs the user out. */
    @Test
    public void dataMigrationEndsSignedOutOnTheLoginScreen() {
        TestCloud.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The migration begins only when the positive button of its confirmation dialog is
        // pressed.
        main.migrateData();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // The result shows once every device has answered its restart; the offline camera 2002
        // cannot be restarted.
        String failure = text(R.string.user_data_upgrade_failure);
        // Idling a second per round lets delayed main-looper steps run while waiting for the
        // result message.
        TestCloud.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return failure.equals(String.valueOf(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        });
        // The account is marked migrated on the server even though the result reports failure.
        assertTrue(cloud.user().has("migrated"));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();

        // Confirming the result signs out and finishes main. The login start is recorded on the
        // application, not on the activity.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCloud.await(() -> !FenrofenUser.getInstance().isLogin() && main.isFinishing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A fresh launch now leads to login, so the signed-out state persists.
        assertEquals(LoginActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    /** Offline, the progress closes at once; with no devices to restart, the result still shows. */
    @Test
    public void dataMigrationOfflineOrWithoutDevicesDoesNotHang() {
        // This account has no devices, so the restart step has nothing to wait for.
        TestCloud.login("empty@weeye.test", "empty1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored for the second half.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, confirming closes the progress dialog at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.migrateData();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getRoundProgressDialog().isShowing());

        // Back online, the device-less account reaches the success result.
        shadowOf(cm).setActiveNetworkInfo(network);
        main.migrateData();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String success = text(R.string.user_data_upgrade_success);
        TestCloud.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return success.equals(String.valueOf(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        });
    }
}

/*
 * Robolectric tests of the account tab against the in-process CloudServer. Each test starts with
 * clicks re-enabled, the server reset and the demo user signed in; openTab then builds
 * MainActivity, clicks the third menu entry and waits for AccountFragment's view. Checks read the
 * views and the server's stored user, and drive alert dialogs, toasts and started intents through
 * Robolectric shadows.
 */
package com.dormelin.weeye.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.CommonWebViewActivity;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.setting.share.DeviceShareActivity;
import com.dormelin.weeye.view.activity.user.AboutActivity;
import com.dormelin.weeye.view.activity.user.AccountMoreActivity;
import com.dormelin.weeye.view.activity.user.EditNicknameActivity;
import com.dormelin.weeye.view.activity.user.FeedbackActivity;
import com.dormelin.weeye.view.activity.user.MyInformationActivity;
import com.dormelin.weeye.view.activity.user.ScreenShotsActivity;
import com.dormelin.weeye.view.activity.user.SettingActivity;
import com.dormelin.weeye.view.activity.user.UserPolicyActivity;
import com.dormelin.weeye.view.fragment.AccountFragment;
import com.dormelin.weeye.view.widget.SwitchButton;
import com.fenrofen.cloud.CloudServer;
import com.test.ChangeLanguageActivity;
import com.test.TestNetWorkActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tab of MainActivity, its rows, the information and nickname screens and the policy,
 * signed in to the cloud stand-in as the demo user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    /**
     * cloud is set by setUp; controller, main and tab are set only by openTab, so tests that skip
     * openTab must not use them.
     */
    private CloudServer cloud;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View tab;

    /** ButterKnife's click debounce is static: a test that ended right after a click leaves it off. */
    static void enableClicks() throws ReflectiveOperationException {
        // The flag is a private static field, hence the reflection and the null receiver; if it is
        // not reset, a click in the next test could be ignored.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The order matters: the server must be running and reset before login, and
        // TestCloud.start also points the SDK at its URL.
        enableClicks();
        cloud = TestCloud.start();
        TestCloud.login();
    }

    private void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        // RecyclerView binds its rows only after layout passes on the main looper, so the test
        // waits for position 2 before clicking it.
        TestCloud.await(() -> menu.findViewHolderForAdapterPosition(2) != null);
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The fragment transaction and its view creation also run on the looper; tab then stays
        // the root view of that fragment for the rest of the test.
        TestCloud.await(() -> fragment() instanceof AccountFragment && fragment().getView() != null);
        tab = fragment().getView();
    }

    private Fragment fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fl);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // reset clears the recorded latest dialog so a later answer cannot press this one again;
        // idle then runs the work the button posted.
        ShadowAlertDialog.reset();
        idle();
    }

    /** Clicks a row (waiting out the click debounce) and returns what it started. */
    private Intent click(int id) {
        idle();
        tab.findViewById(id).performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so each click sees only its own
        // start; it returns null if nothing started, which makes the caller's getComponent fail.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tabShowsTheUserAndSavesPushSoundAfterAsking() {
        openTab();
        assertEquals(TestCloud.ACCOUNT, text(tab, R.id.tv_account));
        assertEquals("Demo", text(tab, R.id.tv_nickname));

        SwitchButton sound = tab.findViewById(R.id.switch_push_sound);
        // Checked goes with soundFlag "0" on the server: the negative answer keeps the switch
        // checked, and the flag turns "1" only after the positive answer, with the switch then
        // unchecked.
        assertTrue(sound.isChecked());
        sound.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertEquals("0", cloud.user().get("soundFlag").getAsString());
        answer(DialogInterface.BUTTON_POSITIVE);
        TestCloud.await(() -> "1".equals(cloud.user().get("soundFlag").getAsString()));
        assertFalse(sound.isChecked());

        // Refused by the cloud: the switch goes back to the saved state.
        cloud.expireTokens();
        // With tokens expired the save is refused; no dialog is answered here, and the test waits
        // for the switch to read unchecked while the server keeps "1".
        sound.performClick();
        TestCloud.await(() -> !sound.isChecked());
        assertEquals("1", cloud.user().get("soundFlag").getAsString());

        SwitchButton hardware = tab.findViewById(R.id.switch_hardware_acceleration);
        // Hardware decoding is a local preference: it stays false until the dialog's positive
        // answer, then reads true.
        hardware.performClick();
        assertFalse(PreferenceUtils.getInstance().getHardDecoding(false));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceUtils.getInstance().getHardDecoding(false));
    }

    @Test
    public void eachRowOpensItsScreen() {
        openTab();
        // Each pair holds a row id and the activity class that the row's click must start.
        Object[][] rows = {{R.id.setting, SettingActivity.class}, {R.id.feedback_layout, FeedbackActivity.class},
                {R.id.user_information_layout, MyInformationActivity.class}, {R.id.device_share_layout, DeviceShareActivity.class},
                {R.id.about_layout, AboutActivity.class}, {R.id.more_layout, AccountMoreActivity.class},
                {R.id.screen_shot_layout, ScreenShotsActivity.class}, {R.id.change_language, ChangeLanguageActivity.class},
                {R.id.test_network, TestNetWorkActivity.class}, {R.id.policy, UserPolicyActivity.class}};
        for (Object[] row : rows) {
            Intent started = click((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
        Intent faq = click(R.id.faq_layout);
        assertEquals(CommonWebViewActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ link is built on the cloud URL and ends with the English language parameter
        // under the test's default locale.
        assertTrue(faq.getStringExtra("url").startsWith(cloud.url()));
        assertTrue(faq.getStringExtra("url").endsWith("lang=en"));
        Intent privacy = click(R.id.layout_privacy_policy);
        assertEquals(CommonWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy intent is built into a real activity to check the title it shows.
        Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, privacy).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_me_privacy_policy),
                text(web.getWindow().getDecorView(), R.id.tv_title));

        assertEquals(CommonUtils.getVersion(main), text(tab, R.id.tv_version));
        // Clearing the cached version info first proves that a click on the version row fetches it
        // again from the server.
        Preference.getPreference().setmVersionInfo(null);
        click(R.id.app_version_layout);
        TestCloud.await(() -> Preference.getPreference().getmVersionInfo() != null);
    }

    @Test
    public void nicknameIsCheckedThenSavedAndShown() {
        openTab();
        Intent infoIntent = click(R.id.user_information_layout);
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class, infoIntent).setup().get();
        View infoView = info.getWindow().getDecorView();
        assertEquals(TestCloud.ACCOUNT, text(infoView, R.id.tv_account));
        info.findViewById(R.id.layout_nickname).performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        EditNicknameActivity edit = Robolectric.buildActivity(EditNicknameActivity.class, editIntent).setup().get();
        TextView name = edit.findViewById(R.id.clear_et_nickname);

        // Each entry holds an input and the name of the toast string it must produce: empty, the
        // unchanged "Demo", 33 characters, and text with a surrogate-pair character. The input
        // also serves as the assertion message.
        String[][] refused = {{"", "toast_null_nickname"}, {"Demo", "toast_nickname_unchanged"},
                {"abcdefghijklmnopqrstuvwxyz1234567", "toast_nickname_too_long"},
                {"Neo\uD83D\uDE00", "toast_name_format_error"}};
        for (String[] entry : refused) {
            name.setText(entry[0]);
            idle();
            edit.findViewById(R.id.btn_save).performClick();
            int res = edit.getResources().getIdentifier(entry[1], "string", edit.getPackageName());
            assertEquals(entry[0], edit.getString(res), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused names may reach the server.
        assertEquals("Demo", cloud.user().get("nickName").getAsString());
        // Refused by the cloud: the error shows and the spinner goes.
        cloud.expireTokens();
        name.setText("Neo");
        idle();
        edit.findViewById(R.id.btn_save).performClick();
        // On refusal the progress dialog must close and the token-expired toast must show.
        TestCloud.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(edit.getString(R.string.toast_token_expired), ShadowToast.getTextOfLatestToast());
        // Signing in again renews the token; " Neo " is then saved as "Neo", so the input is
        // trimmed, and the screen finishes with RESULT_OK.
        TestCloud.login();
        name.setText(" Neo ");
        idle();
        edit.findViewById(R.id.btn_save).performClick();
        TestCloud.await(edit::isFinishing);
        assertEquals("Neo", cloud.user().get("nickName").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Results are delivered by hand through the shadows: the info screen must show the new
        // name and pass RESULT_OK on, and then the tab shows the name too.
        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("Neo", text(infoView, R.id.tv_nickname));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        shadowOf(main).receiveResult(infoIntent, Activity.RESULT_OK, null);
        assertEquals("Neo", text(tab, R.id.tv_nickname));
        // A pause and resume of MainActivity must also refresh nickname_text in its window.
        controller.pause().resume();
        assertEquals("Neo", text(main.getWindow().getDecorView(), R.id.nickname_text));
    }

    @Test
    public void policyShowsTheTextOfTheLanguage() {
        // The default qualifiers give the English policy text.
        Activity en = Robolectric.buildActivity(UserPolicyActivity.class).setup().get();
        assertTrue(text(en.getWindow().getDecorView(), R.id.tv_policy).contains("Agreement"));
        // The zh qualifier is set before the second activity is built, so that activity loads the
        // Chinese text.
        RuntimeEnvironment.setQualifiers("zh");
        Activity zh = Robolectric.buildActivity(UserPolicyActivity.class).setup().get();
        assertTrue(text(zh.getWindow().getDecorView(), R.id.tv_policy).contains("服务协议"));
    }
}

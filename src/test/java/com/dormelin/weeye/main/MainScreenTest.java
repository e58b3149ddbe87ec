/*
 * Drives the visible main screen through its drawer menu against the CloudServer returned by
 * TestCloud.start(). It checks the title bar, the shown fragment and the unread dots as tabs
 * change, and that log reporting and the update check reach that server. setUp clears the stored
 * version info, so the update check's result shows up as that value turning non-null. Menu rows
 * are read from the RecyclerView by adapter position, which needs the activity visible and laid
 * out.
 */
package com.dormelin.weeye.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.fragment.AccountFragment;
import com.dormelin.weeye.view.fragment.MessageSquareFragment;
import com.fenrofen.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The main screen and its messages tab for a signed-in user against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private CloudServer cloud;
    private MainActivity main;

    @Before
    public void setUp() {
        cloud = TestCloud.start();
        TestCloud.login();
        Preference.getPreference().setmVersionInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private View menuRow(int position) {
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for unbound rows, so this throws then.
        // Rows 1 and 2 open the messages and account tabs here.
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails if the toolbar background is anything but a ColorDrawable.
     */
    private int toolbarColor() {
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void drawerTabsSwitchTitleBarAndNewMessagesLightTheDots() {
        TextView tabTitle = main.findViewById(R.id.tv_title_msg);
        assertEquals(main.getString(R.string.device_tab_title), tabTitle.getText().toString());
        assertEquals(main.getColor(R.color.white), toolbarColor());
        assertEquals(View.GONE, menuRow(1).findViewById(R.id.v_menu_dot).getVisibility());

        // New device messages but no system ones are turned on before the tab opens, so the tab's
        // query finds them.
        cloud.setNewMessages(true, false);
        menuRow(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fl)
                instanceof MessageSquareFragment);
        assertEquals(main.getString(R.string.msg_tab_title), tabTitle.getText().toString());
        assertEquals(main.getColor(R.color.color_main_toolbar), toolbarColor());
        // Awaited because the dot depends on the server's reply arriving.
        TestCloud.await(() -> main.findViewById(R.id.dot_device_message).getVisibility()
                == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.dot_system_message).getVisibility());
        assertEquals(View.VISIBLE, menuRow(1).findViewById(R.id.v_menu_dot).getVisibility());
        // A device message is one condition of the rating prompt.
        assertTrue(PreferenceUtils.getInstance().getHasAlarmMsg());

        menuRow(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fl)
                instanceof AccountFragment);
        // The account tab hides the tab title rather than changing its text.
        assertEquals(View.GONE, tabTitle.getVisibility());
    }

    @Test
    public void mqttLogEventsReachTheLogServerAndUpdateCheckFindsNewerVersion() {
        // Both MQTT connections start 500 ms after the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each round forces a report, then searches the statistics the server received for the
        // connection event's code and text.
        TestCloud.await(() -> {
            StatInterface.getInstance().reportData();
            return cloud.statistics().stream()
                    .anyMatch(e -> e.contains("080201") && e.contains("连接成功"));
        });

        // The update check stores the server's version, 200 here, and the dialog title names it as
        // 2.0.0.
        TestCloud.await(() -> Preference.getPreference().getmVersionInfo() != null);
        assertEquals(200, Preference.getPreference().getmVersionInfo().getVersionID());
        assertEquals(main.getString(R.string.update_app_new_version, "2.0.0"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

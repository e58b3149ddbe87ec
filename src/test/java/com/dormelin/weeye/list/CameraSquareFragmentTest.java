/*
 * Drives the devices tab of MainActivity against the test cloud server, signed in before the
 * activity is built, and checks the rows' order and look, the reload triggers, drag reordering,
 * deletion after a confirmation dialog, long presses, the screens row taps open, results coming
 * back from them, and the empty and error states. The helpers share the fields cloud, activity and
 * list: open() sets the last two and must run first, and findList() must run again whenever the
 * tab's fragment is re-added. Rows are read either as laid-out holders or through row(), which
 * binds a fresh holder outside the layout, and reloadWithout() deletes a device on the server and
 * waits for a reload to drop it.
 */
package com.dormelin.weeye.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.add.AddSeriesTypeActivity;
import com.dormelin.weeye.view.activity.device.SingleVideoPlayActivity;
import com.dormelin.weeye.view.activity.device.VoiceBellCallActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.setting.CameraSettingActivity;
import com.dormelin.weeye.view.activity.setting.chime.ChimeMainActivity;
import com.dormelin.weeye.view.activity.setting.chime.ChimeSettingActivity;
import com.dormelin.weeye.view.activity.setting.share.DeviceSettingShareActivity;
import com.dormelin.weeye.view.activity.setting.voicebell.VoiceBellSettingActivity;
import com.dormelin.weeye.view.adapter.CameraSquareAdapter;
import com.dormelin.weeye.view.adapter.CameraSquareDragAdapter;
import com.dormelin.weeye.view.fragment.CameraSquareFragment;
import com.dormelin.weeye.view.widget.pullToRefresh.PullToRefreshRecyclerView;
import com.fenrofen.cloud.CloudServer;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.callback.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The devices tab of MainActivity against the cloud stand-in, signed in as the demo user.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSquareFragmentTest {

    private CloudServer cloud;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The returned server is kept so tests can read and change its state directly through
        // hasDevice, wakeUps and expireTokens.
        cloud = TestCloud.start();
    }

    private void open(String account, String password) {
        TestCloud.login(account, password);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        findList();
    }

    private void findList() {
        // The tab lives in the main_fl container; the cast fails if another tab is showing there.
        CameraSquareFragment fragment = (CameraSquareFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fl);
        // The rv_content view is the pull-to-refresh wrapper, and the RecyclerView the tests drive
        // is its inner refreshable view.
        list = ((PullToRefreshRecyclerView) fragment.getView().findViewById(R.id.rv_content)).getRefreshableView();
    }

    private void openDemo() {
        open(TestCloud.ACCOUNT, TestCloud.PASSWORD);
        TestCloud.await(() -> adapter().getDataCount() > 0);
    }

    /** Lays the list out, so its rows exist as views. */
    private void layoutList() {
        // Measures and lays out the wrapper at an exact 480 by 800 pixels, so the list gets a size
        // and creates views for its visible rows.
        View pull = (View) list.getParent();
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
    }

    private BaseQuickAdapter<BaseDeviceInfo, ?> adapter() {
        return (BaseQuickAdapter<BaseDeviceInfo, ?>) list.getAdapter();
    }

    /** The text of the state view shown in place of the rows, or null while rows show. */
    private String stateText() {
        // Position 0 has the empty type when the adapter shows its state view instead of devices;
        // any other type means device rows are shown.
        if (adapter().getItemViewType(0) != BaseQuickAdapter.TYPE_EMPTY) return null;
        layoutList();
        View state = list.getLayoutManager().findViewByPosition(0);
        return state == null ? null : ((TextView) state.findViewById(R.id.tv_state)).getText().toString();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (BaseDeviceInfo info : adapter().getData()) ids.add(info.getDeviceID());
        return ids;
    }

    /** The row of the last device, bound by the list's adapter (after the ones before it). */
    private View row(String... deviceIDs) {
        // One holder is created with the view type of the first id and then bound to each id in
        // turn, so two ids imitate a recycled row: row("2009", "2001") returns a holder first
        // bound to 2009 and then rebound to 2001. At least one id is needed, and each must be in
        // the list, since indexOf gives -1 otherwise.
        RecyclerView.ViewHolder holder = null;
        for (String deviceID : deviceIDs) {
            int position = ids().indexOf(deviceID);
            // Only the first id creates the holder; later ids reuse it.
            if (holder == null) holder = adapter().createViewHolder(list, adapter().getItemViewType(position));
            ((RecyclerView.Adapter) adapter()).bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        // Both events share the down time t; the up event takes the uptime reached after the
        // looper has run a second ahead.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper by a second runs the view's pending long-press check, which
        // fires once the long-press timeout passes while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long presenterLogs(String msg) {
        // Counts log lines under the presenter's tag whose message equals msg exactly; equal
        // counts of start and success lines tell that every list load has finished.
        return ShadowLog.getLogsForTag("=====CameraSquarePresenter").stream()
                .filter(log -> log.msg.equals(msg)).count();
    }

    private static int imageRes(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void reloadWithout(String deviceID, Runnable reload) {
        boolean[] done = {false};
        // Deletes the device on the server through the SDK, not the UI, so the list on screen
        // keeps showing it until something reloads.
        FenrofenUser.getInstance().deleteDevice(deviceID, 2, callback(done));
        TestCloud.await(() -> done[0]);
        reload.run();
        // Waiting for the id to vanish proves the reload fetched fresh data from the server rather
        // than rebinding the cached list.
        TestCloud.await(() -> !ids().contains(deviceID));
    }

    /**
     * Sets done[0] on success; an error reply becomes an AssertionError carrying the server's
     * message.
     */
    private static IResultCallback callback(boolean[] done) {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        };
    }

    private void pullDown() {
        layoutList();
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A drag at x 20 from y 10 down to y 300, 290 pixels, released at the bottom, with every
        // event carrying the same down and event time t; the reload tests rely on it starting a
        // refresh.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 20, e[1], 0));
        }
    }

    private Intent nextStarted() {
        // Takes the next recorded start off the shadow's queue, so each call consumes one start;
        // null means no screen was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private void confirmDialog() {
        // Presses the positive button of the newest dialog, then runs the main looper so the work
        // queued by the click happens before the test checks.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEachKindOfDeviceWithItsRow() {
        openDemo();
        // Chimes first, then cameras, doorbells, voice bells, light cameras, NVRs. 2010 and 2011
        // belong to chimes: only 2011, shared with the user, shows.
        assertEquals("[2007, 2001, 2002, 2004, 2009, 2003, 2011, 2006, 2005, 2008]", ids().toString());

        assertEquals(R.drawable.btn_homepage_play, imageRes(row("2001"), R.id.img_Btn_state));
        // Offline device 2002 hides the play button and shows the offline image in its place.
        View offline = row("2002");
        assertEquals(View.GONE, offline.findViewById(R.id.img_Btn_state).getVisibility());
        assertEquals(R.drawable.btn_offline, imageRes(offline, R.id.img_rotate_state));
        assertEquals(View.VISIBLE, row("2008").findViewById(R.id.layout_nvr_info).getVisibility());
        assertEquals(View.VISIBLE, row("2007").findViewById(R.id.layout_chime).getVisibility());
        assertEquals(View.VISIBLE, row("2006").findViewById(R.id.layout_chime).getVisibility());
        Context context = RuntimeEnvironment.getApplication();
        // Shared camera 2009, as the row() check in a later test names it, draws its serial text
        // in the main colour, while owned camera 2001 uses the dark font colour.
        assertEquals(ContextCompat.getColor(context, R.color.color_main),
                ((TextView) row("2009").findViewById(R.id.tv_sn)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(context, R.color.font_dark),
                ((TextView) row("2001").findViewById(R.id.tv_sn)).getCurrentTextColor());
    }

    @Test
    public void pullAndStatusBroadcastReload() {
        openDemo();
        reloadWithout("2004", this::pullDown);
        // after a switch to the messages tab and back, which re-adds the fragment
        RecyclerView menu = activity.findViewById(R.id.recyclerView);
        for (int tab : new int[] {1, 0}) {
            // Each tab is tapped and the looper idled, so the fragment transaction completes
            // before the next tap.
            menu.findViewHolderForAdapterPosition(tab).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The re-added fragment has a new list view, so the list field must be fetched again
        // before polling it.
        findList();
        // Waits for the new fragment's own load before deleting 2005, so the later disappearance
        // comes from the broadcast.
        TestCloud.await(() -> ids().contains("2005"));
        // A local broadcast with this action is the second reload trigger.
        reloadWithout("2005", () -> LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("fenrofen.camera.status_RESH")));
    }

    @Test
    public void dragListKeepsItsOrderAcrossReloads() throws Exception {
        openDemo();
        // The switch button swaps in the drag adapter; the test polls for the swap rather than
        // assuming it is immediate.
        activity.ivSwitchList.performClick();
        TestCloud.await(() -> list.getAdapter() instanceof CameraSquareDragAdapter);
        // The drag callback is a private field of the fragment, read by reflection to drive a drag
        // without touch events.
        Field field = CameraSquareFragment.class.getDeclaredField("itemDragHelperCallback");
        field.setAccessible(true);
        CameraSquareDragAdapter.ItemDragHelperCallback drag =
                (CameraSquareDragAdapter.ItemDragHelperCallback) field.get(
                        activity.getSupportFragmentManager().findFragmentById(R.id.main_fl));
        assertTrue(drag.isLongPressDragEnabled());
        layoutList();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Moving position 0 onto position 1 swaps the first two rows, so 2007, 2001 becomes 2001,
        // 2007; clearView then ends the drag.
        drag.onMove(list, first, second);
        drag.clearView(list, first);
        assertEquals("2001", ids().get(0));

        // After a pull reload that also removes 2004, the dragged order still starts 2001, 2007
        // instead of the chimes-first order.
        reloadWithout("2004", this::pullDown);
        assertEquals("2001", ids().get(0));
        assertEquals("2007", ids().get(1));

        // Switching back restores the normal adapter and turns long-press dragging off on the same
        // callback object.
        activity.ivSwitchList.performClick();
        assertTrue(list.getAdapter() instanceof CameraSquareAdapter);
        assertFalse(drag.isLongPressDragEnabled());
    }

    @Test
    public void deletesDevicesAndChimesAfterConfirming() {
        openDemo();
        Context context = RuntimeEnvironment.getApplication();
        // Stores an entry for device 2001 in the SOUNDINFOS preferences so the test can see that
        // deleting the device removes it.
        context.getSharedPreferences("SOUNDINFOS", Context.MODE_PRIVATE).edit().putString("WE2001CAM", "1").commit();

        // A long press on the status area asks for confirmation, and confirming deletes the device
        // on the server and drops it from the list.
        row("2001").findViewById(R.id.layout_status).performLongClick();
        confirmDialog();
        TestCloud.await(() -> !ids().contains("2001"));
        assertFalse(cloud.hasDevice("2001"));
        assertFalse(context.getSharedPreferences("SOUNDINFOS", Context.MODE_PRIVATE).contains("WE2001CAM"));

        row("2007").findViewById(R.id.layout_chime).performLongClick();
        confirmDialog();
        TestCloud.await(() -> !ids().contains("2007"));
        assertFalse(cloud.hasDevice("2007"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the confirmed delete stops at the network error toast and the
        // server keeps device 2002.
        shadowOf(cm).setActiveNetworkInfo(null);
        row("2002").findViewById(R.id.layout_status).performLongClick();
        confirmDialog();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_network_error)));
        assertTrue(cloud.hasDevice("2002"));
    }

    @Test
    public void longPressOnlyAsksToDeleteAndReusedRowsFitTheirDevice() {
        openDemo();
        // The tab may load its list twice (created, then shown). A load landing during the hold
        // rebinds the rows and cancels the press, so every load started must land first.
        TestCloud.await(() -> presenterLogs("拉取设备列表...") == presenterLogs("拉取成功"));
        layoutList();
        // Clears earlier starts so any screen started by the press would show up in the check
        // below.
        shadowOf(activity).clearNextStartedActivities();
        View row = list.findViewHolderForAdapterPosition(ids().indexOf("2001")).itemView;
        for (int id : new int[] {R.id.layout_status, R.id.layout_camera_preview}) {
            ShadowAlertDialog.reset();
            longPress(row.findViewById(id));
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            // The long press must not also count as a tap that opens a screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // shown for a shared camera, then for an owned one: sharing is offered again
        assertEquals(View.VISIBLE, row("2009", "2001").findViewById(R.id.img_share).getVisibility());
        // shown for a chime, then for a voice bell: it no longer offers to delete the chime
        ShadowAlertDialog.reset();
        row("2007", "2006").findViewById(R.id.layout_chime).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rowTapsOpenTheirScreensWithTheirExtras() {
        openDemo();
        // Tapping the preview opens live view with the device and type 0, and the server records
        // one wake-up for 2003.
        row("2003").findViewById(R.id.layout_camera_preview).performClick();
        Intent live = nextStarted();
        assertEquals(SingleVideoPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2003", ((CameraInfo) live.getSerializableExtra("cameraInfo")).getDeviceID());
        assertEquals(0, live.getIntExtra("type", -1));
        TestCloud.await(() -> cloud.wakeUps("2003") == 1);

        row("2001").findViewById(R.id.img_message).performClick();
        Intent messages = nextStarted();
        assertEquals(MessageDeviceActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(2001L, ((DeviceMessageStatus) messages.getSerializableExtra("msgInfo")).getDeviceID());

        row("2001").findViewById(R.id.img_share).performClick();
        assertStarted(DeviceSettingShareActivity.class, "2001");
        row("2008").findViewById(R.id.layout_nvr_info).performClick();
        Intent settings = nextStarted();
        assertEquals(CameraSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The NVR's settings screen gets the device under the NVRInfo key, not cameraInfo.
        assertEquals("2008", ((CameraInfo) settings.getSerializableExtra("NVRInfo")).getDeviceID());
        row("2007").findViewById(R.id.layout_chime).performClick();
        assertStarted(ChimeMainActivity.class, "2007");
        row("2007").findViewById(R.id.img_setting_chime).performClick();
        // The chime is handed to its settings screen as the SDK user's current camera, checked on
        // the next line.
        assertEquals(ChimeSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("2007", FenrofenUser.getInstance().getCameraInfo().getDeviceID());
        row("2006").findViewById(R.id.layout_chime).performClick();
        Intent call = nextStarted();
        // For voice bell 2006 the layout_chime block opens the call screen with fragment_type 1.
        assertEquals(VoiceBellCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getIntExtra("fragment_type", 0));
        row("2006").findViewById(R.id.img_setting_chime).performClick();
        assertEquals(VoiceBellSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("2006", FenrofenUser.getInstance().getCameraInfo().getDeviceID());
    }

    private void assertStarted(Class<? extends Activity> screen, String deviceID) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(deviceID, ((CameraInfo) intent.getSerializableExtra("cameraInfo")).getDeviceID());
    }

    @Test
    public void resultsFromLiveViewAndSettingsUpdateTheRows() {
        openDemo();
        row("2001").findViewById(R.id.layout_camera_preview).performClick();
        Intent live = nextStarted();
        CameraInfo out = (CameraInfo) live.getSerializableExtra("cameraInfo");
        out.setDeviceName("Renamed");
        // Hands the edited device back as live view's result for the same intent; the row then
        // shows the new name without a reload from the server.
        shadowOf(activity).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("cameraInfo", out));
        assertEquals("Renamed", ((TextView) row("2001").findViewById(R.id.tv_sn)).getText().toString());

        boolean[] done = {false};
        // Deleted on the server only, so the two results below show which one fetches the list
        // again.
        FenrofenUser.getInstance().deleteDevice("2002", 2, callback(done));
        TestCloud.await(() -> done[0]);
        // Type 1 rebinds the cached list; no data fetches it again.
        row("2008").findViewById(R.id.layout_nvr_info).performClick();
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("type", 1));
        assertTrue(ids().contains("2002"));
        row("2008").findViewById(R.id.layout_nvr_info).performClick();
        // A result with no data makes the tab fetch the list again, so 2002 disappears.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, null);
        TestCloud.await(() -> !ids().contains("2002"));
    }

    @Test
    public void noDevicesOffersAddingOneAndErrorsShowTheirText() {
        open("empty@weeye.test", "empty1234");
        String empty = RuntimeEnvironment.getApplication().getString(R.string.device_null);
        TestCloud.await(() -> empty.equals(stateText()));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_state_add).performClick();
        assertEquals(AddSeriesTypeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the session expired the next pull-down reload fails, and the state view then shows
        // the token-expired text.
        cloud.expireTokens();
        pullDown();
        String expired = RuntimeEnvironment.getApplication().getString(R.string.toast_token_expired);
        TestCloud.await(() -> expired.equals(stateText()));
    }
}

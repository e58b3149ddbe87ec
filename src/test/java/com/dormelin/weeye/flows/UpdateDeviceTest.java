/*
 * Tests the firmware upgrade screen and its presenter against the test cloud's cameras. open walks
 * from MainActivity's device list through the camera preview, live view and camera settings to
 * UpdateDeviceActivity, starting each screen from the intent the previous one fired. It waits
 * until the upgrade button shows. The screen tests press upgrade and run the looper's clock until
 * the status text reaches finished, no permission, unsupported or failed. The presenter tests
 * drive UpdateDevicePresenter directly with a Recorder view to check which progress readings are
 * reported and how the version name is cut.
 */
package com.dormelin.weeye.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.presenter.setting.UpdateDeviceContract;
import com.dormelin.weeye.presenter.setting.UpdateDevicePresenter;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.device.SingleVideoPlayActivity;
import com.dormelin.weeye.view.activity.setting.CameraSettingActivity;
import com.dormelin.weeye.view.activity.setting.UpdateDeviceActivity;
import com.dormelin.weeye.view.widget.pullToRefresh.PullToRefreshRecyclerView;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.utils.GsonUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Firmware upgrade, reached from the device list through the live view's settings button, against
 * the cloud stand-in's cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceTest {

    @Before
    public void setUp() {
        TestCloud.start();
        TestCloud.login();
    }

    /** Signed in, the device list → the camera's preview → live view → settings → Firmware upgrade. */
    private UpdateDeviceActivity open(String deviceID) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.rv_content)).getRefreshableView();
        BaseQuickAdapter<BaseDeviceInfo, ?> adapter = (BaseQuickAdapter<BaseDeviceInfo, ?>) list.getAdapter();
        // The device list loads asynchronously, so the search waits for at least one row.
        TestCloud.await(() -> adapter.getDataCount() > 0);
        int position = 0;
        while (!adapter.getData().get(position).getDeviceID().equals(deviceID)) position++;
        // Creates and binds a row holder directly, without laying out the list, so clicking the
        // preview runs the listener bound for this position.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, position);
        row.itemView.findViewById(R.id.layout_camera_preview).performClick();
        SingleVideoPlayActivity live = Robolectric.buildActivity(SingleVideoPlayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // ivSubmit is the live view's settings button, which starts CameraSettingActivity.
        live.ivSubmit.performClick();
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_firmware_upgrade).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        UpdateDeviceActivity activity = Robolectric.buildActivity(UpdateDeviceActivity.class, next).setup().get();
        // The upgrade button becomes visible once the screen has loaded the device's details.
        TestCloud.await(() -> activity.findViewById(R.id.btn_upgrade).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(UpdateDeviceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * runUntil moves the main looper's clock 500 ms per step, so the presenter's timed polls run
     * without real waiting.
     */
    private static void upgradeUntil(UpdateDeviceActivity activity, int statusRes) {
        activity.findViewById(R.id.btn_upgrade).performClick();
        String expected = activity.getString(statusRes);
        FlowsTestUtil.runUntil(() -> text(activity, R.id.tv_upgrade_status).equals(expected));
    }

    @Test
    public void upgradeRunsFromCheckToFinishedWithTheNewVersion() {
        UpdateDeviceActivity activity = open("2001");
        // Camera 2001 reports its full version; the new version shows only the part after the last
        // dash.
        assertEquals("Current version: IPC-A1-1.0.0", text(activity, R.id.tv_current_version));
        assertEquals("New version: 2.1.0", text(activity, R.id.tv_new_version));
        upgradeUntil(activity, R.string.update_device_finished);
        // After finishing, the current version line shows the new version.
        assertEquals("Current version: 2.1.0", text(activity, R.id.tv_current_version));
        // the capabilities that the rebooted camera reports land on the SDK's current camera,
        // one that it leaves out as -1
        assertEquals(1, FenrofenUser.getInstance().getCameraInfo().getPtz());
        assertEquals(-1, FenrofenUser.getInstance().getCameraInfo().getPir());
    }

    @Test
    public void refusedUpgradesMapTheirHttpCode() {
        // Cameras 2009 and 2004 refuse the upgrade, and their HTTP codes map to no-permission and
        // unsupported; after a refusal the button is enabled again.
        UpdateDeviceActivity shared = open("2009");
        upgradeUntil(shared, R.string.update_device_no_permission);
        assertTrue(shared.findViewById(R.id.btn_upgrade).isEnabled());
        upgradeUntil(open("2004"), R.string.update_device_unsupported);
    }

    @Test
    public void cameraThatNeverComesBackFailsAfterTheWait() {
        UpdateDeviceActivity activity = open("2005");
        // uptimeMillis follows the looper clock that runUntil advances, so the failure appears
        // only after at least 120,000 ms of that clock.
        long start = android.os.SystemClock.uptimeMillis();
        upgradeUntil(activity, R.string.update_device_failed);
        assertTrue(android.os.SystemClock.uptimeMillis() - start >= 120000);
    }

    /** A view that records the presenter's calls. */
    private static class Recorder implements UpdateDeviceContract.View {
        /**
         * Reported percentages in order; startCode stays -1 until ShowStartDeviceUpgrade is
         * called.
         */
        final List<Integer> percents = new ArrayList<>();
        int startCode = -1;

        @Override public void showDeviceParams(boolean success) { }
        @Override public void showCheckNewFirmware(boolean hasNew) { }
        @Override public void ShowStartDeviceUpgrade(int code) { startCode = code; }
        @Override public void showDeviceUpgradePercent(int percent) { percents.add(percent); }
        @Override public void showDeviceRebootProgress(int progress) { }
        @Override public void showUpgradeFailed() { }
        @Override public void showUpgradeFinished() { }
        @Override public boolean isViewClose() { return false; }
        @Override public void showToast(String msg) { }
        @Override public void dismissLoading() { }
    }

    @Test
    public void quietProbeDropsIdleReadingsAndFailuresWhileTheFullPollReportsThem() {
        // The presenter reads the SDK's current camera, so 2001 is set before it is built.
        FenrofenUser.getInstance().setCameraInfo(FlowsTestUtil.device("2001"));
        Recorder view = new Recorder();
        UpdateDevicePresenter presenter = new UpdateDevicePresenter(view);
        presenter.initData(RuntimeEnvironment.getApplication(), null);
        // no upgrade is running, so the camera answers an error: the probe stays quiet, and a full
        // poll near the end takes it for the finished upgrade
        presenter.getDeviceUpgradePercent(0);
        // Near the end of the progress, a full poll reads the error as finished and reports 100,
        // the first entry of the final list.
        presenter.setCurProgress(95);
        presenter.getDeviceUpgradePercent(1);
        FlowsTestUtil.runUntil(() -> view.percents.size() == 1);
        presenter.getDeviceParams();
        FlowsTestUtil.runUntil(() -> presenter.getCacheDeviceParams() != null);
        presenter.checkNewFirmware();
        FlowsTestUtil.runUntil(() -> presenter.getDeviceUpgradeInfo() != null);
        // A started upgrade reports code 1; the three quiet probes that follow report 25, 50 and
        // 75.
        presenter.startDeviceUpgrade();
        FlowsTestUtil.runUntil(() -> view.startCode == 1);
        for (int i = 2; i <= 4; i++) {
            int size = i;
            presenter.getDeviceUpgradePercent(0);
            FlowsTestUtil.runUntil(() -> view.percents.size() == size);
        }
        presenter.getDeviceUpgradePercent(0); // 100: dropped
        presenter.getDeviceUpgradePercent(1); // 100: reported
        FlowsTestUtil.runUntil(() -> view.percents.size() == 5);
        // Waits 300 ms of real time so a late, unexpected report would still show in the list.
        long settled = System.currentTimeMillis() + 300;
        TestCloud.await(() -> System.currentTimeMillis() > settled);
        assertEquals("[100, 25, 50, 75, 100]", view.percents.toString());
    }

    @Test
    public void versionNameKeepsThePartAfterTheLastDash() throws Exception {
        UpdateDevicePresenter presenter = new UpdateDevicePresenter(new Recorder());
        Field field = UpdateDevicePresenter.class.getDeclaredField("deviceUpgradeInfo");
        field.setAccessible(true);
        // Each case gives newVersion and the expected name: the part after the last dash, the
        // whole string with no dash, and an empty string for "---" or null.
        String[][] cases = {{"IPC-A1-2.1.0", "2.1.0"}, {"2.1.0", "2.1.0"}, {"---", ""}, {null, ""}};
        for (String[] c : cases) {
            JsonObject json = new JsonObject();
            json.addProperty("newVersion", c[0]);
            field.set(presenter, GsonUtil.fromJson(json.toString(), DeviceUpgradeInfo.class));
            assertEquals(c[1], presenter.getSerVersionName());
        }
    }
}

/*
 * Calls CameraSquarePresenter's private bindDeviceData through reflection with a chosen device
 * list, and checks what it reports: the camera list handed to the view's showMultiView, the
 * presenter's isHaveDevice, the have-bell preference and the count of refreshDeviceList calls.
 * FakeView records those calls in its fields, and a new presenter is built on it before each test
 * after signing in to the test cloud server.
 */
package com.dormelin.weeye.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.presenter.device.CameraSquareContract;
import com.dormelin.weeye.presenter.device.CameraSquarePresenter;
import com.dormelin.weeye.util.PreferenceUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules bindDeviceData applies to the device list fetched from the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSquarePresenterTest {

    /**
     * JUnit builds a new test instance for each test, so this FakeView's recorded fields start
     * empty every time.
     */
    private final FakeView view = new FakeView();
    private CameraSquarePresenter presenter;

    @Before
    public void setUp() {
        TestCloud.start();
        TestCloud.login();
        presenter = new CameraSquarePresenter(view);
    }

    @Test
    public void multiViewGetsTheCamerasAndABellIsNoted() throws Exception {
        // Binds the full device list the test cloud server serves.
        bind(TestCloud.devices());

        // The multi view gets the cameras: no chimes, voice bells or NVRs.
        assertTrue(view.multiFlag);
        // Chimes 2007, voice bell 2006 and NVR 2008 from the device tab's list are left out of the
        // multi view list.
        assertEquals("[2001, 2002, 2004, 2009, 2003, 2011, 2005]", ids(view.multiList).toString());
        assertTrue(presenter.isHaveDevice());
        assertTrue(PreferenceUtils.getInstance().getHaveBell());
        // One bind leads to one refreshDeviceList call.
        assertEquals(1, view.refreshCount);
    }

    @Test
    public void chimesAloneAreNoDevicesAndNoBell() throws Exception {
        FenrofenDevice device = new FenrofenDevice();
        device.getChimes().addAll(TestCloud.devices().getChimes());
        // The bell flag is set first so that the bind clearing it can be seen.
        PreferenceUtils.getInstance().setHaveBell(true);

        bind(device);

        assertFalse(presenter.isHaveDevice());
        assertFalse(PreferenceUtils.getInstance().getHaveBell());
        assertTrue(view.multiFlag);
        // Chimes alone still turn the multi view on, with an empty camera list.
        assertTrue(view.multiList.isEmpty());

        bind(new FenrofenDevice());
        // A list with no devices at all turns the multi view off.
        assertFalse(view.multiFlag);
    }

    private void bind(FenrofenDevice device) throws Exception {
        // getDeclaredMethod finds the private method by its exact parameter type; an exception it
        // throws reaches the test wrapped in InvocationTargetException.
        Method bind = CameraSquarePresenter.class.getDeclaredMethod("bindDeviceData", FenrofenDevice.class);
        bind.setAccessible(true);
        bind.invoke(presenter, device);
    }

    private static List<String> ids(List<? extends BaseDeviceInfo> list) {
        List<String> ids = new ArrayList<>();
        for (BaseDeviceInfo info : list) {
            ids.add(info.getDeviceID());
        }
        return ids;
    }

    /**
     * Records the multi view arguments and counts refreshes; getViewContext returns the
     * application, and the other callbacks do nothing.
     */
    private static class FakeView implements CameraSquareContract.View {
        boolean multiFlag;
        List<CameraInfo> multiList;
        int refreshCount;

        @Override
        public void showMultiView(boolean flag, ArrayList<CameraInfo> list) {
            multiFlag = flag;
            multiList = list;
        }

        @Override
        public void refreshDeviceList() {
            refreshCount++;
        }

        @Override
        public Context getViewContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void initData(Context context, Bundle bundle) {
        }

        @Override
        public void showRemoveDeviceFailed(int errorCode) {
        }

        @Override
        public void showPostDeviceFailed(int errorCode) {
        }

        @Override
        public void showDeleteDeviceDialog(BaseDeviceInfo info) {
        }

        @Override
        public void showDeleteChimeDialog(BaseDeviceInfo info) {
        }

        @Override
        public void showRequestSuccess() {
        }

        @Override
        public void startSingleVideo(CameraInfo cameraInfo, int position) {
        }

        @Override
        public void goActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public void goSettingActivity(BaseDeviceInfo info) {
        }

        @Override
        public void goMessageActivity(CameraInfo cameraInfo) {
        }
    }
}

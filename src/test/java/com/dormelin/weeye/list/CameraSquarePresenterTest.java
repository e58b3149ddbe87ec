package com.dormelin.weeye.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.presenter.device.CameraSquareContract;
import com.dormelin.weeye.presenter.device.CameraSquarePresenter;
import com.dormelin.weeye.util.PreferenceUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.NVRInfo;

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
 * The rules bindDeviceData applies to a fetched device list.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSquarePresenterTest {

    private final FakeView view = new FakeView();
    private CameraSquarePresenter presenter;

    @Before
    public void setUp() {
        presenter = new CameraSquarePresenter(view);
    }

    @Test
    public void kindsInOrderAndChimeSubDevicesOnlyWhenShared() throws Exception {
        FenrofenDevice device = new FenrofenDevice();
        device.getNvrs().add(nvr("N"));
        device.getFlightCameras().add(camera("L", 8));
        device.getBatteryCameras().add(camera("B", 7));
        device.getFourthGenerations().add(camera("F", 5));
        device.getVoiceBells().add(camera("V", 6));
        device.getDoorBells().add(camera("D", 4));
        CameraInfo sub = camera("Dsub", 4);
        sub.setRelayLicenseID("chime-1");
        device.getDoorBells().add(sub);
        device.getIpcs().add(camera("I", 2));
        CameraInfo sharedSub = camera("Ishared", 2);
        sharedSub.setRelayLicenseID("chime-2");
        sharedSub.setAsFriend(true);
        device.getIpcs().add(sharedSub);
        device.getChimes().add(camera("C", 9));

        bind(device);

        assertEquals("[C, I, Ishared, D, V, F, B, L, N]", sns(presenter.getDeviceList()).toString());
        // The multi view gets the cameras: no chimes, voice bells or NVRs.
        assertTrue(view.multiFlag);
        assertEquals("[I, Ishared, D, F, B, L]", sns(view.multiList).toString());
        assertTrue(presenter.isHaveDevice());
        assertTrue(PreferenceUtils.getInstance().getHaveBell());
        assertEquals(1, view.refreshCount);
    }

    @Test
    public void chimesAloneAreNoDevicesAndNoBell() throws Exception {
        FenrofenDevice device = new FenrofenDevice();
        device.getChimes().add(camera("C", 9));
        PreferenceUtils.getInstance().setHaveBell(true);

        bind(device);

        assertFalse(presenter.isHaveDevice());
        assertFalse(PreferenceUtils.getInstance().getHaveBell());
        assertTrue(view.multiFlag);
        assertTrue(view.multiList.isEmpty());

        bind(new FenrofenDevice());
        assertFalse(view.multiFlag);
    }

    private void bind(FenrofenDevice device) throws Exception {
        Method bind = CameraSquarePresenter.class.getDeclaredMethod("bindDeviceData", FenrofenDevice.class);
        bind.setAccessible(true);
        bind.invoke(presenter, device);
    }

    private static CameraInfo camera(String sn, int type) {
        CameraInfo info = new CameraInfo();
        info.setSnNum(sn);
        info.setDevTypeID(type);
        return info;
    }

    private static NVRInfo nvr(String sn) {
        NVRInfo info = new NVRInfo();
        info.setSnNum(sn);
        info.setDevTypeID(1);
        return info;
    }

    private static List<String> sns(List<? extends BaseDeviceInfo> list) {
        List<String> sns = new ArrayList<>();
        for (BaseDeviceInfo info : list) {
            sns.add(info.getSnNum());
        }
        return sns;
    }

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

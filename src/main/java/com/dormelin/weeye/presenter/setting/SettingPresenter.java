package com.dormelin.weeye.presenter.setting;

import android.content.Context;
import android.os.Bundle;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;

/**
 * Base of the camera settings presenters: holds the context and the camera the screen works on,
 * which also becomes the SDK's current camera.
 */
public class SettingPresenter {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected CameraInfo cameraInfo;

    public void initData(Context context, Bundle bundle) {
        this.context = context;
        if (bundle != null) {
            cameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        }
        if (cameraInfo == null) {
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        } else {
            FenrofenUser.getInstance().setCameraInfo(cameraInfo);
        }
    }

    /** The params that the last getDeviceParams call fetched, or null. */
    public DeviceParams getCacheDeviceParams() {
        return FenrofenUser.getInstance().getCacheDeviceParams();
    }
}

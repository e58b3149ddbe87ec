/*
 * Declares the presenter and view for the device list screen. The presenter deletes devices or
 * chimes and fetches the list. The view reports failures, refreshes, switches to a multi-view with
 * a camera list, opens dialogs, playback, settings and message screens, and supplies the Context
 * that CameraSquarePresenter builds its preferences and adapters from.
 */
package com.dormelin.weeye.presenter.device;

import android.content.Context;
import android.content.Intent;

import com.fenrofen.sdk.bean.CameraInfo;
import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.presenter.BasePresenter;

import java.util.ArrayList;

public interface CameraSquareContract {

    interface Presenter extends BasePresenter {
        void postDeleteDevice(BaseDeviceInfo info);

        void deleteChime(BaseDeviceInfo info);

        void postDeviceListData();
    }

    interface View extends BasePresenter {
        void showRemoveDeviceFailed(int errorCode);

        void refreshDeviceList();

        void showPostDeviceFailed(int errorCode);

        void showMultiView(boolean flag, ArrayList<CameraInfo> list);

        void showDeleteDeviceDialog(BaseDeviceInfo info);

        void showDeleteChimeDialog(BaseDeviceInfo info);

        void showRequestSuccess();

        void startSingleVideo(CameraInfo cameraInfo, int position);

        void goActivityForResult(Intent intent, int requestCode);

        void goSettingActivity(BaseDeviceInfo info);

        void goMessageActivity(CameraInfo cameraInfo);

        Context getViewContext();
    }
}

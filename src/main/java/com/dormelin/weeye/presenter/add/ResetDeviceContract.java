/*
 * The presenter owns the step's state and actions: the device type ids, the chime token, a Wi-Fi
 * registration undone with unRegisterWifi, and sound playback freed by releasePool. The view only
 * reflects the sound state and opens whichever of four next screens the presenter picks, passing a
 * bundle.
 */
package com.dormelin.weeye.presenter.add;

import android.os.Bundle;

import com.dormelin.weeye.presenter.BasePresenter;
import com.dormelin.weeye.presenter.BaseView;

/**
 * Contract between the reset-device step of adding a device and ResetDevicePresenter.
 */
public interface ResetDeviceContract {

    interface Presenter extends BasePresenter {
        int getDeviceTypeID();

        int getBellTypeID();

        void getChimeToken();

        void registerWifi();

        void unRegisterWifi();

        void clickSoundIcon();

        void clickNext();

        void initSoundPlay();

        void initSoundIcon();

        void releasePool();
    }

    interface View extends BaseView {
        void switchSoundIcon(boolean isPlay);

        void goConfigWifiActivity(Bundle bundle);

        void goRouterWiFiActivity(Bundle bundle);

        void goDeviceOperationActivity(Bundle bundle);

        void goSmartWiFiActivity(Bundle bundle);
    }
}

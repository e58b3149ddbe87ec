/*
 * Declares the presenter and view pair for the router Wi-Fi step of adding a device. The view
 * holds the SSID and password fields and a scan list marked with the connected network. It also
 * shows location, GPS, network and chime-failure dialogs and opens the screens that follow. The
 * presenter handles Wi-Fi scanning, saving credentials, posting the distribution token and
 * checking whether location is enabled.
 */
package com.dormelin.weeye.presenter.add;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.dormelin.weeye.presenter.BasePresenter;
import com.dormelin.weeye.presenter.BaseView;

import java.util.List;

public interface RouterWiFiContract {

    interface Presenter extends BasePresenter {
        void finish();

        void onCenterClick();

        void initSoundPlay();

        void releasePool();

        void clickNext();

        void getWifiInfo();

        void setWifiByScanResult(ScanResult scanResult);

        void initWifiHelper();

        void saveSSIDPassword(String ssid, String password);

        void getUtilsSharedPreference();

        void postDistributionTokenData();

        boolean isLocationEnabled();
    }

    interface View extends BaseView {
        void setWifiName(String wifiName);

        void setWifiPwd(String wifiPwd);

        String getWifiName();

        String getWifiPwd();

        void refreshWifiList(List<ScanResult> scanResultList, WifiInfo connectedInfo);

        void showGPSDialog();

        void showLocationDialog();

        void showConnectChimeFailed();

        void finish();

        void goSmartWiFiActivity(Bundle bundle);

        void goDeviceOperationActivity(Bundle bundle);

        void goLightDistributionActivity(Bundle bundle);

        void goApConnectActivity(Bundle bundle);

        void showLoadView();

        void showNetworkDialog();
    }
}

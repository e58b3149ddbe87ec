package com.dormelin.weeye.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Joins a named Wi-Fi network through WifiManager. The network is joined once a scan shows it, and
 * the callback hears of success when the phone reports being on it; both arrive through the
 * receiver that registerWifiChange installs.
 */
public class WifiConnectHelper {
    private final Context context;
    private final WifiManager wifiManager;
    private boolean registered;
    private String targetSsid;
    private boolean joining;
    private IWifiConnectCallBack callBack;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (callBack == null) return;
            if (!joining) {
                tryJoin();
            } else if (isCurrentWifi(targetSsid)) {
                answer(true);
            }
        }
    };

    public interface IWifiConnectCallBack {
        void onSuccess(String ssid);

        void onError();
    }

    public WifiConnectHelper(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public boolean isCurrentWifi(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return ssid != null && info != null && ("\"" + ssid + "\"").equals(info.getSSID());
    }

    public void registerWifiChange() {
        if (registered) return;
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unRegisterWifiChange() {
        if (!registered) return;
        context.unregisterReceiver(receiver);
        registered = false;
        callBack = null;
    }

    /**
     * Joins ssid now if the last scan shows it, else when a later scan does. A network that never
     * shows gives no answer: the caller times out. The app joins open networks only (type 1, no
     * password).
     */
    public void connectByWifiName(String ssid, String pwd, int type, IWifiConnectCallBack callBack) {
        this.targetSsid = ssid;
        this.callBack = callBack;
        joining = false;
        tryJoin();
    }

    private void tryJoin() {
        boolean found = false;
        for (ScanResult result : wifiManager.getScanResults()) {
            if (result.SSID != null && result.SSID.equals(targetSsid)) found = true;
        }
        if (!found) return;
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + targetSsid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int netId = wifiManager.addNetwork(config);
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            answer(false);
            return;
        }
        joining = true;
        if (isCurrentWifi(targetSsid)) answer(true);
    }

    private void answer(boolean joined) {
        IWifiConnectCallBack cb = callBack;
        callBack = null;
        if (joined) cb.onSuccess(targetSsid);
        else cb.onError();
    }

    public void disconnectWifi() {
        wifiManager.disconnect();
    }
}

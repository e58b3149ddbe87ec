package com.dormelin.weeye.receiver;

import android.net.wifi.WifiInfo;

/**
 * App-wide phone state: what last triggered a device refresh and the Wi-Fi the phone is on.
 */
public class GlobalPhoneReceiver {
    private static final GlobalPhoneReceiver INSTANCE = new GlobalPhoneReceiver();
    private String triggerType;
    private WifiInfo wifiInfo;

    public static GlobalPhoneReceiver getInstance() {
        return INSTANCE;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * The Wi-Fi now connected, or null without one.
     */
    public void changeWifi(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }
}

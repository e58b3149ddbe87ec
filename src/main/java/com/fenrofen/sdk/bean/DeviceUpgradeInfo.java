package com.fenrofen.sdk.bean;

/**
 * A newer firmware the cloud offers for a device.
 */
public class DeviceUpgradeInfo {
    private String upgradeUrl;
    private String newVersion;

    public String getUpgradeUrl() { return upgradeUrl; }
    public String getNewVersion() { return newVersion; }
}

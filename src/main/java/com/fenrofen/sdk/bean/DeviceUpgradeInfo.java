package com.fenrofen.sdk.bean;

/**
 * A newer firmware the cloud offers for a device.
 */
public class DeviceUpgradeInfo {
    private String upgradeUrl;
    private String newVersion;
    private String desc;

    public String getUpgradeUrl() { return upgradeUrl; }
    public String getNewVersion() { return newVersion; }
    public String getDesc() { return desc; }
}

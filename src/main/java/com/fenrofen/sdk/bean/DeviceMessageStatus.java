/*
 * Carries one device's name, UUID, serial number, a user account string and a numeric id, and is
 * Serializable so it can be passed as a whole.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;

/**
 * Identifies the device whose messages a message screen shows.
 */
public class DeviceMessageStatus implements Serializable {
    private String deviceName;
    private String deviceUUID;
    private String snNum;
    private String userAccount;
    /**
     * deviceID is a primitive long and starts at 0 until set, while the four strings start as
     * null.
     */
    private long deviceID;

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceUUID() { return deviceUUID; }
    public void setDeviceUUID(String deviceUUID) { this.deviceUUID = deviceUUID; }
    public String getSnNum() { return snNum; }
    public void setSnNum(String snNum) { this.snNum = snNum; }
    public String getUserAccount() { return userAccount; }
    public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
    public long getDeviceID() { return deviceID; }
    public void setDeviceID(long deviceID) { this.deviceID = deviceID; }
}

/*
 * Serializable holder of one cloud device's identity, owner and flags, which subclasses extend.
 * The only setters are for the name and type id. The icon reads as an empty string when none is
 * set.
 */
package com.dormelin.ppsplayer;

import java.io.Serializable;

/**
 * Fields every device of the cloud list has; the SDK beans extend it.
 */
public class BaseDeviceInfo implements Serializable {
    private String deviceID;
    private String snNum;
    private String deviceName;
    private String deviceIcon;
    private String deviceUUID;
    private String userAccount;
    private int devTypeID;
    private long userID;
    private boolean state;
    private boolean isRotate;

    public String getDeviceID() { return deviceID; }
    public String getSnNum() { return snNum; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    /**
     * Null becomes an empty string, so callers can use the icon without a null check.
     */
    public String getDeviceIcon() { return deviceIcon == null ? "" : deviceIcon; }
    public String getDeviceUUID() { return deviceUUID; }
    public String getUserAccount() { return userAccount; }
    public int getDevTypeID() { return devTypeID; }
    public void setDevTypeID(int devTypeID) { this.devTypeID = devTypeID; }
    public long getUserID() { return userID; }
    public boolean isState() { return state; }
    public boolean getIsRotate() { return isRotate; }
}

/*
 * Two firmware strings with getters only; nothing here sets them, so both start null.
 */
package com.fenrofen.sdk.bean;

/**
 * Firmware parameters a camera reports.
 */
public class DeviceParams {
    private String firmwareCode;
    private String firmwareVersion;

    public String getFirmwareCode() { return firmwareCode; }
    public String getFirmwareVersion() { return firmwareVersion; }
}

package com.fenrofen.sdk.bean;

/**
 * A device whose shadow document the SDK reads, named by its serial number.
 */
public class CameraIotsInfo {
    private final String sn;

    public CameraIotsInfo(String sn) {
        this.sn = sn;
    }

    public String getSn() { return sn; }
}

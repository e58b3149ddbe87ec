package com.fenrofen.sdk.bean;

/**
 * A network video recorder (devTypeID 1) of the device list.
 */
public class NVRInfo extends CameraInfo {
}

/*
 * Holds the cloud's devices sorted into eight kinds, each a CameraInfo list created empty with the
 * object; JsonUtil.FenrofenDeviceToCameraInfo joins them back into one list.
 */
package com.fenrofen.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's devices from the cloud list, one list per kind.
 */
public class FenrofenDevice {
    /**
     * The fields are final and the getters return these very lists, so code that fills a
     * FenrofenDevice adds to them in place and every reader sees the same instances.
     */
    private final List<CameraInfo> ipcs = new ArrayList<>();
    private final List<CameraInfo> doorBells = new ArrayList<>();
    private final List<CameraInfo> voiceBells = new ArrayList<>();
    private final List<CameraInfo> chimes = new ArrayList<>();
    private final List<CameraInfo> nvrs = new ArrayList<>();
    private final List<CameraInfo> fourthGenerations = new ArrayList<>();
    private final List<CameraInfo> batteryCameras = new ArrayList<>();
    private final List<CameraInfo> flightCameras = new ArrayList<>();

    public List<CameraInfo> getIpcs() { return ipcs; }
    public List<CameraInfo> getDoorBells() { return doorBells; }
    public List<CameraInfo> getVoiceBells() { return voiceBells; }
    public List<CameraInfo> getChimes() { return chimes; }
    public List<CameraInfo> getNvrs() { return nvrs; }
    public List<CameraInfo> getFourthGenerations() { return fourthGenerations; }
    public List<CameraInfo> getBatteryCameras() { return batteryCameras; }
    public List<CameraInfo> getFlightCameras() { return flightCameras; }
}

/*
 * Flattens a FenrofenDevice's per-kind lists into one new list.
 */
package com.fenrofen.sdk.utils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;

import java.util.ArrayList;

public class JsonUtil {
    /**
     * Every device of every kind in one list.
     */
    public static ArrayList<CameraInfo> FenrofenDeviceToCameraInfo(FenrofenDevice device) {
        // The order is ipcs, door bells, voice bells, fourth-generation, battery and flight
        // cameras, then NVRs, with chimes last; the source lists are left unchanged and duplicates
        // are kept.
        ArrayList<CameraInfo> list = new ArrayList<>();
        list.addAll(device.getIpcs());
        list.addAll(device.getDoorBells());
        list.addAll(device.getVoiceBells());
        list.addAll(device.getFourthGenerations());
        list.addAll(device.getBatteryCameras());
        list.addAll(device.getFlightCameras());
        list.addAll(device.getNvrs());
        list.addAll(device.getChimes());
        return list;
    }
}

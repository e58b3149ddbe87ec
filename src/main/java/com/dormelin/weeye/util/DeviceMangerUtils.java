package com.dormelin.weeye.util;

import com.fenrofen.sdk.bean.CameraInfo;

import java.util.ArrayList;

/**
 * Holds the devices the user owns, as last fetched by the device list.
 */
public class DeviceMangerUtils {
    private static final DeviceMangerUtils INSTANCE = new DeviceMangerUtils();
    private ArrayList<CameraInfo> list = new ArrayList<>();

    public static DeviceMangerUtils getInstance() {
        return INSTANCE;
    }

    public void setList(ArrayList<CameraInfo> list) {
        this.list = list;
    }
}

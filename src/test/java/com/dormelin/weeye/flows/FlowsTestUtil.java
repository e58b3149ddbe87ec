package com.dormelin.weeye.flows;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dormelin.weeye.TestCloud;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.utils.JsonUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The demo user's devices from the cloud stand-in, and a wait that moves the looper's clock. */
final class FlowsTestUtil {
    private FlowsTestUtil() {
    }

    static CameraInfo device(String deviceID) {
        for (CameraInfo info : JsonUtil.FenrofenDeviceToCameraInfo(TestCloud.devices())) {
            if (info.getDeviceID().equals(deviceID)) return info;
        }
        return null;
    }

    /** Runs the main looper in 500 ms steps of its clock until the condition holds. */
    static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

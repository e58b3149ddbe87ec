package com.fenrofen.sdk.listener;

/**
 * Answer of one camera command sent through FenrofenDeviceController.
 */
public interface FenrofenDeviceListener {
    void onSuccess(String result);

    void onFailed(String errorCode);
}

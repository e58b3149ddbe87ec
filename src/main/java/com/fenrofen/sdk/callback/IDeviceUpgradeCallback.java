/*
 * Signals success with no data, or failure with an error code and text.
 */
package com.fenrofen.sdk.callback;

public interface IDeviceUpgradeCallback {
    void onSuccess();

    void onFailed(int errorCode, String error);
}

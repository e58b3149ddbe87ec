/*
 * Reports an integer percent on success, or failure with a code and text.
 */
package com.fenrofen.sdk.callback;

public interface IDeviceUpgradePercentCallback {
    void onSuccess(int percent);

    void onFailed(int errorCode, String error);
}

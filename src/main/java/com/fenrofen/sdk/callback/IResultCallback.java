/*
 * Signals completion without data, or an error code and message.
 */
package com.fenrofen.sdk.callback;

public interface IResultCallback {
    void onSuccess();

    void onError(int errorCode, String error);
}

/*
 * Reports success with an int code, or an error code and text.
 */
package com.fenrofen.sdk.callback;

public interface ILogoutCallback {
    void onSuccess(int code);

    void onError(int errorCode, String error);
}

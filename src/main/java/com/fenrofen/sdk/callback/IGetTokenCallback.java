/*
 * Delivers a token with its ulTimeStamp and ulExpiresLeft values, or an error code and text.
 */
package com.fenrofen.sdk.callback;

public interface IGetTokenCallback {
    void onSuccess(String token, int ulTimeStamp, int ulExpiresLeft);

    void onError(int errorCode, String error);
}

/*
 * Receives the fetched FenrofenDevice on success, or an error code and message.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.FenrofenDevice;

public interface IDevListCallback {
    void onSuccess(FenrofenDevice fenrofenDevice);

    void onError(int errorCode, String error);
}

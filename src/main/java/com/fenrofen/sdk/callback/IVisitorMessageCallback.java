/*
 * Delivers a list of VisitorMessage records, or an error code and message.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.VisitorMessage;

import java.util.List;

public interface IVisitorMessageCallback {
    void onSuccess(List<VisitorMessage> messages);

    void onError(int errorCode, String error);
}

/*
 * Observer of MQTT connection stages: start with client id and token, loss, success and failure,
 * all passed as strings.
 */
package com.fenrofen.sdk.callback;

public interface IMqttLogCallback {
    void startConnect(String clientId, String iotToken);

    void connectionLost(String throwable);

    void connectSuccess(String asyncActionToken);

    void connectFailed(String asyncActionToken, String throwable);
}

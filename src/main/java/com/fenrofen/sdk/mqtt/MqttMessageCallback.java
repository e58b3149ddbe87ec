package com.fenrofen.sdk.mqtt;

/**
 * Implemented by the app and handed to FenrofenSdk.init: receives the doorbell calls that arrive over MQTT.
 */
public interface MqttMessageCallback {
    void onBellCall(String bellInfo);
}

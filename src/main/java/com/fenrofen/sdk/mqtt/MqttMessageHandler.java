/*
 * Process-wide handler that MQTT messages are delivered to as an IMessageCallback; it logs each
 * one and passes bell calls on to the MqttMessageCallback that was set last.
 */
package com.fenrofen.sdk.mqtt;

import com.fenrofen.sdk.callback.IMessageCallback;
import com.fenrofen.sdk.utils.Logger;

/**
 * Receives every MQTT message of the session and hands doorbell calls (messages carrying
 * "bellVoice") to the app's MqttMessageCallback.
 */
public class MqttMessageHandler implements IMessageCallback {
    private static MqttMessageHandler instance;
    private MqttMessageCallback mqttMessageCallback;

    public static synchronized MqttMessageHandler getInstance() {
        if (instance == null) {
            instance = new MqttMessageHandler();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; setting null stops bell calls from being passed on.
     */
    public void setMqttMessageCallback(MqttMessageCallback callback) {
        this.mqttMessageCallback = callback;
    }

    @Override
    public void messageArrived(String topic, String message) {
        Logger.i("MqttMessageHandler", topic + ": " + message);
        // This is a plain substring test on the raw text: bellVoice anywhere in the payload
        // qualifies, and the whole message goes on unparsed.
        if (message != null && message.contains("bellVoice") && mqttMessageCallback != null) {
            mqttMessageCallback.onBellCall(message);
        }
    }
}

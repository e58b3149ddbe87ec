/*
 * Receives each message as a topic string and a payload string.
 */
package com.fenrofen.sdk.callback;

public interface IMessageCallback {
    void messageArrived(String topic, String message);
}

package com.fenrofen.sdk.bean;

/**
 * MQTT access of the signed-in user: iotToken with its broker server (type 1) or an endpoint (type 2),
 * and the topic the user's device events arrive on.
 */
public class MqttIotInfo {
    private String iotToken;
    private String endpoint;
    private String server;
    private String clientId;
    private String topic;

    public String getIotToken() { return iotToken; }
    public String getEndpoint() { return endpoint; }
    public String getServer() { return server; }
    public String getClientId() { return clientId; }
    public String getTopic() { return topic; }
}

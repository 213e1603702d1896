package com.valradex;

/**
 * One MQTT message (topic and payload text), posted on EventBus.
 */
public class MQTTMessage {
    private String topic;
    private String message;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

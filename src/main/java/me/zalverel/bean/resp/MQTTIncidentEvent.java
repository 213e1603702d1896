package me.zalverel.bean.resp;

/**
 * An incident message of a match (MQTT topic soccer/<id>/incident).
 */
public class MQTTIncidentEvent {

    private String content;

    public String getContent() {
        return content;
    }
}

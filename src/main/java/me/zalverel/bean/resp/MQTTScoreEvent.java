/*
 * Holds one score update of a match as flat text fields: the two scores, the half-time score, and
 * the match status and clock. Every value stays a string, so a caller that compares scores parses
 * them first, e.g. "2" and "1" give a margin of 1.
 */
package me.zalverel.bean.resp;

/**
 * A score message of a match (MQTT topic soccer/<id>/score).
 */
public class MQTTScoreEvent {

    /**
     * Snake-case names with matching getters; nothing is parsed or checked here.
     */
    private String home_score;
    private String away_score;
    private String half_score;
    private String status_info;
    private String event_process_status;
    private String event_elapsed_time;
    private String event_process_description;

    public String getHome_score() {
        return home_score;
    }

    public String getAway_score() {
        return away_score;
    }

    public String getHalf_score() {
        return half_score;
    }

    public String getStatus_info() {
        return status_info;
    }

    public String getEvent_process_status() {
        return event_process_status;
    }

    public String getEvent_elapsed_time() {
        return event_elapsed_time;
    }

    public String getEvent_process_description() {
        return event_process_description;
    }
}

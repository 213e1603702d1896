package me.zalverel.bean;

import org.json.JSONObject;

/**
 * Routing event for MainActivity: event is the code, with its text (data), JSON (jsonObj) or
 * number (index) argument.
 */
public class MessageFragmentEvent {

    public int event;
    public String data;
    public JSONObject jsonObj;
    public int index;

    public MessageFragmentEvent(int event) {
        this.event = event;
    }

    public MessageFragmentEvent(int event, String data) {
        this.event = event;
        this.data = data;
    }

    public MessageFragmentEvent(int event, JSONObject jsonObj) {
        this.event = event;
        this.jsonObj = jsonObj;
    }

    public MessageFragmentEvent(int event, int index) {
        this.event = event;
        this.index = index;
    }
}

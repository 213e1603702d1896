package me.zalverel.bean;

/**
 * Event for the web containers (X5 activities): event is the code, data its JSON or text.
 */
public class MessageEvent {

    public int event;
    public String data;
    public int index;

    public MessageEvent(int event) {
        this.event = event;
    }

    public MessageEvent(int event, int index) {
        this.event = event;
        this.index = index;
    }

    public MessageEvent(int event, String data) {
        this.event = event;
        this.data = data;
    }
}

package me.zalverel.bean.event;

/**
 * One guess order was selected (count true) or deselected for sharing.
 */
public class ShareCountEvent {

    private boolean count;
    private int id;

    public ShareCountEvent(boolean count, int id) {
        this.count = count;
        this.id = id;
    }

    public boolean getCount() {
        return count;
    }

    public int getId() {
        return id;
    }
}

package me.zalverel.bean;

/**
 * Asks the news page to show the tab at index.
 */
public class NewsFragmentEvent {

    private int index;

    public NewsFragmentEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

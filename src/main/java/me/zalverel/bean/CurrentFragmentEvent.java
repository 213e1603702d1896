package me.zalverel.bean;

/**
 * Switches the main tab to index and, when newsIndex is not -1, the news page to that tab.
 */
public class CurrentFragmentEvent {

    private int index;
    private int newsIndex = -1;

    public CurrentFragmentEvent(int index) {
        this.index = index;
    }

    public CurrentFragmentEvent(int index, int newsIndex) {
        this.index = index;
        this.newsIndex = newsIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getNewsIndex() {
        return newsIndex;
    }
}

package me.zalverel.module.news.live.event;

/**
 * From the live room's web pages (and the network receiver) to LiveRoomActivity: type says what
 * to do ("addImpression", "guessGuide", "expandImage", "hBetting", or the network state "-1",
 * "0", "1"), url carries its argument.
 */
public class LiveRoomX5Event {

    private String type;
    private String url;

    public LiveRoomX5Event(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

package me.zalverel.module.news.live.event;

/**
 * Sent to the video list: leave full screen, or the network changed to Wi-Fi / mobile data.
 */
public class VodEvent {

    public enum EVod {
        EXIT_FULL, NETWORK_WIFI, NETWORK_MOBILE
    }

    private EVod evod;

    public VodEvent(EVod evod) {
        this.evod = evod;
    }

    public EVod getEvod() {
        return evod;
    }
}

package me.zalverel.module.news.live.event;

/**
 * The anchor's follow state or impressions changed: the "my favourite" page reloads.
 */
public class MyFavX5Event {
}

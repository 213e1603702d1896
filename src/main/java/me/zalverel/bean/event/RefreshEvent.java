package me.zalverel.bean.event;

/**
 * The news pages were asked to refresh.
 */
public class RefreshEvent {
}

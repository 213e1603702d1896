package me.zalverel.module.news.live.listener;

/**
 * Lets a page ask the home tab bar's parents not to take over its touch gestures.
 */
public interface NavigationInterceptListener {

    void disallowIntercept();
}

package me.zalverel.module.news.live.listener;

/**
 * Told when an enlarged image is laid over the live room and when it is closed again.
 */
public interface ExpandImageListener {

    void alreadyExpandImage();

    void exitExpandImage();
}

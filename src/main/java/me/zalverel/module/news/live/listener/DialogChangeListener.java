package me.zalverel.module.news.live.listener;

/**
 * Told when a full-screen dialog of the live room (chat input, share) closes.
 */
public interface DialogChangeListener {

    void dialogDismiss();
}

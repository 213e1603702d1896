package me.zalverel.bean.event;

/**
 * An expert was followed or unfollowed: the screens showing it reload.
 */
public class ExpertAttentionEvent {
}

package me.zalverel.bean.event;

/**
 * The my-guess share mode changed: the lists clear their selection.
 */
public class MyGuessEvent {
}

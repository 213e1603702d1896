package me.zalverel.module.user;

/**
 * Callback for a finished login.
 */
public interface LoginEventListener {
    void loginSuccess();
}

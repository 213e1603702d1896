/*
 * Logs in through LoginActivity with a phone number and password, covering success, a wrong
 * password and an unreachable server. On success the uid and token are stored in
 * SharedPreferencesHelper and the server knows the token. The screen then stays open until its web
 * view finishes loading and is handed the user info by JavaScript.
 */
package me.zalverel.module.user.loginRegister;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    /**
     * Fills both fields, ticks viewCheck and clicks login, then returns at once, before any reply,
     * so callers wait on the outcome.
     */
    private Activity logInWith(String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_passwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.viewCheck)).setChecked(true);
        login.findViewById(R.id.viewLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        Activity login = logInWith("123456");
        waitFor(() -> "10001".equals(SharedPreferencesHelper.getInstance().getData("uid", "")));
        String token = (String) SharedPreferencesHelper.getInstance().getData("token", "");
        // The stored token has to be one the server issued to user 10001, not just any value.
        assertEquals("10001", server.state().tokens.get(token));
        // the screen stays until its page has loaded and been handed the login
        assertFalse(login.isFinishing());
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) login.findViewById(R.id.login_webview)).getView();
        // The shadow web view loads nothing itself, so onPageFinished is called by hand on the
        // client the app registered, with the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("ON_USERINFO_CHANGE"));
        // The script run after load must carry both the change event and the user's uid.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("10001"));
        waitFor(login::isFinishing);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = logInWith("wrong");
        // viewLogin is enabled again once the request is done; the uid must stay empty and the
        // screen open.
        waitFor(() -> login.findViewById(R.id.viewLogin).isEnabled());
        assertEquals("", SharedPreferencesHelper.getInstance().getData("uid", ""));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void noReplyLetsTheUserTryAgain() throws Exception {
        EventBus.getDefault().post("http://127.0.0.1:1/"); // the network fails
        Activity login = logInWith("123456");
        // The failed request likewise ends with viewLogin enabled again and the screen still open
        // for another try.
        waitFor(() -> login.findViewById(R.id.viewLogin).isEnabled());
        assertFalse(login.isFinishing());
    }
}

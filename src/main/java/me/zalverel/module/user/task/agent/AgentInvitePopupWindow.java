package me.zalverel.module.user.task.agent;

import android.app.Activity;

import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

/**
 * The invite-apprentice panel: shares the listener's ShareModel (the user's invite link) to the
 * WeChat targets in shareFlag, like SharePopupWindow.
 */
public class AgentInvitePopupWindow extends SharePopupWindow {

    public AgentInvitePopupWindow(Activity activity, int shareFlag, ThirdUIListener listener) {
        super(activity, shareFlag, listener);
    }
}

/*
 * A bottom-docked dialog with one text input. On send it checks the trimmed text, then the login,
 * then subscribes to the room's MQTT topic and posts the line through RoomChatFragment.sendChat. A
 * 200 status closes the dialog; any other reply or a failure shows a toast and keeps the text.
 * Every dismissal, whether by send, login redirect or back, calls the DialogChangeListener so the
 * caller can restore its own state.
 */
package me.zalverel.module.news.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valradex.MQTTManager;

import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.listener.DialogChangeListener;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.T;

/**
 * The full-screen chat input: sends one line to the room, which comes back as a danmaku on the
 * room's topic.
 */
public class FullChatSendDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Request code passed to the login check, so the activity can tell this login result from
     * others.
     */
    private final int fullChatRequest = 20;

    private Activity activity;
    private DialogChangeListener listener;
    private String roomId;
    private String competitionId;
    private String topic;
    private EditText etFullChat;

    /**
     * All room data comes through the constructor and is kept in fields rather than fragment
     * arguments.
     */
    public FullChatSendDialog(Activity activity, DialogChangeListener listener, String roomId, String competitionId, String topic) {
        this.activity = activity;
        this.listener = listener;
        this.roomId = roomId;
        this.competitionId = competitionId;
        this.topic = topic;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_chat_send, container, false);
        etFullChat = (EditText) view.findViewById(R.id.etFullChat);
        view.findViewById(R.id.tvFullChatSend).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width at the bottom of the screen, with the keyboard opened as the dialog
            // starts.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        final String content = etFullChat.getText().toString().trim();
        // Blank or whitespace-only input shows a prompt and leaves the dialog open.
        if (content.isEmpty()) {
            T.ToastShow(HciApplication.getContext(), "请输入内容", Toast.LENGTH_SHORT, true);
            return;
        }
        // When the user is not logged in, the dialog closes and isActivityLogin handles the login
        // with request code 20.
        if (!PageUtil.isActivityLogin(activity, fullChatRequest)) {
            dismiss();
            return;
        }
        // Without a chat tab nothing else listens to the room yet.
        MQTTManager.getInstance(activity).subscribe(topic, 0);
        // The reply is cast to RoomChatFragment.ChatSendResp, the type sendChat parses into.
        RoomChatFragment.sendChat(activity, roomId, competitionId, content, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                RoomChatFragment.ChatSendResp resp = (RoomChatFragment.ChatSendResp) baseResp;
                if (200 == resp.status) {
                    // The reply may arrive after the dialog is already gone; dismiss is skipped
                    // then.
                    if (getDialog() != null) {
                        dismiss();
                    }
                } else {
                    T.ToastShow(HciApplication.getContext(), resp.msg, Toast.LENGTH_SHORT, true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                T.ToastShow(HciApplication.getContext(), "发送失败", Toast.LENGTH_SHORT, true);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every kind of dismissal, so the listener hears of each close exactly once.
        if (listener != null) {
            listener.dialogDismiss();
        }
    }
}

/*
 * Shows one live room's chat. onCreate reads topic and roomId from the arguments, subscribes to
 * that MQTT topic with QoS 0 and registers with EventBus, and onDestroy undoes both. MQTTMessage
 * events arrive on the main thread, are filtered to this topic and parsed as LiveRoomChatBean.
 * WATCH messages set the host's viewer-count label, and TXT and GIFT messages add a text line to a
 * list that ChatAdapter displays. The send button posts the text over HTTP through sendChat and
 * adds nothing locally; on status 200 it clears the input and closes the keyboard.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SoftKeyboardUtil;
import me.zalverel.utils.T;
import me.zalverel.utils.WebApi;

/**
 * The room's chat tab: the notice, the lines arriving on the room's MQTT topic, and an input that
 * sends a line to the room.
 */
public class RoomChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to PageUtil.isFragmentLogin when an unauthenticated user tries to send.
     */
    private final int roomChatRequest = 19;

    private String topic;
    private int roomId;
    private TextView textWatchCount;
    private EditText etChat;
    private RecyclerView rvChat;
    /**
     * Lines belong to the fragment, not the view, so they last from onCreate to onDestroy and the
     * list only grows.
     */
    private final List<String> lines = new ArrayList<>();
    private ChatAdapter adapter;

    public static RoomChatFragment newInstance() {
        return new RoomChatFragment();
    }

    /**
     * The host's viewer-count label, updated by WATCH messages.
     */
    public void setTextWatchCount(TextView textWatchCount) {
        // May stay null, in which case WATCH messages are dropped; it should be set before
        // messages arrive.
        this.textWatchCount = textWatchCount;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            topic = bundle.getString("topic");
            // Without a "roomId" argument getInt gives 0, and sends then carry "0".
            roomId = bundle.getInt("roomId");
        }
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (topic != null) {
            // Without a topic nothing is subscribed, and onEventRoom drops every message because
            // topic is null.
            MQTTManager.getInstance(getContext()).subscribe(topic, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_chat, container, false);
        TextView tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        String notice = getArguments() == null ? null : getArguments().getString("notice");
        if (TextUtils.isEmpty(notice)) {
            tvNotice.setVisibility(View.GONE);
        } else {
            String anchorName = getArguments().getString("anchorName");
            // For example, with anchorName "Li" the label reads "Li：notice"; with no anchor name
            // it reads "公告：notice".
            tvNotice.setText(TextUtils.isEmpty(anchorName) ? "公告：" + notice : anchorName + "：" + notice);
        }
        etChat = (EditText) view.findViewById(R.id.etChat);
        view.findViewById(R.id.tvChatSend).setOnClickListener(this);
        rvChat = (RecyclerView) view.findViewById(R.id.rvChat);
        rvChat.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatAdapter();
        rvChat.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        if (topic != null) {
            // Mirrors the subscribe in onCreate, so the room stops receiving messages only when
            // the fragment itself is destroyed, not when its view is.
            MQTTManager.getInstance(getContext()).unsubscribe(topic);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tvChatSend) {
            return;
        }
        // The text is trimmed first, so input of only spaces counts as empty and shows the prompt
        // toast.
        final String content = etChat.getText().toString().trim();
        if (content.isEmpty()) {
            T.ToastShow(HciApplication.getContext(), "请输入内容", Toast.LENGTH_SHORT, true);
            return;
        }
        if (!PageUtil.isFragmentLogin(this, roomChatRequest)) {
            return;
        }
        // The chat tab has no match, so competitionId is null here.
        sendChat(this, String.valueOf(roomId), null, content, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                // The cast holds because sendChat asks HttpUtils for ChatSendResp.class.
                ChatSendResp resp = (ChatSendResp) baseResp;
                // Only status 200 clears the input; any other status leaves the text in place and
                // shows the server's msg.
                if (200 == resp.status) {
                    etChat.setText("");
                    SoftKeyboardUtil.closeKeyboard(getContext(), etChat);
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

    /**
     * Posts one chat line of the logged-in user to the room; the line comes back to every viewer
     * on the room's MQTT topic.
     */
    static void sendChat(Object tag, String roomId, String competitionId, String content, OkHttpCallback callback) {
        // Static and package-private so other classes here can send with a competition id; tag is
        // the request tag handed to HttpUtils.
        HttpUtils.getInstance().sendJsonByPostNoDialog(tag, WebApi.getChatSendUrl(),
                new ChatSendReq(roomId, competitionId, content), ChatSendResp.class, callback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoom(MQTTMessage message) {
        // EventBus delivers every MQTTMessage to each registered subscriber, so messages for other
        // rooms' topics are ignored here.
        if (topic == null || !topic.equals(message.getTopic())) {
            return;
        }
        LiveRoomChatBean bean;
        try {
            // A payload that Gson cannot parse is logged and dropped, as is one that parses to
            // null.
            bean = GsonImpl.get().toObject(message.getMessage(), LiveRoomChatBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (bean == null) {
            return;
        }
        // The WATCH content is shown as it comes, without number formatting; send types other than
        // WATCH, TXT and GIFT are ignored.
        if ("WATCH".equals(bean.getSendType())) {
            if (textWatchCount != null) {
                textWatchCount.setText(bean.getContent());
            }
        } else if ("TXT".equals(bean.getSendType())) {
            // For example, nickname "A" with content "hi" gives "A：hi", and a GIFT of "Rose" from
            // "A" gives "A 送出了 Rose".
            addLine(bean.getNickname() + "：" + bean.getContent());
        } else if ("GIFT".equals(bean.getSendType())) {
            addLine(bean.getNickname() + " 送出了 " + bean.getgiftname());
        }
    }

    private void addLine(String line) {
        // Lines that arrive before the view exists are still stored and appear once the adapter is
        // created, since getItemCount reads the whole list.
        lines.add(line);
        if (adapter != null) {
            adapter.notifyItemInserted(lines.size() - 1);
            // Scrolling to the new last index keeps the newest line in view.
            rvChat.scrollToPosition(lines.size() - 1);
        }
    }

    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_chat, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; rows
            // are looked up again on each bind.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tvChatLine)).setText(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }

    /**
     * Body of the chat send: the user (uid, token), the room, the match it is about and the text.
     */
    static class ChatSendReq extends UserReq {
        String roomId;
        String competitionId;
        String content;

        /**
         * roomId is sent as a string; uid and token come from UserReq.
         */
        ChatSendReq(String roomId, String competitionId, String content) {
            this.roomId = roomId;
            this.competitionId = competitionId;
            this.content = content;
        }
    }

    static class ChatSendResp extends BaseResp {
        /**
         * 200 means the line was accepted; for any other status msg is shown to the user.
         */
        int status;
        String msg;
    }
}

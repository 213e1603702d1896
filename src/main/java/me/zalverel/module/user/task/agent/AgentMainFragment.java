/*
 * Loads two server responses in one background task when the view is created. It keeps the invite
 * code and link from the first and fills the broadcast text from the second. Taps either act here
 * (sharing, opening the apprentice activity) or post a MessageFragmentEvent with a page code for
 * the host to handle. The invite and face-to-face actions need the loaded fields, so until the
 * load finishes they only show a loading message.
 */
package me.zalverel.module.user.task.agent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.share.ShareModel;
import com.share.ThirdUIListener;

import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.T;

import org.greenrobot.eventbus.EventBus;

/**
 * The agent (invite) page inside MainActivity (code 71): the user's invite code, apprentices and
 * gains (Invitation.mypage), the invite broadcast, and the ways to invite.
 */
public class AgentMainFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvInviteCode;
    private TextView tvApprenticeTotal;
    private TextView tvGains;
    private TextView tvBroadcast;
    /**
     * This is null until MainDataTask succeeds; tvFace checks it before posting code 73.
     */
    private String inviteCode;
    /**
     * This is null until the load succeeds; tvInvite will not open the share panel without it.
     */
    private String inviteUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_main, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.agent_main_head_title);
        tvInviteCode = (TextView) view.findViewById(R.id.tvInviteCode);
        tvApprenticeTotal = (TextView) view.findViewById(R.id.tvApprenticeTotal);
        tvGains = (TextView) view.findViewById(R.id.tvGains);
        tvBroadcast = (TextView) view.findViewById(R.id.tvBroadcast);
        // One listener serves all six controls, and onClick tells them apart by id.
        for (int id : new int[]{R.id.img_back, R.id.tvInvite, R.id.tvFace, R.id.tvApprentice, R.id.tvRanking, R.id.tvRule}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // This runs every time the view is created, so coming back to the page reloads it.
        new MainDataTask().execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // MainActivity pops the page and gives the status bar its colour back
                EventBus.getDefault().post(new MessageFragmentEvent(0));
                break;
            case R.id.tvInvite:
                // An empty link means the data has not arrived yet or the response carried none.
                if (TextUtils.isEmpty(inviteUrl)) {
                    T.ToastShow(getContext(), R.string.agent_loading, T.LENGTH_SHORT, true);
                    break;
                }
                ShareModel model = ShareModel.newShareModel(getString(R.string.invitation_title),
                        getString(R.string.invitation_subtitle), "", inviteUrl);
                // The model travels inside the listener, and 3 is the shareFlag given to the
                // panel. Only onError reacts, by showing the message.
                new AgentInvitePopupWindow(getActivity(), 3, new ThirdUIListener(model) {
                    @Override
                    public void onComplete(Object response) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        T.ToastShow(getContext(), msg, T.LENGTH_SHORT, true);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void shareStarted() {
                    }

                    @Override
                    public void sharePrepare(int platform) {
                    }
                }).showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tvFace:
                if (TextUtils.isEmpty(inviteCode)) {
                    T.ToastShow(getContext(), R.string.agent_loading, T.LENGTH_SHORT, true);
                } else {
                    // The invite code travels with event 73.
                    EventBus.getDefault().post(new MessageFragmentEvent(73, inviteCode));
                }
                break;
            case R.id.tvApprentice:
                startActivity(new Intent(getActivity(), AgentMasterApprenticeActivity.class));
                break;
            case R.id.tvRanking:
                EventBus.getDefault().post(new MessageFragmentEvent(74));
                break;
            case R.id.tvRule:
                EventBus.getDefault().post(new MessageFragmentEvent(72));
                break;
        }
    }

    /**
     * [0] Invitation.mypage, [1] Invitation.broadcast.
     */
    private class MainDataTask extends AsyncTask<Void, Void, HashMap<String, Object>[]> {
        @Override
        protected HashMap<String, Object>[] doInBackground(Void... params) {
            UserReq req = new UserReq();
            // Both calls run one after the other on the same background thread and share one
            // request object.
            return new HashMap[]{InvitationApi.getInstance().getMainData(req), InvitationApi.getInstance().broadcast(req)};
        }

        @Override
        protected void onPostExecute(HashMap<String, Object>[] results) {
            // If the view was destroyed during the load, its text views are no longer shown, so
            // nothing is updated.
            if (getView() == null) return;
            HashMap<String, Object> main = results[0];
            // The main data and the broadcast are handled separately, so one can fail while the
            // other is still shown.
            if (main == null || !Boolean.TRUE.equals(main.get("status"))) {
                T.ToastShow(getContext(), main == null ? getString(R.string.apiErrorPrompt) : String.valueOf(main.get("msg")), T.LENGTH_SHORT, true);
            } else {
                HashMap<String, Object> data = (HashMap<String, Object>) main.get("data");
                // The code is kept as a string whatever its JSON type, while the link is cast
                // directly.
                inviteCode = String.valueOf(data.get("inviteCode"));
                inviteUrl = (String) data.get("inviteUrl");
                tvInviteCode.setText(inviteCode);
                tvApprenticeTotal.setText(String.valueOf(data.get("apprenticeTotal")));
                tvGains.setText(String.valueOf(data.get("gains")));
            }
            HashMap<String, Object> broadcast = results[1];
            // A failed broadcast leaves the previous text in place.
            if (broadcast != null && Boolean.TRUE.equals(broadcast.get("status")) && broadcast.get("data") instanceof List) {
                StringBuilder text = new StringBuilder();
                // Entries are joined with newlines and none before the first, so ["a","b"] gives
                // "a\nb", and an empty list sets an empty text.
                for (Object line : (List) broadcast.get("data")) {
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                }
                tvBroadcast.setText(text);
            }
        }
    }
}

/*
 * Inflates the message-detail layout inside a fragment and sets its header title. When a
 * "messageId" argument is present, it fetches that message in a background task and fills the
 * title, formatted time and content views. The back button pops the fragment manager's back stack.
 */
package me.zalverel.module.user.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.api.User;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.hci.R;
import me.zalverel.utils.TimeUtils;

/**
 * One message (argument "messageId") shown over MainActivity, in the MsgDetailActivity layout.
 * Loading it marks it read on the server.
 */
public class MessageDetailItemFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept so the task can fill the views after loading; it is set in onCreateView before the task
     * starts.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_msg_detail, container, false);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.title_UserMsgDetails);
        // With no arguments or no id, no request is made and only the header title shows.
        String messageId = getArguments() == null ? null : getArguments().getString("messageId");
        if (messageId != null)
            new DetailTask().execute(messageId);
        return view;
    }

    @Override
    public void onClick(View v) {
        getFragmentManager().popBackStack();
    }

    class DetailTask extends AsyncTask<String, Void, UserMessageNoticeInfo> {
        @Override
        protected UserMessageNoticeInfo doInBackground(String... ids) {
            return User.getInstance().getMessageDetails(new MessageDetailsReq(ids[0]));
        }

        @Override
        protected void onPostExecute(UserMessageNoticeInfo info) {
            // The reply can arrive after the fragment has been removed; isAdded guards the view
            // updates, and a null reply leaves the fields empty.
            if (!isAdded() || info == null)
                return;
            ((TextView) view.findViewById(R.id.tvContentTitle)).setText(info.getTitle());
            ((TextView) view.findViewById(R.id.tvTime)).setText(TimeUtils.getStrTimeYs(info.getCreateTime(), true));
            ((TextView) view.findViewById(R.id.tvContent)).setText(info.getContent());
        }
    }
}

/*
 * Supplies message pages to the shared paged-list base for the user stored in preferences and
 * binds each message to a msg_item row. A tap either toggles the message id in the message
 * centre's static selection set and refreshes, or fetches the message in DetailTask and opens the
 * detail screen for a result. When that screen returns, the refresh view reloads the list so the
 * read state shows. Subclasses change the message type and whether edit mode applies.
 */
package me.zalverel.module.user.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.api.User;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.bean.req.MessageReq;
import me.zalverel.hci.R;
import me.zalverel.module.user.PagedListFragment;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.TimeUtils;

/**
 * The notice page of the message centre, 15 messages a page. In edit mode
 * (MsgCenterActivity.check) a tap selects or unselects the message id in MsgCenterActivity.nidS;
 * otherwise it loads the message, which marks it read on the server, and shows it in
 * MsgDetailActivity.
 */
public class MsgNoticeFragment extends PagedListFragment<UserMessageNoticeInfo> {
    /**
     * Sent as the page size on every page request.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Links the detail screen's return to the reload in onActivityResult.
     */
    private static final int REQ_DETAIL = 1;

    /**
     * Message type asked from the server: 1 notices, 2 announcements.
     */
    protected int messageType() {
        return 1;
    }

    protected boolean isEditMode() {
        // Reads the message centre's static flag, so switching edit mode there takes effect here
        // at the next tap or redraw.
        return MsgCenterActivity.check;
    }

    @Override
    protected void onItemClick(UserMessageNoticeInfo item) {
        // Ids are kept in the selection set as strings, so the same conversion is used here and in
        // the adapter's checkbox check.
        String nid = String.valueOf(item.getId());
        if (isEditMode()) {
            // remove returns false when the id was absent, so this one step unselects a selected
            // id or, failing that, selects it.
            if (!MsgCenterActivity.nidS.remove(nid))
                MsgCenterActivity.nidS.add(nid);
            refresh();
        } else {
            new DetailTask().execute(nid);
        }
    }

    @Override
    protected List<UserMessageNoticeInfo> loadPage(int page) {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        // uid and token fall back to empty strings when they are not stored; page is the value the
        // base class passes in.
        return User.getInstance().getMessageCenterSystemNotice(new MessageReq(sp.getData("uid", "").toString(),
                sp.getData("token", "").toString(), page, PAGE_SIZE, messageType()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a message reloads the list, which now shows it as read.
        if (requestCode == REQ_DETAIL && viewRefresh != null)
            viewRefresh.updateListener();
    }

    class DetailTask extends AsyncTask<String, Void, UserMessageNoticeInfo> {
        @Override
        protected UserMessageNoticeInfo doInBackground(String... ids) {
            return User.getInstance().getMessageDetails(new MessageDetailsReq(ids[0]));
        }

        @Override
        protected void onPostExecute(UserMessageNoticeInfo info) {
            // A reply after the fragment is detached, or a null reply, opens nothing.
            if (!isAdded() || info == null)
                return;
            Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
            intent.putExtra("contentTitle", info.getTitle());
            intent.putExtra("time", info.getCreateTime());
            intent.putExtra("content", info.getContent());
            // Started for a result so that returning triggers the REQ_DETAIL reload.
            startActivityForResult(intent, REQ_DETAIL);
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ListItemAdapter<UserMessageNoticeInfo>(items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item, parent, false);
                UserMessageNoticeInfo info = items.get(position);
                ((TextView) convertView.findViewById(R.id.tvTitle)).setText(info.getTitle());
                ((TextView) convertView.findViewById(R.id.tvTime)).setText(TimeUtils.getStrTimeYs(info.getCreateTime(), true));
                // isRead 0 shows the unread marker; any other value hides it but keeps its space,
                // because INVISIBLE is used rather than GONE.
                convertView.findViewById(R.id.viewUnread).setVisibility(info.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE);
                CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
                // The checkbox is set again on every bind from edit mode and the selection set, so
                // a recycled row does not keep another message's tick.
                cbSelect.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
                cbSelect.setChecked(MsgCenterActivity.nidS.contains(String.valueOf(info.getId())));
                return convertView;
            }
        };
    }
}

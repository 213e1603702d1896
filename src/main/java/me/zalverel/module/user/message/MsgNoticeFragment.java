package me.zalverel.module.user.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.bean.req.MessageReq;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.TimeUtils;

/**
 * The notice page of the message centre, 15 messages a page. In edit mode
 * (MsgCenterActivity.check) a tap selects or unselects the message id in MsgCenterActivity.nidS;
 * otherwise it loads the message, which marks it read on the server, and shows it in
 * MsgDetailActivity.
 */
public class MsgNoticeFragment extends Fragment {
    private static final int PAGE_SIZE = 15;
    private static final int REQ_DETAIL = 1;

    public MaterialRefreshLayout viewRefresh;
    private List<UserMessageNoticeInfo> items = new ArrayList<>();
    private BaseAdapter adapter;
    private View tvEmpty;
    private int page = 1;

    /**
     * Message type asked from the server: 1 notices, 2 announcements.
     */
    protected int messageType() {
        return 1;
    }

    protected boolean isEditMode() {
        return MsgCenterActivity.check;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MsgAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String nid = String.valueOf(items.get(position).getId());
                if (isEditMode()) {
                    if (!MsgCenterActivity.nidS.remove(nid))
                        MsgCenterActivity.nidS.add(nid);
                    refresh();
                } else {
                    new DetailTask().execute(nid);
                }
            }
        });
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setLoadMore(true);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new ListTask(1).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                new ListTask(page + 1).execute();
            }
        });
        viewRefresh.updateListener();
        return view;
    }

    /**
     * Redraws the rows for the current edit mode and selection.
     */
    public void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a message reloads the list, which now shows it as read.
        if (requestCode == REQ_DETAIL && viewRefresh != null)
            viewRefresh.updateListener();
    }

    class ListTask extends AsyncTask<Void, Void, List<UserMessageNoticeInfo>> {
        private int reqPage;

        ListTask(int reqPage) {
            this.reqPage = reqPage;
        }

        @Override
        protected List<UserMessageNoticeInfo> doInBackground(Void... voids) {
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
            return User.getInstance().getMessageCenterSystemNotice(new MessageReq(sp.getData("uid", "").toString(),
                    sp.getData("token", "").toString(), reqPage, PAGE_SIZE, messageType()));
        }

        @Override
        protected void onPostExecute(List<UserMessageNoticeInfo> list) {
            if (!isAdded())
                return;
            viewRefresh.finishRefresh();
            viewRefresh.finishRefreshLoadMore();
            if (list != null) {
                if (reqPage == 1)
                    items.clear();
                items.addAll(list);
                page = reqPage;
                refresh();
            }
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    class DetailTask extends AsyncTask<String, Void, UserMessageNoticeInfo> {
        @Override
        protected UserMessageNoticeInfo doInBackground(String... ids) {
            return User.getInstance().getMessageDetails(new MessageDetailsReq(ids[0]));
        }

        @Override
        protected void onPostExecute(UserMessageNoticeInfo info) {
            if (!isAdded() || info == null)
                return;
            Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
            intent.putExtra("contentTitle", info.getTitle());
            intent.putExtra("time", info.getCreateTime());
            intent.putExtra("content", info.getContent());
            startActivityForResult(intent, REQ_DETAIL);
        }
    }

    class MsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item, parent, false);
            UserMessageNoticeInfo info = items.get(position);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(info.getTitle());
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(TimeUtils.getStrTimeYs(info.getCreateTime(), true));
            convertView.findViewById(R.id.viewUnread).setVisibility(info.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE);
            CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            cbSelect.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
            cbSelect.setChecked(MsgCenterActivity.nidS.contains(String.valueOf(info.getId())));
            return convertView;
        }
    }
}

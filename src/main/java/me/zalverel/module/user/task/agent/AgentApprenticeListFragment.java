/*
 * Keeps one apprentice list for the whole life of the fragment. It registers with EventBus in
 * onCreate, so events reload the data even while the view is gone. Each reload fetches the full
 * list, filters the rows through accept and refreshes the adapter. pageTag and accept can be
 * overridden to turn the same code into another page. tvEmpty is cleared along with the view and
 * null-checked after a load.
 */
package me.zalverel.module.user.task.agent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.api.InvitationApi;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Page "my apprentices" of AgentMasterApprenticeActivity. It reloads on AgentMasterApprenticeEvent
 * 3 (all pages) or its own tag (4), and posts 6 when the load is over.
 */
public class AgentApprenticeListFragment extends Fragment {

    /**
     * The task and the adapter share this list; it is changed in place so the adapter always sees
     * the same instance.
     */
    private final List<HashMap<String, Object>> dataList = new ArrayList<>();
    private ApprenticeAdapter adapter;
    private TextView tvEmpty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate rather than with the view, so it lives through view
        // recreation along with dataList.
        adapter = new ApprenticeAdapter();
        // Registration lasts as long as the fragment itself and matches the unregister in
        // onDestroy, so a recreated view does not register twice.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_apprentice_list, container, false);
        ((ListView) view.findViewById(R.id.listApprentice)).setAdapter(adapter);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With this cleared, a load that finishes while no view exists skips the empty label.
        tvEmpty = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event tag that reloads this page alone.
     */
    protected int pageTag() {
        // This can be overridden; this page uses 4, and tag 3 reloads every page.
        return 4;
    }

    /**
     * Whether a row of the apprentice list belongs on this page.
     */
    protected boolean accept(HashMap<String, Object> row) {
        // Every row is accepted here; an overriding page narrows the same server list.
        return true;
    }

    @Subscribe
    public void onAgentEvent(AgentMasterApprenticeEvent event) {
        // Only tag 3 or this page's own tag reloads. Other tags, including the 6 this page posts,
        // are ignored, so a completion event does not start another load.
        if (event.getTag() == 3 || event.getTag() == pageTag()) {
            new ApprenticeListTask().execute();
        }
    }

    private class ApprenticeListTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InvitationApi.getInstance().getApprenticelist(new ApprenticeReq());
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // A failed or malformed response keeps the previous rows.
            if (result != null && Boolean.TRUE.equals(result.get("status")) && result.get("data") instanceof List) {
                dataList.clear();
                for (Object row : (List) result.get("data")) {
                    // Entries that are not maps are skipped.
                    if (row instanceof HashMap && accept((HashMap<String, Object>) row)) {
                        dataList.add((HashMap<String, Object>) row);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (tvEmpty != null) {
                tvEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }
            // This is posted after every load that reaches onPostExecute, whether or not it
            // succeeded.
            EventBus.getDefault().post(new AgentMasterApprenticeEvent(6));
        }
    }

    private class ApprenticeAdapter extends ListItemAdapter<HashMap<String, Object>> {
        ApprenticeAdapter() {
            super(dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent_apprentice, parent, false);
                new ListViewHolder(convertView);
            }
            ListViewHolder holder = (ListViewHolder) convertView.getTag();
            HashMap<String, Object> row = dataList.get(position);
            // Each bind sets both the image and the nickname, so a recycled row carries nothing
            // over.
            GlideLoadUtils.getInstance().glideLoad(parent.getContext(), (String) row.get("headerPic"), (ImageView) holder.getView(R.id.imgHead));
            ((TextView) holder.getView(R.id.tvNickname)).setText(String.valueOf(row.get("nickname")));
            return convertView;
        }
    }
}

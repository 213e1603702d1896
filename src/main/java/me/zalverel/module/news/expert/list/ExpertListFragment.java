/*
 * Shared base of the expert-list tabs: a subclass supplies only load, which runs on an AsyncTask
 * background thread. ExpertListTask merges the result into experts, which ExpertAdapter renders.
 * Page 1 is requested on pull-to-refresh, on any ExpertAttentionEvent and on MessageFragmentEvent
 * 23; pull-up requests page + 1. The fragment stays on the default EventBus from onCreate to
 * onDestroy, longer than its view lives, so each handler and onPostExecute first checks getView().
 * A follow tap runs AttentionTask, whose success posts ExpertAttentionEvent, so every registered
 * tab reloads page 1.
 */
package me.zalverel.module.news.expert.list;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.api.Expert;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.T;

/**
 * One tab of the expert list: experts paged 20 at a time, pull to refresh, pull up for more. A
 * row opens the expert's centre (code 56); its button follows or unfollows the expert (login
 * first). The list reloads after any follow change and after a login (code 23).
 */
public abstract class ExpertListFragment extends BaseFragment {

    private static final int PAGE_SIZE = 20;

    private MaterialRefreshLayout viewRefresh;
    private TextView tvEmpty;
    /**
     * Shared with ExpertAdapter through its constructor; it is changed only on the main thread, in
     * onPostExecute.
     */
    private final List<ExpertInfoDB> experts = new ArrayList<>();
    private final ExpertAdapter adapter = new ExpertAdapter();
    /**
     * Last page merged in. It stays unchanged when a request returns null, so a failed load-more
     * is retried with the same page + 1.
     */
    private int page = 1;

    /**
     * One page of experts from the server, or null when it refused the request.
     */
    protected abstract List<ExpertInfoDB> load(ExpertListReq req);

    /**
     * The experts of an api reply, or null when its status is false.
     */
    protected static List<ExpertInfoDB> toExperts(HashMap<String, Object> reply) {
        // status must be the Boolean true. A missing reply, a missing or false status, or a status
        // of any other type gives null, which ExpertListTask treats as a failure.
        if (reply == null || !Boolean.TRUE.equals(reply.get("status"))) {
            return null;
        }
        // The data value is written back to JSON and read again as a list, turning the map-based
        // reply into ExpertInfoDB objects.
        return GsonImpl.get().toList(GsonImpl.get().toJson(reply.get("data")), ExpertInfoDB.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so events can arrive while there is no view; the
        // handlers check getView for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged out (the followed list needs a user): log in, which reloads through code 23.
                PageUtil.isFragmentLogin(ExpertListFragment.this, 0);
            }
        });
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new ExpertListTask(1).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Example: with pages 1 and 2 loaded, page is 2 and this asks for page 3.
                new ExpertListTask(page + 1).execute();
            }
        });
        viewRefresh.updateListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionChanged(ExpertAttentionEvent event) {
        // A follow or unfollow made in any tab reloads page 1 here, so the button texts match the
        // server again.
        if (getView() != null) {
            new ExpertListTask(1).execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(MessageFragmentEvent event) {
        // Only code 23 reloads. The fragment receives every MessageFragmentEvent, including the
        // code 56 that its own rows post.
        if (event.event == 23 && getView() != null) {
            new ExpertListTask(1).execute();
        }
    }

    class ExpertListTask extends AsyncTask<Void, Void, List<ExpertInfoDB>> {
        private final int pageIndex;

        ExpertListTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected List<ExpertInfoDB> doInBackground(Void... voids) {
            return load(new ExpertListReq(pageIndex, PAGE_SIZE));
        }

        @Override
        protected void onPostExecute(List<ExpertInfoDB> list) {
            // The reply can arrive after the view is destroyed; its widgets must not be touched
            // then.
            if (getView() == null) {
                return;
            }
            viewRefresh.finishRefreshing();
            if (list != null) {
                // page moves only on success, and a refresh moves it back to 1.
                page = pageIndex;
                if (pageIndex == 1) {
                    experts.clear();
                }
                // Example: pages of 20 then 13 leave 33 experts and turn load-more off; a full
                // page of 20 keeps it on.
                experts.addAll(list);
                // A short page is the last one.
                viewRefresh.setLoadMore(list.size() >= PAGE_SIZE);
                adapter.notifyDataSetChanged();
            } else if (pageIndex == 1) {
                experts.clear();
                adapter.notifyDataSetChanged();
            }
            // The text gives the reason. Any reply means there is simply no data; null while
            // logged in means the load failed; null while logged out means a login is needed.
            tvEmpty.setText(list != null ? R.string.no_data
                    : PageUtil.isLogin(getContext()) ? R.string.expert_load_failed : R.string.expert_need_login);
            tvEmpty.setVisibility(experts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends one follow or unfollow request; the result is a raw reply map carrying status and msg.
     */
    class AttentionTask extends BaseAsyncTask<ExpertAttentionReq> {

        AttentionTask(Context context) {
            super(context, R.string.in_operation, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertAttentionReq... params) {
            return Expert.getInstance().attention(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The base class runs its own post-execute step before the result is read.
            super.onPostExecute(result);
            if (result != null && Boolean.TRUE.equals(result.get("status"))) {
                // Each registered ExpertListFragment receives this and reloads page 1, including
                // the one that sent it.
                EventBus.getDefault().post(new ExpertAttentionEvent());
            } else if (getContext() != null) {
                // A null reply shows the generic failure text; otherwise the server's msg is
                // shown, turned into a string.
                T.ToastShow(getContext(), result == null ? getString(R.string.expert_load_failed) : "" + result.get("msg"), Toast.LENGTH_SHORT);
            }
        }
    }

    class ExpertAdapter extends ListItemAdapter<ExpertInfoDB> {
        ExpertAdapter() {
            // The adapter reads the fragment's experts list itself, so clearing and adding there
            // is what it shows after notifyDataSetChanged.
            super(experts);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_expert_list, parent, false);
                holder = new ListViewHolder(convertView);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            final ExpertInfoDB expert = getItem(position);
            GlideLoadUtils.getInstance().glideLoad(getContext(), expert.getThumbnail(), (ImageView) holder.getView(R.id.imgThumbnail));
            ((TextView) holder.getView(R.id.tvName)).setText(expert.getName());
            ((TextView) holder.getView(R.id.tvProfession)).setText(expert.getProfession());
            ((TextView) holder.getView(R.id.tvHitRate)).setText(getString(R.string.expert_hit_rate, expert.getHitRate()));
            ((TextView) holder.getView(R.id.tvHitDesc)).setText(expert.getHitDesc());
            ((TextView) holder.getView(R.id.tvFans)).setText(getString(R.string.expert_fans, expert.getFans()));
            TextView tvAttention = (TextView) holder.getView(R.id.tvAttention);
            // Shows the state from the last load; it changes only after the reload that follows a
            // successful request.
            tvAttention.setText(expert.isIsFans() ? R.string.expert_attention_on : R.string.expert_attention_off);
            tvAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent only when isFragmentLogin returns true; otherwise that
                    // call handles the logged-out case with request code 0.
                    if (PageUtil.isFragmentLogin(ExpertListFragment.this, 0)) {
                        // 1 asks to follow and 0 to unfollow, so an expert the user already
                        // follows gets 0.
                        new AttentionTask(getContext()).execute(new ExpertAttentionReq(expert.getExpertId(), expert.isIsFans() ? 0 : 1));
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 56 with the expert id opens that expert's centre.
                    EventBus.getDefault().post(new MessageFragmentEvent(56, expert.getExpertId()));
                }
            });
            return convertView;
        }
    }
}

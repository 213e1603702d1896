package me.zalverel.module.user.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.bean.BaseListReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * One statement page (gold beans or diamonds), 20 entries a page. A tap posts AccountDetailEvent,
 * which AccountDetailActivity turns into the entry's detail page.
 */
public class AccountDetailListFragment extends Fragment {
    public static final int GOLD_BEANS = 0;
    public static final int DIAMOND = 1;
    private static final int PAGE_SIZE = 20;

    private int type;
    private int page = 1;
    private List<AccountDetailsBean.accountInfo> items = new ArrayList<>();
    private MaterialRefreshLayout viewRefresh;
    private View tvEmpty;
    private BaseAdapter adapter;

    public static AccountDetailListFragment newInstance(int type) {
        AccountDetailListFragment fragment = new AccountDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new AccountAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new AccountDetailEvent(type == GOLD_BEANS
                        ? AccountDetailEvent.EAccountDetail.ACCOUNT_DETAIL_ITEM_GOLDBEANS
                        : AccountDetailEvent.EAccountDetail.ACCOUNT_DETAIL_ITEM_DIAMOND,
                        GsonImpl.get().toJson(items.get(position))));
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

    class ListTask extends AsyncTask<Void, Void, List<AccountDetailsBean.accountInfo>> {
        private int reqPage;

        ListTask(int reqPage) {
            this.reqPage = reqPage;
        }

        @Override
        protected List<AccountDetailsBean.accountInfo> doInBackground(Void... voids) {
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
            BaseListReq req = new BaseListReq(sp.getData("uid", "").toString(),
                    sp.getData("token", "").toString(), reqPage, PAGE_SIZE);
            HashMap<String, Object> map = type == GOLD_BEANS
                    ? User.getInstance().getGoldbeansDetailList(req)
                    : User.getInstance().getDiamondDetailList(req);
            if (map == null || !Boolean.TRUE.equals(map.get("status")) || !(map.get("data") instanceof List))
                return null;
            List<AccountDetailsBean.accountInfo> list = new ArrayList<>();
            for (Object o : (List<?>) map.get("data")) {
                list.add(GsonImpl.get().toObject(new JSONObject((HashMap<?, ?>) o).toString(),
                        AccountDetailsBean.accountInfo.class));
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<AccountDetailsBean.accountInfo> list) {
            if (!isAdded())
                return;
            viewRefresh.finishRefresh();
            viewRefresh.finishRefreshLoadMore();
            if (list != null) {
                if (reqPage == 1)
                    items.clear();
                items.addAll(list);
                page = reqPage;
                adapter.notifyDataSetChanged();
            }
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    class AccountAdapter extends BaseAdapter {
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
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_detail_item, parent, false);
            AccountDetailsBean.accountInfo info = items.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(info.getTitle());
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(info.getCreateTime());
            ((TextView) convertView.findViewById(R.id.tvAmount)).setText(info.getAmount());
            return convertView;
        }
    }
}

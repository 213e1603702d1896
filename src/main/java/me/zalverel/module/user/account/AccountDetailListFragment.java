/*
 * Binds PagedListFragment to the gold-bean or diamond statement chosen by the "type" argument.
 * loadPage calls the matching User list request with the stored uid and token and turns each
 * returned map into an accountInfo through JSON and Gson. The adapter draws title, time and amount
 * for each row over the shared items list.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.api.User;
import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.bean.BaseListReq;
import me.zalverel.hci.R;
import me.zalverel.module.user.PagedListFragment;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * One statement page (gold beans or diamonds), 20 entries a page. A tap posts AccountDetailEvent,
 * which AccountDetailActivity turns into the entry's detail page.
 */
public class AccountDetailListFragment extends PagedListFragment<AccountDetailsBean.accountInfo> {
    /**
     * Values of the "type" argument. Any value other than GOLD_BEANS loads and posts as diamonds.
     */
    public static final int GOLD_BEANS = 0;
    public static final int DIAMOND = 1;
    private static final int PAGE_SIZE = 20;

    private int type;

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
        // Read before super.onCreateView wires the refresh listeners, so every load started from
        // them sees the type.
        type = getArguments().getInt("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onItemClick(AccountDetailsBean.accountInfo item) {
        // The entry travels as Gson JSON text, so the event holds a string rather than the object.
        EventBus.getDefault().post(new AccountDetailEvent(type == GOLD_BEANS
                ? AccountDetailEvent.EAccountDetail.ACCOUNT_DETAIL_ITEM_GOLDBEANS
                : AccountDetailEvent.EAccountDetail.ACCOUNT_DETAIL_ITEM_DIAMOND,
                GsonImpl.get().toJson(item)));
    }

    @Override
    protected List<AccountDetailsBean.accountInfo> loadPage(int page) {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        // Runs on the background thread of ListTask; a missing uid or token is sent as an empty
        // string.
        BaseListReq req = new BaseListReq(sp.getData("uid", "").toString(),
                sp.getData("token", "").toString(), page, PAGE_SIZE);
        HashMap<String, Object> map = type == GOLD_BEANS
                ? User.getInstance().getGoldbeansDetailList(req)
                : User.getInstance().getDiamondDetailList(req);
        // Returning null makes the base class keep its current items and page.
        if (map == null || !Boolean.TRUE.equals(map.get("status")) || !(map.get("data") instanceof List))
            return null;
        List<AccountDetailsBean.accountInfo> list = new ArrayList<>();
        for (Object o : (List<?>) map.get("data")) {
            // Each element must be a HashMap, or the cast throws. It is wrapped in a JSONObject,
            // printed, and parsed back as one accountInfo.
            list.add(GsonImpl.get().toObject(new JSONObject((HashMap<?, ?>) o).toString(),
                    AccountDetailsBean.accountInfo.class));
        }
        return list;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ListItemAdapter<AccountDetailsBean.accountInfo>(items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when no recycled view is offered; a recycled row gets all
                // three texts rewritten.
                if (convertView == null)
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_detail_item, parent, false);
                AccountDetailsBean.accountInfo info = items.get(position);
                ((TextView) convertView.findViewById(R.id.tvName)).setText(info.getTitle());
                ((TextView) convertView.findViewById(R.id.tvTime)).setText(info.getCreateTime());
                ((TextView) convertView.findViewById(R.id.tvAmount)).setText(info.getAmount());
                return convertView;
            }
        };
    }
}

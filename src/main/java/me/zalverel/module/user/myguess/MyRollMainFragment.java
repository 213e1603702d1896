/*
 * Posts the in-play order-list request with the user context and order type, and shows the
 * returned orders in a pull-to-refresh list with an empty hint. It loads when the view is created,
 * on each pull, and whenever the fragment is shown again; replies that arrive after the view is
 * gone are ignored through the nulled refresh view. Subclasses override orderType and
 * detailActivity, and a tapped row opens that activity with the order's serial under "orderSn".
 * Order status strings are mapped to the codes MyGuessBeforeMainFragment.statusText expects.
 */
package me.zalverel.module.user.myguess;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.OrderInfoResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.utils.Constant;

/**
 * Tab 1 of my guesses: the in-play (滚球) orders from the in-play order list path; a row opens
 * MyGuessRollDetailActivity by its serial.
 */
public class MyRollMainFragment extends Fragment {

    /**
     * Given to the adapter at construction and refilled in place after each successful reply.
     */
    private final List<OrderInfoResp.DataBean.MainBean> rows = new ArrayList<>();
    private BaseAdapter adapter;
    private MaterialRefreshLayout viewRefresh;
    private View tvEmpty;

    /** The order kind asked for: "single" in-play bets here, "comb" series bets in MySeriesMainFragment. */
    protected String orderType() {
        return "single";
    }

    /**
     * The screen a tapped row opens; the order serial goes in the extra "orderSn".
     */
    protected Class<? extends Activity> detailActivity() {
        return MyGuessRollDetailActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(new Intent(getActivity(), detailActivity()).putExtra("orderSn", rows.get(position).getOrder_sn()));
            }
        });
        tvEmpty = view.findViewById(R.id.tvEmpty);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                load();
            }
        });
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Marks the view as gone, so the HTTP callbacks and onHiddenChanged skip all view work.
        viewRefresh = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && viewRefresh != null) {
            load();
        }
    }

    private void load() {
        HashMap<String, Object> body = new HashMap<>();
        // The request body has two keys: "ctx" holds a newly built UserReq and "type" holds the
        // order kind from orderType.
        body.put("ctx", new UserReq());
        body.put("type", orderType());
        // Uses the no-dialog variant; progress shows through the refresh spinner, which both
        // callbacks stop. The reply is parsed into ListResp.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, Constant.WEB_API + "/inplay/order/list", body, ListResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                ListResp list = (ListResp) resp;
                if (viewRefresh == null) {
                    return;
                }
                viewRefresh.finishRefresh();
                // Only status 200 with a non-null data list replaces the rows; other replies keep
                // the previous list.
                if (list.status == 200 && list.data != null) {
                    rows.clear();
                    rows.addAll(list.data);
                    adapter.notifyDataSetChanged();
                }
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the old rows stay, and the empty hint is set from them.
                if (viewRefresh != null) {
                    viewRefresh.finishRefresh();
                    tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /** Reply of the in-play order list: status 200 and the orders (the order-info main fields). */
    public static class ListResp extends BaseResp {
        /**
         * Compared against 200 in load; any other value keeps the previous rows.
         */
        public int status;
        public String msg;
        public List<OrderInfoResp.DataBean.MainBean> data;
    }

    class OrderAdapter extends ListItemAdapter<OrderInfoResp.DataBean.MainBean> {
        OrderAdapter() {
            super(rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_guess_item, parent, false);
            }
            OrderInfoResp.DataBean.MainBean order = rows.get(position);
            ((TextView) convertView.findViewById(R.id.tvTeams)).setText(order.getLeague_name() + "  " + order.getHome_team() + " VS " + order.getAway_team());
            ((TextView) convertView.findViewById(R.id.tvPick)).setText(order.getSp_name() + "  "
                    + getString(R.string.guess_odds_fmt, order.getOp_name(), order.getOp_odds())
                    + "  " + getString(R.string.orderGoldBeanCount, order.getAmount_bet()));
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(order.getBetting_time());
            String status = order.getStatus();
            // Maps status strings to statusText codes: "0" is open, "1" and "4" are won, "3" is
            // push, and anything else, including null, becomes 2 and shows as lost. Example: "4"
            // gives code 1, so the win text prints amount_win.
            int code = "0".equals(status) ? 0 : "1".equals(status) || "4".equals(status) ? 1 : "3".equals(status) ? 3 : 2;
            ((TextView) convertView.findViewById(R.id.tvStatus)).setText(MyGuessBeforeMainFragment.statusText(getContext(), code, order.getAmount_win()));
            return convertView;
        }
    }
}

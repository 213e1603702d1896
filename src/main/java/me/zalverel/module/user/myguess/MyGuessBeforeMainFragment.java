/*
 * Loads the user's pre-match guess orders in a background task, turns each raw row into a
 * GuessOrderInfo through a custom Gson, and shows them in a pull-to-refresh list with an empty
 * hint. The list loads when the view is created, on each pull, and whenever the fragment is shown
 * again. The fragment stays registered on EventBus from onCreate to onDestroy, so a share-mode
 * event clears every tick. In share mode a tap flips an order's check flag and posts the change;
 * otherwise it opens the detail screen by id. statusText is also used by the in-play tab.
 */
package me.zalverel.module.user.myguess;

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

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.api.GuessOrder;
import me.zalverel.bean.GuessOrderInfo;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.event.MyGuessEvent;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab 0 of my guesses: the pre-match guess orders (GuessOrder.getOrderList). A row opens its
 * detail; in share mode (MyGuessMainActivity.share) a row is ticked instead and posts a
 * ShareCountEvent.
 */
public class MyGuessBeforeMainFragment extends Fragment {

    /** The order rows' keys are the bean's field names with a lower-case first letter. */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        // Only the first character is lowered and the rest of the name is kept. Example: a field
        // named OrderStatus is read from the key orderStatus, and a field already starting
        // lower-case maps to itself.
        @Override
        public String translateName(Field f) {
            return Character.toLowerCase(f.getName().charAt(0)) + f.getName().substring(1);
        }
    }).create();
    /**
     * Given to the adapter at construction and cleared and refilled in place, so the adapter keeps
     * showing this same list.
     */
    private final List<GuessOrderInfo> rows = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Also marks whether the view exists: it is nulled in onDestroyView, so late task replies and
     * onHiddenChanged do nothing after the view is gone.
     */
    private MaterialRefreshLayout viewRefresh;
    private View tvEmpty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts beyond the view's life; adapter is null only before the first
        // onCreateView, which is why the event handler checks it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
                GuessOrderInfo order = rows.get(position);
                if (MyGuessMainActivity.share) {
                    // The flag is kept on the bean, so it survives scrolling. A share-mode event
                    // resets it, and so does a reload, because the reload replaces the beans.
                    order.setCheck(!order.isCheck());
                    adapter.notifyDataSetChanged();
                    // The event carries the new state and the order id, so a listener can add the
                    // id to its share count or remove it.
                    EventBus.getDefault().post(new ShareCountEvent(order.isCheck(), order.getId()));
                } else {
                    startActivity(new Intent(getActivity(), MyGuessDetailActivity.class).putExtra("id", order.getId()));
                }
            }
        });
        tvEmpty = view.findViewById(R.id.tvEmpty);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                new ListTask().execute();
            }
        });
        // Loads on every view creation; a reply that arrives after onDestroyView is dropped by the
        // null check in onPostExecute.
        new ListTask().execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        viewRefresh = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment is shown again and its view exists; hiding it starts
        // nothing.
        if (!hidden && viewRefresh != null) {
            new ListTask().execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareModeChanged(MyGuessEvent event) {
        // The event's contents are not read, so the ticks are cleared whether share mode is
        // switched on or off.
        for (GuessOrderInfo order : rows) {
            order.setCheck(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The status text of an order: 0 open, 1 won, 3 push, other lost. */
    static String statusText(android.content.Context context, int status, Object win) {
        // Status 2 and any other unlisted code fall to the lost text; win is printed with
        // String.valueOf, so a null win shows "null".
        switch (status) {
            case 0:
                return context.getString(R.string.guess_status_wait);
            case 1:
                return context.getString(R.string.guess_status_win, String.valueOf(win));
            case 3:
                return context.getString(R.string.guess_status_push);
            default:
                return context.getString(R.string.guess_status_lose);
        }
    }

    class ListTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return GuessOrder.getInstance().getOrderList(new GuessOrderListReq());
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            if (viewRefresh == null) {
                return;
            }
            viewRefresh.finishRefresh();
            // Only a status-true reply whose data is a list replaces the rows. Any other reply
            // keeps the old rows, but the refresh spinner stops either way.
            if (map != null && Boolean.TRUE.equals(map.get("status")) && map.get("data") instanceof List) {
                rows.clear();
                for (Object row : (List<?>) map.get("data")) {
                    // Each raw row from the generic reply is turned into a JSON tree and read back
                    // as the bean, which applies the lower-first-letter naming.
                    rows.add(GSON.fromJson(GSON.toJsonTree(row), GuessOrderInfo.class));
                }
                adapter.notifyDataSetChanged();
            }
            // Runs after every reply, so after a failed reload the empty hint reflects the rows
            // that were kept.
            tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    class OrderAdapter extends ListItemAdapter<GuessOrderInfo> {
        OrderAdapter() {
            super(rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_guess_item, parent, false);
            }
            GuessOrderInfo order = rows.get(position);
            CheckBox cbShare = (CheckBox) convertView.findViewById(R.id.cbShare);
            cbShare.setVisibility(MyGuessMainActivity.share ? View.VISIBLE : View.GONE);
            // Made non-clickable so the row's click listener receives every tap and the box only
            // mirrors the bean's flag.
            cbShare.setClickable(false);
            cbShare.setChecked(order.isCheck());
            ((TextView) convertView.findViewById(R.id.tvTeams)).setText(order.getLeagueName() + "  " + order.getHomeTeamName() + " VS " + order.getAwayTeamName());
            ((TextView) convertView.findViewById(R.id.tvPick)).setText(order.getGuessRoundName() + "  "
                    + getString(R.string.guess_odds_fmt, order.getItemName(), order.getGuessOddsStr())
                    + "  " + getString(R.string.orderGoldBeanCount, order.getGuessGoldBeans()));
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(order.getGuessTime());
            ((TextView) convertView.findViewById(R.id.tvStatus)).setText(statusText(getContext(), order.getOrderStatus(), order.getGuessWinGoldBeans()));
            return convertView;
        }
    }
}

/*
 * Fills a list from one server call each time the view is created, keeping every server row as a
 * map extended with a formatted fee. A tap makes a second call for pay ways, and its result,
 * together with the tapped row's fee, id and name, builds the pay sheet. The two AsyncTask
 * subclasses share the items list and the adapter with the fragment, and a failure on either path
 * goes through showError.
 */
package me.zalverel.module.user.recharge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.RechargeNavReq;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.T;

/**
 * Diamond recharge: lists the recharge items from the server; tapping one (logged in) loads the
 * pay ways and opens RechargePayPopWindow for it. Hosted by RechargeActivity and by MainActivity 50.
 */
public class HWRechargeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** PayWayReq/RechargePayPopWindow type of a recharge (3 is a store order). */
    private static final int TYPE_RECHARGE = 1;
    /**
     * This is the backing list of the SimpleAdapter; each map holds the server's keys plus
     * "feeStr". The adapter holds this same instance, so the list is cleared and refilled in place
     * and never replaced.
     */
    private final List<Map<String, Object>> items = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hw_recharge, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.title_recharge);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ListView lvRecharge = (ListView) view.findViewById(R.id.lv_recharge);
        // Rows are bound by key: "name" goes to tv_name and "feeStr" to tv_fee.
        adapter = new SimpleAdapter(getContext(), items, R.layout.recharge_item,
                new String[]{"name", "feeStr"}, new int[]{R.id.tv_name, R.id.tv_fee});
        lvRecharge.setAdapter(adapter);
        lvRecharge.setOnItemClickListener(this);
        // The list is reloaded every time the view is created, for example after the page comes
        // back from the back stack.
        new RechargeNavTask(getContext()).execute();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pay ways are loaded only once the login check passes; 18 is passed through as given.
        if (PageUtil.isFragmentLogin(this, 18)) {
            // The tapped row's map goes to the task, which reads fee, feeStr, id and name from it
            // once the call returns.
            new PayWayTask(getContext(), items.get(position)).execute();
        }
    }

    /**
     * It is static and uses the application context, so it works even after the fragment is
     * detached. A non-null result with no msg shows "null" through String.valueOf.
     */
    private static void showError(HashMap<String, Object> result) {
        if (result == null) {
            T.ToastShow(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
        } else {
            T.ToastShow(HciApplication.getContext(), String.valueOf(result.get("msg")), Toast.LENGTH_SHORT, true);
        }
    }

    class RechargeNavTask extends ApiBaseAsyncTask {

        RechargeNavTask(Context context) {
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return User.getInstance().rechargeNav(new RechargeNavReq());
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            // Only a Boolean true status counts as success; anything else shows the server
            // message, or the network prompt when there is no result.
            if (result == null || !Boolean.TRUE.equals(result.get("status"))) {
                showError(result);
                return;
            }
            // The list is cleared only after a successful response, so a failed reload keeps the
            // rows already shown.
            items.clear();
            for (Object row : (List<Object>) result.get("data")) {
                // The server row is copied so that adding feeStr does not change the response's
                // own map.
                Map<String, Object> item = new HashMap<>((Map<String, Object>) row);
                // String.valueOf keeps whatever form the fee was parsed into, and that text fills
                // the recharge_fee format.
                item.put("feeStr", getString(R.string.recharge_fee, String.valueOf(item.get("fee"))));
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class PayWayTask extends ApiBaseAsyncTask {
        private final Map<String, Object> item;

        PayWayTask(Context context, Map<String, Object> item) {
            super(context, R.string.load_pay, true);
            this.item = item;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return User.getInstance().paystyle(new PayWayReq(TYPE_RECHARGE));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Errors are reported before the resumed check. The pay sheet opens only on a resumed
            // fragment, because showing a DialogFragment after the state has been saved throws.
            if (result == null || !Boolean.TRUE.equals(result.get("status"))) {
                showError(result);
                return;
            }
            if (!isResumed()) {
                return;
            }
            // The response map is turned back into JSON so that Gson can bind it to PayWayResp.
            PayWayResp resp = new Gson().fromJson(new JSONObject(result).toString(), PayWayResp.class);
            // fee is in yuan ("6.00"); the pay sheet takes the price in fen
            int price = new BigDecimal(String.valueOf(item.get("fee"))).movePointRight(2).intValue();
            // For a fee of "6.00", movePointRight(2) gives 600, and intValue drops any digits
            // beyond fen. The row's id must print as a plain integer for Integer.parseInt.
            new RechargePayPopWindow(resp, price, String.valueOf(item.get("feeStr")), null, TYPE_RECHARGE,
                    Integer.parseInt(String.valueOf(item.get("id"))), String.valueOf(item.get("name")), "", "", getActivity())
                    .show(getFragmentManager(), "general");
        }
    }
}

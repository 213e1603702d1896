/*
 * Shows the chosen goods from the arguments. For physical goods it also loads a delivery address
 * from the server, which the user can replace from the address list screen. The goods id and type,
 * the count and the chosen address id are kept in fields shared by the click handlers, the address
 * task and submit. Submit checks for an address when one is needed, disables the button, and runs
 * an order generation task whose callbacks enable it again. On success it opens the order detail
 * screen and leaves this step.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.async.OrderGenerateTask;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.utils.T;

import org.json.JSONObject;

/**
 * The order confirm step (args goodsId, beans, goodsName, price, goodsType): the delivery address of
 * a physical product (goodsType -1; the default one, or one picked in the address list), the count,
 * and submit, which generates the order and opens it.
 */
public class GoodsConfirmFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches against the address list screen's reply.
     */
    private static final int REQUEST_ADDRESS = 0x1002;

    private View view;
    private int goodsId;
    private int goodsType;
    /**
     * Never below 1, since the minus button clamps it.
     */
    private int count = 1;
    /**
     * 0 means no address is chosen. Only AddressTask sets it.
     */
    private int addressId;
    private TextView tvConsignee, tvPhone, tvAddress, tvNoAddress, tvCount, tvSubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the arguments read once. Later calls return the cached view, so
        // the count and the address are kept.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods_confirm, container, false);
            // Clickable so that taps on empty areas are taken here instead of reaching the views
            // beneath.
            view.setClickable(true);
            initView();
            // Runs after initView because showGoods writes into the views looked up there.
            readArgs(getArguments());
        }
        return view;
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.store_confirm_title);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        tvConsignee = (TextView) view.findViewById(R.id.tv_consignee);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvNoAddress = (TextView) view.findViewById(R.id.tv_noAddress);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        view.findViewById(R.id.ll_address).setOnClickListener(this);
        view.findViewById(R.id.tv_minus).setOnClickListener(this);
        view.findViewById(R.id.tv_plus).setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    protected void readArgs(Bundle args) {
        // A missing key gives 0 for the ints and null for the strings, so a missing goodsType is
        // not -1 and no address is loaded.
        showGoods(args.getInt("goodsId"), args.getInt("goodsType"), args.getString("goodsName"),
                args.getString("price"), args.getString("beans"));
    }

    protected void showGoods(int goodsId, int goodsType, String goodsName, String price, String beans) {
        this.goodsId = goodsId;
        this.goodsType = goodsType;
        ((TextView) view.findViewById(R.id.tvGoodsName)).setText(goodsName);
        ((TextView) view.findViewById(R.id.tvGoodsPrice)).setText(price);
        ((TextView) view.findViewById(R.id.tvBeans)).setText(beans);
        if (needsAddress()) {
            // 0 asks AddressTask for the default address.
            new AddressTask().execute(0);
        } else {
            view.findViewById(R.id.ll_address).setVisibility(View.GONE);
        }
    }

    private boolean needsAddress() {
        // -1 marks a physical product, and only that kind needs an address.
        return goodsType == -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.ll_address) {
            Intent intent = new Intent(getContext(), AddressManageActivity.class);
            // The flag extra is passed to the address list screen, and its reply is read in
            // onActivityResult.
            intent.putExtra("flag", true);
            startActivityForResult(intent, REQUEST_ADDRESS);
        } else if (id == R.id.tv_minus || id == R.id.tv_plus) {
            // Example: count 1 with minus gives max(1, 0) = 1, and plus from 1 gives 2. There is
            // no upper bound here.
            count = Math.max(1, count + (id == R.id.tv_plus ? 1 : -1));
            tvCount.setText(String.valueOf(count));
        } else if (id == R.id.tvSubmit) {
            submit();
        }
    }

    private void submit() {
        // addressId stays 0 until an address loads, so a submit before AddressTask finishes is
        // refused for physical goods.
        if (needsAddress() && addressId <= 0) {
            T.ToastShow(HciApplication.getContext(), R.string.store_address_needed, Toast.LENGTH_SHORT, true);
            return;
        }
        // Stays disabled until one of the callbacks runs, so a double tap sends only one order.
        tvSubmit.setEnabled(false);
        OrderGenerateTask task = new OrderGenerateTask(getContext());
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                tvSubmit.setEnabled(true);
                // The server's msg is toasted with the application context before the isAdded
                // check, so it shows even when this fragment has already left.
                T.ToastShow(HciApplication.getContext(), String.valueOf(result.get("msg")), Toast.LENGTH_SHORT, true);
                if (!isAdded()) {
                    return;
                }
                // The new order opens in its detail page (pay it there when unpaid).
                Object orderId = ((Map<?, ?>) result.get("data")).get("orderId");
                Intent intent = new Intent(getContext(), StoreOrderDetailActivity.class);
                // String.valueOf turns the reply's orderId into the text extra the detail screen
                // receives.
                intent.putExtra("orderId", String.valueOf(orderId));
                startActivity(intent);
                // Leaves the confirm step once the order exists and its detail screen has been
                // started.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
                tvSubmit.setEnabled(true);
                // A null result shows the network error text; otherwise the server's msg is shown.
                T.ToastShow(HciApplication.getContext(), result == null ? HciApplication.getContext().getString(R.string.net_exception)
                        : String.valueOf(result.get("msg")), Toast.LENGTH_SHORT, true);
            }
        });
        // The second argument is always 0, and addressId is 0 for goods that need no delivery.
        task.execute(new OrderGenerateReq(goodsId, 0, addressId, count, goodsType));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply that carries an id extra reloads, so cancelling keeps the current
        // address.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
            // The picked id goes to AddressTask, which fetches the list again and shows that
            // address.
            new AddressTask().execute(data.getIntExtra("id", 0));
        }
    }

    /**
     * Loads the user's addresses and shows the one with the given id, else the default one, else
     * the first.
     */
    class AddressTask extends AsyncTask<Integer, Void, HashMap<String, Object>> {
        /**
         * Written in doInBackground and read in onPostExecute, which runs after it.
         */
        private int wanted;

        @Override
        protected HashMap<String, Object> doInBackground(Integer... params) {
            wanted = params[0];
            return User.getInstance().addresslist(new UserReq());
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // A failed reply or a detached fragment leaves the shown address and addressId
            // unchanged.
            if (result == null || !Boolean.TRUE.equals(result.get("status")) || !isAdded()) {
                return;
            }
            // The reply map is turned back into JSON and parsed with Gson to get the typed address
            // list.
            List<AddressListResp.DataBean> list = new Gson().fromJson(new JSONObject(result).toString(),
                    AddressListResp.class).getData();
            AddressListResp.DataBean chosen = null;
            if (list != null) {
                for (AddressListResp.DataBean a : list) {
                    // With wanted > 0 only the address with that id is chosen. With wanted <= 0
                    // the first address whose isDefault is 1 is kept, since the chosen == null
                    // check stops later defaults.
                    if (a.getId() == wanted || (wanted <= 0 && chosen == null && a.getIsDefault() == 1)) {
                        chosen = a;
                    }
                }
                // Example: wanted 0 with no default picks the first address. Wanted 7 missing from
                // the list picks none, so the no-address notice shows and addressId becomes 0.
                if (chosen == null && wanted <= 0 && !list.isEmpty()) {
                    chosen = list.get(0);
                }
            }
            // addressId always matches what is shown, so submit refuses when no address was found.
            addressId = chosen == null ? 0 : chosen.getId();
            tvNoAddress.setVisibility(chosen == null ? View.VISIBLE : View.GONE);
            tvConsignee.setText(chosen == null ? "" : chosen.getConsignee());
            tvPhone.setText(chosen == null ? "" : chosen.getMobile());
            tvAddress.setText(chosen == null ? "" : chosen.getFullAddress());
        }
    }
}

/*
 * Shows one exchange goods item, fetched once by its id argument, and moves on to
 * ExchangeConfirmFragment once the user is logged in. The inflated view is kept in a field, so a
 * return from the back stack reuses it without another request. The buy button stays disabled
 * until the reply reports stock.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.Base64Util;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.resp.GoodsDetailResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.async.GoodsDetailAsync;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LoginUtil;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * One exchange goods item (arg "id"): picture, name, bean price, stock and description; "exchange"
 * opens ExchangeConfirmFragment in the same container.
 */
public class ExchangeDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code given to the login prompt when the user taps exchange without being logged in.
     */
    private static final int LOGIN_REQUEST = 8;

    private View view;
    private int goodsId;
    private TextView tvBuy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view stays in this field after onDestroyView, so a later onCreateView (after the
        // confirm page is popped) returns it as is and skips load().
        if (view == null) {
            goodsId = getArguments().getInt("id");
            view = inflater.inflate(R.layout.fragment_exchange_detail, container, false);
            // The page is added over the list rather than replacing it, so it takes the touches
            // that would otherwise reach the grid below.
            view.setClickable(true);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.exchange_title);
            view.findViewById(R.id.img_back).setOnClickListener(this);
            tvBuy = (TextView) view.findViewById(R.id.tvBuy);
            tvBuy.setOnClickListener(this);
            // Only load() enables this, when the reply shows stock, so a failed request leaves
            // exchange unavailable.
            tvBuy.setEnabled(false);
            load();
        }
        return view;
    }

    private void load() {
        GoodsDetailAsync task = new GoodsDetailAsync(getContext(), -1);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // The reply map is turned back into JSON and parsed with Gson into
                // GoodsDetailResp.
                GoodsDetailResp.DataBean data = new Gson().fromJson(new JSONObject(result).toString(),
                        GoodsDetailResp.class).getData();
                if (data == null || !isAdded()) {
                    return;
                }
                ((TextView) view.findViewById(R.id.tvGoodsName)).setText(data.getGoodsName());
                ((TextView) view.findViewById(R.id.tvShopPrice)).setText(data.getShopPriceStr());
                ((TextView) view.findViewById(R.id.tvStoreCount)).setText("库存: " + data.getStoreCount() + "件");
                // Only the first image is shown; with no images the ImageView stays as inflated.
                if (data.getImageList() != null && !data.getImageList().isEmpty()) {
                    GlideLoadUtils.getInstance().glideLoad(getContext(), data.getImageList().get(0),
                            (ImageView) view.findViewById(R.id.img_goods));
                }
                HtmlTextView content = (HtmlTextView) view.findViewById(R.id.tvGoodsContent);
                // The description arrives as Base64-encoded HTML; HtmlHttpImageGetter loads its
                // images, resolving relative paths against Constant.BASE_URL.
                content.setHtml(Base64Util.getStrFromBase64(data.getGoodsContent()),
                        new HtmlHttpImageGetter(content, Constant.BASE_URL, true));
                // A stock of 0 or below keeps the button disabled and shows the out-of-stock text.
                tvBuy.setEnabled(data.getStoreCount() > 0);
                tvBuy.setText(data.getStoreCount() > 0 ? "立即兑换" : "暂无库存");
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
            }
        });
        task.execute(new GoodsDetailReq(goodsId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.tvBuy && !LoginUtil.showLoginWindowFragment(this, LOGIN_REQUEST)) {
            ExchangeConfirmFragment fragment = new ExchangeConfirmFragment();
            Bundle bundle = new Bundle();
            // Passed as text because ExchangeConfirmFragment.readArgs parses a string id.
            bundle.putString("id", String.valueOf(goodsId));
            fragment.setArguments(bundle);
            // getId() is the container this page sits in (the exchange screen's or MainActivity's).
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                            R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit)
                    .add(getId(), fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}

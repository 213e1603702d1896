/*
 * Shows one goods item: a banner of images, name, prices, stock, postage and an HTML description,
 * under a title bar that fades in as the page scrolls. Arguments give the first price and beans
 * text. The full detail comes from GoodsDetailAsync, whose result is parsed into GoodsDetailResp
 * when goodsType is -1 and into GoodsDetailRespII otherwise, then drawn by the matching
 * updateView. The buy button either posts an ORDER_CONFIRM event to the hosting activity or opens
 * an X5StoreActivity page when the response carried an info_uri. Both routes first go through
 * LoginUtil.showLoginWindowFragment, and a result for that request code reloads the data.
 */
package me.zalverel.module.store.goodsDetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsalor.JEventUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.Base64Util;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.resp.GoodsDetailResp;
import me.zalverel.bean.resp.GoodsDetailRespII;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.GoodsDetailEvent;
import me.zalverel.module.store.X5StoreActivity;
import me.zalverel.module.store.async.GoodsDetailAsync;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener,OnBannerListener {
    private View view;
    private Banner banner;
    private NestedScrollView scroll;
    private ImageView imgBack;
    private View llTitle;
    private View divider;
    private int viewTopHeight;
    private TextView tvGoodsName;
    private TextView tvShopPrice;
    private TextView tvGoldBeans;
    private TextView tvMarketPrice;
    private TextView tvStoreCount;
    private TextView tvPostage;
    private HtmlTextView tvGoodsContent;
    private TextView tvTitle;
    private TextView tvBuy;
    private String info_uri;
    private String title;
    private String beans;
    private int goodsId;
    private int goodsType;
    private GoodsDetailRespII detailRespII;
    private GoodsDetailAsync goodsDetailAsync;
    private long itemClickTime;
    /**
     * Request code given to LoginUtil.showLoginWindowFragment; onActivityResult reloads the detail
     * only for this code.
     */
    public final int goodsDetailRequest = 7;
    private String priceStr;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == goodsDetailRequest) {
            initData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written by GoodsDetailActivity.onCreate.
        goodsId = getArguments().getInt("goodsId");
        title = getArguments().getString("title");
        goodsType = getArguments().getInt("goodsType");
        beans = getArguments().getString("beans");
        priceStr = getArguments().getString("priceStr");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment comes back from the back stack, init
        // is skipped and the widgets keep their state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
            init();
        }
        // Runs on every view creation. Through its layout listener it also calls initData, so
        // returning to this fragment reloads the detail.
        initTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.updateStatusColor(getActivity());
    }

    @Override
    public void onDetach() {
        // Cancels only a task still running. GoodsDetailAsync checks cancellation only before its
        // request, so cancel(true) relies on interrupting the request.
        if (goodsDetailAsync != null && goodsDetailAsync.getStatus() == AsyncTask.Status.RUNNING) {
            goodsDetailAsync.cancel(true);
        }
        super.onDetach();
    }

    private void initData() {
        // A new task is made on each call, since an AsyncTask can be executed only once.
        goodsDetailAsync = new GoodsDetailAsync(getContext(), goodsType);
        goodsDetailAsync.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                if (goodsType == -1) {
                    // The result map is turned back into a JSON string so Gson can bind it to the
                    // response class. The class chosen here must match the call GoodsDetailAsync
                    // makes for the same goodsType.
                    GoodsDetailResp resp = new Gson().fromJson(new JSONObject(result).toString(), GoodsDetailResp.class);
                    if (resp != null && resp.getData() != null)
                        updateView(resp);
                } else {
                    detailRespII = new Gson().fromJson(new JSONObject(result).toString(), GoodsDetailRespII.class);
                    if (detailRespII != null && detailRespII.getData() != null)
                        updateView(detailRespII.getData());
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {

            }
        });
        goodsDetailAsync.execute(new GoodsDetailReq(goodsId));
    }

    private void init() {
        scroll = (NestedScrollView) view.findViewById(R.id.scroll);
        banner = (Banner) view.findViewById(R.id.banner);
        tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        tvShopPrice = (TextView) view.findViewById(R.id.tvShopPrice);
        tvGoldBeans = (TextView) view.findViewById(R.id.tvGoldBeans);
        // Shows the gold-beans and price text from the arguments until the network response
        // replaces them in updateView.
        tvGoldBeans.setText(" 送" + beans + "金豆");
        tvMarketPrice = (TextView) view.findViewById(R.id.tvMarketPrice);
        tvStoreCount = (TextView) view.findViewById(R.id.tvStoreCount);
        tvGoodsContent = (HtmlTextView) view.findViewById(R.id.tvGoodsContent);
        tvPostage = (TextView) view.findViewById(R.id.tvPostage);
        llTitle = view.findViewById(R.id.llTitle);
        llTitle.setBackgroundColor(Color.TRANSPARENT);

        view.findViewById(R.id.llBack).setOnClickListener(this);
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setAlpha(0);
        tvBuy = (TextView) view.findViewById(R.id.tvBuy);
        // Stays disabled until updateView finds a nonzero stock.
        tvBuy.setEnabled(false);
        tvBuy.setOnClickListener(this);
        divider = view.findViewById(R.id.divider);
        divider.setAlpha(0);
        banner.setOnBannerListener(this);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);
        banner.start();
        // Only goodsType -2 gets this postage text at start; updateView later overwrites it.
        if (goodsType == -2) {
            tvPostage.setText("免运费");
        }
        tvShopPrice.setText("¥ "+priceStr);
    }

    private void initTitle() {
        tvTitle.setText(title);
        // Title-bar height is known only after layout, so the listener waits for the first global
        // layout, removes itself to run once, and only then hooks the scroll listener.
        llTitle.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        llTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // If this is still 0, any positive scrollY skips the fade branch and goes
                        // straight to the opaque state, so no division by zero happens.
                        viewTopHeight = llTitle.getHeight();
                        scroll.setOnScrollChangeListener(
                                new NestedScrollView.OnScrollChangeListener() {
                                    @Override
                                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                        if (scrollY <= 0) {   //设置标题的背景颜色
                                            llTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                                            tvTitle.setAlpha(0);
                                            divider.setAlpha(0);
                                            imgBack.setImageResource(R.drawable.back);
                                        } else if (scrollY <= viewTopHeight) { //滑动距离小于标题栏的高度时，设置背景和字体颜色颜色透明度渐变
                                            // Example with a 100 px bar: scrollY 40 gives scale
                                            // 0.4, background alpha 102, title and divider at 0.4
                                            // and the light back icon; scrollY 60 gives scale 0.6
                                            // and the dark icon.
                                            float scale = (float) scrollY / viewTopHeight;
                                            float alpha = 255 * scale;
                                            llTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                                            tvTitle.setAlpha(scale);
                                            divider.setAlpha(scale);
                                            if (scale<=0.5){
                                                imgBack.setImageResource(R.drawable.back);
                                            }else
                                                imgBack.setImageResource(R.drawable.back_black);
                                        } else {
                                            llTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
                                            tvTitle.setAlpha(1);
                                            divider.setAlpha(1);
                                            imgBack.setImageResource(R.drawable.back_black);
                                        }
                                    }
                                });
                        // The first data load waits until the scroll listener is in place.
                        initData();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack || id == R.id.llBack) {
            // Back from the title bar closes the whole activity instead of popping one fragment.
            getActivity().finish();
        } else if (id == R.id.tvBuy) {
            // Clicks within one second of the last accepted one are dropped. For example, after a
            // click at 5000 ms, a click at 5800 ms is ignored and one at 6001 ms passes. The time
            // is stored before the login check, so a click that opens the login window also starts
            // the one-second wait.
            if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis())
                return;
            itemClickTime = System.currentTimeMillis();
            Map<String, String> event = new HashMap<>();
            event.put("buy_goods_id", goodsId + "");
            JEventUtils.onCountEvent(getContext(), "commodity_details_id_buy", event);
            if ( TextUtils.isEmpty(info_uri) || info_uri == null) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("goodsId", goodsId);
                    // Values are read from the screen texts, so beans and price include their
                    // labels and currency sign.
                    jsonObj.put("beans", tvGoldBeans.getText().toString());
                    jsonObj.put("goodsName", tvGoodsName.getText().toString());
                    jsonObj.put("price", tvShopPrice.getText().toString());
                    jsonObj.put("goodsType", goodsType);
                    // When this returns true, no order event is posted, and the result for
                    // goodsDetailRequest later reloads the detail.
                    if (LoginUtil.showLoginWindowFragment(this, goodsDetailRequest)) {
                        return;
                    }
                    // GoodsDetailActivity receives this and replaces this fragment with
                    // GoodsConfirmFragment.
                    EventBus.getDefault().post(new GoodsDetailEvent(GoodsDetailEvent.Goods.ORDER_CONFIRM, jsonObj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!LoginUtil.showLoginWindowFragment(this, goodsDetailRequest)) {
                    SharedPreferencesHelper sharedInstance = SharedPreferencesHelper.getInstance();
                    String uid = (String) sharedInstance.getData("uid", "");
                    String token = (String) sharedInstance.getData("token", "");
                    Intent intent = new Intent(getContext(), X5StoreActivity.class);
                    // uid and token come from SharedPreferences, defaulting to an empty string,
                    // and are wrapped in braces inside the query string.
                    intent.putExtra("location", info_uri + "?uid={" + uid + "}&token={" + token + "}");
                    intent.putExtra("title", "填写订单");
                    startActivity(intent);
                }
            }
        }
    }


    private void updateView(GoodsDetailResp goodsDetailResp) {
        GoodsDetailResp.DataBean dataBean = goodsDetailResp.getData();
        // A non-empty info_uri later routes the buy button to the web page instead of the in-app
        // confirm screen.
        info_uri = dataBean.getInfo_uri();
        // With zero stock the button is disabled and relabelled; otherwise it is enabled and keeps
        // its layout text.
        if (dataBean.getStoreCount() == 0) {
            tvBuy.setEnabled(false);
            tvBuy.setText("暂无库存");
        } else {
            tvBuy.setEnabled(true);
        }
        tvGoodsName.setText(dataBean.getGoodsName());
        tvShopPrice.setText("¥ "+dataBean.getShopPriceStr());
        tvGoldBeans.setText(" 送" + dataBean.getGiftBeans() + "金豆");
        // The market price is shown and struck through only when its text is not empty; otherwise
        // the layout text stays.
        if (!"".equals(dataBean.getMarketPriceStr())) {
            tvMarketPrice.setText("市场价  ¥ " +dataBean.getMarketPriceStr());
            tvMarketPrice.getPaint().setFlags (Paint.STRIKE_THRU_TEXT_FLAG);
        }
        tvStoreCount.setText("库存: "+dataBean.getStoreCount()+"件");
        refreshBanner(dataBean.getImageList());
        String goodsContent = dataBean.getGoodsContent();
        if (!"".equals(goodsContent)) {
            try {
                // The description arrives Base64-encoded. Images inside the decoded HTML are
                // fetched through HtmlHttpImageGetter using Constant.BASE_URL as the base.
                String html = Base64Util.getStrFromBase64(goodsContent);
                tvGoodsContent.setHtml(html, new HtmlHttpImageGetter(tvGoodsContent, Constant.BASE_URL, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvPostage.setText("运费:  ¥" + dataBean.getPostageStr());
    }

    private void updateView(GoodsDetailRespII.DataBean dataBean) {
        info_uri = dataBean.getInfo_uri();
        if (dataBean.getStock() == 0) {
            tvBuy.setEnabled(false);
            tvBuy.setText("暂无库存");
        } else {
            tvBuy.setEnabled(true);
        }
        tvGoodsName.setText(dataBean.getProductName());
        tvShopPrice.setText("¥ "+dataBean.getPriceStr());
        tvGoldBeans.setText("送 " + dataBean.getGiftBeans() + "金豆");
        tvStoreCount.setText("库存: "+dataBean.getStock()+"件");
        // This response type always shows a fixed no-postage label.
        tvPostage.setText("无运费");
        refreshBanner(dataBean.getImage());
        String goodsContent = dataBean.getDesc();
        if (!"".equals(goodsContent)) {
            try {
                String html = Base64Util.getStrFromBase64(goodsContent);
                // The rules text is placed before the decoded description in the same HTML view.
                tvGoodsContent.setHtml(dataBean.getRules() + html, new HtmlHttpImageGetter(tvGoodsContent, Constant.BASE_URL, true));
                L.e("zq","goodsContent="+dataBean.getRules() + html);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private List<String> images = new ArrayList<>();
    public void refreshBanner(List<String> banners) {
        // A null or empty list keeps the images already shown instead of clearing the banner.
        if (banners != null && banners.size() > 0) {
            images.clear();
            images.addAll(banners);
            // The field list is refilled and passed to the banner, then start() is called again so
            // it shows the new images.
            banner.setImages(images);
            banner.start();
        }
    }
    @Override
    public void OnBannerClick(int position) {

    }
}

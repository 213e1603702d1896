/*
 * Shows a streamer page in an X5 web view and keeps its follow state in step with the app. The
 * page URL is built from the fragment arguments plus the uid and token stored in
 * SharedPreferencesHelper. Page scripts call back through JsPopInterface, registered as "live": to
 * follow or unfollow, to forward actions on EventBus, or to open a full-screen image over the
 * activity. When the login screen started with request code 17 returns, room info is fetched again
 * and the page reloads with the new fans status. A LiveAnchorX5Event can also trigger a reload or
 * close the image. The fragment stays registered on EventBus from onCreate to onDestroy.
 */
package me.zalverel.module.news.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valradex.MQTTMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.event.MyFavX5Event;
import me.zalverel.module.news.live.listener.ExpandImageListener;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveAnchorX5Fragment extends BaseFragment implements View.OnClickListener {

    private View view;

    /**
     * Sent as fans_status on every load. It starts from the "fansStatus" argument and is later
     * replaced by the room info response or by a LiveAnchorX5Event value other than -1 or -2.
     */
    private int fansStatus;
    /**
     * Taken from the "roomId" argument and only used to build the room info request.
     */
    private int roomId;

    private LinearLayout llLoading;
    private ImageView loading;
    private ViewGroup mViewParent;
    /**
     * Supplied from outside through setImgFans and may stay null, in which case show() leaves the
     * follow icon alone.
     */
    private ImageView imgFans;
    private X5WebView mWebView;

    private LiveRoomInfoBean roomInfo;

    /**
     * url and anchorId are set only by load(), and every later reload concatenates them again.
     */
    private String url;
    private String anchorId;

    // 登录页返回时的请求码
    public final int liveAnchorRequest = 17;

    // 上次点击的时间，2 秒内的重复点击不处理
    protected long itemClickTime = -1;

    // 查看大图
    private ViewGroup fullView;
    /**
     * Overlay created anew on each hImage call and added to fullView. It is removed by a tap on it
     * or by a LiveAnchorX5Event with status -2.
     */
    private View expandImageView;
    private ImageView imgExpandImage;
    /**
     * hImage calls this without a null check, so it has to be set before the page can request an
     * image.
     */
    private ExpandImageListener expandImageListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveAnchorRequest == requestCode) {
            pullRoomInfoData();
            MQTTMessage mqttMessage = new MQTTMessage();
            mqttMessage.setTopic("login");
            EventBus.getDefault().post(new MyFavX5Event());
            EventBus.getDefault().post(mqttMessage);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The activity's content root is used so the expanded image covers the whole window and
        // not just this fragment's area.
        fullView = (ViewGroup) getActivity().findViewById(android.R.id.content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The caller must attach arguments with setArguments; without them load() returns early and no
     * page is loaded.
     */
    public static LiveAnchorX5Fragment getInstance() {
        return new LiveAnchorX5Fragment();
    }

    public void setExpandImageListener(ExpandImageListener listener){
        this.expandImageListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as LiveGuideX5Activity. The web view is created in code and placed into
        // x5_pop, where it fills the container.
        view = inflater.inflate(R.layout.fragment_live_room_x5, container, false);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);

        mViewParent = (ViewGroup) view.findViewById(R.id.x5_pop);
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach the JsPopInterface methods under the name "live", for example
        // live.show("1").
        mWebView.addJavascriptInterface(new JsPopInterface(), "live");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        // The cache is cleared before load(), so the first request from this fragment starts with
        // an empty web cache.
        CacheUtil.getInstance().clearWebAllCache(getContext());
        load();
        return view;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    public void setImgFans(ImageView imgFans) {
        this.imgFans = imgFans;
    }

    /**
     * Reads the four arguments, with a missing int defaulting to 0. For example url "p", anchorId
     * "12", fansStatus 1, uid "7" and token "t" load
     * "p?anchor_id=12&fans_status=1&member_id=7&token=t". When logged out, the last two values are
     * empty.
     */
    private void load() {
        Bundle bundle = getArguments();
        if(bundle == null) return;
        url = bundle.getString("url");
        anchorId = bundle.getString("anchorId");
        roomId = bundle.getInt("roomId");
        fansStatus = bundle.getInt("fansStatus");

        // The same query string is built in pullRoomInfoData and AnchorX5Refresh, so a parameter
        // change has to be made in all three places.
        mWebView.loadUrl(url+"?anchor_id="
                + anchorId
                + "&fans_status="
                + fansStatus
                + "&member_id=" + SharedPreferencesHelper.getInstance().getData("uid", "")
                + "&token=" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }

    /**
     * 拉取直播间信息，成功（status 为 200）后按最新的关注状态重新加载页面
     */
    private void pullRoomInfoData() {
        LiveRoomInfoReq req = new LiveRoomInfoReq(roomId);
        // The request is posted without a progress dialog. The callback casts the response to
        // LiveRoomInfoBean, the class passed in.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.ROOM_INFO_URL, req, LiveRoomInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                roomInfo = (LiveRoomInfoBean) resp;
                if (roomInfo != null) {
                    // Only status 200 changes fansStatus and reloads. Any other status, or an
                    // onFail, leaves the current page as it is.
                    if (200 == roomInfo.getStatus()) {
                        fansStatus = roomInfo.getData().getFans_status();
                        mWebView.loadUrl(url+"?anchor_id="
                                + anchorId
                                + "&fans_status="
                                + fansStatus
                                + "&member_id=" + SharedPreferencesHelper.getInstance().getData("uid", "")
                                + "&token=" + SharedPreferencesHelper.getInstance().getData("token", ""));

                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // Goes back through web history first and pops the fragment only when there is none.
        // Refresh reloads the page.
        if (v.getId() == R.id.img_back_competition) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (v.getId() == R.id.btn_refresh) {
            mWebView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // loading动画
    private void rotateAnimation() {
        // Returns early when the fragment is not attached, because loadAnimation needs a Context.
        if(getContext() == null) return;
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(hyperspaceJumpAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 显示关注状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AnchorX5Refresh(LiveAnchorX5Event e) {
        if(-2 == e.getFansStatus()){
            fullView.removeView(expandImageView);
            return;
        }
        if(-1 != e.getFansStatus()){
            fansStatus = e.getFansStatus();
        }
        mWebView.loadUrl(url+"?anchor_id="
                + anchorId
                + "&fans_status="
                + fansStatus
                + "&member_id=" + SharedPreferencesHelper.getInstance().getData("uid", "")
                + "&token=" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }

    /**
     * The page calls these methods off the UI thread, which is why view changes are posted with
     * runOnUiThread. show, add and hPushEx share itemClickTime, so a call to one of them blocks
     * all three for two seconds. Every method returns false to the page.
     */
    public class JsPopInterface {
        public JsPopInterface() { }

        @JavascriptInterface
        public boolean show(final String action) {
            // With itemClickTime 10000, a call at 11500 is dropped (12000 >= 11500) and a call at
            // 12001 passes. The initial -1 lets the first call through.
            if (itemClickTime > 0
                    && itemClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();
            // "404" from the page means the session is no longer valid. Stored uid and token are
            // cleared and login opens with request 17, so onActivityResult reloads afterwards.
            if ("404".equals(action)) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowFragment(LiveAnchorX5Fragment.this, liveAnchorRequest);
                return false;
            }
            if (!PageUtil.isFragmentLogin(LiveAnchorX5Fragment.this, liveAnchorRequest)) return false;
            if (null != imgFans) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "1" shows attention_2 and "2" shows attention_1. Any other action leaves
                        // the icon unchanged.
                        if ("1".equals(action)) {
                            imgFans.setImageResource(R.drawable.attention_2);
                        } else if ("2".equals(action)) {
                            imgFans.setImageResource(R.drawable.attention_1);
                        }
                    }
                });
            }
            return false;
        }

        @JavascriptInterface
        public boolean add(String action) {
            if (itemClickTime > 0
                    && itemClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();
            if ("404".equals(action)) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowFragment(LiveAnchorX5Fragment.this, liveAnchorRequest);
                return false;
            }
            if (!PageUtil.isFragmentLogin(LiveAnchorX5Fragment.this, liveAnchorRequest)) return false;
            // For example, action "x" and anchorId "12" give "x?anchor_id=12".
            EventBus.getDefault().post(new LiveRoomX5Event("addImpression", action+"?anchor_id="+anchorId));
            return false;
        }


        @JavascriptInterface
        public boolean hImage(final String action) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expandImageView = LayoutInflater.from(getContext()).inflate(R.layout.expand_image_view, null, false);
                    expandImageListener.alreadyExpandImage();
                    fullView.addView(expandImageView);
                    imgExpandImage = (ImageView) expandImageView.findViewById(R.id.imgExpandImage);
                    loadIntoUseFitWidth(getContext(), action, LiveAnchorX5Fragment.this.imgExpandImage);
                    // A tap anywhere on the overlay closes it and notifies the listener.
                    expandImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fullView.removeView(expandImageView);
                            expandImageListener.exitExpandImage();
                        }
                    });
                }
            });
            return false;
        }

        @JavascriptInterface
        public boolean guide(final String action) {
            // The action is forwarded unchanged as a "guessGuide" event.
            EventBus.getDefault().post(new LiveRoomX5Event("guessGuide", action));
            return false;
        }

        //hPushEx
        @JavascriptInterface
        public boolean hPushEx(String action) {
            if (itemClickTime > 0
                    && itemClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();
            if ("".equals(SharedPreferencesHelper.getInstance().getData("uid", "")))
                return false;

            L.e("BaseFragment", action);
            try {
                JSONObject jsonObject = new JSONObject(action);
                JSONObject args = jsonObject.getJSONObject("args");
                JSONObject sendJson = new JSONObject();
                sendJson.put("leagueName", args.getString("leagueName"));
                sendJson.put("openTime", args.getString("openTime"));
                sendJson.put("status", "0");
                sendJson.put("homeName", args.getString("homeName"));
                sendJson.put("homeLogo", args.getString("homeLogo"));
                sendJson.put("awayName", args.getString("awayName"));
                sendJson.put("awayLogo", args.getString("awayLogo"));
                JSONObject location = jsonObject.getJSONObject("location");
                String search = location.getString("search");
                // Takes the text after the first "=", so a search of "?id=88" gives "88". Without
                // "=", indexOf returns -1 and the whole string is kept.
                sendJson.put("competitionId", search.substring(search.indexOf("=")+1));
                sendJson.put("homeScore", args.getString("homeScore"));
                sendJson.put("awayScore", args.getString("awayScore"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }


    }

    /**
     * Holds the fragment through a WeakReference and shows either the loading panel or the web
     * view, depending on progress.
     */
    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<LiveAnchorX5Fragment> weakReference;

        public X5PopWebChromeClient(LiveAnchorX5Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LiveAnchorX5Fragment fragment = weakReference.get();
            // While below 100, the web view is hidden and the loading panel and animation are
            // shown. At 100 this is reversed and the animation is cleared.
            if (newProgress < 100) {
                fragment.mWebView.setVisibility(View.GONE);
                fragment.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(LiveAnchorX5Fragment.this.loading, true);
            } else {
                DialogUtil.setLoadingAnim(LiveAnchorX5Fragment.this.loading, false);
                fragment.mWebView.setVisibility(View.VISIBLE);
                fragment.llLoading.setVisibility(View.GONE);
                fragment.loading.clearAnimation();
                String pageUrl = view.getUrl();
                // 查询参数里带有 token，不写入日志
                L.e(pageUrl == null ? null : pageUrl.split("\\?")[0]);
            }
        }
    }

    /**
     * 按控件宽度等比缩放加载图片，并据此调整控件高度
     */
    public static void loadIntoUseFitWidth(final Context context, final String url, final ImageView imageView) {
        if (context == null) return;
        Glide.with(context).load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide go on with its own
                        // handling, including setting the drawable on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        int vh = Math.round(resource.getIntrinsicHeight() * scale);
                        params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        imageView.setLayoutParams(params);
                        return false;
                    }
                })
                .into(imageView);
    }
}

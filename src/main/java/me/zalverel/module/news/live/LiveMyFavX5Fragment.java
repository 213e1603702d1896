/*
 * Shows a web page of the user's favourite live rooms in an X5 web view and keeps it in step with
 * the login state. The url from the arguments is loaded with the stored uid and token appended.
 * The page talks back through the "live" JavaScript interface. A login request, or a "404"
 * favourite result, opens the login window with request code liveMyFav; any other favourite result
 * reloads the page; a room pick is posted on EventBus. When the login window returns,
 * onActivityResult fetches room info again, clears the web cache, posts a login MQTTMessage and
 * reloads the page.
 */
package me.zalverel.module.news.live;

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

import com.valradex.MQTTMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.MyFavX5Event;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMyFavX5Fragment extends BaseFragment implements View.OnClickListener
{
    private ViewGroup mViewParent;
    private X5WebView mWebView;

    private View view;

    private String url;

    private LinearLayout llLoading;
    private ImageView loading;

    /**
     * Request code handed to the login window; onActivityResult acts only when the returning
     * requestCode equals this 16.
     */
    public final int liveMyFav = 16;
    protected long itemClickTime = -1L;
    /**
     * Stays 0 when there are no arguments or no "roomId" entry, and is sent to the room-info
     * request as it is.
     */
    private int roomId;
    /**
     * Last room-info response, stored even when its status is not 200.
     */
    private LiveRoomInfoBean roomInfo;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // resultCode is not checked, so this runs each time the login window returns with code 16,
        // whether or not the user logged in.
        if(liveMyFav == requestCode){

            // The request is asynchronous, so its fans-status event reaches listeners after the -1
            // posted below.
            pullRoomInfoData();

            MQTTMessage mqttMessage = new MQTTMessage();
            mqttMessage.setTopic("login");

            CacheUtil.getInstance().clearWebAllCache(getContext());
            // Listeners get -1 here, and the room-info callback posts the real fans status later.
            EventBus.getDefault().post(new LiveAnchorX5Event(-1));
            EventBus.getDefault().post(mqttMessage);

            load();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber registers twice, so re-creation must not register
        // again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        // With no arguments, url and roomId keep their default values.
        if (bundle == null) {
            return;
        }
        url = bundle.getString("url");
        roomId = bundle.getInt("roomId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * No arguments are set here; onCreate reads "url" and "roomId", so they must be put on the
     * returned instance before it is attached.
     */
    public static LiveMyFavX5Fragment getInstance() {
        return new LiveMyFavX5Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_fav_x5, container, false);
        llLoading = view.findViewById(R.id.ll_loading);
        loading = view.findViewById(R.id.loading);

        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        // The web view is built in code for each created view and fills the x5_pop container.
        mViewParent = view.findViewById(R.id.x5_pop);
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // Page scripts reach the methods of JsPopInterface under the name "live". This and the
        // chrome client are set before load(), so the first page can already call them and report
        // progress.
        mWebView.addJavascriptInterface(new JsPopInterface(),"live");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();


        return view;
    }

    public X5WebView getWebView(){
        return mWebView;
    }
    /**
     * Methods of a JavascriptInterface run on a web view background thread, not the UI thread.
     * Each method returns false to the page.
     */
    public class JsPopInterface {

        @JavascriptInterface
        public boolean hLogin(){
            LoginUtil.showLoginWindowFragment(LiveMyFavX5Fragment.this,liveMyFav);
            return false;
        }

        @JavascriptInterface
        public boolean hFav(String type){
            // The stored uid and token are blanked, so the next load sends empty credentials. The
            // login result then comes back to onActivityResult.
            if("404".equals(type)){
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowFragment(LiveMyFavX5Fragment.this,liveMyFav);
                return false;
            }else{
                // loadUrl must run on the UI thread, so the reload is posted there from the
                // JavaScript thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                });
            }

            return false;
        }

        @JavascriptInterface
        public boolean hRoom(String room_id){
            // MainActivity 119 opens the picked room; the page gives no tpl
            try {
                JSONObject json = new JSONObject();
                json.put("roomId", room_id);
                json.put("tpl", "");
                EventBus.getDefault().post(new MessageFragmentEvent(119, json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }


    /**
     * Clears the cache so the page is not served from it, then appends the current credentials
     * without encoding. For example, uid 42 and token "abc" give url + "?member_id=42&token=abc";
     * missing values become empty strings.
     */
    private void load(){

        CacheUtil.getInstance().clearWebAllCache(getContext());
        mWebView.loadUrl(url+"?member_id="+SharedPreferencesHelper.getInstance().getData("uid", "")+"&token="+SharedPreferencesHelper.getInstance().getData("token",""));
    }

    /**
     * Sent without a dialog. Only a status-200 response broadcasts the real fans status; failures
     * and other statuses leave listeners with the earlier -1.
     */
    private void pullRoomInfoData() {
        LiveRoomInfoReq liveRoomInfoReq = new LiveRoomInfoReq(roomId);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.ROOM_INFO_URL, liveRoomInfoReq, LiveRoomInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                roomInfo = (LiveRoomInfoBean) baseResp;
                if (roomInfo == null || 200 != roomInfo.getStatus()) {
                    return;
                }
                EventBus.getDefault().post(new LiveAnchorX5Event(roomInfo.getData().getFans_status()));
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }



    /**
     * Holds the fragment weakly, so the web view's client does not keep a destroyed fragment
     * alive.
     */
    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<LiveMyFavX5Fragment> weakReference;
        public X5PopWebChromeClient(LiveMyFavX5Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            LiveMyFavX5Fragment liveMyFavX5Fragment = weakReference.get();
            // While below 100 the page is hidden behind the loading panel; at 100 this is reversed
            // and the spinner's animation is cleared.
            if (newProgress < 100) {
                liveMyFavX5Fragment.mWebView.setVisibility(View.GONE);
                liveMyFavX5Fragment.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading,true);

            } else {
                DialogUtil.setLoadingAnim(loading,false);
                liveMyFavX5Fragment.mWebView.setVisibility(View.VISIBLE);
                liveMyFavX5Fragment.llLoading.setVisibility(View.GONE);
                liveMyFavX5Fragment.loading.clearAnimation();
                String loadedUrl = webView.getUrl();
                // The query carries the login token, so only the part before it is logged
                L.e(loadedUrl != null ? loadedUrl.split("\\?")[0] : null);
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_refresh:
                mWebView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void rotateAnimation() {
        if (getContext() == null) {
            return;
        }
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(operatingAnim);
    }

    @Subscribe
    public void myFavX5Event(MyFavX5Event event){
        CacheUtil.getInstance().clearWebAllCache(getContext());
        mWebView.loadUrl(url+"?member_id="+SharedPreferencesHelper.getInstance().getData("uid", "")+"&token="+SharedPreferencesHelper.getInstance().getData("token",""));
    }
}

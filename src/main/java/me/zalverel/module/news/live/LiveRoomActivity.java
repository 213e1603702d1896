/*
 * Runs a live-room screen. It reads roomId and tpl from the launching intent, loads room info, the
 * tab list and the gift list over HTTP, and passes the chosen stream URL to the shared
 * LivePlayerHelper. The room-info reply picks a quality and requests the tab list; the tab reply
 * builds the fragment pages and starts the player if confirmPlay is set, which happens on a
 * non-mobile network or after the user accepts the not-wifi prompt. Full screen inflates a
 * separate overlay over the content view, moves the player's render surface into it and adds
 * danmaku views, a gift panel and a lock, and exitFullView undoes all of it. Three Handlers
 * auto-hide the portrait controls, the full-screen controls and the lock icon 5 seconds after they
 * appear. EventBus delivers web-tab events and room messages filtered by the topic
 * live/room/<roomId>, which feed the viewer count, the gift display and the danmaku.
 */
package me.zalverel.module.news.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obsalor.JEventUtils;
import com.valradex.MQTTMessage;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.LiveRoomTabBean;
import me.zalverel.bean.QualityBean;
import me.zalverel.bean.SendGiftReq;
import me.zalverel.bean.req.AnchorFansReq;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.news.live.adapter.GiftPagerAdapter;
import me.zalverel.module.news.live.adapter.QualityListAdapter;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.helper.LivePlayerHelper;
import me.zalverel.module.news.live.listener.DialogChangeListener;
import me.zalverel.module.news.live.listener.ExpandImageListener;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.Formatter;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.ListUtils;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.gif.GiftItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as ExpandImageListener, so the back key collapses an expanded anchor image first; as
 * QualityListAdapter.OnItemClickListener, to switch stream quality; and as DialogChangeListener,
 * so a dismissed dialog hides the full-screen controls. Every view registered with
 * setOnClickListener(this) in either layout is handled by the single onClick switch on view id.
 */
public class LiveRoomActivity extends HciActivity implements View.OnClickListener, ExpandImageListener,
        QualityListAdapter.OnItemClickListener, DialogChangeListener {
    /**
     * Request code passed to PageUtil.isActivityLogin before actions that need a signed-in user:
     * follow, report and send gift.
     */
    private final int liveRoomRequest = 0x1230;

    private ImageView ivBarrage;

    /**
     * Posted by optionDelayed and cancelled by removeOptionHandler. It hides the portrait control
     * overlay 5 seconds after the overlay is shown.
     */
    private Runnable optionRunnable = new Runnable() {
        @Override
        public void run() {
            hideOption();
        }
    };
    /**
     * Created while the activity is constructed, which happens on the main thread, so its
     * runnables run on the main looper.
     */
    private Handler optionHandler = new Handler();
    private ImageView ivPlay;
    private SeekBar sbProgress;
    private TextView tvCurrentPosition, tvTotalDuration;
    private ImageView ivToFull;
    private ImageView imgFans, imgLoading;
    private View viewQuality, viewOption;
    private View viewLoading, viewNotWifi;
    private List<String> tabs;
    private List<Fragment> fragments;
    private LiveRoomInfoBean roomInfo;
    private List<LiveRoomTabBean.DataBean.ListBean> tabList;
    private List<QualityBean> qualityBeanList;
    private RecyclerView qualityList;
    private TextView textChangeQuality;
    private TextView title;
    private TextView textWatchCount, textFailure, textErrorAlter;
    private RelativeLayout rlVodOption;
    private ImageView ivVodPlay, ivVodPlayBg, ivMuteMode;
    private SeekBar sbFullProgress;
    /**
     * True while the full-screen control overlay is visible; viewFullPlay taps toggle on this
     * flag.
     */
    private boolean displayFullOption = true;
    /**
     * True while the portrait overlay is visible; playView taps toggle on it. showQuality,
     * showFullQuality and showLoading also clear it.
     */
    private boolean displayOption = true;
    /**
     * Playback consent. initView sets it on a non-mobile network, and accepting the not-wifi
     * prompt sets it later. pullTabList starts the player only when it is set, and playView taps
     * are ignored without it.
     */
    private boolean confirmPlay = false;
    /**
     * Gift catalogue split into pages of 7 items. The same list object backs every
     * GiftPagerAdapter that initFullGiftAdapter creates.
     */
    private List<List<GiftInfoBean.DataBean.ListBean>> giftPages = new ArrayList<>();
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser mParser;
    private IDanmakuView danmakuView;
    private View rlOptionBottom, viewPlayError;
    private IDanmakuView danmakuFullView, danmakuFullTopView, danmakuFullBottomView;
    /**
     * roomId must be a decimal integer string because it passes through Integer.parseInt in many
     * places. tpl "2" or "3" makes both layouts show on-demand controls (progress bar, mute)
     * instead of the live bottom bar.
     */
    private String roomId, tpl;
    private View llRoomInfo;
    private View viewParent;
    private View viewError;
    private TextView textMatchContains;
    private SharePopupWindow mSharePopupWindow;
    private TextView tvMsg;
    private Context mContext;

    private View rlFullError, rlFullNetworkMobile;
    private View viewFullQuality;
    private RecyclerView fullQualityList;
    private ImageView ivLock;
    private ImageView ivFullPlay;
    private ViewGroup viewFullPlay;
    private TextView textFullChangeQuality;
    private View viewFullOption;
    private ViewGroup fullView;
    private View liveFullView;
    /**
     * Set and cleared by the anchor tab through ExpandImageListener. While it is true, the back
     * key collapses the image instead of leaving.
     */
    private boolean alreadyExpandImage = false;
    /**
     * True from landscape until exitFullView. Every update of full-screen views checks it, because
     * those views exist only while liveFullView is attached.
     */
    private boolean shownFull = false;
    /**
     * Lets onResume skip the resume that directly follows onCreate, since onCreate has already
     * issued the same requests.
     */
    private boolean firstResume;
    private TextView tvLiveLoading;
    private String topic;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Play position saved just before a quality switch releases the player; it is read back
     * through getCurrentPlayTime.
     */
    private long currentPlayTime;
    private ImageView ivFullVodPlay;
    private boolean mIsLand = false;
    private OrientationEventListener mOrientationListener;
    private RelativeLayout playView;
    private boolean displayGiftList;
    private LivePlayerHelper playerHelper;
    private ImageView ivFullLoading;
    private View rlFullLoading;
    private View rlFullOptionBottom;
    private View rlFullOptionTop;
    private ImageView ivFullVodPlayBg;
    private RelativeLayout rlFullVodOption;
    private ImageView ivFullMuteMode;
    private TextView tvFullCurrentPosition;
    private TextView tvFullTotalDuration;
    private ImageView ivExitFull;
    private ViewPager vpGift;
    private GiftItemView viewGiftItem;
    private TextView textFullTitle;
    private TextView tvGoldBeans;
    private CirclePageIndicator indicator;
    private String currentGiftId;
    private String currentGiftImgUrl;
    private boolean giftData = false;
    private View llGift;
    /**
     * Danmaku display mode cycled by ivBarrage: 0 shows the scrolling view, 1 shows only the top
     * view, 2 hides both.
     */
    private int danmakuIndex = 0;
    /**
     * Hides the full-screen lock icon 5 seconds after showLock.
     */
    private Runnable fullLockRunnable = new Runnable() {
        @Override
        public void run() {
            hideLock();
        }
    };
    private Handler fullLockHandler = new Handler();
    /**
     * Hides the full-screen control overlay 5 seconds after fullOptionDelayed.
     */
    private Runnable fullOptionRunnable = new Runnable() {
        @Override
        public void run() {
            hideFullOption();
        }
    };
    private Handler fullOptionHandler = new Handler();
    /**
     * shownNetWorkMobile is true while the not-wifi prompt is visible, and it blocks taps on the
     * video. confirmNetWorkMobile records that the user accepted mobile data through
     * viewNotWifiPlay; after that, event type "0" no longer pauses playback.
     */
    private boolean shownNetWorkMobile = false;
    private boolean confirmNetWorkMobile = false;
    /**
     * Starts true, so playView taps are ignored until hideLoading clears it. shownFullLoading
     * plays the same role for viewFullPlay taps.
     */
    private boolean shownLoading = true;
    private boolean shownFullLoading = false;
    /**
     * Index in qualityBeanList of the playing quality. The quality adapters show it shifted by
     * one, because adapter position 0 is not a quality.
     */
    private int selectPosition;
    /**
     * lock freezes the full-screen controls: taps then only show or hide the lock icon, and the
     * back key is refused. shownLock tracks whether the icon is visible.
     */
    private boolean lock;
    private boolean shownLock;
    private ImageView ivEmoji;
    private boolean shownMore = false;
    private ShareModel shareModel;
    private GiftPagerAdapter giftPagerAdapter;


    /**
     * playerHelper is a shared instance pointed at this screen through setActivity. initView binds
     * the views that the room-info, gift and tab callbacks later fill. firstResume is set before
     * the requests so that the onResume following onCreate does not repeat them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        mContext = this;
        EventBus.getDefault().register(this);
        StatusBarUtil.updateStatusBlackColor(LiveRoomActivity.this);
        this.playerHelper = LivePlayerHelper.getInstance();

        playerHelper.setActivity(this);

        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        tpl = intent.getStringExtra("tpl");

        // Example: roomId "42" gives topic "live/room/42". This is the only topic onEventRoom
        // accepts, and it is also passed to the chat tab and the chat dialog.
        topic = String.format("live/room/%s", roomId);

        initView();

        playerHelper.initVodPlayer();

        firstResume = true;
        pullRoomInfoData(true);
        pullGiftListData();
    }

    /**
     * Reports leaving through deleteNumber, then pauses playback. onResume resumes the player
     * unless it is the first resume.
     */
    @Override
    protected void onPause() {
        deleteNumber();
        if (this.playerHelper != null) {
            this.playerHelper.pause();
        }
        super.onPause();
    }

    /**
     * The first resume after onCreate only clears the flag, because the player has not been
     * started yet. Later resumes re-send the room-info request, whose reply is ignored for a
     * non-first load, and resume the paused player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            pullRoomInfoData(false);

            if (this.playerHelper != null) {
                this.playerHelper.resume();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the gift catalogue without a dialog. A null reply, data or list counts as failure and
     * leaves giftPages as it was.
     */
    private void pullGiftListData() {
        BaseParams baseParams = new BaseParams();
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GIFT_LIST_URL, baseParams, GiftInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                GiftInfoBean giftInfoBean = (GiftInfoBean) baseResp;
                if (giftInfoBean != null && giftInfoBean.getData() != null && giftInfoBean.getData().getList() != null) {

                    giftData = true;

                    giftPages.clear();
                    // giftPages is the same list object handed to GiftPagerAdapter in
                    // initFullGiftAdapter. It is therefore cleared and refilled with groups of 7
                    // rather than reassigned. A repeated response replaces the pages instead of
                    // appending to them.
                    giftPages.addAll(ListUtils.splitList(giftInfoBean.getData().getList(), 7));

                    if (giftPagerAdapter != null) {
                        giftPagerAdapter.notifyDataSetChanged();
                    }
                } else {
                    giftData = false;
                }
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                giftData = false;
            }
        });
    }


    public long getCurrentPlayTime() {
        return currentPlayTime;
    }

    public void setCurrentPlayTime(long currentPlayTime) {
        this.currentPlayTime = currentPlayTime;
    }

    public boolean isShownFull() {
        return shownFull;
    }

    public void setShownFull(boolean shownFull) {
        this.shownFull = shownFull;
    }

    /**
     * firstLoad is true only for the load in onCreate. With false, the response is discarded as soon as
     * it arrives, so a later onResume re-sends the request but never rebuilds tabs or the player
     * source.
     */
    private void pullRoomInfoData(final boolean firstLoad) {
        // Requires roomId to parse as an int; otherwise Integer.parseInt throws before any request
        // is sent, outside the try below.
        LiveRoomInfoReq req = new LiveRoomInfoReq(Integer.parseInt(roomId));
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.ROOM_INFO_URL, req, LiveRoomInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                if (!firstLoad) {
                    return;
                }

                roomInfo = (LiveRoomInfoBean) baseResp;
                // A null reply or any status other than 200 leaves the layout texts in place and
                // sets no stream source.
                if (roomInfo == null || 200 != roomInfo.getStatus()) {
                    return;
                }
                // All steps below share one try, so an exception in any step skips the remaining
                // steps and is only printed.
                try {

                    // The tab request goes out before the stream source is set further down. Its
                    // reply builds the tabs and calls startPlayer when confirmPlay is set.
                    pullTabList();
                    title.setText(roomInfo.getData().getTitle());

                    textMatchContains.setText(roomInfo.getData().getMatches_name());
                    // The match line is hidden only when the name is exactly one space; an empty
                    // name still shows an empty line.
                    textMatchContains.setVisibility(" ".equals(roomInfo.getData().getMatches_name()) ? View.GONE : View.VISIBLE);

                    //是否推流 判断
                    if ("0".equals(roomInfo.getData().getIs_push())) {
                        // is_push "0" and "1" choose the error texts that showError later reveals.
                        // viewRefresh also reads is_push "0" to leave the room instead of
                        // retrying. Any other value keeps the layout's own texts.
                        textFailure.setText("主播暂不在家");
                        textErrorAlter.setText("观看其他");
                    } else if ("1".equals(roomInfo.getData().getIs_push())) {
                        textFailure.setText("视频获取失败");
                        textErrorAlter.setText("重新获取");
                    }

                    //是否关注 判断
                    if (1 == roomInfo.getData().getFans_status()) {
                        // fans_status 1 shows attention_2 and 2 shows attention_1; any other value
                        // keeps the current image. toggleAnchorFans uses the same mapping.
                        imgFans.setImageResource(R.drawable.attention_2);
                    } else if (2 == roomInfo.getData().getFans_status()) {
                        imgFans.setImageResource(R.drawable.attention_1);
                    }

                    textWatchCount.setText(roomInfo.getData().getViews_num());


                    //清晰度列表 实体集合
                    qualityBeanList = GsonImpl.get().toList(roomInfo.getData().getLive_url(), QualityBean.class);
                    // live_url is a JSON string parsed into QualityBean entries. With no entries,
                    // the not-streaming texts are set and the method returns before any source
                    // reaches the player.
                    if (qualityBeanList.size() <= 0) {
                        textFailure.setText("主播暂不在家");
                        textErrorAlter.setText("观看其他");
                        T.ToastShow(HciApplication.getContext(), "获取视频出错", Toast.LENGTH_SHORT, true);
                        return;
                    }

                    // The first entry is the default, and the loop below overrides it with an
                    // entry whose id is lhd. The loop does not break, so if several entries are
                    // lhd the last one wins. Example: ids [hd, lhd, sd] give selectPosition 1 and
                    // that entry's url and title.
                    String configUrl = qualityBeanList.get(0).getUrl();

                    textChangeQuality.setText(qualityBeanList.get(0).getTitle());

                    selectPosition = 0;

                    //默认选中 lhd 清晰度
                    for (int i = 0; i < qualityBeanList.size(); i++) {
                        if ("lhd".equals(qualityBeanList.get(i).getId())) {

                            configUrl = qualityBeanList.get(i).getUrl();

                            selectPosition = i;
                            textChangeQuality.setText(qualityBeanList.get(selectPosition).getTitle());
                        }
                    }
                    // The chosen URL becomes the helper's source here; playback itself begins
                    // later, in startPlayer.
                    if (LiveRoomActivity.this.playerHelper != null) {
                        playerHelper.initAliyunLocalSource(configUrl);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Posts the room id to VIDEO_DELITE_URL, called from onPause; the reply and any failure are
     * ignored.
     */
    private void deleteNumber() {
        LiveRoomInfoReq req = new LiveRoomInfoReq(Integer.parseInt(roomId));
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.VIDEO_DELITE_URL, req, BaseResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {

            }

            @Override
            public void onFail(int errorNo, String errorMsg) {

            }
        });
    }


    /**
     * Moves the helper's render surface to the container for the current mode, schedules the
     * portrait overlay to hide after 5 seconds, then prepares asynchronously. In full screen with
     * no liveFullView, the surface is left where it is. viewRefresh, viewNotWifiPlay, event "1"
     * and onItemClick call initVodPlayer first, while pullTabList relies on the player created in
     * onCreate.
     */
    private void startPlayer() {

        if (this.playerHelper != null) {
            if (shownFull) {
                if (fullView != null && liveFullView != null) {
                    this.playerHelper.resetTextureView(viewFullPlay);
                }
            } else {

                this.playerHelper.resetTextureView(playView);

            }
            optionDelayed();
            this.playerHelper.prepareAsync();
        }
    }

    /**
     * Fetches the tab definitions. Only status 200 with a non-empty list builds tabs. In that case
     * playback also starts if confirmPlay is already set; otherwise it waits for the not-wifi
     * prompt to be accepted.
     */
    private void pullTabList() {
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.ROOM_TAB_LIST, new BaseParams(), LiveRoomTabBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                LiveRoomTabBean tabBean = (LiveRoomTabBean) baseResp;
                if (tabBean == null) {
                    return;
                }
                if (200 == tabBean.getStatus() && tabBean.getData().getList() != null && !tabBean.getData().getList().isEmpty()) {
                    tabList = tabBean.getData().getList();
                    initTab(tabList);

                    if (confirmPlay) {
                        startPlayer();
                    }


                }
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Adds the fragment over fl_live_room with slide animations and puts the transaction on the
     * back stack, so the back-stack branch of dispatchKeyEvent pops it. The transaction is
     * committed here, so each call needs a fresh transaction.
     */
    protected void openNewFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        //添加到栈中,并处理自定义动画
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        fragmentTransaction.add(R.id.fl_live_room, fragment);
        //回退不经底层fragment,而是回退到具体的fragment
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Intercepts only the back key's down event, checking in a fixed order. First an expanded
     * anchor image is collapsed via LiveAnchorX5Event(-2); then an open fragment is popped; then
     * full screen is left unless locked. Only if none of these apply is the player released and
     * the activity finished. Each of these branches returns false without calling super, so the
     * down event never reaches default handling; other keys and actions go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back-stack depth; above zero means a fragment added by openNewFragment, such as
            // ExpandImageFragment, is showing.
            int index = getSupportFragmentManager().getBackStackEntryCount();
            if (alreadyExpandImage) {
                EventBus.getDefault().post(new LiveAnchorX5Event(-2));
                alreadyExpandImage = false;
                return false;
            } else if (index > 0) {
                getSupportFragmentManager().popBackStack();

                return false;
            } else if (shownFull) {
                if (lock) {
                    T.ToastShow(HciApplication.getContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT, true);
                    return false;
                } else {
                    // The overlay is hidden first, which also cancels its pending auto-hide,
                    // before the full view is removed.
                    hideFullOption();
                    exitFullView();
                    return false;
                }

            } else {

                if (this.playerHelper != null) {
                    this.playerHelper.release();

                }
                finish();
                return false;
            }
        } else
            return super.dispatchKeyEvent(event);
    }

    /**
     * Releases the player only when the activity is finishing; an ordinary stop keeps it for the
     * next onResume.
     */
    @Override
    protected void onStop() {

        if (isFinishing()) {

            if (this.playerHelper != null) {
                this.playerHelper.release();
            }
        }

        super.onStop();
    }


    /**
     * Releases the player, leaves the EventBus and cancels pending HTTP calls tagged with this
     * activity on the shared client.
     */
    @Override
    protected void onDestroy() {
        if (this.playerHelper != null) {
            this.playerHelper.release();
        }
        EventBus.getDefault().unregister(this);
        HciApplication.getMyOkHttp().cancel(this);
        super.onDestroy();
    }

    /**
     * Receives web-tab events on the main thread and dispatches on getType(). For hBetting, getUrl
     * carries a JSON object; the other named types use it as a URL. addImpression and hBetting
     * read roomInfo, so room info must have loaded first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(LiveRoomX5Event liveRoomX5Event) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if ("addImpression".equals(liveRoomX5Event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", liveRoomX5Event.getUrl());
            bundle.putInt("roomId", Integer.parseInt(roomId));
            bundle.putString("anchorId", roomInfo.getData().getAnchor_id());
            Intent intent = new Intent(this, LiveAddImpressionsX5Activity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("guessGuide".equals(liveRoomX5Event.getType())) {

            Bundle bundle = new Bundle();
            bundle.putString("url", liveRoomX5Event.getUrl());
            Intent intent = new Intent(this, LiveGuideX5Activity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("expandImage".equals(liveRoomX5Event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", liveRoomX5Event.getUrl());
            Fragment expandImageFragment = new ExpandImageFragment();
            expandImageFragment.setArguments(bundle);
            openNewFragment(fragmentTransaction, expandImageFragment);
        } else if ("hBetting".equals(liveRoomX5Event.getType())) {
            // The JSON must hold matchName, multiType, label, multi, guessRoundColor, itemCode and
            // itemId. A missing or mistyped key throws JSONException, which is printed, and no
            // betting window is shown.
            String matchName = null, multiType = null, label = null, guessRoundColor = null, itemCode = null;
            double multi = 0;
            int itemId = 0;
            try {
                JSONObject jsonObject = new JSONObject(liveRoomX5Event.getUrl());
                matchName = jsonObject.getString("matchName");
                multiType = jsonObject.getString("multiType");
                label = jsonObject.getString("label");
                multi = jsonObject.getDouble("multi");
                guessRoundColor = jsonObject.getString("guessRoundColor");
                itemCode = jsonObject.getString("itemCode");
                itemId = jsonObject.getInt("itemId");
                // The anchor id string is parsed to an int here; the value 3 and the competition
                // id are passed on unchanged.
                BetInputPopWindow betInputPopWindow = new BetInputPopWindow(3, Integer.parseInt(roomInfo.getData().getAnchor_id()), matchName, multiType, label, multi, roomInfo.getData().getCompetition_id(), guessRoundColor, itemCode, itemId, getSupportFragmentManager());
                betInputPopWindow.show(getSupportFragmentManager(), "live_guess");

                // Reports the chosen odds item id as a count event through JEventUtils.
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("guess_details_odds_id", itemId + "");
                JEventUtils.onCountEvent(LiveRoomActivity.this, "details_id_play_all", stringMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if ("-1" == liveRoomX5Event.getType()) {
            T.ToastShow(HciApplication.getContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
        } else if ("0" == liveRoomX5Event.getType()) {
            // Once the user has accepted mobile data, this event no longer pauses playback or
            // shows the prompt.
            if (confirmNetWorkMobile) {
                return;
            }
            playerHelper.pause();
            showNetworkMobile();

            if (shownFull) {
                showFullNetworkMobile();
            }

        } else if ("1" == liveRoomX5Event.getType()) {
            // Acts only while the not-wifi prompt is visible. It hides the prompt, grants consent,
            // and resumes a paused player or otherwise builds and starts a fresh one.
            if (shownNetWorkMobile) {
                hideNetworkMobile();
                confirmPlay = true;
                if (playerHelper.isPause()) {
                    playerHelper.resume();
                    return;
                }
                playerHelper.initVodPlayer();
                startPlayer();
            }
        }
    }

    /**
     * Appends in call order, which keeps fragments aligned index by index with tabs.
     */
    private void initFragment(Fragment fragment, int position, Bundle bundle) {
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }


    /**
     * Sets the live play button to live_play, and mirrors it on the full-screen button only while
     * full screen is shown. Does nothing if initView has not yet bound ivPlay.
     */
    public void showPlay() {
        if (ivPlay == null) {
            return;
        }
        ivPlay.setImageResource(R.drawable.live_play);
        if (shownFull) {
            ivFullPlay.setImageResource(R.drawable.live_play);
        }
    }

    /**
     * Counterpart of showPlay using the suspended image, with the same null guard and full-screen
     * mirroring.
     */
    public void showPause() {
        if (ivPlay == null) {
            return;
        }

        ivPlay.setImageResource(R.drawable.suspended);
        if (shownFull) {
            ivFullPlay.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * On-demand play state: updates the play icon in both layouts and schedules the portrait
     * overlay to hide after 5 seconds. showVodPause cancels that hide, so the controls stay up
     * while paused.
     */
    public void showVodPlay() {
        ivVodPlay.setImageResource(R.drawable.live_play);
        if (shownFull) {
            ivFullVodPlay.setImageResource(R.drawable.live_play);
        }
        optionDelayed();
    }

    public void showVodPause() {
        removeOptionHandler();
        ivVodPlay.setImageResource(R.drawable.suspended);
        if (shownFull) {
            ivFullVodPlay.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Shows the full-screen copy of the not-wifi prompt. rlFullError is bound from liveFullView,
     * so this is valid only while full screen is shown.
     */
    public void showFullNetworkMobile() {
        rlFullError.setVisibility(View.VISIBLE);
        rlFullNetworkMobile.setVisibility(View.VISIBLE);
        shownNetWorkMobile = true;
    }

    /**
     * Cancels any pending hide first, so the 5-second timer restarts from this call. The top bar
     * gets a top margin equal to the status-bar height, because the layout-fullscreen flags let
     * content draw under the translucent status bar.
     */
    public void showFullOption() {
        removeFullOptionHandler();
        setMargins(rlFullOptionTop, 0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        viewFullOption.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        displayFullOption = true;
        fullOptionDelayed();
    }

    /**
     * Always hides the portrait prompt; the full-screen prompt is hidden only while shownFull is
     * true, since those views exist only then.
     */
    public void hideNetworkMobile() {
        shownNetWorkMobile = false;
        viewError.setVisibility(View.GONE);
        viewNotWifi.setVisibility(View.GONE);
        if (shownFull) {
            rlFullError.setVisibility(View.GONE);
            rlFullNetworkMobile.setVisibility(View.GONE);
        }

    }

    /**
     * Changes nothing when the view's layout params do not support margins. Otherwise it applies
     * all four margins and requests a new layout.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes. The flag needs API 19,
     * which is why showFullOption checks for KITKAT before calling this.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * SYSTEM_UI_FLAG_FULLSCREEN replaces the whole visibility value set by showFullOption, so the
     * status bar hides while the controls are gone.
     */
    public void hideFullOption() {
        viewFullOption.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        displayFullOption = false;
        removeFullOptionHandler();
    }

    /**
     * Click handler for both layouts, keyed by view id; each early return leaves that tap without
     * effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back buttons release the player before finishing, as the final branch of
            // dispatchKeyEvent does.
            case R.id.back:
                if (this.playerHelper != null) {
                    this.playerHelper.release();

                }
                finish();
                break;
            case R.id.imgErrorBack:
                if (this.playerHelper != null) {
                    this.playerHelper.release();

                }
                finish();
                break;
            // imgExpand and video_expand both enter full screen; landscape ignores the tap until
            // room info has loaded.
            case R.id.imgExpand:
                landscape();
                break;
            case R.id.imgFans:
                // The tap ends when PageUtil.isActivityLogin returns false; liveRoomRequest is the
                // request code it receives.
                if (!PageUtil.isActivityLogin(this, liveRoomRequest)) {
                    return;
                }

                toggleAnchorFans();
                break;
            case R.id.ivPlay:
                if (playerHelper.isPause()) {
                    playerHelper.resume();


                } else {

                    playerHelper.pause();

                }
                break;
            case R.id.viewQuality:
                viewQuality.setVisibility(View.GONE);
                break;

            // The quality panel needs roomInfo, because qualityBeanList is built from it.
            case R.id.textChangeQuality:
                if (roomInfo == null) {
                    return;
                }
                showQuality();
                break;
            case R.id.playView:
                // The overlay toggles only when no prompt, loading view or player error covers the
                // video and playback has been confirmed.
                if (shownNetWorkMobile) {
                    return;
                }
                if (shownLoading) {
                    return;
                }
                if (!confirmPlay) {
                    return;
                }

                if (this.playerHelper.isPlayerError()) {
                    return;
                }

                if (displayOption) {
                    hideOption();
                } else {
                    showOption();
                }
                break;
            case R.id.viewRefresh:
                if (roomInfo == null) {
                    return;
                }

                // With is_push "0", the refresh button releases the player and leaves the room.
                // With any other value it shows loading and retries from a fresh player.
                if ("0".equals(roomInfo.getData().getIs_push())) {

                    if (this.playerHelper != null) {
                        this.playerHelper.release();

                    }
                    finish();

                } else {


                    showLoading();
                    this.playerHelper.initVodPlayer();
                    startPlayer();

                }
                break;
            case R.id.video_expand:
                landscape();
                break;
            case R.id.viewNotWifiPlay:
                // Without a network the tap is refused. Otherwise both consent flags are set, so
                // later type "0" events no longer block playback. A paused player is resumed;
                // otherwise a fresh one is built and started.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    T.ToastShow(HciApplication.getContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, true);
                    return;
                }
                hideNetworkMobile();
                confirmPlay = true;
                confirmNetWorkMobile = true;

                if (playerHelper.isPause()) {
                    playerHelper.resume();
                    return;
                }
                playerHelper.initVodPlayer();
                startPlayer();
                break;
            case R.id.viewFullPlay:
                // Checks in priority order. Loading or the not-wifi prompt swallow the tap; an
                // open gift panel is closed; a lock only toggles the lock icon, which then
                // auto-hides after 5 seconds. Only after all these are the controls and the lock
                // icon toggled together.
                if (shownFullLoading) {
                    return;
                }

                if (shownNetWorkMobile) {
                    return;
                }

                if (displayGiftList) {
                    llGift.setVisibility(View.GONE);
                    displayGiftList = false;
                    return;
                }

                if (lock) {
                    if (shownLock) {
                        hideLock();
                    } else {
                        removeFullLockHandler();
                        showLock();
                        fullLockDelayed();
                    }
                    return;
                }

                if (displayFullOption) {
                    hideFullOption();
                    hideLock();
                } else {
                    showFullOption();
                    showLock();
                }


                break;
            case R.id.ivGift:

                // Refreshes the gold-bean balance while opening the gift panel. displayGiftList
                // lets the next viewFullPlay tap close the panel.
                getWallet();
                hideFullOption();
                displayGiftList = true;
                llGift.setVisibility(View.VISIBLE);
                break;
            case R.id.ivReport:
                if (!PageUtil.isActivityLogin(this, liveRoomRequest)) {
                    return;
                }
                // Passes roomId as an int to the report screen.
                Bundle bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                Intent intent = new Intent(this, LiveReportActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tvMsg:
                hideFullOption();
                // Needs roomInfo for the competition id. The button exists only in the full view,
                // which landscape opens only after room info has loaded.
                new FullChatSendDialog(this, this, roomId, roomInfo.getData().getCompetition_id(), topic).show(getSupportFragmentManager(), "");
                break;
            case R.id.item_play_bg:
                // A paused player that has completed is replayed instead of resumed.
                if (playerHelper.isPause()) {
                    if (playerHelper.isCompleted()) {
                        playerHelper.replay();
                        return;
                    }

                    playerHelper.resume();


                } else {
                    playerHelper.pause();

                }
                break;
            case R.id.ll_mute_mode:
                // Flips between mute and sound mode according to the helper's current state.
                if (playerHelper.isMuteMode()) {
                    playerHelper.soundMode();
                } else {
                    playerHelper.muteMode();
                }
                break;
            case R.id.ll_exit:
                hideFullOption();
                exitFullView();
                break;
            case R.id.ivFullErrorBack:
                hideFullOption();
                exitFullView();
                break;
            case R.id.ivFullPlay:
                if (playerHelper.isPause()) {
                    playerHelper.resume();


                } else {
                    playerHelper.pause();
                }
                break;
            case R.id.viewFullQuality:
                viewFullQuality.setVisibility(View.GONE);
                break;
            case R.id.textFullChangeQuality:
                showFullQuality();
                break;
            case R.id.tvGetGoldBeans:
                // Posts CurrentFragmentEvent(3) to EventBus subscribers, then closes this screen.
                EventBus.getDefault().post(new CurrentFragmentEvent(3));
                finish();
                break;
            case R.id.tvSendGift:
                // Sending needs a network, a signed-in user and a gift picked in the pager.
                // exitFullView resets currentGiftId to empty, so a gift must be picked again after
                // each full-screen entry.
                if (NetworkUtil.NETWORK_NONE == NetworkUtil.getNetWorkState(this)) {
                    T.ToastShow(HciApplication.getContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
                    return;
                }
                if (!PageUtil.isActivityLogin(this, liveRoomRequest)) {
                    return;
                }

                if (currentGiftId == null || "".equals(currentGiftId)) {
                    return;
                }
                sendGift();
                break;
            case R.id.ivFullShare:
                hideFullOption();
                initShareModel();
                break;
            case R.id.ivShare:
                // ivShare checks roomInfo because initShareModel reads its title and cover.
                // ivFullShare has no such check, since full screen already requires room info.
                if (roomInfo == null) {
                    return;
                }
                initShareModel();


                break;
            case R.id.viewExitFull:
                hideFullOption();
                exitFullView();
                break;
            case R.id.ivBarrage:
                // Cycles the mode 0, 1, 2 and back to 0; selectDanmakuIndex applies it to the
                // views.
                danmakuIndex++;
                if (danmakuIndex > 2) {
                    danmakuIndex = 0;
                }
                selectDanmakuIndex();
                break;
            case R.id.ivLock:
                // Unlocking shows the controls and locking hides them. In both cases the lock icon
                // is then shown with its 5-second auto-hide.
                if (lock) {
                    ivLock.setImageResource(R.drawable.unlock);
                    showFullOption();
                    lock = false;
                } else {
                    ivLock.setImageResource(R.drawable.lock_screen);
                    hideFullOption();
                    lock = true;
                }

                showLock();
                break;
        }
    }

    /**
     * Builds the share model from the room title, a fixed description, the cover image and an
     * empty link. ShareApiAsync fills in the link from the server, then opens the share UI for the
     * current mode.
     */
    private void initShareModel() {
        shareModel = ShareModel.newShareModel(roomInfo.getData().getTitle(), "更多精彩直播，尽在多空体育。", roomInfo.getData().getCover_image(), "");
        new ShareApiAsync().execute();
    }

    /**
     * Binds the views of the newly inflated liveFullView, then brings them in line with the
     * current state: play icons, mute mode, danmaku mode and the tpl-dependent bottom bar. Must
     * run after liveFullView has been added to the content view.
     */
    private void initFullView() {

        viewFullPlay = (ViewGroup) liveFullView.findViewById(R.id.viewFullPlay);
        viewFullPlay.setOnClickListener(this);
        danmakuFullView = (IDanmakuView) liveFullView.findViewById(R.id.danmakuFullView);
        danmakuFullTopView = (IDanmakuView) liveFullView.findViewById(R.id.danmakuFullTopView);
        danmakuFullBottomView = (IDanmakuView) liveFullView.findViewById(R.id.danmakuFullBottomView);
        viewFullOption = liveFullView.findViewById(R.id.viewFullOption);
        textFullChangeQuality = (TextView) liveFullView.findViewById(R.id.textFullChangeQuality);
        textFullChangeQuality.setOnClickListener(this);
        viewFullQuality = liveFullView.findViewById(R.id.viewFullQuality);
        viewFullQuality.setOnClickListener(this);
        ivLock = (ImageView) liveFullView.findViewById(R.id.ivLock);
        ivLock.setOnClickListener(this);
        fullQualityList = (RecyclerView) liveFullView.findViewById(R.id.fullQualityList);
        liveFullView.findViewById(R.id.ivFullShare).setOnClickListener(this);
        llGift = liveFullView.findViewById(R.id.llGift);
        vpGift = (ViewPager) liveFullView.findViewById(R.id.vpGift);
        viewGiftItem = (GiftItemView) liveFullView.findViewById(R.id.viewGiftItem);
        textFullTitle = (TextView) liveFullView.findViewById(R.id.textTitle);
        indicator = (CirclePageIndicator) liveFullView.findViewById(R.id.indicator);
        tvGoldBeans = (TextView) liveFullView.findViewById(R.id.tvGoldBeans);
        liveFullView.findViewById(R.id.viewExitFull).setOnClickListener(this);
        liveFullView.findViewById(R.id.tvSendGift).setOnClickListener(this);
        liveFullView.findViewById(R.id.tvGetGoldBeans).setOnClickListener(this);
        ivFullPlay = (ImageView) liveFullView.findViewById(R.id.ivFullPlay);
        ivFullPlay.setOnClickListener(this);

        tvMsg = (TextView) liveFullView.findViewById(R.id.tvMsg);
        tvMsg.setOnClickListener(this);

        ivEmoji = (ImageView) liveFullView.findViewById(R.id.ivEmoji);
        ivEmoji.setOnClickListener(this);
        liveFullView.findViewById(R.id.ivGift).setOnClickListener(this);

        ivBarrage = (ImageView) liveFullView.findViewById(R.id.ivBarrage);
        ivBarrage.setOnClickListener(this);

        rlFullNetworkMobile = liveFullView.findViewById(R.id.viewNotWifi);
        liveFullView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);

        rlFullError = liveFullView.findViewById(R.id.rlFullError);
        liveFullView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);

        rlFullLoading = findViewById(R.id.rlFullLoading);
        ivFullLoading = (ImageView) findViewById(R.id.ivFullLoading);

        rlFullOptionBottom = liveFullView.findViewById(R.id.rlFullOptionBottom);
        rlFullOptionTop = liveFullView.findViewById(R.id.rlFullOptionTop);


        rlFullVodOption = (RelativeLayout) liveFullView.findViewById(R.id.rlVodOption);
        ivFullVodPlay = (ImageView) liveFullView.findViewById(R.id.item_play);
        ivFullMuteMode = (ImageView) liveFullView.findViewById(R.id.mute_mode);
        liveFullView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        ivFullVodPlayBg = (ImageView) liveFullView.findViewById(R.id.item_play_bg);

        sbFullProgress = (SeekBar) liveFullView.findViewById(R.id.progress);
        ivExitFull = (ImageView) liveFullView.findViewById(R.id.ivExitFull);
        ivExitFull.setImageResource(R.drawable.live_exit_full);
        ivFullVodPlayBg.setOnClickListener(this);
        liveFullView.findViewById(R.id.ll_exit).setOnClickListener(this);

        tvFullCurrentPosition = (TextView) liveFullView.findViewById(R.id.currentPosition);
        tvFullTotalDuration = (TextView) liveFullView.findViewById(R.id.totalDuration);
        sbFullProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time label; progress set by showFullVideoProgressInfo
                // leaves the label alone.
                if (fromUser) {
                    tvFullCurrentPosition.setText(Formatter.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging cancels the overlay auto-hide. Releasing the drag seeks through the
                // helper and shows the overlay again with a new 5-second timer.
                removeFullOptionHandler();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerHelper.onStopTrackingTouch(seekBar);
                showFullOption();
            }
        });

        // Copies the player's paused state onto the new icons, which otherwise show their layout
        // defaults.
        if (playerHelper.isPause()) {
            showPause();
            showVodPause();
        } else {
            showPlay();
            showVodPlay();
        }

        // Re-applies the helper's current mute setting rather than toggling it.
        if (playerHelper.isMuteMode()) {
            playerHelper.muteMode();
        } else {
            playerHelper.soundMode();
        }

        selectDanmakuIndex();

        // Full-screen version of the tpl rule in initView: for tpl "2" or "3" the on-demand bar
        // replaces the live bottom bar.
        if ("2".equals(tpl) || "3".equals(tpl)) {
            rlFullVodOption.setVisibility(View.VISIBLE);
            rlFullOptionBottom.setVisibility(View.GONE);
        } else {
            rlFullVodOption.setVisibility(View.GONE);
        }


        vpGift.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> stringMap = new HashMap<>();
                // position is a gift page; the event names the room tab shown under the panel
                stringMap.put("live_tpl", tabList.get(viewPager.getCurrentItem()).getTpl());
                JEventUtils.onCountEvent(LiveRoomActivity.this, "home_live_room_tab", stringMap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * A new adapter is made on each full-screen entry over the shared giftPages. A tap records the
     * gift id and image URL that tvSendGift uses.
     */
    private void initFullGiftAdapter() {
        giftPagerAdapter = new GiftPagerAdapter(this, giftPages);
        giftPagerAdapter.setListener(new GiftPagerAdapter.GiftListItemListener() {
            @Override
            public void onItemClick(String giftId, String giftImgUrl) {
                currentGiftId = giftId;
                currentGiftImgUrl = giftImgUrl;
            }
        });
        vpGift.setAdapter(giftPagerAdapter);
        indicator.setViewPager(vpGift);
    }


    /**
     * Enters full screen. This requires roomInfo; a room without streams (qualityBeanList empty
     * or null) leaves the quality label blank. A new liveFullView is inflated over
     * android.R.id.content on every call, and exitFullView removes it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void landscape() {
        if (roomInfo == null) {
            return;
        }
        shownFull = true;
        fullView = (ViewGroup) findViewById(android.R.id.content);
        liveFullView = LayoutInflater.from(LiveRoomActivity.this).inflate(R.layout.live_full_view, null, false);
        fullView.addView(liveFullView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        StatusBarUtil.updateStatusFullBlackColor(this);

        shownFull = true;
        // initFullView binds viewFullPlay, which resetTextureView uses a few lines below, so it
        // must come first.
        initFullView();
        onFullFrameInfoListener();
        initFullGiftAdapter();

        playerHelper.resetTextureView(viewFullPlay);
        showFullOption();
        fullOptionDelayed();
        textFullTitle.setText(roomInfo.getData().getTitle());
        if (qualityBeanList != null && !qualityBeanList.isEmpty()) {
            textFullChangeQuality.setText(qualityBeanList.get(selectPosition).getTitle());
        }

        // Both danmaku views are prepared on every entry, because each entry inflates new views.
        showDanmaku();
        showTopDanmaku();


    }

    /**
     * Buys the selected gift for the anchor, using the stored uid and the room id. Status 200
     * closes the gift panel, any other status shows the server's message, and a transport failure
     * shows a fixed text.
     */
    private void sendGift() {
        SendGiftReq sendGiftReq = new SendGiftReq(currentGiftId, "1",
                (String) SharedPreferencesHelper.getInstance().getData("uid", ""),
                roomInfo.getData().getAnchor_id() + "", roomId);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GIFT_BUY_URL,
                sendGiftReq, GiftInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                final GiftInfoBean giftInfoBean = (GiftInfoBean) baseResp;
                if (200 == giftInfoBean.getStatus()) {
                    if (llGift != null) {
                        llGift.setVisibility(View.GONE);
                        displayGiftList = false;
                    }
                } else {
                    T.ToastShow(HciApplication.getContext(), giftInfoBean.getMsg(), Toast.LENGTH_SHORT, true);

                }
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                T.ToastShow(HciApplication.getContext(), "发送失败", Toast.LENGTH_SHORT, true);
            }
        });
    }

    /**
     * Reverses landscape. It clears the fullscreen and no-limits window flags, returns to portrait
     * with a black status bar, removes liveFullView and moves the render surface back to playView.
     * shownFull is cleared first, so updates arriving during teardown skip the full views.
     */
    private void exitFullView() {
        shownFull = false;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.updateStatusColor(this, R.color.black);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        fullView.removeView(liveFullView);
        playerHelper.resetTextureView(playView);
        currentGiftId = "";
        currentGiftImgUrl = "";
    }

    /**
     * With no stream, returns a parser that yields an empty Danmakus. Otherwise it loads the
     * stream with the library loader for TAG_BILI and builds a BiliDanmukuParser over the loader's
     * data source. An IllegalDataException is printed, and the parser is built anyway from
     * whatever the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    /**
     * Creates one right-to-left scrolling item timed 1200 ms after the full view's current time.
     * Messages whose uid equals the stored uid use color_ffff5555 and priority 1; all others are
     * white with priority 0. The same item goes to both the scrolling and the top view, and
     * selectDanmakuIndex decides which is visible. Nothing is added while danmakuFullView is null.
     */
    private void addDanmaku(boolean isLive, String text, String uid) {
        String myId = (String) SharedPreferencesHelper.getInstance().getData("uid", "");
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || danmakuFullView == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.isLive = isLive;
        danmaku.setTime(danmakuFullView.getCurrentTime() + 1200);
        danmaku.textSize = 40;
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmaku.borderColor = Color.TRANSPARENT;
        if (myId.equals(uid)) {
            danmaku.textColor = getResources().getColor(R.color.color_ffff5555);
            danmaku.priority = 1;
        } else {
            danmaku.textColor = Color.WHITE;
            danmaku.priority = 0;
        }

        danmakuFullView.addDanmaku(danmaku);

        danmakuFullTopView.addDanmaku(danmaku);
    }


    /**
     * Prepares the scrolling view with a parser over the raw comments resource and starts it from
     * the prepared callback, which fires once preparation is done.
     */
    public void showDanmaku() {
        if (danmakuFullView != null) {
            mParser = createParser(this.getResources().openRawResource(R.raw.comments));

            danmakuFullView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    danmakuFullView.start();
                }
            });
            danmakuFullView.prepare(mParser, danmakuContext);
            danmakuFullView.showFPS(false);
            danmakuFullView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Same setup for the top view. mParser is replaced, but the scrolling view was already
     * prepared with its own parser in showDanmaku.
     */
    public void showTopDanmaku() {
        if (danmakuFullTopView != null) {
            mParser = createParser(this.getResources().openRawResource(R.raw.comments));

            danmakuFullTopView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    danmakuFullTopView.start();
                }
            });
            danmakuFullTopView.prepare(mParser, danmakuContext);
            danmakuFullTopView.showFPS(false);
            danmakuFullTopView.enableDanmakuDrawingCache(true);
        }
    }


    /**
     * Binds the portrait layout, configures the shared danmaku context and sets playback consent
     * from the current network type.
     */
    private void initView() {

        qualityList = (RecyclerView) findViewById(R.id.qualityList);

        danmakuFullView = (IDanmakuView) findViewById(R.id.danmakuFullView);

        viewParent = findViewById(R.id.fl_live_room);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivReport).setOnClickListener(this);

        findViewById(R.id.imgErrorBack).setOnClickListener(this);
        findViewById(R.id.imgExpand).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        textChangeQuality = (TextView) findViewById(R.id.textChangeQuality);
        rlOptionBottom = findViewById(R.id.rlOptionBottom);
        textChangeQuality.setOnClickListener(this);
        imgFans = (ImageView) findViewById(R.id.imgFans);
        imgFans.setOnClickListener(this);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);
        viewQuality = findViewById(R.id.viewQuality);
        viewQuality.setOnClickListener(this);
        title = (TextView) findViewById(R.id.textTitle);
        textMatchContains = (TextView) findViewById(R.id.textMatchContains);
        textWatchCount = (TextView) findViewById(R.id.textWatchCount);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        playView = (RelativeLayout) findViewById(R.id.playView);
        playView.setOnClickListener(this);
        tvLiveLoading = (TextView) findViewById(R.id.tvLiveLoading);
        viewError = findViewById(R.id.viewError);
        viewOption = findViewById(R.id.viewOption);

        findViewById(R.id.viewRefresh).setOnClickListener(this);
        viewLoading = findViewById(R.id.viewLoading);
        imgLoading = (ImageView) findViewById(R.id.imgLoading);
        viewPlayError = findViewById(R.id.viewPlayError);
        viewNotWifi = findViewById(R.id.viewNotWifi);

        textFailure = (TextView) findViewById(R.id.textFailure);
        textErrorAlter = (TextView) findViewById(R.id.textErrorAlter);

        rlVodOption = (RelativeLayout) findViewById(R.id.rlVodOption);
        llRoomInfo = findViewById(R.id.llRoomInfo);

        ivVodPlay = (ImageView) findViewById(R.id.item_play);
        ivMuteMode = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        ivVodPlayBg = (ImageView) findViewById(R.id.item_play_bg);
        ivVodPlayBg.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);
        ivToFull = (ImageView) findViewById(R.id.ivToFull);
        ivToFull.setImageResource(R.drawable.live_full_screen);
        tvCurrentPosition = (TextView) findViewById(R.id.currentPosition);
        tvTotalDuration = (TextView) findViewById(R.id.totalDuration);
        sbProgress = (SeekBar) findViewById(R.id.progress);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvCurrentPosition.setText(Formatter.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeOptionHandler();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                      /*
                        不管处在任何播放状态都可以 seek 到目标进度，所以不需要在判端状态
                       */
                playerHelper.onStopTrackingTouch(seekBar);

                showOption();
            }
        });

        // This single context is passed to every danmaku view prepared later, so the settings
        // below apply to both full-screen views.
        danmakuContext = DanmakuContext.create();
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // 描边样式
        danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair).setDanmakuMargin(10);

        // On mobile data the prompt is shown and confirmPlay stays false, so pullTabList will not
        // start playback. For any other network state, consent is granted now. shownFull is still
        // false during onCreate, so only the portrait prompt appears.
        if (NetworkUtil.getNetWorkState(this) == NetworkUtil.NETWORK_MOBILE) {
            showNetworkMobile();
            if (shownFull) {
                showFullNetworkMobile();
            }
        } else {
            confirmPlay = true;
        }

        // tpl "2" or "3" replaces the live controls with the on-demand bar and hides the room info
        // and the match line.
        if ("2".equals(tpl) || "3".equals(tpl)) {

            rlVodOption.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            rlOptionBottom.setVisibility(View.GONE);

            llRoomInfo.setVisibility(View.GONE);
            textMatchContains.setVisibility(View.GONE);

        } else {
            rlVodOption.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the portrait overlay and restarts its 5-second auto-hide.
     */
    public void showOption() {
        viewOption.setVisibility(View.VISIBLE);
        displayOption = true;
        removeOptionHandler();
        optionDelayed();
    }

    /**
     * Cancels the pending hide, so the next showOption starts a fresh timer.
     */
    public void hideOption() {
        removeOptionHandler();
        viewOption.setVisibility(View.GONE);
        shownMore = false;
        displayOption = false;
    }

    /**
     * Removes only the live loading label; hideLoading handles the spinner separately.
     */
    public void playSuccess() {
        tvLiveLoading.setVisibility(View.GONE);
    }

    /**
     * Replaces error and loading content with the not-wifi prompt. shownNetWorkMobile then blocks
     * playView and viewFullPlay taps until hideNetworkMobile or showLoading clears it.
     */
    private void showNetworkMobile() {
        viewError.setVisibility(View.VISIBLE);
        viewNotWifi.setVisibility(View.VISIBLE);
        viewOption.setVisibility(View.INVISIBLE);
        viewPlayError.setVisibility(View.GONE);
        tvLiveLoading.setVisibility(View.GONE);
        shownNetWorkMobile = true;
    }

    /**
     * Builds a new horizontal adapter each time the panel opens. It marks selectPosition + 1
     * because adapter position 0 is not a quality, and onItemClick subtracts the same one.
     * Example: selectPosition 1 marks adapter row 2.
     */
    private void showQuality() {
        qualityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        QualityListAdapter qualityListAdapter = new QualityListAdapter(this, qualityBeanList, selectPosition + 1);
        qualityListAdapter.setItemClickListener(this);
        displayOption = false;
        qualityList.setAdapter(qualityListAdapter);
        viewQuality.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showQuality, with the same offset, for the full-screen list.
     */
    private void showFullQuality() {
        fullQualityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        QualityListAdapter qualityListAdapter = new QualityListAdapter(this, qualityBeanList, selectPosition + 1);
        qualityListAdapter.setItemClickListener(this);
        displayOption = false;
        fullQualityList.setAdapter(qualityListAdapter);
        viewFullQuality.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the full overlay and cancels its auto-hide while the spinner runs; shownFullLoading
     * makes viewFullPlay taps do nothing meanwhile.
     */
    public void showFullLoading() {
        removeFullOptionHandler();
        viewFullOption.setVisibility(View.GONE);
        rlFullLoading.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        ivFullLoading.setAnimation(animation);
        shownFullLoading = true;

    }

    public void hideFullLoading() {
        ivFullLoading.clearAnimation();
        rlFullLoading.setVisibility(View.GONE);
        shownFullLoading = false;
    }

    /**
     * Resets the prompt and overlay flags along with the views. shownLoading stays true, so
     * playView taps are ignored until hideLoading runs.
     */
    public void showLoading() {
        removeOptionHandler();
        viewError.setVisibility(View.INVISIBLE);
        viewLoading.setVisibility(View.VISIBLE);
        viewNotWifi.setVisibility(View.GONE);
        viewOption.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        imgLoading.setAnimation(animation);
        shownNetWorkMobile = false;
        displayOption = false;
        shownLoading = true;
    }

    public void hideLoading() {
        shownLoading = false;
        imgLoading.clearAnimation();
        viewLoading.setVisibility(View.GONE);
    }

    /**
     * Reveals the error view with the texts chosen from is_push in pullRoomInfoData, and stops the
     * spinner.
     */
    public void showError() {
        viewError.setVisibility(View.VISIBLE);
        viewPlayError.setVisibility(View.VISIBLE);
        viewOption.setVisibility(View.INVISIBLE);
        imgLoading.clearAnimation();
        viewLoading.setVisibility(View.GONE);
        tvLiveLoading.setVisibility(View.GONE);
    }

    /**
     * Posts the portrait hide 5000 ms (5 * 1000) ahead. removeCallbacks in removeOptionHandler
     * cancels every pending post of the same runnable.
     */
    private void optionDelayed() {
        optionHandler.postDelayed(optionRunnable, 5 * 1000);
    }

    public void removeOptionHandler() {
        if (optionHandler != null) {
            optionHandler.removeCallbacks(optionRunnable);
        }
    }

    /**
     * Full-screen counterpart: posts fullOptionRunnable 5000 ms ahead, and removeFullOptionHandler
     * cancels all of its pending posts.
     */
    private void fullOptionDelayed() {
        fullOptionHandler.postDelayed(fullOptionRunnable, 5 * 1000);
    }

    public void removeFullOptionHandler() {
        if (fullOptionHandler != null) {
            fullOptionHandler.removeCallbacks(fullOptionRunnable);
        }
    }

    public void removeFullLockHandler() {
        if (fullLockHandler != null) {
            fullLockHandler.removeCallbacks(fullLockRunnable);
        }
    }

    /**
     * Posts the lock-icon hide 5000 ms ahead; removeFullLockHandler cancels it.
     */
    public void fullLockDelayed() {
        fullLockHandler.postDelayed(fullLockRunnable, 5 * 1000);
    }

    /**
     * Restarts the 5-second lock-icon timer on every call.
     */
    public void showLock() {
        removeFullLockHandler();
        ivLock.setVisibility(View.VISIBLE);
        shownLock = true;
        fullLockDelayed();
    }

    /**
     * Sets the mute image in portrait. The full-screen image is set only while full screen is
     * shown, since ivFullMuteMode belongs to liveFullView.
     */
    public void showMute() {
        ivMuteMode.setImageResource(R.drawable.mute_mode);
        if (shownFull) {
            ivFullMuteMode.setImageResource(R.drawable.mute_mode);
        }
    }

    /**
     * Sound-mode counterpart of showMute, with the same full-screen guard.
     */
    public void showSound() {
        ivMuteMode.setImageResource(R.drawable.sound);
        if (shownFull) {
            ivFullMuteMode.setImageResource(R.drawable.sound);
        }
    }

    public void hideLock() {
        removeFullLockHandler();
        ivLock.setVisibility(View.GONE);
        shownLock = false;
    }

    /**
     * Clears the helper's seek flag before refreshing, so the full progress bar is redrawn even if
     * a seek was marked as in progress.
     */
    public void onFullFrameInfoListener() {
        playerHelper.setInSeek(false);
        showFullVideoProgressInfo();
    }

    /**
     * Skips the update while a seek is in progress, so the bar does not jump under the user's
     * drag. Position and duration are cast from long to int. The bar's max is the duration and its
     * secondary progress is the buffered position.
     */
    public void showFullVideoProgressInfo() {
        if (!playerHelper.isInSeek()) {
            final int currentPosition = (int) playerHelper.getCurrentPosition();
            final int duration = (int) playerHelper.getDuration();
            int tempBufferedPosition = playerHelper.getBufferingPosition();

            tvFullCurrentPosition.setText(Formatter.formatTime(currentPosition));
            tvFullTotalDuration.setText(Formatter.formatTime(duration));

            sbFullProgress.setMax(duration);
            sbFullProgress.setSecondaryProgress(tempBufferedPosition);
            sbFullProgress.setProgress(currentPosition);
        }
    }

    /**
     * Applies danmakuIndex to the full-screen views; a value outside 0 to 2 changes nothing. It
     * needs the full views, and this class calls it only from initFullView and the ivBarrage tap.
     */
    public void selectDanmakuIndex() {
        if (danmakuIndex == 0) {
            ivBarrage.setImageResource(R.drawable.danmaku_show);
            danmakuFullView.show();
            danmakuFullTopView.hide();
        } else if (1 == danmakuIndex) {
            ivBarrage.setImageResource(R.drawable.danmaku_top);
            danmakuFullView.hide();
            danmakuFullTopView.show();
        } else if (2 == danmakuIndex) {
            ivBarrage.setImageResource(R.drawable.danmaku_hide);
            danmakuFullView.hide();
            danmakuFullTopView.hide();
        }
    }


    /**
     * Portrait twin of showFullVideoProgressInfo, with the same seek guard and the same
     * long-to-int casts.
     */
    public void showVideoProgressInfo() {
        if (!playerHelper.isInSeek()) {
            final int currentPosition = (int) playerHelper.getCurrentPosition();
            final int duration = (int) playerHelper.getDuration();
            int tempBufferedPosition = playerHelper.getBufferingPosition();

            tvCurrentPosition.setText(Formatter.formatTime(currentPosition));
            tvTotalDuration.setText(Formatter.formatTime(duration));

            sbProgress.setMax(duration);
            sbProgress.setSecondaryProgress(tempBufferedPosition);
            sbProgress.setProgress(currentPosition);

        }
    }

    private void resetProgress() {
        sbProgress.setMax(0);
        sbProgress.setProgress(0);
        sbProgress.setSecondaryProgress(0);

        tvCurrentPosition.setText("00:00");
        tvTotalDuration.setText("00:00");
    }


    /**
     * Builds one title and one fragment per tab, choosing the fragment by tpl: chat, anchor, cont,
     * fav, or a generic web tab for any other value. The adapter is attached only while viewPager
     * has none, so the first successful list fixes the pages.
     */
    private void initTab(final List<LiveRoomTabBean.DataBean.ListBean> list) {
        tabs = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tabs.add(list.get(i).getName());
            String url = list.get(i).getUrl();
            Bundle bundle = null;
            if ("chat".equals(list.get(i).getTpl())) {
                RoomChatFragment roomChatFragment = RoomChatFragment.newInstance();
                bundle = new Bundle();
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                bundle.putString("anchorName", roomInfo.getData().getAnchor_name());
                bundle.putString("notice", roomInfo.getData().getNotice());
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("topic", topic);
                initFragment(roomChatFragment, i, bundle);
                roomChatFragment.setTextWatchCount(textWatchCount);
            } else if ("anchor".equals(list.get(i).getTpl())) {
                bundle = new Bundle();
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putInt("fansStatus", roomInfo.getData().getFans_status());
                bundle.putString("url", url);
                LiveAnchorX5Fragment anchorFragment = LiveAnchorX5Fragment.getInstance();
                // The anchor tab reports image expansion back through ExpandImageListener, which
                // drives the first branch of dispatchKeyEvent.
                anchorFragment.setExpandImageListener(this);
                initFragment(anchorFragment, i, bundle);
            } else if ("cont".equals(list.get(i).getTpl())) {
                bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                // Example: url "page" with roomId "42" becomes "page?room_id=42".
                bundle.putString("url", url + "?" + "room_id" + "=" + Integer.parseInt(roomId));
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                initFragment(LiveRoomX5Fragment.getInstance(), i, bundle);
            } else if ("fav".equals(list.get(i).getTpl())) {
                bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("url", url);
                initFragment(LiveMyFavX5Fragment.getInstance(), i, bundle);
            } else {
                bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                initFragment(LiveRoomX5Fragment.getInstance(), i, bundle);
            }
        }
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getSupportFragmentManager());
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            adapter.setFragments(fragments, tabs);
            viewPager.setCurrentItem(0);

            // initTabStrip posts its work, so it runs after setupWithViewPager below has created
            // the tab views in this same call.
            initTabStrip();
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabsFromPagerAdapter(adapter);
        }
    }

    /**
     * 得到TabLayout的mTabStrip属性
     */
    private void initTabStrip() {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Reads TabLayout's private mTabStrip and each tab's private mTextView by
                // reflection. If a field is missing, the exception is printed and the loop stops,
                // so tabs not yet reached keep their default layout.
                Class<?> tabLayoutClass = tabLayout.getClass();
                Field tabStrip = null;
                try {
                    tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
                    tabStrip.setAccessible(true);
                    LinearLayout layout = (LinearLayout) tabStrip.get(LiveRoomActivity.this.tabLayout);

                    // Computed once and used as both side margins of every tab.
                    int dp20 = DisplayUtil.dp2Px(mContext, 20);

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View tabView = layout.getChildAt(i);

                        // 拿到tabView的mTextView属性
                        Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);

                        TextView textView = (TextView) mTextView.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        // 字多宽线就多宽，所以测量mTextView的宽度
                        int width = textView.getWidth();
                        // Before the first layout pass the text view can report width 0.
                        // measure(0, 0) passes UNSPECIFIED specs, which yields the label's natural
                        // width.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }

                        // 设置tab左右间隔为20dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp20;
                        params.rightMargin = dp20;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the share popup at the bottom center over fl_live_room. Only completion does anything:
     * it runs TaskShareAsync(7) and reports home_live_room_share with the anchor id.
     */
    private void showShareWindow() {
        mSharePopupWindow = new SharePopupWindow(this, 3, new ThirdUIListener(shareModel) {
            @Override
            public void shareStarted() {

            }

            @Override
            public void onError(int errorCode, String tip) {

            }

            @Override
            public void sharePrepare(int currentProgress) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object o) {
                TaskShareAsync task = new TaskShareAsync(7);
                task.execute();

                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("anchor_id", roomInfo.getData().getAnchor_id());
                JEventUtils.onCountEvent(LiveRoomActivity.this, "home_live_room_share", stringMap);
            }
        });

        mSharePopupWindow.showAtLocation(viewParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Follows or unfollows the anchor; the reply's fans_status (1 follows, 2 does not) sets
     * imgFans and reloads the anchor tab.
     */
    private void toggleAnchorFans() {
        AnchorFansReq req = new AnchorFansReq((String) SharedPreferencesHelper.getInstance().getData("uid", ""), roomInfo.getData().getAnchor_id() + "");
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.ANCHOR_FANS_URL, req, LiveRoomInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                LiveRoomInfoBean reply = (LiveRoomInfoBean) baseResp;
                if (reply == null || 200 != reply.getStatus()) {
                    return;
                }
                int fans = reply.getData().getFans_status();
                imgFans.setImageResource(1 == fans ? R.drawable.attention_2 : R.drawable.attention_1);
                EventBus.getDefault().post(new LiveAnchorX5Event(fans));
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Called by the anchor tab; dispatchKeyEvent reads the flag to collapse the image on back.
     */
    @Override
    public void alreadyExpandImage() {
        alreadyExpandImage = true;
    }

    @Override
    public void exitExpandImage() {
        alreadyExpandImage = false;
    }

    /**
     * Adapter position 0 is ignored, and position p selects qualityBeanList[p - 1]; for example,
     * tapping row 3 selects index 2. Re-tapping the current quality only closes the panel. A new
     * quality restyles the tapped row, updates both labels, saves the play time and rebuilds the
     * player on the new URL.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position == 0) {
            return;
        }

        if (selectPosition == position - 1) {
            if (shownFull) {
                if (fullView != null && viewFullPlay != null) {
                    viewFullQuality.setVisibility(View.GONE);
                }
            } else {
                viewQuality.setVisibility(View.GONE);
            }


            return;
        }
        TextView textQuality = (TextView) view.findViewById(R.id.textQuality);
        textQuality.setTextColor(getResources().getColor(R.color.color_ffff5555));
        textQuality.setBackground(getResources().getDrawable(R.drawable.round_stroke_1dp_ff5555_14dp));
        selectPosition = position - 1;
        viewQuality.setVisibility(View.GONE);
        textChangeQuality.setText(qualityBeanList.get(selectPosition).getTitle());
        if (fullView != null && liveFullView != null) {
            viewFullQuality.setVisibility(View.GONE);
            textFullChangeQuality.setText(qualityBeanList.get(selectPosition).getTitle());
        }

        // Saved before release, so the old position is still available through getCurrentPlayTime.
        currentPlayTime = playerHelper.getCurrentPlayTime();

        // release followed by initVodPlayer gives a fresh player. The new source must be set
        // before startPlayer prepares it.
        this.playerHelper.release();
        this.playerHelper.initVodPlayer();

        this.playerHelper.initAliyunLocalSource(qualityBeanList.get(selectPosition).getUrl());

        startPlayer();

    }

    /**
     * DialogChangeListener callback: hides the full-screen controls when a dialog reports that it
     * was dismissed.
     */
    @Override
    public void dialogDismiss() {
        hideFullOption();
    }

    /**
     * Full-screen share dialog built on the same shareModel. Error, cancel and completion all hide
     * the controls, and completion also runs TaskShareAsync(7).
     */
    public void showFullShareDialog() {
        FullShareDialog fullShareDialog = new FullShareDialog(this, 3, this, new ThirdUIListener(shareModel) {
            @Override
            public void shareStarted() {

            }

            @Override
            public void onError(int errorCode, String tip) {
                hideFullOption();
            }

            @Override
            public void sharePrepare(int currentProgress) {

            }

            @Override
            public void onCancel() {
                hideFullOption();
            }

            @Override
            public void onComplete(Object o) {
                TaskShareAsync task = new TaskShareAsync(7);
                task.execute();
                hideFullOption();
            }
        });
        fullShareDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Uses the default POSTING mode of EventBus, so it runs on the thread that posted the message,
     * and messages for other topics are ignored. WATCH sets the viewer count and stops. GIFT
     * passes one gift to the full-screen gift view while full screen is shown. TXT becomes a
     * danmaku. Any parsing or view exception is printed and the message is dropped.
     */
    @Subscribe
    public void onEventRoom(MQTTMessage message) {
        if (topic.equals(message.getTopic())) {
            try {
                LiveRoomChatBean liveRoomChatBean = GsonImpl.get().toObject(message.getMessage(), LiveRoomChatBean.class);

                if ("WATCH".equals(liveRoomChatBean.getSendType())) {
                    if (textWatchCount != null) {
                        textWatchCount.setText(liveRoomChatBean.getContent());
                    }
                    return;
                }

                if ("GIFT".equals(liveRoomChatBean.getSendType())) {
                    // Maps the sender name, avatar, gift name and content, which is used as the
                    // gift image URL, onto a gift list bean.
                    GiftInfoBean.DataBean.ListBean bean = new GiftInfoBean.DataBean.ListBean();
                    bean.setName(liveRoomChatBean.getNickname());
                    bean.setPic(liveRoomChatBean.getHeadPic());
                    bean.setGoods_name(liveRoomChatBean.getgiftname());
                    bean.setGiftImageUrl(liveRoomChatBean.getContent());

                    if (shownFull) {
                        if (viewGiftItem == null) {
                            return;
                        }
                        viewGiftItem.setGift(bean);
                        viewGiftItem.addNum(1);
                    }
                }

                if ("TXT".equals(liveRoomChatBean.getSendType())) {
                    addDanmaku(false, liveRoomChatBean.getContent(), liveRoomChatBean.getUid());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the user's wallet. The result map is turned into JSON and parsed with Gson into
     * WalletResp to show the gold-bean count. On failure the old text stays.
     */
    private void getWallet() {
        WalletAsyncTask task = new WalletAsyncTask(this, false);
        UserReq params = new UserReq();
        task.setListener(new AsyncTaskListener() {

            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(resultMap);
                WalletResp walletResp = gson.fromJson(jsonObject.toString(), WalletResp.class);

                tvGoldBeans.setText("金豆：" + walletResp.getData().getGoldBeans());
            }

            @Override
            public void onFailure(HashMap<String, Object> resultMap) {

            }
        });
        task.execute(params);

    }

    /**
     * Fetches the room's share link in the background with ShareReq(roomId, "Room"). The
     * constructor arguments are passed to ApiBaseAsyncTask unchanged.
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        ShareApiAsync() {
            super(mContext, R.string.share_init, true, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... arg0) {
            return ShareApi.getInstance().list(new ShareReq(Integer.parseInt(roomId), "Room"));
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);

            // A null result shows an alert with networkErrorPrompt instead of any share UI.
            if (resultMap == null) {
                DialogUtil.newAlertDialog(mContext, Gravity.CENTER, DialogInterface.BUTTON_POSITIVE, getString(R.string.networkErrorPrompt)).show();
                return;
            }

            // Only status true continues: data.Url becomes the share link, then the dialog opens
            // in full screen or the popup otherwise. A false status shows nothing.
            boolean success = (Boolean) resultMap.get("status");
            if (success) {
                HashMap<String, Object> s = (HashMap<String, Object>) resultMap.get("data");
                shareModel.setUrl(s.get("Url").toString());

                if (shownFull) {
                    showFullShareDialog();
                } else {
                    showShareWindow();
                }
            }
        }
    }

}

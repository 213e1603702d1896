/*
 * Shows a paged list of videos fetched from a server, plays one of them inline in the tapped row,
 * and can move that playback into a landscape overlay on top of the activity. pullVideoListData
 * fills the static urlList and detailList, RecyclerAdapter binds rows from them, and a tap in a
 * MyHolder row calls PlayerManager.start, which builds a player for that row's index. The player's
 * callbacks then drive the row's controls and, while it is open, the FullScreen overlay as well.
 * Many fields are static, so the fragment, the nested static classes and any other instance share
 * one context, root view, list data and mobile-network confirmation. onCreate must run before the
 * views are built, and PlayerManager.release must run before another row takes the player.
 */
package me.zalverel.module.news.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.ClickVodReq;
import me.zalverel.bean.ClickWatchBean;
import me.zalverel.bean.VideoBean;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.VideoListReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.event.VodEvent;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.Formatter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播点播列表页面
 */
@Deprecated
public class LiveVodListFragment extends BaseFragment {

    private static final String TAG = LiveVodListFragment.class.getSimpleName();
    /**
     * urlList and detailList are parallel lists: entry i of each is built from the same server
     * item in one loop pass, and the adapter reads both at the same position, so they must be
     * cleared and appended together.
     */
    public static ArrayList<AliyunLocalSource> urlList = new ArrayList<>();
    public static ArrayList<Map<String, Object>> detailList = new ArrayList<>();

    /**
     * Set in onCreate and read by PlayerManager, FullScreen, the Glide call and every
     * scanForActivity lookup, so it must be assigned before any of them runs.
     */
    private static Context context;
    /**
     * Root of the inflated list layout, kept across onCreateView calls and also used as the anchor
     * of the share popup; onDestroy sets it back to null.
     */
    private static View view;
    private static FragmentManager fragmentManager;
    /**
     * Becomes true once the user taps the mobile-network prompt in a row or in full screen;
     * nothing in this class sets it back to false, so later mobile playback skips the prompt.
     */
    private static boolean confirmNotWifiPlay;
    /**
     * Built when a row's share button is tapped, then completed with the URL returned by
     * ShareApiAsync before showShareWindow hands it to the popup.
     */
    private static ShareModel shareModel;
    private static SharePopupWindow mSharePopupWindow;
    /**
     * Scratch values overwritten for each server item while a page is parsed, then copied into
     * that item's detailList map.
     */
    private static String playViews, publishTime, articleId;
    /**
     * Set when the last reply had fewer than pagesize items, no items, or a non-200 status, and
     * cleared when page 1 arrives; the adapter uses it to show the footer on the last row.
     */
    private static boolean noMoreVideos;//是否开启继续加载

    private MaterialRefreshLayout viewRefresh;
    private int cateId;
    /**
     * One-based page number sent with each list request: onRefresh sets it to 1, onRefreshLoadMore
     * adds one, and a failed load-more subtracts one so a retry asks for the same page again.
     */
    private int page;
    /**
     * The activity's content view and the full-screen overlay added to it; FullScreen.toFull sets
     * both and PlayerManager.exitFullScreen removes the overlay from the container.
     */
    public static ViewGroup viewGroup;
    public static View rl_expand;
    private RecyclerAdapter adapter;
    private PlayerManager playerManager;
    private TextureView textureView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout rl_viewRefresh;
    private FrameLayout fl_viewRefresh;
    private LinearLayout viewRefresh_status;
    private Handler refreshStatusHandler;
    private Runnable refreshStatusRunnable;
    /**
     * Page size sent with every request; a reply shorter than this ends paging, e.g. 13 items with
     * pagesize 20 turns load-more off and sets noMoreVideos.
     */
    private int pagesize = 20;
    /*下拉刷新布局的子组件*/
    private View mChildView;
    /*刷新通知**/
    private TextView tvRefresh;
    /**
     * Number of visible rows minus one, from onScrolled: rows 3 to 6 on screen give 6 - 3 = 3;
     * autoPlayVideo loops this many times.
     */
    private int visibleCount;
    private SharedPreferencesHelper preferences;
    private String uid;
    private String token;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a subscriber registered twice, so registration is skipped when this
        // instance is already registered; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        // Assigned before the views are built, because onCreateView and the nested static classes
        // read this static field.
        context = getContext();
        // Keeps the screen on while the fragment exists; onDestroy clears the same flag on the
        // same activity.
        scanForActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        preferences = SharedPreferencesHelper.getInstance();

    }

    @Override
    public void onPause() {
        super.onPause();
        // PlayerManager.pause returns early when no row owns the player or the player is gone, so
        // this is harmless when nothing is playing.
        if (playerManager != null)
            playerManager.pause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation, adapter setup and the first refresh run only while the static view is still
        // null; later calls return the same view. onDestroy clears it, so a new instance builds
        // its own.
        if (view == null) {
            view = inflater.inflate(R.layout.vod_list_player, container, false);
            // The static fragmentManager is only assigned here, together with the first inflation.
            fragmentManager = getChildFragmentManager();
            //使用线性布局
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            layoutManager.findFirstVisibleItemPosition();

            // initView must run first: it creates mRecyclerView and playerManager, and initAdapter
            // attaches the adapter and scroll listener to them and hands playerManager to every
            // row.
            initView();
            initAdapter();
        }
        return view;
    }

    /**
     * 设置布局
     */
    private void initView() {
        // Both are read with an empty-string default when the preference has never been saved.
        uid = (String) preferences.getData("uid", "");
        token = (String) preferences.getData("token", "");
        /*接收并保存传递的参数**/
        Bundle arguments = getArguments();
        // Without arguments cateId keeps its default of 0.
        if (arguments != null) {
            cateId = arguments.getInt("cateId");
        }

        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(layoutManager);
        viewRefresh_status = (LinearLayout) view.findViewById(R.id.viewRefresh_status);
        tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
        fl_viewRefresh = (FrameLayout) view.findViewById(R.id.fl_viewRefresh);
        rl_viewRefresh = (RelativeLayout) view.findViewById(R.id.rl_viewRefresh);
        /*编写通知扩展显示代码**/
        initRefreshDelayed();

        //使用列表分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // One PlayerManager per built view, holding at most one player for the whole list; the
        // adapter, each row and the scroll listener share it.
        playerManager = new PlayerManager(getActivity());
        // The listener is set before autoRefresh, so the refresh started on the next line is
        // handled by VodListMaterialRefreshListener, which releases playback and requests page 1.
        viewRefresh.setMaterialRefreshListener(new VodListMaterialRefreshListener());
        viewRefresh.autoRefresh(); // 自动刷新

    }

    /**
     * 编写通知扩展显示代码
     */
    public void initRefreshDelayed() {
        // The handler and runnable hide the status banner later; refreshDelayed posts the runnable
        // and removeRefreshDelayed cancels it.
        refreshStatusHandler = new Handler();
        refreshStatusRunnable = new Runnable() {
            @Override
            public void run() {
                //调用通知消失效果代码
                refreshStatusGone();
            }
        };
        mChildView = viewRefresh_status.getChildAt(0);//0是通知栏的布局

        // The update listener below copies the banner's translationY into the height of
        // fl_viewRefresh on every animation frame, so the container grows and shrinks with the
        // slide, e.g. translationY 60 gives a height of 60 px.
        final ViewPropertyAnimator animator = mChildView.animate();
        animator.setInterpolator(new DecelerateInterpolator());
        // ViewPropertyAnimator.setUpdateListener exists only from API 19; on older devices the
        // container height changes only where refreshStatusGone and refreshStatusVisible set it
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationY = (int) mChildView.getTranslationY();
                    fl_viewRefresh.getLayoutParams().height = translationY;
                    fl_viewRefresh.requestLayout();
                }
            });
        }
    }

    /**
     * Installing an empty listener replaces the one set by refreshStatusVisible, so starting the
     * hide animation does not replay the slide-in on rl_viewRefresh; the container height is
     * zeroed at once rather than waiting for the animation.
     */
    public void refreshStatusGone() {
        mChildView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        mChildView.animate().translationY(0);
        mChildView.animate().start();

        fl_viewRefresh.getLayoutParams().height = 0;
        fl_viewRefresh.requestLayout();

    }

    /**
     * Sets the banner offset and the container height to 100 px first, then animates translationY
     * to the same 100; the listener starts a 300 ms slide of rl_viewRefresh from one own-height
     * above into place and makes it visible. Called after each page-1 reply, followed by
     * refreshDelayed.
     */
    public void refreshStatusVisible() {

        final Animation showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        // With RELATIVE_TO_SELF and a from-Y of -1.0, the layout starts exactly its own height
        // above its final place.
        showAnim.setDuration(300);

        mChildView.setTranslationY(100);
        fl_viewRefresh.getLayoutParams().height = 100;
        fl_viewRefresh.requestLayout();

        // The listener replaces any earlier one on this animator and is replaced again by
        // refreshStatusGone.
        mChildView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rl_viewRefresh.startAnimation(showAnim);
                rl_viewRefresh.setVisibility(View.VISIBLE);
            }
        });
        mChildView.animate().translationY(100);
        mChildView.animate().start();
    }

    //延时启动
    public void refreshDelayed() {
        //调用handler的postDelayed方法操作一下
        refreshStatusHandler.postDelayed(refreshStatusRunnable, 1000);
    }

    /**
     * 取消延时任务
     */
    public void removeRefreshDelayed() {
        // Removes every pending post of refreshStatusRunnable, so a hide queued by an earlier
        // refresh cannot fire during the next load; the null check covers calls before
        // initRefreshDelayed has run.
        if (refreshStatusHandler != null) {
            refreshStatusHandler.removeCallbacks(refreshStatusRunnable);
        }
    }

    //拥有第二个FragmentManager , Fragment中的内部Fragment管理者
    public FragmentManager getFragment() {
        // Returns the manager for fragments nested inside this one.
        return getChildFragmentManager();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Called by the host when this page gains or loses visibility. On hiding, full-screen playback
     * only pauses the raw player, leaving overlay and flags untouched, while inline playback goes
     * through PlayerManager.pause. On showing, fresh TextureViews are attached to the row and to
     * the overlay, then isPause decides between pause and resume, which also redraw the controls.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (playerManager != null && playerManager.vodPlayer != null) {
            if (!isVisibleToUser) {
                if (playerManager.isExpand) {
                    playerManager.vodPlayer.pause();
                } else {
                    playerManager.pause();
                }
            } else {
                // resetTextureView returns early without a holder and resetFullTextureView returns
                // early without an overlay, so both are harmless when nothing has played.
                playerManager.resetTextureView();
                playerManager.resetFullTextureView();
                // isList is set by exitFullScreen; the flag is cleared after restoring, so this
                // extra restore runs once per return from full screen.
                if (playerManager.isList) {
                    if (playerManager.getPosition() >= 0) {
                        if (playerManager.isPause) {
                            playerManager.pause();
                        } else {
                            playerManager.resume();
                        }
                    }
                    playerManager.isList = false;
                }
                if (playerManager.isPause) {
                    playerManager.pause();
                } else {
                    playerManager.resume();
                }

            }
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * 设置适配器和滚动监听，播放项滑出屏幕时释放播放器
     */
    private void initAdapter() {
        // The adapter passes the same PlayerManager to every holder it creates, so any row can
        // start, pause or release the single player.
        adapter = new RecyclerAdapter(playerManager, getLayoutInflater());
        mRecyclerView.setAdapter(adapter);
        // Releases the player once its row is exactly one position outside the visible range, e.g.
        // rows 4 to 8 visible and row 3 or 9 playing. While full screen is open the check returns
        // early, so scrolling the list underneath never stops the overlay.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = playerManager.getPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Stored for autoPlayVideo; it counts visible rows minus one, not the rows
                // themselves.
                visibleCount = lastVisibleItem - firstVisibleItem;
                if (position == firstVisibleItem - 1) {
                    if (playerManager.isExpand) {
                        return;
                    }
                    playerManager.release();
                }
                if (position == lastVisibleItem + 1) {
                    if (playerManager.isExpand) {
                        return;
                    }
                    playerManager.release();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * For each child among the first visibleCount that has a playView, measures the first child's
     * playView: getLocalVisibleRect gives its on-screen part, and a negative top with the bottom
     * equal to the full height means only its upper edge is cut off, in which case the height is
     * passed to T.ToastShow.
     */
    private void autoPlayVideo(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        for (int i = 0; i < visibleCount; i++) {
            if (manager != null && manager.getChildAt(i) != null
                    && manager.getChildAt(i).findViewById(R.id.playView) != null) {
                View playView = manager.getChildAt(0).findViewById(R.id.playView);
                Rect rect = new Rect();
                playView.getLocalVisibleRect(rect);
                int height = playView.getHeight();
                if (rect.top < 0 && rect.bottom == height) {
                    T.ToastShow(HciApplication.getContext(), "" + height, Toast.LENGTH_SHORT, true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerManager == null) {
            return;
        }
        // Flagged by exitFullScreen; cleared here so the reattachment runs once per return from
        // full screen.
        if (playerManager.isList) {
            if (playerManager.getPosition() >= 0) {
                playerManager.resetTextureView();
                playerManager.resetFullTextureView();
                if (playerManager.isPause) {
                    playerManager.pause();
                } else {
                    playerManager.resume();
                }
            }
            playerManager.isList = false;
        }
        if (playerManager.isPause) {
            playerManager.pause();
        } else {
            playerManager.resume();
        }
    }

    /**
     * 继承RecyclerView.Adapter类
     */
    private static class RecyclerAdapter extends RecyclerView.Adapter<MyHolder> {
        /**
         * Adapter over the static urlList; each row also reads detailList at the same index for
         * publish time and play count.
         */
        private final static String TAG = "LiveVodListFragment$RecyclerAdapter";
        private PlayerManager mPlayerManager;
        private LayoutInflater mLayoutInflater;

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);

        }

        public RecyclerAdapter(PlayerManager playerManager, LayoutInflater layoutInflater) {
            this.mPlayerManager = playerManager;
            this.mLayoutInflater = layoutInflater;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.view_vod_item, parent, false);
            return new MyHolder(view, mPlayerManager);
        }

        //绑定数据
        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Position indexes urlList and detailList directly, so detailList must hold at least
            // as many entries as urlList.
            AliyunLocalSource liveData = urlList.get(position);
            initCover(holder, position);
            // setTag runs before any visibility changes: it resets a recycled holder to the
            // stopped look unless this row is the one that owns the player.
            holder.setTag(position);
            holder.bindData(liveData);
            holder.publish_time.setText(detailList.get(position).get("publishTime").toString());
            holder.play_views.setText(detailList.get(position).get("playViews") + "次播放");
            //当集合数据小于分页参数加载更多无效
            if (noMoreVideos) {
                if (position == getItemCount() - 1) {
                    if (holder.vs_viewMore != null && !holder.viewMore_inflate) {
                        holder.viewMore_layout = holder.vs_viewMore.inflate();
                    }
                    if (holder.viewMore_layout != null) {
                        holder.viewMore_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.viewMore_layout != null) {
                        holder.viewMore_layout.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            // The row count follows urlList alone.
            return urlList.size();
        }

        /**
         * Loads the cover with the static context; the same drawable shows while loading and when
         * the load fails.
         */
        private void initCover(MyHolder holder, int position) {
            //加载图片
            Glide.with(context).load(urlList.get(position).getCoverPath())
                    .placeholder(R.drawable.video_default_cover)//设置当图片还在加载的时候显示的图片。
                    .error(R.drawable.video_default_cover)
                    .into(new GlideDrawableImageViewTarget(holder.cover));
        }
    }


    /**
     * 视频列表的holder定义
     */
    private static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {



        /**
         * Row views come from view_vod_item; the option, mobile-network, loading and footer parts
         * sit in ViewStubs, and the *_inflate flags record which stubs were inflated, because a
         * ViewStub removes itself on inflate and a second inflate throws IllegalStateException.
         */
        private ImageView item_play_bg, mute_mode, item_play, cover, imgLoading;
        private RelativeLayout item_stop, not_wifi, playView;
        private TextView item_title, publish_time, play_views;
        private SeekBar progress;
        private TextView currentPosition, totalDuration;
        private View not_wifi_layout;//网络环境View
        private ViewStub vs_not_wifi, vs_loading;
        private ProgressBar progressBar;
        private PlayerManager playerManager;
        /**
         * Adapter position given in setTag; compared with PlayerManager.getPosition to decide
         * whether this row owns the player.
         */
        private int position;
        /**
         * Handler and runnable that fold the full controls back into the thin progress bar three
         * seconds after optionDelayed posts them.
         */
        private Handler handler;
        private Runnable runnable;
        private View vod_option_layout, vod_loading_layout;//播放暂停播放条的layout
        private ViewStub vs_option, vs_viewMore;//加载更多===
        private View viewMore_layout;//加载更多===
        //=== 第一、二次预制加载
        private boolean viewMore_inflate = false;
        private boolean not_wifi_inflate = false;
        private boolean loading_inflate = false;
        private boolean vod_option_inflate = false;

        /**
         * initView runs before initOptionDelayed, and initView inflates the option stub, so
         * item_play, mute_mode and the seek bar exist before PlayerManager can touch them.
         */
        public MyHolder(View itemView, PlayerManager playerManager) {
            super(itemView);
            this.playerManager = playerManager;
            initView();
            initOptionDelayed();
        }

        /**
         * 绑定View控件
         */
        public void initView() {
            playView = (RelativeLayout) itemView.findViewById(R.id.playView);
            item_stop = (RelativeLayout) itemView.findViewById(R.id.item_stop);
            playView.setOnClickListener(this);
            play_views = (TextView) itemView.findViewById(R.id.playViews);
            publish_time = (TextView) itemView.findViewById(R.id.publishTime);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            itemView.findViewById(R.id.item_share).setOnClickListener(this);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            //=== 第一次预制加载
            vs_viewMore = (ViewStub) itemView.findViewById(R.id.vs_viewMore);
            vs_viewMore.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    viewMore_inflate = true;
                }
            });
            //=== 第二次预制加载
            vs_not_wifi = (ViewStub) itemView.findViewById(R.id.vs_not_wifi);
            vs_not_wifi.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    not_wifi_inflate = true;
                }
            });
            //第三次加载
            vs_loading = (ViewStub) itemView.findViewById(R.id.vs_loading);
            vs_loading.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    loading_inflate = true;
                }
            });

            vs_option = (ViewStub) itemView.findViewById(R.id.vs_option);
            vs_option.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    vod_option_inflate = true;
                }
            });
            //第四次加载
            if (vs_option != null && !vod_option_inflate) {
                vod_option_layout = vs_option.inflate();
                item_play = (ImageView) vod_option_layout.findViewById(R.id.item_play);
                mute_mode = (ImageView) vod_option_layout.findViewById(R.id.mute_mode);
                vod_option_layout.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
                item_play_bg = (ImageView) vod_option_layout.findViewById(R.id.item_play_bg);
                item_play_bg.setOnClickListener(this);
                vod_option_layout.findViewById(R.id.video_expand).setOnClickListener(this);

                progress = (SeekBar) vod_option_layout.findViewById(R.id.progress);
                currentPosition = (TextView) vod_option_layout.findViewById(R.id.currentPosition);
                totalDuration = (TextView) vod_option_layout.findViewById(R.id.totalDuration);
                // While the thumb moves only the time label follows the finger; the player seeks
                // on release, then the controls are shown again and the three-second hide is
                // re-armed.
                progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            currentPosition.setText(Formatter.formatTime(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Cancels the pending hide so the controls stay while the user drags.
                        removeOptionDelayed();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        playerManager.onStopTrackingTouch(seekBar);
                        removeOptionDelayed();
                        showPlayOption();
                        playerManager.isShowOption = true;
                        optionDelayed();
                    }
                });

                // Finger down cancels the pending hide and finger up re-arms it; returning false
                // keeps the touch going to the click listener, so onClick still fires.
                item_play_bg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                removeOptionDelayed();
                                break;
                            case MotionEvent.ACTION_UP:
                                optionDelayed();
                                break;
                        }
                        return false;
                    }
                });
                mute_mode.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                removeOptionDelayed();
                                break;
                            case MotionEvent.ACTION_UP:
                                optionDelayed();
                                break;
                        }
                        return false;
                    }
                });
            }
        }

        public void initOptionDelayed() {

            handler = new Handler();
            // When run, the row shows only the thin progress bar and PlayerManager.isShowOption is
            // cleared, so the next tap on playView shows the controls again.
            runnable = new Runnable() {
                @Override
                public void run() {
                    showProgressBar();
                    playerManager.isShowOption = false;
                }
            };
        }

        public void optionDelayed() {
            // Posts without removing earlier posts; callers run removeOptionDelayed first, which
            // drops every pending copy, so one hide is queued.
            handler.postDelayed(runnable, 3000);
        }

        public void removeOptionDelayed() {
            // The null check covers a call before initOptionDelayed has created the handler.
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }

        /**
         * Reads position, duration and buffered position in milliseconds, cast to int, and gives
         * both bars the same scale, e.g. duration 120000 and position 30000 fill a quarter.
         * Nothing is drawn while inSeek is set, so the thumb does not jump back before the seek
         * finishes; startUpdateTimer is still called, so this repeats once a second.
         */
        public void showVideoProgressInfo() {
            if (!playerManager.inSeek) {
                int position = (int) playerManager.vodPlayer.getCurrentPosition();
                int duration = (int) playerManager.vodPlayer.getDuration();
                int bufferPosition = playerManager.vodPlayer.getBufferingPosition();
                currentPosition.setText(Formatter.formatTime(position));
                totalDuration.setText(Formatter.formatTime(duration));
                progress.setMax(duration);
                progress.setSecondaryProgress(bufferPosition);
                progress.setProgress(position);

                progressBar.setMax(duration);
                progressBar.setSecondaryProgress(bufferPosition);
                progressBar.setProgress(position);
            }
            playerManager.startUpdateTimer();
        }

        /**
         * 绑定视频数据
         *
         * @param source
         */
        public void bindData(AliyunLocalSource source) {
            item_title.setText(source.getTitle());
        }

        /**
         * A recycled holder bound to a row that does not own the player is reset to its stopped
         * look.
         */
        public void setTag(int position) {
            this.position = position;
            if (playerManager.getPosition() != position) {
                viewStopped();
            }
        }

        /**
         * 重置所有子view和TextureView并显示cover图片
         */
        private void viewStopped() {
            removeOptionDelayed();
            cover.setVisibility(View.VISIBLE);
            item_stop.setVisibility(View.VISIBLE);
            playView.setClickable(true);
            progressBar.setVisibility(View.GONE);

            if (vod_option_layout != null) {
                vod_option_layout.setVisibility(View.GONE);
                resetProgress();
            }
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.GONE);
            }
            if (vod_loading_layout != null) {
                imgLoading.clearColorFilter();
                vod_loading_layout.setVisibility(View.GONE);
            }
        }

        /**
         * Max is set to 0 first, so both progress values are clamped to zero.
         */
        private void resetProgress() {
            if (vod_option_layout == null)
                return;
            progress.setMax(0);
            progress.setProgress(0);
            progress.setSecondaryProgress(0);
            currentPosition.setText("00:00");
            totalDuration.setText("00:00");
        }

        /**
         * Adds the TextureView at index 0 filling playView, so it draws below any child added
         * later.
         */
        private void addTextureView(TextureView textureView) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            playView.addView(textureView, 0, layoutParams);
        }

        /**
         * Removes every child of playView, not just the TextureView, so playView must hold only
         * the video surface.
         */
        public void removeTextureView() {
            if (playView.getChildCount() > 0) {
                playView.removeAllViews();
            }
        }

        public int getTag() {
            return position;
        }

        /**
         * Called by PlayerManager when it gives up this row: the surface goes away and the row
         * returns to its stopped look.
         */
        public void stop() {
            removeTextureView();
            viewStopped();
        }

        /**
         * 视频点击
         */
        private void clickWatch() {

            // Reads the position field when the request is built; the reply callback reads it
            // again when it arrives.
            ClickVodReq clickVodReq = new ClickVodReq(detailList.get(position).get("articleId").toString());
            HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.VIDEO_CLICK_URL, clickVodReq, ClickWatchBean.class, new OkHttpCallback() {
                @Override
                public void onSuccess(BaseResp resp) {
                    ClickWatchBean bean = (ClickWatchBean) resp;
                    if (200 == bean.getStatus()) {
                        String views = bean.getViews();
                        detailList.get(position).put("playViews", views);
                        playerManager.setPlayViews(views);
                    }
                }

                @Override
                public void onFail(int error, String message) {
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The share model gets title, fixed text and cover now; the URL is fetched by
                // ShareApiAsync, which opens the popup when the reply has status true.
                case R.id.item_share://分享
                    shareModel = ShareModel.newShareModel(urlList.get(position).getTitle(), "看高清视频，上多空体育。", urlList.get(position).getCoverPath(), "");
                    new ShareApiAsync(Integer.parseInt(detailList.get(position).get("articleId").toString())).execute();
                    break;
                // Paused after the end restarts from the beginning and clears isCompleted; paused
                // mid-video resumes; otherwise playback pauses.
                case R.id.item_play_bg:
                    if (playerManager.isPause) {
                        if (playerManager.isCompleted) {
                            playerManager.replay();
                            playerManager.isCompleted = false;
                        } else {
                            playerManager.resume();
                        }
                    } else {
                        playerManager.pause();
                    }
                    break;
                case R.id.playView://播放===
                    // A tap on the row that owns the player only toggles the controls; while
                    // paused the hide is cancelled again, so the controls stay up.
                    if (playerManager.getPosition() == position) {
                        if (playerManager.isShowOption) {
                            showProgressBar();
                            playerManager.isShowOption = false;
                            removeOptionDelayed();
                        } else {
                            showPlayOption();
                            playerManager.isShowOption = true;
                            removeOptionDelayed();
                            optionDelayed();
                            if (playerManager.isPause) {
                                removeOptionDelayed();
                            }
                        }
                    } else {
                        // With no network the tap ends here, leaving current playback as it was.
                        if (!NetworkUtil.isNetworkAvailable(itemView.getContext())) {
                            T.ToastShow(HciApplication.getContext(),"视频加载失败，请检查您的网络连接",Toast.LENGTH_SHORT,true);
                            return;
                        }
                        // On mobile data without earlier confirmation, start with "NOTWIFI"
                        // releases any other playback and makes this row the owner without
                        // creating a player, and the prompt is then shown.
                        if (!confirmNotWifiPlay
                                && NetworkUtil.getNetWorkState(context) == NetworkUtil.NETWORK_MOBILE) {
                            playerManager.start(this, "NOTWIFI");

                            showNotWifi();
                            return;
                        }
                        // resetTextureView comes after start because it attaches the surface to
                        // PlayerManager.holder, which start has just set to this row, and its
                        // surface callback needs the player that start created.
                        playerManager.start(this, "WIFI");
                        playerManager.resetTextureView();

                        showFirstLoading();
                    }
                    break;
                // Confirming mobile playback: a paused player resumes. Otherwise start with
                // "NOTWIFI" does not return early even for the owning row, so it releases the
                // index set at the prompt, which resets the row, then creates the player because
                // the confirmation is now set.
                case R.id.not_wifi:
                    confirmNotWifiPlay = true;
                    if (playerManager.isPause) {
                        playerManager.resume();
                        return;
                    }
                    playerManager.start(this, "NOTWIFI");
                    playerManager.resetTextureView();
                    showFirstLoading();
                    break;
                // Without a player there is nothing to expand; otherwise playback pauses while the
                // overlay is built, and toFull resumes it or keeps it paused according to isPause.
                case R.id.video_expand:
                    if (playerManager.vodPlayer == null)
                        return;

                    playerManager.vodPlayer.pause();
                    new FullScreen(playerManager).toFull();
                    break;
                // Toggles mute through PlayerManager, which also swaps this row's icon.
                case R.id.ll_mute_mode://静音
                    if (playerManager.isMuteMode) {
                        playerManager.soundMode();
                    } else {
                        playerManager.muteMode();
                    }
                    break;
            }
        }

        /**
         * 首次加载
         */
        private void showFirstLoading() {

            item_stop.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (vod_option_layout != null) {
                vod_option_layout.setVisibility(View.GONE);
            }
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.GONE);
            }
            playView.setClickable(false);
            //====第三次加载
            if (vs_loading != null && !loading_inflate) {
                vod_loading_layout = vs_loading.inflate();
                imgLoading = (ImageView) vod_loading_layout.findViewById(R.id.loading);
            }
            if (vod_loading_layout != null) {
                vod_loading_layout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.rotate_loading);
                imgLoading.startAnimation(animation);
            }
        }

        /**
         * 缓冲加载
         */
        public void showLoading() {
            progressBar.setVisibility(View.GONE);
            playView.setClickable(false);
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.GONE);
            }
            if (vod_option_layout != null) {
                vod_option_layout.setVisibility(View.VISIBLE);
                item_play_bg.setVisibility(View.GONE);
                item_play.setVisibility(View.GONE);
            }
            if (vod_loading_layout != null) {
                vod_loading_layout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.rotate_loading);
                imgLoading.startAnimation(animation);
            }
        }

        /**
         * 显示暂停、开始按钮
         */
        private void showPlayOption() {
            item_stop.setVisibility(View.INVISIBLE);
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.INVISIBLE);
            if (vod_loading_layout != null) {
                imgLoading.clearColorFilter();
                vod_loading_layout.setVisibility(View.GONE);
            }
            cover.setVisibility(View.INVISIBLE);
            playView.setClickable(true);
            if (vod_option_layout != null) {
                vod_option_layout.setVisibility(View.VISIBLE);
                item_play_bg.setVisibility(View.VISIBLE);
                item_play.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Compact look used when the controls time out: only the thin progress bar stays over the
         * video.
         */
        private void showProgressBar() {
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.GONE);
            }
            if (vod_option_layout != null) {
                vod_option_layout.setVisibility(View.GONE);
            }
            if (vod_loading_layout != null) {
                imgLoading.clearColorFilter();
                vod_loading_layout.setVisibility(View.GONE);
            }
            playView.setClickable(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Prompt look: the mobile-network layer is inflated once, its button wired to this row's
         * onClick, and shown, with playView not clickable until the user confirms.
         */
        private void showNotWifi() {
            if (vod_option_layout != null) {
                vod_option_layout.setVisibility(View.GONE);
            }
            if (vod_loading_layout != null) {
                imgLoading.clearColorFilter();
                vod_loading_layout.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.INVISIBLE);
            item_stop.setVisibility(View.INVISIBLE);
            playView.setClickable(false);
            if (vs_not_wifi != null && !not_wifi_inflate) {
                not_wifi_layout = vs_not_wifi.inflate();
                not_wifi = (RelativeLayout) not_wifi_layout.findViewById(R.id.not_wifi);
                not_wifi.setOnClickListener(this);
            }
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Owns the single player and ties it to one row index. position -1 means no row owns it;
     * holder is the row that shows it and fullScreen the overlay while one is open. The boolean
     * fields are shared with the rows, the overlay and the fragment, which read and set them
     * directly.
     */
    public static class PlayerManager {
        private Activity activity;
        private int position = -1;
        /**
         * Set when a seek starts and cleared by onSeekComplete; while set, the row skips progress
         * updates.
         */
        private boolean inSeek = false;
        private boolean isCompleted = false;
        public boolean isPause = false;
        private boolean isShowOption = true;
        public boolean isMuteMode = false;
        public boolean isExpand = false;
        /**
         * Set by stop and release, cleared by start; stops onLoadEnd from redrawing controls on a
         * row already reset.
         */
        private boolean stop = false;
        public MyHolder holder;
        private TextureView textureView;
        private FullScreen fullScreen;
        private Surface surface;
        private SurfaceTexture surfaceTexture;
        public AliyunVodPlayer vodPlayer;
        /**
         * Set by exitFullScreen, read and cleared by the fragment's onResume and
         * setUserVisibleHint.
         */
        public boolean isList = false;// 从全屏返回列表

        public PlayerManager(Activity activity) {
            this.activity = activity;
        }

        /**
         * Must run after initVodPlayer and before prepareAsync, as start does, so every callback
         * is in place before the player can raise one. Each callback updates the row and, while
         * one is open, the overlay.
         */
        public void initVodListener() {

            vodPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
                @Override
                public void onInfo(int what, int extra) {

                }
            });

            // The overlay is closed first so orientation and layout return to the list, then
            // release resets the row.
            vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                @Override
                public void onError(int what, int extra, String msg) {
                    T.ToastShow(HciApplication.getContext(),msg,Toast.LENGTH_SHORT,true);
                    if(fullScreen!=null){
                        exitFullScreen();
                    }
                    release();
                }
            });

            vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    inSeek = false;
                }
            });

            // After the last frame the state counts as paused and completed, so the next play tap
            // calls replay; the controls stay up with no auto-hide.
            vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    isCompleted = true;
                    isPause = true;
                    holder.item_play.setImageResource(R.drawable.vod_pause);
                    isShowOption = true;
                    holder.removeOptionDelayed();
                    holder.showPlayOption();
                    if (fullScreen != null) {
                        fullScreen.item_play.setImageResource(R.drawable.vod_pause);
                        fullScreen.isShowOption = true;
                        fullScreen.removeHandler();
                        fullScreen.showPlayOption();
                    }
                }
            });
            // The first picture shows the controls, arms the three-second hide and starts the
            // once-a-second progress loop; the overlay, if open, is handled the same way.
            vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {

                @Override
                public void onFirstFrameStart() {
                    isShowOption = true;
                    holder.showPlayOption();
                    holder.removeOptionDelayed();
                    holder.optionDelayed();
                    holder.showVideoProgressInfo();
                    if (fullScreen != null) {
                        fullScreen.isShowOption = true;
                        fullScreen.showPlayOption();
                        fullScreen.removeHandler();
                        fullScreen.handlerDelayed();
                        fullScreen.showVideoProgressInfo();
                    }
                }
            });

            vodPlayer.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
                @Override
                public void onReplaySuccess() {
                }
            });

            // Buffering start swaps the controls for the spinner and cancels any pending hide, so
            // the spinner is not hidden under the user.
            vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {

                @Override
                public void onLoadStart() {
                    holder.removeOptionDelayed();
                    holder.showLoading();
                    if (fullScreen != null) {
                        fullScreen.removeHandler();
                        fullScreen.showLoading();
                    }
                }

                @Override
                public void onLoadProgress(int percent) {
                }

                @Override
                public void onLoadEnd() {
                    // Skipped once stop or release has run, so a late buffering end does not show
                    // controls on a reset row.
                    if (!stop) {
                        isShowOption = true;
                        holder.removeOptionDelayed();
                        holder.showPlayOption();
                        holder.optionDelayed();
                        if (fullScreen != null) {
                            fullScreen.isShowOption = true;
                            fullScreen.removeHandler();
                            fullScreen.showPlayOption();
                            fullScreen.handlerDelayed();
                        }
                    }
                }
            });

            vodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {

                @Override
                public void onStopped() {
                    // release returns at once when position is already -1, so a stop callback
                    // after an explicit release does nothing more.
                    release();
                }
            });

            vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Playback starts as soon as preparation finishes; no separate start call
                    // exists elsewhere.
                    vodPlayer.start();
                }
            });
        }

        /**
         * Each start builds a new player with the static context, sets a referer and scales the
         * video to fit its view.
         */
        public void initVodPlayer() {
            vodPlayer = new AliyunVodPlayer(context);
            vodPlayer.setReferer("http://live.example");
            vodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }

        /**
         * Seeks to the thumb's value in milliseconds; after completion inSeek is not set,
         * otherwise onSeekComplete clears it.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (vodPlayer != null) {
                vodPlayer.seekTo(seekBar.getProgress());
                if (isCompleted) {
                    inSeek = false;
                } else {
                    inSeek = true;
                }
            }
        }

        public void toFullScreen(FullScreen fullScreen) {
            this.fullScreen = fullScreen;
        }

        /**
         * A row that already owns the player is left alone unless state is "NOTWIFI". Otherwise
         * the old player is released and this row becomes the owner; without mobile confirmation
         * the method stops there, so position is set but vodPlayer stays null.
         */
        public void start(MyHolder holder, String state) {
            if (holder.getTag() == position && !"NOTWIFI".equals(state))
                return;
            release();

            //实例化新的视频播放界面
            this.holder = holder;
            position = holder.getTag();
            //非wifi环境并且用户没有确认继续使用移动网络则不能播放
            if ("NOTWIFI".equals(state) && !confirmNotWifiPlay) {
                return;
            }

            // Clears the stop and pause flags, builds the player and its listeners, prepares the
            // source and reports the view; onPrepared then starts playback.
            AliyunLocalSource source = urlList.get(position);
            stop = false;
            isPause = false;
            //初始化播放器
            initVodPlayer();
            //初始化播放器状态监听
            initVodListener();
            vodPlayer.prepareAsync(source);

            //视频点击
            holder.clickWatch();
        }

        //更新播放次数
        public void setPlayViews(String playViews) {
            holder.play_views.setText(playViews + "次播放");
        }

        /**
         * Both mute methods call vodPlayer directly, so a player must exist; the row icon and
         * isMuteMode follow the new state.
         */
        public void soundMode() {
            vodPlayer.setMuteMode(false);
            holder.mute_mode.setImageResource(R.drawable.sound);
            isMuteMode = false;
        }

        public void muteMode() {
            vodPlayer.setMuteMode(true);
            holder.mute_mode.setImageResource(R.drawable.mute_mode);
            isMuteMode = true;

        }

        /**
         * Returns early with no owning row or no player; otherwise resumes and shows the controls
         * for three seconds in the row and, if open, the overlay.
         */
        public void resume() {
            if (position < 0)
                return;
            if (vodPlayer == null)
                return;
            vodPlayer.resume();
            isPause = false;
            holder.item_play.setImageResource(R.drawable.play);
            holder.removeOptionDelayed();
            holder.showPlayOption();
            isShowOption = true;
            holder.optionDelayed();
            if (fullScreen != null) {
                fullScreen.item_play.setImageResource(R.drawable.play);
                fullScreen.isShowOption = true;
                fullScreen.removeHandler();
                fullScreen.showPlayOption();
                fullScreen.handlerDelayed();
            }
        }

        /**
         * The controls are updated before vodPlayer.replay starts playback from the beginning;
         * only the owning row is checked, not the player.
         */
        public void replay() {
            if (position < 0)
                return;
            isPause = false;
            holder.item_play.setImageResource(R.drawable.play);
            holder.removeOptionDelayed();
            holder.showPlayOption();
            isShowOption = true;
            holder.optionDelayed();
            if (fullScreen != null) {
                fullScreen.item_play.setImageResource(R.drawable.play);
                fullScreen.isShowOption = true;
                fullScreen.removeHandler();
                fullScreen.showPlayOption();
                fullScreen.handlerDelayed();
            }
            vodPlayer.replay();
        }

        /**
         * Returns early without an owner or a player. Otherwise pauses, draws a still frame over
         * the surface through showPauseCover and leaves the row controls up with no hide; the
         * overlay shows its controls too, with the three-second hide re-armed there.
         */
        public void pause() {
            if (position < 0)
                return;
            if (vodPlayer == null)
                return;
            vodPlayer.pause();
            isPause = true;
            holder.item_play.setImageResource(R.drawable.vod_pause);
            if (holder.not_wifi_layout != null) {
                holder.not_wifi_layout.setVisibility(View.GONE);
            }
            showPauseCover();
            holder.removeOptionDelayed();
            holder.showPlayOption();
            isShowOption = true;
            if (fullScreen != null) {
                fullScreen.item_play.setImageResource(R.drawable.vod_pause);
                fullScreen.isShowOption = true;
                fullScreen.showPlayOption();
                fullScreen.removeHandler();
                fullScreen.handlerDelayed();
            }
        }

        //移除当前holder上的TextureView
        public void removeTextureView() {
            // Only the current row is touched; with no row yet this does nothing.
            if (holder != null)
                holder.removeTextureView();

        }

        //获取集合title

        public String getTitle() {
            // Reads urlList at the owning index, so a row must own the player; FullScreen.toFull
            // checks for a player before asking.
            return urlList.get(position).getTitle();
        }

        //重置全屏的TextureView
        public void resetFullTextureView() {
            // Does nothing while no overlay is open.
            if (fullScreen != null)
                resetTextureView(fullScreen.playView);
        }

        //重置TextureView生成新的SurfaceTexture
        public void resetTextureView() {
            if (holder != null) {

                holder.removeTextureView();
                textureView = new TextureView(context);
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        if (vodPlayer == null) {
                            return;
                        }

                        setSurfaceTexture(surface);
                        vodPlayer.surfaceChanged();
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                        vodPlayer.surfaceChanged();
                    }
                });
                holder.addTextureView(textureView);
            }
        }

        //全屏模式播放surfaceTexture
        public void resetTextureView(ViewGroup viewGroup) {

            TextureView fullTextureView = new TextureView(context);
            fullTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (vodPlayer == null) {
                        return;
                    }
                    setSurfaceTexture(surface);
                    vodPlayer.surfaceChanged();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            viewGroup.removeAllViews();
            viewGroup.addView(fullTextureView, 0, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Wraps the texture in a new Surface, keeps it for showPauseCover and hands it to the
         * player; ignored when no player exists.
         */
        public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            if (vodPlayer == null)
                return;

            this.surfaceTexture = surfaceTexture;
            surface = new Surface(surfaceTexture);
            vodPlayer.setSurface(surface);
        }

        //停止播放，并非释放播放器
        public void stop() {
            if (position < 0)
                return;
            position = -1;
            vodPlayer.stop();
            stop = true;
            if (holder != null)
                holder.stop();
        }

        public int getPosition() {
            return position;
        }

        //完全释放播放器
        public void release() {
            if (position < 0) {
                return;
            }
            position = -1;
            stopUpdateTimer();
            if (fullScreen != null) {
                fullScreen.stopUpdateTimer();
            }
            if (vodPlayer != null) {
                vodPlayer.stop();
                vodPlayer.reset();
                vodPlayer.release();
                vodPlayer = null;
            }
            stop = true;
            isMuteMode = false;
            if (holder != null) {
                holder.stop();
                if (holder.vod_option_layout != null) {
                    holder.mute_mode.setImageResource(R.drawable.sound);
                    holder.item_play.setImageResource(R.drawable.play);
                }
            }
        }

        /**
         * Handler on the thread that built this PlayerManager; each message 0 refreshes the row,
         * which calls startUpdateTimer and queues the next message.
         */
        Handler progressUpdateTimer = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                holder.showVideoProgressInfo();
            }
        };

        /**
         * Removing first keeps a single tick pending however often this is called, e.g. first
         * frame and timer both calling it within one second.
         */
        public void startUpdateTimer() {
            progressUpdateTimer.removeMessages(0);
            progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
        }

        public void stopUpdateTimer() {
            progressUpdateTimer.removeMessages(0);
        }

        /**
         * Sets isList so the fragment reattaches surfaces on its next resume or visibility change,
         * restores portrait and the status bar, removes the overlay, stops its timer and drops it.
         * With a player still alive the row gets a new TextureView to draw into.
         */
        private void exitFullScreen() {
            isExpand = false;
            isList = true;
            scanForActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            StatusBarUtil.cancelFullScreen(scanForActivity(context));
            viewGroup.removeView(rl_expand);
            if (fullScreen != null) {
                fullScreen.stopUpdateTimer();
            }
            fullScreen = null;
            if (vodPlayer != null) {
                resetTextureView();// 重新挂载列表的TextureView
            }
        }

        /**
         * Draws the player's snapshot scaled to the list TextureView's size onto the current
         * surface, giving a still picture while paused; any exception, such as a missing surface,
         * is printed and ignored.
         */
        private void showPauseCover() {
            try {
                RectF rectF = new RectF(0, 0, textureView.getWidth(), textureView.getHeight());
                Canvas canvas = surface.lockCanvas(new Rect(0, 0, textureView.getWidth(), textureView.getHeight()));
                if (canvas != null) {
                    canvas.drawBitmap(vodPlayer.snapShot(), null, rectF, null);
                    surface.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 全屏播放
     */
    private static class FullScreen implements View.OnClickListener {

        private PlayerManager playerManager;
        private boolean isShowOption = true;
        private View not_wifi_layout;//网络环境加载layout
        private ImageView mute_mode, item_play, loading, item_play_bg;
        private RelativeLayout rl_loading;
        private RelativeLayout option, playView;
        private TextView titleView;
        private SeekBar progress;
        private TextView currentPosition, totalDuration;
        private Handler handler;
        private Handler progressUpdateTimer;
        private boolean not_wifi_inflate = false;//预制加载layout 网络环境选择
        private Runnable runnable;
        private ViewStub vs_not_wifi;

        public FullScreen(PlayerManager playerManager) {
            this.playerManager = playerManager;
            // Like the row's timer, each tick refreshes progress, which queues the next tick,
            // until stopUpdateTimer runs from release or exitFullScreen.
            progressUpdateTimer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showVideoProgressInfo();
                }
            };
        }

        /**
         * Adds the overlay to the activity content, switches to landscape and full screen, then
         * wires views before creating the hide handler, which handlerDelayed needs. Playback state
         * is copied from PlayerManager, and registering the overlay comes last.
         */
        public void toFull() {
            if (playerManager.vodPlayer == null)
                return;
            playerManager.isExpand = true;

            viewGroup = (ViewGroup) scanForActivity(context).findViewById(android.R.id.content);
            rl_expand = LayoutInflater.from(context).inflate(R.layout.vod_full_player, null, false);
            //全屏播放布局的添加
            viewGroup.addView(rl_expand);
            //把当前Activity的屏幕方向改为水平方向
            scanForActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //全屏显示
            StatusBarUtil.setFullScreen(scanForActivity(context));
            initView();
            initHandlerDelayed();

            onFrameInfoListener();
            // Paused playback stays paused with the still frame drawn and the controls kept up
            // without auto-hide; otherwise the player resumes and the hide is armed.
            if (playerManager.isPause) {
                playerManager.showPauseCover();
                item_play.setImageResource(R.drawable.vod_pause);
                playerManager.vodPlayer.pause();

                playerManager.isPause = true;
                isShowOption = true;
                removeHandler();
                showPlayOption();
            } else {
                playerManager.vodPlayer.resume();
                isShowOption = true;
                showPlayOption();
                removeHandler();
                handlerDelayed();
                item_play.setImageResource(R.drawable.play);
                playerManager.isPause = false;

            }
            if (playerManager.isMuteMode) {
                mute_mode.setImageResource(R.drawable.mute_mode);
            } else {
                mute_mode.setImageResource(R.drawable.sound);
            }
            playerManager.toFullScreen(this);
        }

        private void initView() {
            // A tap on the overlay background goes to onClick, which has no case for it, so it
            // only keeps the tap from reaching the list below.
            rl_expand.setOnClickListener(this);

            item_play_bg = (ImageView) rl_expand.findViewById(R.id.item_play_bg);
            item_play_bg.setOnClickListener(this);
            rl_expand.findViewById(R.id.ll_mute_mode).setOnClickListener(this);

            rl_expand.findViewById(R.id.ll_exit).setOnClickListener(this);
            rl_expand.findViewById(R.id.exit_expand).setOnClickListener(this);

            titleView = (TextView) rl_expand.findViewById(R.id.titleView);

            // getTitle needs an owning row; toFull returned earlier when no player existed.
            titleView.setText(playerManager.getTitle());
            loading = (ImageView) rl_expand.findViewById(R.id.loading);
            rl_loading = (RelativeLayout) rl_expand.findViewById(R.id.rl_loading);
            option = (RelativeLayout) rl_expand.findViewById(R.id.show_option);

            playView = (RelativeLayout) rl_expand.findViewById(R.id.playView);
            playView.setOnClickListener(this);

            item_play = (ImageView) rl_expand.findViewById(R.id.item_play);
            currentPosition = (TextView) rl_expand.findViewById(R.id.currentPosition);
            totalDuration = (TextView) rl_expand.findViewById(R.id.totalDuration);
            progress = (SeekBar) rl_expand.findViewById(R.id.progress);
            mute_mode = (ImageView) rl_expand.findViewById(R.id.mute_mode);

            // 编写全屏替换textureView代码
            playerManager.resetTextureView(playView);


            vs_not_wifi = (ViewStub) rl_expand.findViewById(R.id.vs_not_wifi);
            vs_not_wifi.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    not_wifi_inflate = true;
                }
            });

            // As in the row, finger down cancels the pending hide and finger up re-arms it;
            // returning false lets the click through.
            item_play_bg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            removeHandler();
                            break;
                        case MotionEvent.ACTION_UP:
                            handlerDelayed();
                            break;
                    }
                    return false;
                }
            });
            mute_mode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            removeHandler();
                            break;
                        case MotionEvent.ACTION_UP:
                            handlerDelayed();
                            break;
                    }
                    return false;
                }
            });

            // Same seek rule as PlayerManager.onStopTrackingTouch, followed by showing the overlay
            // controls and re-arming their hide.
            progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        currentPosition.setText(Formatter.formatTime(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    removeHandler();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    if (playerManager.vodPlayer != null) {
                        playerManager.vodPlayer.seekTo(seekBar.getProgress());
                        if (playerManager.isCompleted) {
                            playerManager.inSeek = false;
                        } else {
                            playerManager.inSeek = true;
                        }
                        removeHandler();
                        showPlayOption();
                        playerManager.isShowOption = true;
                        handlerDelayed();
                    }
                }
            });

        }

        private void initHandlerDelayed() {
            handler = new Handler();
            // When run, hides the whole option layer and clears isShowOption, so the next tap on
            // playView shows it again.
            runnable = new Runnable() {
                @Override
                public void run() {
                    option.setVisibility(View.GONE);
                    isShowOption = false;
                }
            };
        }

        /**
         * Buffering look: option layer kept with the play buttons hidden, spinner shown and
         * spinning, taps on the video ignored.
         */
        private void showLoading() {
            playView.setClickable(false);
            item_play_bg.setVisibility(View.INVISIBLE);
            item_play.setVisibility(View.INVISIBLE);
            option.setVisibility(View.VISIBLE);
            rl_loading.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            loading.startAnimation(animation);
        }

        /**
         * Stops and hides the spinner, hides the prompt if inflated, and shows the option layer
         * with both play buttons.
         */
        private void showPlayOption() {
            loading.clearAnimation();
            rl_loading.setVisibility(View.INVISIBLE);
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.GONE);
            }
            playView.setClickable(true);
            option.setVisibility(View.VISIBLE);

            item_play_bg.setVisibility(View.VISIBLE);
            item_play.setVisibility(View.VISIBLE);
        }

        /**
         * Hides spinner and options, inflates the mobile-network prompt once and shows it with
         * taps on the video turned off.
         */
        private void showNotWifi() {
            loading.clearAnimation();
            rl_loading.setVisibility(View.INVISIBLE);
            option.setVisibility(View.INVISIBLE);
            playView.setClickable(false);
            if (vs_not_wifi != null && !not_wifi_inflate) {
                not_wifi_layout = vs_not_wifi.inflate();
                not_wifi_layout.findViewById(R.id.not_wifi).setOnClickListener(this);
            }
            if (not_wifi_layout != null) {
                not_wifi_layout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides the options and spinner while keeping the video tappable, so the next tap brings
         * the controls back.
         */
        private void closePlayOption() {
            playView.setClickable(true);
            loading.clearAnimation();
            rl_loading.setVisibility(View.INVISIBLE);
            option.setVisibility(View.INVISIBLE);
        }

        private void handlerDelayed() {
            // Callers run removeHandler first, which drops every pending copy, so one hide is
            // queued.
            handler.postDelayed(runnable, 3000);
        }

        public void removeHandler() {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }

        /**
         * Unlike the row version it checks for a player first and reads its values before testing
         * inSeek; rescheduling happens either way, so the loop keeps running until
         * stopUpdateTimer.
         */
        private void showVideoProgressInfo() {
            if (playerManager.vodPlayer != null) {
                int position = (int) playerManager.vodPlayer.getCurrentPosition();
                int duration = (int) playerManager.vodPlayer.getDuration();
                int bufferPosition = playerManager.vodPlayer.getBufferingPosition();
                if (!playerManager.inSeek) {
                    //如果当前没在拖动控制条就去更新进度。如果在拖动是不更新的，不然会有跳动问题
                    currentPosition.setText(Formatter.formatTime(position));
                    totalDuration.setText(Formatter.formatTime(duration));
                    progress.setMax(duration);
                    progress.setSecondaryProgress(bufferPosition);
                    progress.setProgress(position);
                }
            }
            startUpdateTimer();
        }

        private void startUpdateTimer() {
            progressUpdateTimer.removeMessages(0);
            progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
        }

        /**
         * Clears any stale seek flag so the first refresh draws at once, then starts the
         * once-a-second loop.
         */
        private void onFrameInfoListener() {
            playerManager.inSeek = false;
            showVideoProgressInfo();
        }

        private void stopUpdateTimer() {
            progressUpdateTimer.removeMessages(0);
        }

        /**
         * Sets isPause again after PlayerManager.pause, which returns early without a player; the
         * overlay hide is cancelled so paused controls stay visible.
         */
        private void pause() {
            item_play.setImageResource(R.drawable.vod_pause);
            playerManager.pause();
            playerManager.isPause = true;
            removeHandler();
        }

        private void resume() {
            item_play.setImageResource(R.drawable.play);
            playerManager.resume();
            playerManager.isPause = false;
        }

        /**
         * After completion the play tap calls this; onClick then clears isCompleted.
         */
        private void replay() {
            item_play.setImageResource(R.drawable.play);
            playerManager.replay();
            playerManager.isPause = false;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit_expand:
                    // More than one child means the overlay was added on top of the original
                    // content.
                    if (viewGroup != null && viewGroup.getChildCount() > 1)
                    {
                        playerManager.exitFullScreen();
                    }
                    break;
                case R.id.item_play_bg:
                    if (playerManager.isPause) {
                        // Same rule as the row: paused after the end replays, paused mid-video
                        // resumes, otherwise pause.
                        if (playerManager.isCompleted) {
                            replay();
                            playerManager.isCompleted = false;
                        } else {
                            resume();
                        }
                    } else {
                        pause();
                    }
                    break;
                case R.id.ll_exit:
                    if (viewGroup != null && viewGroup.getChildCount() > 1)
                    {
                        playerManager.exitFullScreen();
                    }
                    break;
                case R.id.ll_mute_mode:
                    // The overlay icon is set here, and PlayerManager sets the row icon.
                    if (playerManager.isMuteMode) {
                        mute_mode.setImageResource(R.drawable.sound);
                        playerManager.soundMode();//取消静音
                    } else {
                        mute_mode.setImageResource(R.drawable.mute_mode);
                        playerManager.muteMode();//静音
                    }
                    break;
                case R.id.playView:
                    // Taps toggle the options; while paused the hide is cancelled again so they
                    // stay.
                    if (isShowOption) {
                        isShowOption = false;
                        closePlayOption();
                        removeHandler();
                    } else {
                        isShowOption = true;
                        showPlayOption();
                        removeHandler();
                        handlerDelayed();
                        if (playerManager.isPause) {
                            removeHandler();
                        }
                    }
                    break;
                case R.id.not_wifi:
                    //确认继续使用移动网络
                    confirmNotWifiPlay = true;
                    if (playerManager.isPause) {
                        playerManager.resume();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Walks the wrapper chain through getBaseContext until an Activity is found; null in, or a
     * chain without one, gives null, and callers use the result without a check.
     */
    public static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof TintContextWrapper)
            return scanForActivity(((TintContextWrapper) cont).getBaseContext());
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    /**
     * 分享点击
     */
    private static void showShareWindow() {
        mSharePopupWindow = new SharePopupWindow(context, 3, new ThirdUIListener(shareModel) {
            @Override
            public void shareStarted() {
                // 分享开始的回调
            }

            @Override
            public void onComplete(Object o) {
                //分享成功的回调
                new TaskShareAsync(6).execute();

            }

            @Override
            public void onError(int code, String err) {
                //分享失败的回调
            }

            @Override
            public void onCancel() {
                //分享取消的回调
            }

            @Override
            public void sharePrepare(int platform) {
                //分享平台选择后的加载
            }
        });
        mSharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Pull-down loads page 1 and load-more the next page; with no network a message is shown and
     * the refresh is finished at once.
     */
    class VodListMaterialRefreshListener extends MaterialRefreshListener {

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // Playback is dropped before reloading because the page-1 reply clears both lists,
            // after which the playing index could point at a different video.
            playerManager.release();
            playerManager.removeTextureView();
            removeRefreshDelayed();
            if (!NetworkUtil.isNetworkAvailable(context)) {
                T.ToastShow(HciApplication.getContext(), "刷新失败，请检查您的网络情况", Toast.LENGTH_SHORT, true);
                viewRefresh.finishRefreshing();
            } else {
                page = 1;
                pullVideoListData();
            }
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout);
            if (!NetworkUtil.isNetworkAvailable(context)) {
                T.ToastShow(HciApplication.getContext(), "加载失败，请检查您的网络情况", Toast.LENGTH_SHORT, true);
                viewRefresh.finishRefreshing();
            } else {
                // Advanced before the request; onFail steps it back.
                page++;
                pullVideoListData();
            }
        }
    }

    /**    * 分享API请求    */
    static class ShareApiAsync extends ApiBaseAsyncTask {
        int videoId;
        ShareApiAsync(int videoId) {
            super(HciApplication.getContext(), R.string.share_init, true, false);
            this.videoId=videoId;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return ShareApi.getInstance().list(new ShareReq(videoId,"Video"));

        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result == null) {
                Dialog dialog = DialogUtil.newAlertDialog(HciApplication.getContext(), Gravity.CENTER, DialogInterface.BUTTON_POSITIVE, HciApplication.getContext().getString(R.string.networkErrorPrompt));
                dialog.show();
                return;
            }
            // The status entry is cast and unboxed directly, then the returned Url completes
            // shareModel before the popup opens.
            boolean status = (boolean) result.get("status");
            if (status) {
                HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");

                shareModel.setUrl(data.get("Url").toString());
                showShareWindow();
            }
        }
    }

    /**
     * 视频列表请求
     */
    private void pullVideoListData() {
        VideoListReq videoListReq = new VideoListReq(page, pagesize);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.VIDEO_LIST_URL, videoListReq, VideoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                VideoBean videoBean = (VideoBean) resp;
                // Clearing here, rather than before the request, keeps the old rows until the new
                // page arrives.
                if (page == 1) {
                    urlList.clear();
                    detailList.clear();
                    noMoreVideos = false;
                }
                if (videoBean != null) {
                    // One builder serves every item: all three fields are set again before each
                    // build, so no value carries over from the previous item.
                    AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
                    if (200 == videoBean.getStatus()) {
                        tvRefresh.setText("刷新成功");
                        if (videoBean.getData().getList() != null && !videoBean.getData().getList().isEmpty()) {
                            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                                String videoUrl = videoBean.getData().getList().get(i).getVideo_url();
                                String title = videoBean.getData().getList().get(i).getTitle();
                                String coverUrl = videoBean.getData().getList().get(i).getThumb();
                                builder.setSource(videoUrl);
                                //标题
                                builder.setTitle(title);
                                //图片
                                builder.setCoverPath(coverUrl);
                                urlList.add(builder.build());
                                //用于集合转MAP
                                publishTime = videoBean.getData().getList().get(i).getCtime();
                                playViews = videoBean.getData().getList().get(i).getViews();
                                articleId = videoBean.getData().getList().get(i).getId();

                                Map<String, Object> map = new HashMap<>();
                                map.put("playViews", playViews);
                                map.put("publishTime", publishTime);
                                map.put("articleId", articleId);
                                detailList.add(map);
                            }
                            // A full page (equal to pagesize) leaves load-more on, even if it
                            // turns out to be the last one.
                            if (videoBean.getData().getList().size() < pagesize) {
                                //不等于0小于20===========
                                viewRefresh.setLoadMore(false);
                                noMoreVideos = true;
                            } else {
                                //不等于0等于20===========
                                viewRefresh.setLoadMore(true);
                            }
                        } else {
                            // ===等于0===========
                            viewRefresh.setLoadMore(false);
                            noMoreVideos = true;
                        }
                    } else {
                        tvRefresh.setText("刷新失败");
                        viewRefresh.setLoadMore(false);
                        noMoreVideos = true;
                    }
                }
                // The list is redrawn even when the reply was null or failed, so footer changes
                // show up.
                adapter.notifyDataSetChanged();
                // Page 1 ends the pull-down and shows the status banner for one second; later
                // pages only end the load-more spinner.
                if (page == 1) {
                    viewRefresh.finishRefresh();
                    refreshStatusVisible();
                    refreshDelayed();
                } else {
                    viewRefresh.finishRefreshLoadMore();
                }
            }

            @Override
            public void onFail(int error, String message) {
                tvRefresh.setText("刷新失败");
                // On a failed load-more the page number steps back so the next attempt asks for
                // the same page.
                if (page == 1) {
                    viewRefresh.finishRefresh();
                    refreshStatusVisible();
                    refreshDelayed();
                } else {
                    page--;
                    viewRefresh.finishRefreshLoadMore();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing stops both progress loops and frees the player before the screen flag is
        // cleared.
        if (playerManager != null) {
            playerManager.release();
        }
        scanForActivity(context)
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing the static root lets the next instance inflate and wire its own views.
        view = null;
    }

    @Subscribe
    public void VodEvent(VodEvent event) {
        playerManager.exitFullScreen();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * 用黑色清空SurfaceTexture上的画面
     */
    private static void clearSurface(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(eglDisplay, null);

        int[] configAttribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for and the first result is used as is.
        egl.eglChooseConfig(
                eglDisplay, configAttribs, configs, configs.length,
                numConfigs);
        EGLConfig eglConfig = configs[0];
        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        EGLContext eglContext = egl.eglCreateContext(
                eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
        int[] surfaceAttribs = {
                EGL10.EGL_NONE
        };
        EGLSurface eglSurface =
                egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, surfaceAttribs);

        // GL calls act on the current context, so binding must precede the clear.
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Swapping posts the cleared buffer to the texture's consumer.
        egl.eglSwapBuffers(eglDisplay, eglSurface);

        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglMakeCurrent(
                eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
    }

}

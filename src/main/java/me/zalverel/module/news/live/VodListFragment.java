/*
 * Shows a paged list of videos, each of which can be played in place. load fetches 20 per page
 * from VIDEO_LIST_URL: page 1 replaces the list, later pages are appended, and load-more stays on
 * while a full page comes back. One VodPlayHelper plays in at most one row at a time, and
 * playingPosition (-1 for none) tracks that row. play, refresh and onDestroyView release it,
 * onBindViewHolder releases it when a recycled row still holds it, and hiding or pausing the
 * fragment pauses it. Starting a video also reports a click to VIDEO_CLICK_URL and updates the
 * view count. VodEvents from EventBus exit full screen or pause on mobile data, and share fetches
 * a link through ShareApi before opening SharePopupWindow.
 */
package me.zalverel.module.news.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import me.zalverel.module.news.live.helper.VodPlayHelper;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.T;

/**
 * The home's video page: the video list, 20 per page, each row playing in place through
 * VodPlayHelper (with a landscape full screen), a view count and a share button.
 */
public class VodListFragment extends BaseFragment {

    /**
     * Sent as the page size and also used to decide whether another page may exist: a shorter page
     * turns load-more off.
     */
    private static final int PAGE_SIZE = 20;

    private final List<VideoBean.DataBean.ListBean> videos = new ArrayList<>();
    /**
     * A single helper drives the player for every row, so starting one row must release whatever
     * another row holds.
     */
    private final VodPlayHelper playHelper = VodPlayHelper.getInstance();
    private NavigationInterceptListener navigationInterceptListener;
    private MaterialRefreshLayout viewRefresh;
    private View rootView;
    private VodAdapter adapter;
    /**
     * The last page that loaded successfully; failures leave it alone, so a failed load-more
     * retries the same next page.
     */
    private int page = 1;
    /**
     * Index into videos of the row currently holding the player, or -1 when none does.
     */
    private int playingPosition = -1;
    /**
     * Set when the user accepts the mobile-data overlay; held only in this instance, so a new
     * fragment asks again.
     */
    private boolean confirmNotWifi;

    public static VodListFragment getInstance() {
        return new VodListFragment();
    }

    /**
     * Only read in onCreateView, so it must be set before the view is created to reach the player
     * helper.
     */
    public void setNavigationInterceptListener(NavigationInterceptListener listener) {
        this.navigationInterceptListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vod_list_player, container, false);
        playHelper.setNavigationInterceptListener(navigationInterceptListener);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VodAdapter();
        recyclerView.setAdapter(adapter);
        viewRefresh = (MaterialRefreshLayout) rootView.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Positions change on refresh, so the playing row is released before page 1 is
                // fetched.
                stopPlaying();
                load(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Asks for the page after the last successful one; page itself moves only when the
                // response succeeds.
                load(page + 1);
            }
        });
        viewRefresh.autoRefresh();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding only pauses; becoming visible again does not resume, and the row keeps its
        // player.
        if (!isVisibleToUser && playingPosition >= 0) {
            playHelper.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused rather than released, so the row keeps its player until it is rebound, replaced
        // or the view is destroyed.
        if (playingPosition >= 0) {
            playHelper.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // The play views live in this view's rows, so the player is released before they go.
        stopPlaying();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy to pair with onCreate, so events can arrive while no view
        // exists; onVodEvent then touches only the helper.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVodEvent(VodEvent event) {
        // EXIT_FULL is handled whether or not a row plays, while NETWORK_MOBILE pauses only when
        // one does.
        if (event.getEvod() == VodEvent.EVod.EXIT_FULL) {
            playHelper.exitFullScreen();
        } else if (event.getEvod() == VodEvent.EVod.NETWORK_MOBILE && playingPosition >= 0) {
            playHelper.pause();
            T.ToastShow(HciApplication.getContext(), "当前为移动网络，视频已暂停", Toast.LENGTH_SHORT, true);
        }
    }

    /**
     * For example, with page 2 a load-more requests 3. A response of 20 items is appended, page
     * becomes 3 and load-more stays on; 7 items turn load-more off; a failure keeps page at 2.
     */
    private void load(final int requestedPage) {
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.VIDEO_LIST_URL, new VideoListReq(requestedPage, PAGE_SIZE),
                VideoBean.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        VideoBean videoBean = (VideoBean) resp;
                        // Both indicators are stopped first, so they stop on every outcome,
                        // including a bad response.
                        finishRefresh();
                        // A non-200 status or missing data counts as failure and leaves the
                        // current list untouched.
                        if (200 != videoBean.getStatus() || videoBean.getData() == null || videoBean.getData().getList() == null) {
                            T.ToastShow(HciApplication.getContext(), "刷新失败", Toast.LENGTH_SHORT, true);
                            return;
                        }
                        if (requestedPage == 1) {
                            videos.clear();
                        }
                        videos.addAll(videoBean.getData().getList());
                        page = requestedPage;
                        viewRefresh.setLoadMore(videoBean.getData().getList().size() >= PAGE_SIZE);
                        // Rebinding every row also runs the recycled-row check in
                        // onBindViewHolder.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        finishRefresh();
                        T.ToastShow(HciApplication.getContext(), "刷新失败，请检查您的网络情况", Toast.LENGTH_SHORT, true);
                    }
                });
    }

    private void finishRefresh() {
        viewRefresh.finishRefresh();
        viewRefresh.finishRefreshLoadMore();
    }

    private void stopPlaying() {
        playHelper.release();
        // The old index is kept so its row can be rebound after the reset and show its cover and
        // play button again through showPlaying(false).
        int old = playingPosition;
        playingPosition = -1;
        if (old >= 0 && adapter != null) {
            adapter.notifyItemChanged(old);
        }
    }

    private void play(final VodHolder holder, final int position) {
        // On mobile data the row asks once before the first video plays.
        if (!confirmNotWifi && NetworkUtil.getNetWorkState(getContext()) == NetworkUtil.NETWORK_MOBILE) {
            // The overlay is inflated on first use. While it shows, the method returns without
            // touching the video already playing in another row.
            View notWifi = holder.notWifi();
            notWifi.setVisibility(View.VISIBLE);
            notWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmNotWifi = true;
                    v.setVisibility(View.GONE);
                    // The current adapter position is read at tap time because the row may have
                    // moved since the overlay appeared.
                    play(holder, holder.getAdapterPosition());
                }
            });
            return;
        }
        // Releasing first frees the previous row and resets playingPosition before this one takes
        // over.
        stopPlaying();
        final VideoBean.DataBean.ListBean video = videos.get(position);
        playingPosition = position;
        holder.showPlaying(true);
        // holder.options() inflates the row's controls on first use, which wires the full-screen
        // button.
        playHelper.play(getContext(), holder.playView, holder.options(), video.getVideo_url());
        // Every start of playback reports a click; a failed report is ignored and the old count
        // stays.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.VIDEO_CLICK_URL, new ClickVodReq(video.getId()),
                ClickWatchBean.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        ClickWatchBean bean = (ClickWatchBean) resp;
                        if (200 == bean.getStatus()) {
                            // The item keeps the count, so the row shows it again when rebound.
                            video.setViews(bean.getViews());
                            // By the time the response arrives the holder may be bound to another
                            // video, so its text changes only if it still shows this position; the
                            // item's count is updated regardless.
                            if (position == holder.getAdapterPosition()) {
                                holder.playViews.setText(bean.getViews() + "次播放");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
    }

    private void share(final VideoBean.DataBean.ListBean video) {
        // Title, summary and thumbnail come first; the share link is filled in after ShareApi
        // answers.
        final ShareModel shareModel = ShareModel.newShareModel(video.getTitle(), "更多精彩视频，尽在多空体育。", video.getThumb(), "");
        new ApiBaseAsyncTask(getActivity(), R.string.share_init, true, true) {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                // Runs in doInBackground; the video id string is parsed as an int and sent with
                // the type "Video".
                return ShareApi.getInstance().list(new ShareReq(Integer.parseInt(video.getId()), "Video"));
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(HashMap<String, Object> result) {
                super.onPostExecute(result);
                // If the fragment has left its activity by the time the answer comes, nothing is
                // shown.
                if (getActivity() == null) {
                    return;
                }
                // A null result shows the network error dialog, while a status other than true
                // ends silently.
                if (result == null) {
                    DialogUtil.newAlertDialog(getActivity(), Gravity.CENTER, DialogInterface.BUTTON_POSITIVE, getString(R.string.networkErrorPrompt)).show();
                    return;
                }
                if (!Boolean.TRUE.equals(result.get("status"))) {
                    return;
                }
                // The link is read from the "Url" entry of the "data" map in the result.
                shareModel.setUrl(((HashMap<String, Object>) result.get("data")).get("Url").toString());
                new SharePopupWindow(getActivity(), 3, new ThirdUIListener(shareModel) {
                    @Override
                    public void onComplete(Object response) {
                        // Only a completed share runs TaskShareAsync; errors, cancels and the
                        // other callbacks do nothing.
                        new TaskShareAsync(6).execute();
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void shareStarted() {
                    }

                    @Override
                    public void sharePrepare(int platform) {
                    }
                }).showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }.execute();
    }

    private class VodAdapter extends RecyclerView.Adapter<VodHolder> {
        @Override
        public VodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VodHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_vod_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final VodHolder holder, int position) {
            // The item is captured at bind time, so the share listener shares the video this row
            // showed when bound.
            final VideoBean.DataBean.ListBean video = videos.get(position);
            // A recycled row that still holds the video of another position gives it up.
            if (playHelper.isPlaying(holder.playView) && position != playingPosition) {
                playHelper.release();
                playingPosition = -1;
            }
            // Only the row at playingPosition shows its controls; every other row shows the play
            // button over its cover.
            holder.showPlaying(position == playingPosition);
            holder.title.setText(video.getTitle());
            holder.publishTime.setText(video.getCtime());
            holder.playViews.setText(video.getViews() + "次播放");
            Glide.with(VodListFragment.this).load(video.getThumb())
                    .placeholder(R.drawable.video_default_cover).error(R.drawable.video_default_cover).into(holder.cover);
            // Listeners are set again on each bind; the play listener reads the position at tap
            // time rather than the bound one.
            holder.itemStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(holder, holder.getAdapterPosition());
                }
            });
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(video);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    private class VodHolder extends RecyclerView.ViewHolder {
        final TextView title, publishTime, playViews;
        final ImageView cover;
        final View itemStop, share;
        final ViewGroup playView;
        /**
         * ViewStubs are inflated only when needed. A stub leaves the layout once inflated, so the
         * inflated views are cached in options and notWifi and each stub is inflated at most once.
         */
        private final ViewStub vsOption, vsNotWifi;
        private View options, notWifi;

        VodHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
            publishTime = (TextView) itemView.findViewById(R.id.publishTime);
            playViews = (TextView) itemView.findViewById(R.id.playViews);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            itemStop = itemView.findViewById(R.id.item_stop);
            share = itemView.findViewById(R.id.item_share);
            playView = (ViewGroup) itemView.findViewById(R.id.playView);
            vsOption = (ViewStub) itemView.findViewById(R.id.vs_option);
            vsNotWifi = (ViewStub) itemView.findViewById(R.id.vs_not_wifi);
        }

        /**
         * Inflates the controls on first call and wires the expand button to open full screen with
         * this row's title.
         */
        View options() {
            if (options == null) {
                options = vsOption.inflate();
                options.findViewById(R.id.video_expand).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playHelper.enterFullScreen(getActivity(), title.getText().toString());
                    }
                });
            }
            return options;
        }

        View notWifi() {
            if (notWifi == null) {
                notWifi = vsNotWifi.inflate();
            }
            return notWifi;
        }

        /**
         * When not playing, options is hidden only if it was inflated, so a stub is never inflated
         * just to be hidden.
         */
        void showPlaying(boolean playing) {
            itemStop.setVisibility(playing ? View.GONE : View.VISIBLE);
            if (playing) {
                options().setVisibility(View.VISIBLE);
            } else if (options != null) {
                options.setVisibility(View.GONE);
            }
        }
    }
}

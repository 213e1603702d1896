/*
 * Hosts the guess records screen: three fragments under a nav bar, starting at the tab given by
 * the index extra, plus a share mode for picking records on the first tab. Tapping the share menu
 * enters share mode: the static share flag is set, a counter bar slides up and a MyGuessEvent is
 * posted, which refreshEvent here answers by zeroing count and orderList. ShareCountEvent posts
 * add or remove one id and update the counter. Tapping the counter fetches a share link for
 * orderList in ShareApiAsync, then opens a share popup, and every popup outcome clicks the cancel
 * button to leave share mode. onDestroy clears the statics and unregisters from the bus.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.event.MyGuessEvent;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.adapter.MyGuessMainPageAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.FragmentManagerUtils;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.MyNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的竞猜
 *
 */
public class MyGuessMainActivity extends BaseActivity implements View.OnClickListener, MyNavigationView.MyNavOnClickListener {
    private SharePopupWindow mSharePopupWindow;
    private MyNavigationView myNav;
    private MyGuessMainPageAdapter myAdapter;
    private View shareMenu;//分享按钮
    private LinearLayout llShareCount;
    private TextView tvSubmit;
    private ShareModel shareModel;
    /**
     * Static and public; goes up and down with each ShareCountEvent, is zeroed by refreshEvent and
     * reset in onDestroy.
     */
    public static int count;//分享条数
    /**
     * Stops repeated taps within the one-second hint window from starting overlapping hints.
     */
    private boolean shareHint = false;//分享是否  显示 隐藏
    /**
     * Static share-mode flag; myNavClick reads it to decide which header control to show on tab 0
     * and whether to slide the counter bar down.
     */
    public static boolean share = false;
    private String shareTitle;
    private String shareContent;
    private List<Integer> orderList = new ArrayList<>();
    private Animation animationDown, animationUp;
    private TextView tvShareCount;
    private View llShareHint;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_main);
        StatusBarUtil.updateStatus(this, R.color.color_title);
        // The check keeps the same instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        initAnim();
    }

    private int index = 0;

    private void init() {
        // Chooses the starting tab, 0 when the extra is missing.
        index = getIntent().getIntExtra("index", 0);
        myNav = (MyNavigationView) findViewById(R.id.myNav);
        myNav.setOnClickListener((MyNavigationView.MyNavOnClickListener) this);
        llShareCount = (LinearLayout) findViewById(R.id.ll_shareCount);
        llShareCount.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.viewRightSubmit);
        tvSubmit.setText(R.string.cancel);
        tvSubmit.setOnClickListener(this);
        shareMenu = findViewById(R.id.viewRightMenu);
        shareMenu.setVisibility(View.VISIBLE);
        shareMenu.setOnClickListener(this);
        fragments.add(new MyGuessBeforeMainFragment());
        fragments.add(new MyRollMainFragment());
        fragments.add(new MySeriesMainFragment());
        // An index of 3 or more adds no fragments and checks no tab; indices 1 and 2 hide both
        // share controls, matching what myNavClick does for those tabs.
        if (index < fragments.size()) {
            if (index != 0) {
                shareMenu.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
            }
            myNav.setCheckItem(index);
            FragmentManagerUtils.addFragments(getSupportFragmentManager(), fragments, index, R.id.fl_guess);
        }
        llShareHint = findViewById(R.id.ll_shareHint);
        tvShareCount = (TextView) findViewById(R.id.tv_shareCount);
        ImageView rightIconView = (ImageView) findViewById(R.id.rightIconView);
        rightIconView.setImageResource(R.drawable.ico_share_black);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initAnim() {
        animationDown = AnimationUtils.loadAnimation(MyGuessMainActivity.this, R.anim.guess_share_down_anim);
        // setFillAfter keeps the final transform after each animation ends, so the bar rests where
        // the up or down animation leaves it, while its visibility is set to VISIBLE in both
        // directions.
        animationDown.setFillAfter(true);

        animationUp = AnimationUtils.loadAnimation(MyGuessMainActivity.this, R.anim.guess_share_up_anim);
        animationUp.setFillAfter(true);
    }

    /**
     * 取消 分享
     */
    private void cancelShare() {
        // The activity subscribes to this event itself, so each call also zeroes count and
        // orderList through refreshEvent.
        MyGuessEvent event = new MyGuessEvent();
        EventBus.getDefault().post(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                MyGuessMainActivity.this.finish();
                break;
            case R.id.ll_shareCount:
                //操作分享列表
                String shareStr = tvShareCount.getText().toString();
                // Checks the text shown on the counter, not count or orderList; with "0" a hint
                // shows for 1000 ms and no request is made.
                if (shareStr.equals("0")) {//最少分享条数
                    //分享最少条数 提示
                    if (!shareHint) {
                        shareHint = true;
                        llShareHint.setVisibility(View.VISIBLE);
                        llShareHint.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                llShareHint.setVisibility(View.GONE);
                                shareHint = false;
                            }
                        }, 1000L);
                    }
                    return;
                }
                // The title is formatted with the counter text, for example "3" when three records
                // are picked.
                shareTitle = HciApplication.getContext().getString(R.string.orderListTitle, shareStr);
                shareContent = HciApplication.getContext().getString(R.string.orderListContent);
                shareModel = ShareModel.newShareModel(shareTitle, shareContent, "", "");
                // shareModel must be built first, because the task's onPostExecute sets its URL
                // and then opens the popup.
                new ShareApiAsync().execute();
                break;
            case R.id.viewRightMenu:
                // Entering share mode: shows the counter bar and the cancel button, and the posted
                // event resets the selection to zero.
                share = true;
                llShareCount.setVisibility(View.VISIBLE);
                llShareCount.startAnimation(animationUp);
                shareMenu.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.VISIBLE);
                MyGuessEvent event = new MyGuessEvent();
                EventBus.getDefault().post(event);
                break;
            case R.id.viewRightSubmit:
                // Leaving share mode; the popup callbacks reach this branch too, through
                // performClick.
                share = false;
                llShareCount.setVisibility(View.VISIBLE);
                llShareCount.startAnimation(animationDown);
                shareMenu.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);
                cancelShare();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void refreshEvent(MyGuessEvent event) {
        // Runs on every MyGuessEvent, both when entering and when leaving share mode, so each
        // starts from an empty selection.
        orderList.clear();
        count = 0;
        tvShareCount.setText(count + "");
        llShareCount.setBackgroundResource(R.color.color_cccccc);
    }

    @Subscribe
    public void guessListEvent(ShareCountEvent event) {
        //如果是加的话  true 反之 false
        if (event.getCount()) {
            count++;
            tvShareCount.setText(count + "");
            orderList.add(event.getId());
        } else {
            count--;
            tvShareCount.setText(count + "");
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i).equals(event.getId())) {
                    orderList.remove(i);
                }
            }
        }
        // The bar is grey with nothing picked and red otherwise.
        if (count == 0) {
            llShareCount.setBackgroundResource(R.color.color_cccccc);
        } else {
            llShareCount.setBackgroundResource(R.color.red_D6332E);
        }
    }

    /**
     * 分享数据
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        ShareApiAsync() {
            super(MyGuessMainActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Runs off the main thread and requests a share link for type "Match" with the picked
            // ids.
            return ShareApi.getInstance().list(new ShareReq("Match", orderList));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result shows a network error dialog; status false shows the server's msg;
            // otherwise the "Url" entry in data goes into shareModel before the popup opens.
            if (result == null) {
                DialogUtil.newAlertDialog(MyGuessMainActivity.this, Gravity.CENTER, -1, HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
            } else {
                boolean status = (Boolean) result.get("status");
                if (!status) {
                    DialogUtil.newAlertDialog(MyGuessMainActivity.this, Gravity.CENTER, -1, (String) result.get("msg")).show();
                } else {
                    HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                    shareModel.setUrl((String) data.get("Url"));// 分享链接
                    showShareWindow();
                }
            }
        }
    }

    @Override
    public void myNavClick(int position) {
        //隐藏 取消分享
        cancelShare();
        switch (position) {
            case 0:
                FragmentManagerUtils.showFragment(fragments.get(0));
                FragmentManagerUtils.hideFragment(fragments.get(1));
                FragmentManagerUtils.hideFragment(fragments.get(2));
                // On tab 0 the header shows the cancel button while in share mode and the share
                // menu otherwise.
                if (share) {
                    shareMenu.setVisibility(View.GONE);
                    tvSubmit.setVisibility(View.VISIBLE);
                } else {
                    shareMenu.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.GONE);
                }

                break;
            case 1:
                FragmentManagerUtils.showFragment(fragments.get(1));
                FragmentManagerUtils.hideFragment(fragments.get(0));
                FragmentManagerUtils.hideFragment(fragments.get(2));
                // Leaving tab 0 during share mode slides the counter bar down, then ends share
                // mode and hides both controls, since tabs 1 and 2 offer no sharing.
                if (share) {
                    llShareCount.setVisibility(View.VISIBLE);
                    llShareCount.startAnimation(animationDown);
                }
                share = false;
                shareMenu.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
                cancelShare();
                break;
            case 2:
                FragmentManagerUtils.showFragment(fragments.get(2));
                FragmentManagerUtils.hideFragment(fragments.get(0));
                FragmentManagerUtils.hideFragment(fragments.get(1));
                if (share) {
                    llShareCount.setVisibility(View.VISIBLE);
                    llShareCount.startAnimation(animationDown);
                }
                share = false;
                shareMenu.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
                cancelShare();
                break;
        }
    }

    private void showShareWindow() {
        // On completion a share count task is started with 2; on completion, error or cancel the
        // cancel button is clicked, which ends share mode and resets the selection.
        mSharePopupWindow = new SharePopupWindow(this, 3, new ThirdUIListener(shareModel) {

            @Override
            public void onComplete(Object response) {
                // 分享成功统计
                new TaskShareAsync(2).execute();
                tvSubmit.performClick();
            }

            @Override
            public void onError(int errorCode, String description) {
                tvSubmit.performClick();
            }

            @Override
            public void onCancel() {
                tvSubmit.performClick();
            }

            @Override
            public void shareStarted() {

            }

            @Override
            public void sharePrepare(int prepare) {

            }
        });
        // Anchored on the counter view, at the bottom centre of the window.
        mSharePopupWindow.showAtLocation(tvShareCount, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics outlive the activity, so they are reset here to let the next instance start
        // with no selection and outside share mode.
        count = 0;
        share = false;
        orderList.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

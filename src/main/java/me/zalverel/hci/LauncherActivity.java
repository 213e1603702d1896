/*
 * Shows a splash screen with a one-second countdown, then opens either the guide or the main
 * screen and passes on the launching intent's data string. onCreate starts the countdown through
 * MyHandler and calls loadImageWelcome. That method fades the image in, shows the splash URL saved
 * on an earlier launch, and starts LauncherTask to fetch the ad list. LauncherTask saves one
 * randomly chosen ad URL under "SplashUrl", so an image fetched now is shown on the next launch.
 * Tapping the countdown area skips ahead, and onDestroy clears every queued tick.
 */
package me.zalverel.hci;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.zalverel.api.BannerApi;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.req.LauncherBean;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.L;
import me.zalverel.utils.SharedPreferencesHelper;

import org.json.JSONObject;

public class LauncherActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView imgWelcome;
    private TextView tvTime;
    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper; its
     * weak reference keeps queued ticks from holding the activity alive.
     */
    private final Handler mHandler = new MyHandler(this);
    private SharedPreferencesHelper instance;
    private String uriData;
    private AlphaAnimation mShowAnimation;
    /**
     * Guards loadImageWelcome so the ad request runs at most once per activity instance.
     */
    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        instance = SharedPreferencesHelper.getInstance();
        initView();
        initData();
        //消除Activity切换的动画
        overridePendingTransition(0, 0);
        // Read after initData has queued the first tick, which is fine because that tick and any
        // click arrive on the same thread after onCreate returns.
        uriData = getIntent().getDataString();
    }

    private void initView() {
        imgWelcome = (ImageView) findViewById(R.id.imgWelcome);
        tvTime = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.ll_time).setOnClickListener(this);
    }


    private void initData() {
        SharedPreferencesHelper.getInstance();
        //发送消息
        mHandler.sendEmptyMessageDelayed(-1, 1000);
        loadImageWelcome();
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_time:
                //消除当前Handler的消息,跳转主页()
                // The first launch goes through the guide, which clears "GuideFirst".
                Intent intent = new Intent(this, (boolean) instance.getData("GuideFirst", true) ? GuideActivity.class : MainActivity.class);
                intent.putExtra("uriData",uriData);
                startActivity(intent);
                // Drops the queued countdown tick so MyHandler cannot start a second navigation
                // after this one.
                mHandler.removeMessages(-1);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Zero resources suppress the closing transition, matching the opening one suppressed in
        // onCreate.
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * 代码创建透明渐变动画（和通过在XML文件中设置动画属性时效果一样）
     *
     * @param view     需要设置动画的对象
     * @param duration 变换时间
     */
    public void setShowAnimation(android.view.View view, int duration) {
        // A null view or negative duration does nothing; a zero duration is allowed.
        if (view == null || duration < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f); // 初始值看你于的动画时哪个属性而定
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true); // 是否停在动画结束的最后一帧
        view.startAnimation(mShowAnimation);
    }



    /**
     * Starts true and becomes false once a saved splash URL has been shown; it is handed to
     * LauncherTask as its display flag.
     */
    private boolean display = true;

    private void loadImageWelcome() {
        // The fade runs on every call, even when the isLoaded guard below returns early.
        setShowAnimation(imgWelcome, 500);
        if (isLoaded) {
            return;
        }
        isLoaded = true;

        String splashUrl = (String) SharedPreferencesHelper.getInstance().getData("SplashUrl", "");
        // An empty value means no ad was saved on an earlier launch, so the view keeps what the
        // layout gives it.
        if (!splashUrl.equals("")) {
            String url = (String) SharedPreferencesHelper.getInstance().getData("SplashUrl", " ");
            displayImg(true, url);
            display = false;
        }

        // Sends the ad slot name with the window width and height from DisplayUtil to the
        // background request.
        new LauncherTask(this, display).execute(
                new LauncherBean("launch_image", DisplayUtil.getWindowWidth(this), DisplayUtil.getWindowHeight(this))
        );

    }

    public void displayImg(final boolean isDisplay, String url) {

        // Glide decodes the URL into a Bitmap and hands it to this target; when isDisplay is false
        // the bitmap is only logged and never set on the view.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override

            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int height = resource.getHeight();//获得图片的高
                L.e("zq","height="+height+"  ,width="+resource.getWidth());
                if (isDisplay) {
                    imgWelcome.setImageBitmap(resource);//这里是要显示的imageview
                }
            }
        });
    }

    class LauncherTask extends BaseAsyncTask<LauncherBean> {
        private boolean display;

        public LauncherTask(Context context, boolean display) {
            super(context, -1, false);
            this.display = display;
        }

        @Override
        protected HashMap<String, Object> doInBackground(LauncherBean... params) {
            return BannerApi.getInstance().getad(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                try {
                    // A data field whose text is "null" returns here before parsing and keeps the
                    // previously saved URL.
                    if ("null".equals(new JSONObject(result).getString("data"))) {
                        return;
                    }
                    List<BannerInfoDB> list = GsonImpl.get().toList(new JSONObject(result).getString("data"), BannerInfoDB.class);

                    for (BannerInfoDB bannerInfoDB : list) {
                        L.e("zq", bannerInfoDB.getAdCode());
                    }

                    if (list == null || list.size() == 0)
                        return;

                    // Picks one ad uniformly: with three ads, nextInt(3) yields 0, 1 or 2, and
                    // that entry's ad code becomes the next launch's splash URL.
                    Random rand = new Random();
                    int index = rand.nextInt(list.size());
                    String url = list.get(index).getAdCode();
                    SharedPreferencesHelper.getInstance().putData("SplashUrl", url);
                    // Passed false, so the new image is loaded but not put on screen in this
                    // session.
                    displayImg(false, url);

                } catch (Exception e) {
                    // Any JSON or parsing failure is printed, and the saved splash URL stays as it
                    // was.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, holding the activity only weakly, so queued ticks do not keep a finished activity
     * reachable.
     */
    private static class MyHandler extends Handler {

        private WeakReference<LauncherActivity> weakReference;

        public MyHandler(LauncherActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LauncherActivity launcherActivity = weakReference.get();

            // The countdown lives in the TextView text: each tick parses it, shows one less and,
            // while it was above 1, schedules the next tick. Starting from "3", the ticks show 2,
            // then 1, then 0 and navigate about three seconds after onCreate.
            int time = Integer.valueOf(launcherActivity.tvTime.getText().toString());
            launcherActivity.tvTime.setText((time - 1) + "");

            if (time <= 1) {
                Intent intent = new Intent(launcherActivity, (boolean) launcherActivity.instance.getData("GuideFirst", true) ? GuideActivity.class : MainActivity.class);
                intent.putExtra("uriData",launcherActivity.uriData);
                launcherActivity.startActivity(intent);
                launcherActivity.finish();
            } else {
                launcherActivity.mHandler.sendEmptyMessageDelayed(-1, 1000);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so no tick reaches a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}

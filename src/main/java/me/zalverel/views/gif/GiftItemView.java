/*
 * Shows one gift message row with the sender's avatar and name, the gift name and image, and a
 * count. setGift stores the bean and refreshView fills the row and pops the count text. addNum
 * sets the count, slides the row in if it is hidden, and restarts a 5 second timer. When the timer
 * fires without a new call, the row hides and the count resets. The handler, the hide runnable,
 * isShow and giftNum are shared by addNum, show and that runnable. An optional listener is told
 * when each count animation starts and ends, and the end callback receives the current gift.
 */
package me.zalverel.views.gif;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.hci.R;

public class GiftItemView extends LinearLayout {


    private GiftInfoBean.DataBean.ListBean gift;

    /**
     * Shown after an "x" prefix; the hide runnable sets it back to 1.
     */
    private int giftNum = 1;

    /**
     * Set true by show and false by the hide runnable; addNum reads it to decide whether to slide
     * the row in.
     */
    private boolean isShow = false;

    private ImageView avatar,giftIv;
    private TextView name,giftName,giftNumTv;

    public GiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GiftItemView(Context context) {
        this(context,null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(){
        setOrientation(VERTICAL);
        // Starts hidden; show is the only place that makes it visible.
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        // Inflated without a parent and then added as this layout's single child.
        View contentLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_message, null, false);
        avatar = (ImageView) contentLayout.findViewById(R.id.avatar);
        giftIv = (ImageView) contentLayout.findViewById(R.id.gift_type);
        name = (TextView) contentLayout.findViewById(R.id.name);
        giftName = (TextView) contentLayout.findViewById(R.id.gift_name);
        giftNumTv = (TextView) contentLayout.findViewById(R.id.gift_num);
        addView(contentLayout);
    }

    public void setGift(GiftInfoBean.DataBean.ListBean gift) {
        this.gift = gift;
        refreshView();
    }

    /**
     * Scales the view from twice its size down to normal, linearly, over the given time; with 200
     * ms the count text pops from 2x to 1x. The listener forwards start and end to
     * onAnimatorListener, and the end callback passes the gift held at that moment.
     */
    public void scaleView(View view, long duration){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,"scaleX",2.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,"scaleY",2.0f, 1.0f);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleY).with(scaleX);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(onAnimatorListener!=null){
                    onAnimatorListener.onAnimationEnd(gift);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(onAnimatorListener!=null){
                    onAnimatorListener.onAnimationStart(animation);
                }
            }
        });
    }

    public void refreshView(){

        // With no gift set, the views keep whatever they showed before.
        if(gift == null){
            return;
        }

        // A missing or empty picture uses the default head drawable instead of a Glide request.
        if (!TextUtils.isEmpty(gift.getPic())&&getContext()!=null) {
            Glide.with(getContext())
                    .load(gift.getPic())
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.live_face)
                    .error(R.drawable.live_face)
                    .into(avatar);
        }else {
            avatar.setImageResource(R.drawable.default_head2);
        }
        name.setText(gift.getName());
        // The gift name gets a fixed prefix before it.
        giftName.setText("送出"+gift.getGoods_name());
        Glide.with(getContext())
                .load( gift.getGiftImageUrl())
                .crossFade()
                .centerCrop()
                .dontAnimate()
                .into(giftIv);
        scaleView(giftNumTv,200);
    }

    /**
     * The argument replaces the count rather than adding to it; addNum(3) shows "x3".
     */
    public void addNum(int giftNum) {
        this.giftNum = giftNum;
        giftNumTv.setText("x"+this.giftNum);
        scaleView(giftNumTv,200);
        // Cancelling the pending hide first makes each call restart the 5 second countdown.
        handler.removeCallbacks(runnable);
        if(!isShow()){
            show();
        }
        handler.postDelayed(runnable,5000);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    Handler handler = new Handler();
    // Hides the item and resets the count once no gift arrived for a while
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reset here, so the next gift after hiding starts from count 1 and triggers show
            // again.
            isShow = false;
            giftNum = 1;
            // Moves the row up by its own height over 400 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setDuration(400);
            startAnimation(translateAnimation);
            setVisibility(GONE);
        }
    };

    public void show(){

        // Slides in from one view width to the right to its place over 400 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(400);
        startAnimation(translateAnimation);
        isShow = true;
        setVisibility(VISIBLE);
        handler.postDelayed(runnable,5000);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Callbacks fired from scaleView's animation, letting a container react to each count pop.
     */
    public interface OnAnimatorListener{
        void onAnimationEnd(GiftInfoBean.DataBean.ListBean gift);
        void onAnimationStart(Animator animation);
    }

    private OnAnimatorListener onAnimatorListener;

    public void setOnAnimatorListener(OnAnimatorListener onAnimatorListener) {
        this.onAnimatorListener = onAnimatorListener;
    }
}

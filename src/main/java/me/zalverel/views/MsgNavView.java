/*
 * A two-tab header: it inflates msg_nav into itself, colours the chosen tab red and the other dark
 * grey, and shows an unread count beside each title. A tap on a tab first recolours the tabs
 * through setCheckItem, then reports index 0 or 1 to the MyNavOnClickListener. The underline
 * viewLine starts hidden and is sized to the first tab after layout; updateViewState slides it by
 * whole tab widths, using the width captured then and the last index in curPosition.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zalverel.hci.R;

public class MsgNavView extends RelativeLayout {
    private View viewNotice1, viewNotice2;
    private TextView tvNotice1, tvNotice2;
    private TextView tvUnReadNotice1, tvUnReadNotice2;
    private View viewLine;
    private int width;
    /**
     * Index the underline last moved to; -1 means it has not moved, so the first slide starts one
     * tab width left of tab 0.
     */
    private int curPosition = -1;

    public MsgNavView(Context context) {
        this(context, null);
    }

    public MsgNavView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MsgNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching to this layout puts the inflated views inside it, so the findViewById calls in
        // init can find them.
        LayoutInflater.from(context).inflate(R.layout.msg_nav, this, true);

        init();
    }

    private void init() {

        viewNotice1 = findViewById(R.id.viewNotice1);
        tvNotice1 = (TextView) findViewById(R.id.textNotice1);
        tvUnReadNotice1 = (TextView) findViewById(R.id.tvUnReadNotice1);

        viewNotice2 = findViewById(R.id.viewNotice2);
        tvNotice2 = (TextView) findViewById(R.id.textNotice2);
        tvUnReadNotice2 = (TextView) findViewById(R.id.tvUnReadNotice2);

        this.viewLine = findViewById(R.id.viewLine);

        // Widths are zero before the first layout pass, so sizing waits for it; the listener
        // removes itself so later layouts do not resize again.
        viewNotice1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewNotice1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                RelativeLayout.LayoutParams extraLine = (LayoutParams) viewLine.getLayoutParams();
                // The line spans the tab minus its side margins, e.g. a 360 px tab with 16 px
                // margins each side gives 328 px.
                final int extRealWidth = viewNotice1.getWidth() - extraLine.leftMargin - extraLine.rightMargin;
                extraLine.width = extRealWidth;
                viewLine.setLayoutParams(extraLine);

                width = viewNotice1.getWidth();
            }
        });

        viewLine.setVisibility(GONE);


    }

    public void setNoticeNum(String unReadNotice1, String unReadNotice2) {

        // A literal "0" clears the label; above 99 shows "(99+)", otherwise the text is bracketed,
        // e.g. "7" becomes "(7)". Non-numeric text, null included, makes Integer.valueOf throw;
        // the exception is only printed and the label keeps its old text.
        if (!"0".equals(unReadNotice1)) {
            try {
                if (Integer.valueOf(unReadNotice1) > 99) {
                    tvUnReadNotice1.setText("(99+)");
                } else {
                    tvUnReadNotice1.setText("(" + unReadNotice1 + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvUnReadNotice1.setText("");
        }

        if (!"0".equals(unReadNotice2)) {
            try {
                if (Integer.valueOf(unReadNotice2) > 99) {
                    tvUnReadNotice2.setText("(99+)");
                } else {
                    tvUnReadNotice2.setText("(" + unReadNotice2 + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvUnReadNotice2.setText("");
        }
    }

    private void updateViewState(int position) {
        // Asking for the current index does nothing, so no animation restarts.
        if (curPosition == position)
            return;

        AnimationSet animationSet = new AnimationSet(false);
        // Offsets are index times tab width, e.g. 180 px tabs moving from 0 to 1 slide from 0 to
        // 180 px; fillAfter holds the end position because a view animation does not move the view
        // itself.
        Animation translateAnimation = new TranslateAnimation(curPosition * width, width * position, 0, 0);
        translateAnimation.setDuration(200);

        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        viewLine.startAnimation(animationSet);
        curPosition = position;
    }

    public void setCheckItem(int position) {
        switch (position) {
            case 0:
                tvNotice1.setTextColor(getResources().getColor(R.color.red_D6332E));
                tvUnReadNotice1.setTextColor(getResources().getColor(R.color.red_D6332E));

                tvNotice2.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                tvUnReadNotice2.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                break;
            case 1:
                tvNotice1.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                tvUnReadNotice1.setTextColor(getResources().getColor(R.color.color_1A1A1A));

                tvNotice2.setTextColor(getResources().getColor(R.color.red_D6332E));
                tvUnReadNotice2.setTextColor(getResources().getColor(R.color.red_D6332E));
                break;
            // Any index other than 0 or 1 styles the tabs as for 0.
            default:
                tvNotice1.setTextColor(getResources().getColor(R.color.red_D6332E));
                tvUnReadNotice1.setTextColor(getResources().getColor(R.color.red_D6332E));

                tvNotice2.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                tvUnReadNotice2.setTextColor(getResources().getColor(R.color.color_1A1A1A));

                break;
        }
    }

    /**
     * This overload takes MyNavOnClickListener, so it wires the two tab views, not the whole
     * layout; with a null listener taps still recolour the tabs.
     */
    public void setOnClickListener(final MyNavOnClickListener listener) {
        viewNotice1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckItem(0);

                if (listener != null) {
                    listener.myNavClick(0);
                }
            }
        });
        viewNotice2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckItem(1);

                if (listener != null) {
                    listener.myNavClick(1);
                }
            }
        });
    }

    public interface MyNavOnClickListener {

        void myNavClick(int position);
    }
}

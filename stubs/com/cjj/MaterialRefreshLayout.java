// Stands in for com.cjj MaterialRefreshLayout (not served by any registry): a FrameLayout around one
// content view; pull down to refresh, pull up to load more, a progress bar while busy.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshable = true;
    private boolean refreshing;
    private boolean loading;
    private ProgressBar header;
    private ProgressBar footer;
    private final int touchSlop;
    private final int threshold;
    private float downY;
    private float dragY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = addProgress(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = addProgress(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The busy indicators are plain indeterminate ProgressBars added as extra children, unlike the
     * library, which draws its own material circle progress in a header and footer.
     */
    private ProgressBar addProgress(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private View content() {
        View child = getChildAt(0);
        return child == header ? null : child;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /** Starts a refresh as if pulled down (after the current layout pass). */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                updateListener();
            }
        });
    }

    public void autoRefreshLoadMore() {
        post(new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
    }

    /** Starts a refresh now and calls onRefresh. */
    public void updateListener() {
        refreshing = true;
        showState();
        if (listener != null) listener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!loadMore || loading) return;
        loading = true;
        showState();
        if (listener != null) listener.onRefreshLoadMore(this);
    }

    public void finishRefresh() {
        refreshing = false;
        showState();
    }

    public void finishRefreshLoadMore() {
        loading = false;
        showState();
    }

    /** Ends whichever of refresh and load-more is running. */
    public void finishRefreshing() {
        refreshing = false;
        loading = false;
        showState();
    }

    private void showState() {
        if (header != null) header.setVisibility(refreshing ? VISIBLE : GONE);
        if (footer != null) footer.setVisibility(loading ? VISIBLE : GONE);
    }

    private boolean canPullDown(View c) {
        return refreshable && !refreshing && !loading && c != null && !c.canScrollVertically(-1);
    }

    private boolean canPullUp(View c) {
        return loadMore && !refreshing && !loading && c != null && !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View c = content();
                if ((dy > touchSlop && canPullDown(c)) || (dy < -touchSlop && canPullUp(c))) return true;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragY = ev.getY() - downY;
                if (c != null && ((dragY > 0 && canPullDown(c)) || (dragY < 0 && canPullUp(c))))
                    c.setTranslationY(dragY / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (c != null) c.setTranslationY(0);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && dragY > threshold && canPullDown(c)) updateListener();
                else if (up && dragY < -threshold && canPullUp(c)) startLoadMore();
                dragY = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

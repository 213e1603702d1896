// Plain stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku, not served by any
// registry); it stands for a danmaku renderer: it keeps a clock and shows each danmaku, once its time
// has come, as a line of plain coloured text (the newest lines, up to the context's maximum).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends TextView implements IDanmakuView {
    private static final long TICK = 100;
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<BaseDanmaku> shown = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private long startTime = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timer.update(getCurrentTime());
            if (callback != null) callback.updateTimer(timer);
            boolean any = false;
            for (int i = 0; i < pending.size(); ) {
                BaseDanmaku d = pending.get(i);
                if (d.getTime() <= timer.currMillisecond) {
                    pending.remove(i);
                    shown.add(d);
                    any = true;
                    if (callback != null) callback.danmakuShown(d);
                } else {
                    i++;
                }
            }
            if (any) {
                render();
                if (pending.isEmpty() && callback != null) callback.drawingFinished();
            }
            postDelayed(this, TICK);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's danmaku as pending items and reports prepared() on the main thread. */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        parser.setConfig(config);
        pending.addAll(parser.getDanmakus().getItems());
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.prepared();
            }
        });
    }

    @Override
    public void showFPS(boolean show) {
        // plain text: no frame rate to show
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // plain text: nothing to cache
    }

    @Override
    public void start() {
        startTime = SystemClock.uptimeMillis();
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        pending.add(item);
    }

    /** Milliseconds since start(); 0 before it. */
    @Override
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    private void render() {
        // One limit, the one set for TYPE_SCROLL_RL, applies to every type, and a line leaves only
        // when newer lines push it out; the real view gives each type its own limit and lets each
        // danmaku expire after its display time.
        int max = config == null ? 5 : config.getMaximumLines(BaseDanmaku.TYPE_SCROLL_RL);
        while (shown.size() > max) shown.remove(0);
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (BaseDanmaku d : shown) {
            if (text.length() > 0) text.append('\n');
            SpannableString line = new SpannableString(d.text == null ? "" : d.text);
            // Only the text and textColor are used here; the size, shadow, border and padding, and
            // the context's style, speed and scale settings, are ignored, though the real view
            // draws with them.
            line.setSpan(new ForegroundColorSpan(d.textColor), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(line);
        }
        setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

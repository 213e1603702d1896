/*
 * Draws a horizontal row of dots small circles, filling the one at index checkDot and outlining
 * the rest. setDots sets the count and setCheckDot moves the highlight and redraws.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

public class DotView extends View {
    private int checkDot = 0;
    private int dots = 0;
    private Paint solidPaint;
    private Paint strokePaint;
    private Context context;


    public void setCheckDot(int position) {
        checkDot = position;
        invalidate();
    }

    public void setDots(int dots) {
        // There is no invalidate here, so a new count appears only on the next redraw, such as
        // after setCheckDot.
        this.dots = dots;
    }


    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        solidPaint = new Paint();
        solidPaint.setAntiAlias(true);
        solidPaint.setColor(getResources().getColor(R.color.color_cccccc));
        solidPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.color_cccccc));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts 5 dp left of center per dot and steps 15 dp per dot; at density 1 with 3 dots on
        // a 300 px canvas, the centers are 135, 150 and 165. A checkDot outside 0 to dots - 1
        // leaves every dot outlined.
        float startX = canvas.getWidth() / 2 - dots * DisplayUtil.dp2Px(context, 5f);
        float startY = canvas.getHeight() / 2;
        for (int i = 0; i < dots; i++) {
            if (i == checkDot) {
                canvas.drawCircle(startX + i * DisplayUtil.dp2Px(context, 15f), startY, DisplayUtil.dp2Px(context, 2.5f), solidPaint);
            } else {
                canvas.drawCircle(startX + i * DisplayUtil.dp2Px(context, 15f), startY, DisplayUtil.dp2Px(context, 2.5f), strokePaint);
            }
        }
    }
}

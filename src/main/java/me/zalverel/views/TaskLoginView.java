/*
 * Draws a horizontal row of daily sign-in markers: circles joined by straight connectors, a day
 * label under each circle, and a gift bitmap above items 2 and 6. loadData stores the list, finds
 * the last finished index (curLoc), sizes the view through its LinearLayout params and requests a
 * redraw. onDraw then walks the list left to right, recoloring shared Paint objects for each item.
 * Sizes derived in initData feed both the size set in loadData and the drawing positions: radii
 * are fixed dp values, text is scaled by screen size, and the line height follows the gift
 * bitmaps. initData runs from every constructor, so paintText and itemWidth are ready before
 * loadData measures with them.
 */
package me.zalverel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * 任务登陆view
 */
public class TaskLoginView extends View {
    //线的粗细
    private float LineHeight = 4;
    //线中心高度
    private float LineCenterHeight = 100;
    //默认半径
    private float defaultRadius;
    //内部圆半径
    private float innerRadius;
    //大圆半径
    private float largeRadius;
    //文字距离
    private float BottomTextHeightSpace;
    //圆圈线宽
    private int strokeWidthCircle = 5;
    //顶部圆圈线
    private int strokeWidthTop = 2;
    //顶部圆半径
    private float topRadius;
    //顶部礼品高度
    private float topHeight;
    //底部文字
    private float textSize = 17;
    //顶部文字
    private float textTopSize = 14;

    //每个占宽度
    private float itemWidth;
    //需要画的数据列表
    private List<LoginTaskStatus> dataList = null;

    /**
     * These paints are shared by every item in onDraw and recolored on each iteration, so colors
     * must be set before anything is drawn; paintLine1 and paintLine2 color the left and right
     * halves of the connector that leaves an item.
     */
    private Paint paintText;
    private Paint paintTop;
    private Paint paintLine1;
    private Paint paintLine2;
    private Paint paintCircle;

    //自身高度
    private int height;

    //最小数量
    int minCount = 7;

    //最后完成任务位置
    private int curLoc = -1;

    //资源文件
    int taskCircleCurColor;
    /**
     * Read from the TaskLogin styleable in initData; Cur and High colors mark finished items and
     * highlighted connectors, Default colors the rest.
     */
    int taskCircleDefaultColor;
    int taskTextCurColor;
    int taskTextDefaultColor;
    int taskLineHighColor;
    int taskLineDefaultColor;
    int taskSignHighColor;
    int taskSignDefaultColor;

    //打开礼品
    private Bitmap giftOpenBmp;
    //关闭礼品
    private Bitmap giftCloseBmp;


    /**
     * Returns curLoc, the index of the last finished item, or -1 if none is finished. dataList
     * must be non-null, and the view must already carry LinearLayout.LayoutParams because they are
     * cast directly. An empty list leaves the size and getViewHeight() unchanged but still
     * triggers a redraw.
     */
    public int loadData(List<LoginTaskStatus> dataList) {
        this.dataList = dataList;

        //最后完成的位置
        curLoc = -1;
        // Scanning from the end makes the first hit the highest finished index; flags T,T,F,T,F
        // give curLoc 3 despite the gap at index 2.
        for (int i=(dataList.size()-1); i>=0; i--) {
            if (dataList.get(i).isFinish()) {
                curLoc = i;
                break;
            }
        }

        if (dataList.size() > 0) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.getLayoutParams();
            if (curLoc == (dataList.size() - 1)) {
                // Width spans the circle centers up to the last one, plus a margin measured in
                // widths of the last day label. When the last item is curLoc, onDraw prefixes its
                // label with 连续, so four widths are reserved instead of two. Example: n=7,
                // itemWidth 154, label 40 px gives 924+160 = 1084 px here, or 924+80 = 1004 px
                // otherwise.
                param.width = (int)((dataList.size() - 1) * itemWidth + 4 * (paintText.measureText(dataList.get(dataList.size() - 1).getDay())));
            }
            else {
                param.width = (int)((dataList.size() - 1) * itemWidth + 2 * (paintText.measureText(dataList.get(dataList.size() - 1).getDay())));
            }

            // Stacks the line center (gift area above it), the large circle's lower radius and
            // stroke, one text size and the text gap, matching the label baseline used in onDraw.
            param.height = (int)(LineCenterHeight + largeRadius + strokeWidthCircle + textSize + BottomTextHeightSpace);
            this.setLayoutParams(param);

            // Total height including vertical margins, cached for getViewHeight(); it stays 0
            // until a non-empty list has been loaded.
            height = param.height + param.topMargin + param.bottomMargin;
        }
        invalidate();
        return curLoc;
    }

    public int getViewHeight() {
        return height;
    }

    /**
     * Every constructor ends in initData, so paints, bitmaps and sizes exist before loadData or
     * onDraw run.
     */
    public TaskLoginView(Context context) {
        super(context);
        initData(context, null);
    }

    public TaskLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public TaskLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
    }

    public void initData(Context context, AttributeSet attrs) {


        // With attrs null, as in the one-argument constructor, each getColor below returns its
        // fallback.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TaskLogin);

        taskCircleCurColor = typedArray.getColor(R.styleable.TaskLogin_TaskCircleCurColor, Color.argb(255, 254, 242, 51));
        taskCircleDefaultColor = typedArray.getColor(R.styleable.TaskLogin_TaskCircleDefaultColor, Color.argb(230, 255, 255, 255));

        taskTextCurColor = typedArray.getColor(R.styleable.TaskLogin_TaskTextCurColor, Color.argb(255, 254, 242, 51));
        taskTextDefaultColor = typedArray.getColor(R.styleable.TaskLogin_TaskTextDefaultColor, Color.argb(230, 255, 255, 255));

        taskLineHighColor = typedArray.getColor(R.styleable.TaskLogin_TaskLineHighColor, Color.argb(255, 254, 242, 51));
        taskLineDefaultColor = typedArray.getColor(R.styleable.TaskLogin_TaskLineDefaultColor, Color.argb(230, 255, 255, 255));

        taskSignHighColor = typedArray.getColor(R.styleable.TaskLogin_TaskSignHighColor, Color.argb(255, 254, 242, 51));
        taskSignDefaultColor = typedArray.getColor(R.styleable.TaskLogin_TaskSignDefaultColor, Color.argb(230, 255, 255, 255));


        giftOpenBmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_task_gift_open);
        giftCloseBmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_task_gift_close);

        defaultRadius = DisplayUtil.dp2Px(context,5);
        innerRadius = DisplayUtil.dp2Px(context,4);
        largeRadius = DisplayUtil.dp2Px(context,8);
        BottomTextHeightSpace = DisplayUtil.dp2Px(context,5);
        topRadius = DisplayUtil.dp2Px(context,12);

        // Text scales against a 480x800 screen on the tighter axis: 1080x1920 gives min(2.25, 2.4)
        // = 2.25, so textSize 17 becomes 38.25 px.
        int screenWidth = DisplayUtil.getScreenWidthByPixel(context);
        //兼容大小
        float density = Math.min(screenWidth / 480f,DisplayUtil.getScreenHeightByPixel(context) / 800f);
        textSize *= density;
        textTopSize *= density;

        LineHeight = DisplayUtil.dp2Px(context,2);
        // The gift area takes the taller of the two bitmaps, so either one fits without changing
        // the layout.
        topHeight = giftOpenBmp.getHeight() > giftCloseBmp.getHeight() ? giftOpenBmp.getHeight():giftCloseBmp.getHeight();

        // With this value, initTop puts a gift's bottom edge at topHeight + strokeWidthTop, just
        // above the large ring, so the taller bitmap starts strokeWidthTop below the view's top.
        LineCenterHeight = topHeight + largeRadius + strokeWidthCircle + strokeWidthTop;


        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setStrokeWidth(0);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(textSize);

        paintLine1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine1.setStyle(Paint.Style.FILL);

        paintLine2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine2.setStyle(Paint.Style.FILL);

        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);

        paintTop = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTop.setTextSize(textTopSize);

        // Integer division gives each item a seventh of the screen width, e.g. 1080/7 = 154 px.
        itemWidth = screenWidth / minCount;

    }

    /**
     * Draws a cubic curve from (x0,y0) to (x1,y1). Both control points sit at the horizontal
     * midpoint, each at one end's height, so the curve leaves and arrives horizontally.
     */
    private void drawScrollLine(Canvas canvas, float x0, float y0, float x1, float y1, Paint paint) {
        float bezliers = (x0 + x1) / 2;
        //定义弯曲度
        Path path = new Path();
        path.moveTo(x0, y0);
        path.cubicTo(bezliers, y0, bezliers, y1, x1, y1);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws resBmp centered on x with its bottom edge at the top of the large ring, lowered by the
     * offset passed as y; a null bitmap draws nothing.
     */
    public void initTop(Canvas canvas, float x, float y, Bitmap resBmp) {
        if (resBmp == null) {
            return;
        }
        y = LineCenterHeight - largeRadius - strokeWidthCircle + y;
        paintTop.setStyle(Paint.Style.STROKE);
        paintTop.setStrokeWidth(strokeWidthTop);
        canvas.drawBitmap(resBmp, x - resBmp.getWidth() / 2, y - resBmp.getHeight(), paintTop);
    }

    /**
     * Item i is centered at itemWidth/2 + i*itemWidth on LineCenterHeight. preCircleX serves as a
     * cursor: it holds the circle center, then the circle's right edge, then the next circle's
     * left edge, and finally returns to the center for the label.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until loadData has supplied a non-empty list.
        if (dataList == null || dataList.size() == 0 ) {
            return;
        }
        //圆心x坐标
        float preCircleX = 0;

        // The label gets 第 when curLoc is 0 and this is item 0; any other curLoc item gets 连续,
        // which loadData allows for when sizing.
        for (int i=0; i<dataList.size(); i++) {
            String name = dataList.get(i).getDay();
            //设置文字
            if (curLoc == 0 && i==0)
                name = "第" + name;
            else if (i == curLoc)
                name = "连续" + name;

            //设置位置
            if (i==0) preCircleX = itemWidth / 2;
            else preCircleX += itemWidth;

            float temCircleX = preCircleX;
            // Holds the stroke width of the circle just drawn; half of it lies outside the radius
            // and pushes the connector's start outward.
            float tempSign = 0;

            // For a finished item the connector's left half is highlighted, but its right half
            // only when the next item is also finished, so a finished-to-unfinished step shows
            // half a highlighted line.
            if (dataList.get(i).isFinish()) {
                paintText.setColor(taskTextCurColor);
                paintCircle.setColor(taskCircleCurColor);
                if((i + 1 < dataList.size() && dataList.get(i + 1).isFinish())) {
                    paintLine1.setColor(taskLineHighColor);
                    paintLine2.setColor(taskLineHighColor);
                } else {
                    if (dataList.get(i).isFinish()) paintLine1.setColor(taskLineHighColor);
                    else paintLine1.setColor(taskLineDefaultColor);
                    paintLine2.setColor(taskLineDefaultColor);

                }
            } else {
                paintText.setColor(taskTextDefaultColor);
                paintCircle.setColor(taskCircleDefaultColor);
                paintLine1.setColor(taskLineDefaultColor);
                paintLine2.setColor(taskLineDefaultColor);
            }
            //画圆
            if (i == 0 || i == curLoc || i == 6) {

                // Items 0, 6 and curLoc get a large stroked ring with a filled inner dot instead
                // of the small circle.
                paintCircle.setStyle(Paint.Style.STROKE);
                paintCircle.setStrokeWidth(strokeWidthCircle);
                //画外层大圆
                canvas.drawCircle(preCircleX, LineCenterHeight, largeRadius, paintCircle);
                // The ring's stroke counts toward the connector start only for i >= curLoc.
                if (i + 1 > curLoc)
                    tempSign = strokeWidthCircle;

                paintCircle.setStyle(Paint.Style.FILL);
                paintCircle.setStrokeWidth(0);
                canvas.drawCircle(preCircleX, LineCenterHeight, innerRadius, paintCircle);

                // Moves the cursor to the ring's right edge; with largeRadius 24 and tempSign 5 it
                // lands at center + 26.5.
                preCircleX += (largeRadius + tempSign / 2);
            } else {
                // Small circles are filled up to curLoc and stroked after it; the stroke then adds
                // half its width to the cursor offset.
                if (i<= curLoc) {
                    paintCircle.setStyle(Paint.Style.FILL);
                    tempSign = 0;
                } else {
                    paintCircle.setStyle(Paint.Style.STROKE);
                    tempSign = strokeWidthCircle;
                }
                paintCircle.setStrokeWidth(tempSign);
                canvas.drawCircle(preCircleX,LineCenterHeight, defaultRadius, paintCircle);
                preCircleX += (defaultRadius + tempSign / 2);
            }


            //画线 判断线
            float startLoc = preCircleX;
            //下一个点
            preCircleX = temCircleX + itemWidth - defaultRadius;
            // The connector ends at the next circle's left edge: defaultRadius before its center,
            // or largeRadius before it when item i+1 will get a large ring.
            if ((i+1 == 0 || i+ 1 == curLoc || i + 1 == 6))
                preCircleX -= (largeRadius - defaultRadius);

            // Gifts are drawn above items 2 and 6, open when i <= curLoc and closed otherwise.
            if (i == 2 || i == 6) {
                float modify = 0;
                //判断是否为同一个点
                Bitmap resBmp = giftCloseBmp;
                // When item 2 is not curLoc it gets a small circle, so the bitmap is lowered by
                // largeRadius - innerRadius, e.g. 8dp - 4dp = 4dp.
                if (curLoc != i &&  i != 6) {
                    modify = largeRadius - innerRadius;
                    if (i > curLoc)
                        resBmp = giftCloseBmp;
                    else
                        resBmp = giftOpenBmp;
                } else {
                    if (i > curLoc)
                        resBmp = giftCloseBmp;
                    else
                        resBmp = giftOpenBmp;
                }
                initTop(canvas, temCircleX, modify, resBmp);
            }

            //画线
            if (i < (dataList.size() - 1)) {

                // The connector is split at its midpoint, with paintLine1 coloring the left half
                // and paintLine2 the right; the last item gets no connector.
                float centerX = (preCircleX + startLoc) / 2;
                // Each half is a rectangle LineHeight thick, centered on LineCenterHeight.
                canvas.drawRect(startLoc, LineCenterHeight - LineHeight / 2, centerX, LineCenterHeight + LineHeight / 2, paintLine1);

                canvas.drawRect(centerX, LineCenterHeight - LineHeight / 2, preCircleX, LineCenterHeight + LineHeight / 2, paintLine2);
            }

            //回到当前圆心
            preCircleX = temCircleX;

            //画文字
            canvas.drawText(name, preCircleX - paintText.measureText(name) / 2, (LineCenterHeight + largeRadius + textSize + BottomTextHeightSpace), paintText);
        }
    }
}

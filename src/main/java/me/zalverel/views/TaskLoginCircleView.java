/*
 * Draws one circle per LoginTaskStatus, coloured by whether it is finished, with its task value in
 * white inside and a "第" day label below. initData reads both colours, then after the first layout
 * derives item, circle and text sizes from the view and screen and sets the view's height.
 * loadData stores the list, finds the last finished index and redraws.
 */
package me.zalverel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * 任务中心圆圈组合 数字 空圆
 */
public class TaskLoginCircleView extends View {

    Paint paintText;
    Paint paintCircle;


    private float itemWidth;//每一项宽度

    private float defaultRadius;//圆圈半径

    private float BottomTextHeightSpace;//底下文字间距

    private float textSize = 15f;

    int minCount = 7; //最低保持个数


    int taskCircleCurColor;
    int taskCircleDefaultColor;

    private int curLoc = -1;
    private List<LoginTaskStatus> dataList = null;

    public TaskLoginCircleView(Context context) {
        super(context);
        initData(context, null);
    }

    public TaskLoginCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public TaskLoginCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
    }

    public void initData(final Context mContext, AttributeSet attrs) {

        TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TaskLogin);

        taskCircleCurColor =  mTypedArray.getColor(R.styleable.TaskLogin_TaskCircleCurColor, Color.argb(255, 214, 51,46));
        taskCircleDefaultColor =  mTypedArray.getColor(R.styleable.TaskLogin_TaskCircleDefaultColor, Color.argb(255, 204, 204,204));

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //控件树更改或者View# visible将调用此回调
                //此方法会被回调很多次，移除监听
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //至此，开始分割item控件
                itemWidth = getWidth() / minCount;
                // getWidth() / minCount divides integers, so 700 px and 703 px both give itemWidth
                // 100. The radius leaves 5 dp each side, e.g. 5 dp = 10 px gives radius 40.
                defaultRadius = (itemWidth - DisplayUtil.dp2Px(mContext, 5f) * 2) / 2;
                BottomTextHeightSpace = DisplayUtil.dp2Px(mContext, 2f);

                // Text scales by the smaller of screen width / 480 and height / 800: a 1080×1920
                // screen gives 2.25, so 15 becomes 33.75 px.
                float scaleX = DisplayUtil.getScreenWidthByPixel(mContext) / 480f;
                float scaleY = DisplayUtil.getScreenHeightByPixel(mContext) / 800f;
                float ratio = Math.min(scaleX, scaleY);
                textSize = textSize * ratio;

                paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintText.setStrokeWidth(0);
                paintText.setStyle(Paint.Style.FILL);
                paintText.setTextSize(textSize);

                paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);

                // The cast needs a LinearLayout parent; the height fits the circle, one 1.3× text
                // line and the gap.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                layoutParams.height = (int) (defaultRadius * 2 + textSize * 1.3 + BottomTextHeightSpace);
                setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * @param list 加载进度显示数据
     * @return 当前登录完成的下标
     */
    public int loadData(List<LoginTaskStatus> list) {
        // A null list is stored, then list.size() throws.
        this.dataList = list;
        // Scans from the end to find the last finished item. A list with nothing finished
        // returns -1.
        curLoc = -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isFinish()) {
                curLoc = i;
                break;
            }
        }
        invalidate();
        return curLoc;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are created in the layout listener, so drawing needs that first layout to have
        // run.
        if (null == dataList || dataList.size() == 0) return;
        float left = 0;
        for (int i = 0; i < dataList.size(); i++) {
            String name = "第" + dataList.get(i).getDay();   //底下文字

            // Centres sit at itemWidth / 2 plus one itemWidth per item, e.g. 50, 150, 250; centre
            // y equals the radius, so circles touch the top.
            if (i == 0) left = itemWidth / 2f;
            else left += itemWidth;

            if (dataList.get(i).isFinish()) {
                paintCircle.setColor(taskCircleCurColor);
            } else {
                paintCircle.setColor(taskCircleDefaultColor);
            }
            canvas.drawCircle(left, defaultRadius, defaultRadius, paintCircle);

            //下面绘制圆圈数字
            paintText.setColor(Color.parseColor("#FFFFFF"));
            String strNumber = "" + dataList.get(i).getTaskBean();
            float length = paintText.measureText(strNumber);
            // A baseline one third of the text size below centre roughly centres the number
            // vertically.
            canvas.drawText(strNumber, left - length / 2, defaultRadius + (textSize / 3f), paintText);

            //绘制底下文字
            paintText.setColor(Color.parseColor("#333333"));
            length = paintText.measureText(name);
            canvas.drawText(name, left - length / 2, defaultRadius * 2 + textSize + BottomTextHeightSpace, paintText);
        }
    }
}

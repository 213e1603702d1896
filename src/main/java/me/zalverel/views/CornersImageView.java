/*
 * Draws an image drawable with only the chosen corners rounded. For a BitmapDrawable, onDraw can
 * first scale the bitmap to cover the view with getFullBitmap. It then passes the bitmap to
 * getCornersBitmap, which center-crops it to the view and masks it with a rounded rectangle, and
 * draws the result centered. Other drawables use normal ImageView drawing. Radius, fill mode and
 * corner flags come from XML attributes or an initData overload, which also builds the shared
 * Paint both drawing methods use, so one must run before drawing.
 */
package me.zalverel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import me.zalverel.hci.R;

/**
 * 圆角ImageView
 */
public class CornersImageView extends android.support.v7.widget.AppCompatImageView {

    //四个圆角的标志位
    public static final int CORNER_TOP_LEFT = 0x0001;

    public static final int CORNER_TOP_RIGHT = 0x0002;

    public static final int CORNER_BOTTOM_LEFT = 0x0004;

    public static final int CORNER_BOTTOM_RIGHT = 0x0008;

    /**
     * All four bits, 0xF; getCornersBitmap XORs corners with it to find the corners that stay
     * square.
     */
    public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
    protected float roundValue = 20; // 圆角的值
    protected boolean isFull = false; // 是否填充满整个View，或是完整显示图片
    Context context;
    protected int corners = 0x0; //需要圆角的角的标志位组合


    public CornersImageView(Context context) {
        this(context, null);
    }

    public CornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CornersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context, attrs);
    }


    /**
     * Each corner attribute defaults to true, so with no attributes all four corners are rounded
     * with a radius of 20 px.
     */
    public void initData(Context context, AttributeSet attrs) {
        this.context = context;
        //获取自定义属性和默认值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageStyle);//获取控件属性
        roundValue = ta.getDimension(R.styleable.RoundImageStyle_roundValue, roundValue);//获取圆角属性
        isFull = ta.getBoolean(R.styleable.RoundImageStyle_isFull, false);//获取全部显示属性

        // 获取四个圆角的属性
        if (ta.getBoolean(R.styleable.RoundImageStyle_cornerTopLeft, true))
            corners = CORNER_TOP_LEFT;
        if (ta.getBoolean(R.styleable.RoundImageStyle_cornerTopRight, true))
            corners = corners == 0 ? CORNER_TOP_RIGHT : corners | CORNER_TOP_RIGHT;
        if (ta.getBoolean(R.styleable.RoundImageStyle_cornerBottomLeft, true))
            corners = corners == 0 ? CORNER_BOTTOM_LEFT : corners | CORNER_BOTTOM_LEFT;
        if (ta.getBoolean(R.styleable.RoundImageStyle_cornerBottomRight, true))
            corners = corners == 0 ? CORNER_BOTTOM_RIGHT : corners | CORNER_BOTTOM_RIGHT;

        paint = new Paint();
    }

    public void initData(float roundValue, boolean isFull) {
        initData(roundValue, isFull, true, true, true, true);
    }

    public void initData(float roundValue, boolean isFull, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.roundValue = roundValue;//获取圆角属性
        this.isFull = isFull;//获取全部显示属性

        // 获取四个圆角的属性
        corners = 0;
        // corners is cleared first so an earlier setup cannot leave flags behind; the ternaries
        // just OR each bit in, so leftTop and rightTop alone give 0x3.
        if (leftTop)
            corners = CORNER_TOP_LEFT;
        if (rightTop)
            corners = corners == 0 ? CORNER_TOP_RIGHT : corners | CORNER_TOP_RIGHT;
        if (leftBottom)
            corners = corners == 0 ? CORNER_BOTTOM_LEFT : corners | CORNER_BOTTOM_LEFT;
        if (rightBottom)
            corners = corners == 0 ? CORNER_BOTTOM_RIGHT : corners | CORNER_BOTTOM_RIGHT;

        paint = new Paint();
    }

    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                Bitmap bitmap = isFull ? getFullBitmap(b) : b;
                bitmap = getCornersBitmap(bitmap);
                // 原始区域
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // 目标区域
                int w = bitmap.getWidth() < getWidth() ? bitmap.getWidth() : getWidth();
                int h = bitmap.getHeight() < getHeight() ? bitmap.getHeight() : getHeight();
                int l = 0;
                int t = 0;
                // Centers a result smaller than the view: an 80x80 bitmap in a 200x100 view gives
                // l = 60, t = 10 and a target of (60, 10, 140, 90).
                if (w != getWidth()) {
                    l = (getWidth() - w) / 2;
                }
                if (h != getHeight()) {
                    t = (getHeight() - h) / 2;
                }
                Rect rect2 = new Rect(l, t, w + l, h + t);
                // getCornersBitmap leaves a SRC_IN xfermode and a color on the shared paint;
                // resetting lets this bitmap draw normally and hands the next getCornersBitmap
                // call a plain paint.
                paint.reset();// 重置
                canvas.drawBitmap(bitmap, rect, rect2, paint); // 绘制图片

            } else
                super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }


    /**
     * Scales uniformly by the larger view/bitmap ratio so the image covers both axes: a 200x100
     * view and a 100x100 bitmap give sx 2, sy 1, s 2, and a 200x200 bitmap whose overflow is
     * cropped later.
     */
    public Bitmap getFullBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float sx = ((float) getWidth() / (float) bitmap.getWidth());
        float sy = ((float) getHeight() / (float) bitmap.getHeight());
        float s = sx > sy ? sx : sy;
        matrix.postScale(s, s);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);


    }


    public Bitmap getCornersBitmap(Bitmap bitmap) {
        boolean isReal = false; // 是否裁剪过以生成新的图片
        int x = 0; // 真实图片所在X坐标
        int y = 0; // 真实图片所在Y坐标
        // Offsets for a centered crop to the view size; continuing that example, y = (200 - 100) /
        // 2 = 50, while a one-pixel overflow gives 0 and no crop on that axis.
        if (bitmap.getWidth() > getWidth())
            x = (bitmap.getWidth() - getWidth()) / 2;
        if (bitmap.getHeight() > getHeight())
            y = (bitmap.getHeight() - getHeight()) / 2;
        if (x > 0 || y > 0) {
            bitmap = Bitmap.createBitmap(bitmap, x, y, x > 0 ? getWidth() : bitmap.getWidth(), y > 0 ? getHeight() : bitmap.getHeight());
            // Only this intermediate crop is recycled at the end, never the bitmap passed in.
            isReal = true;
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight());

        paint.setAntiAlias(true);// 设置画笔无锯齿
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        paint.setColor(0xff424242);// 设置画笔颜色


        RectF rect2 = new RectF(0, 0, x > 0 ? getWidth() : bitmap.getWidth(), y > 0 ? getHeight() : bitmap.getHeight());// 与图片等大的矩形
        // This opaque rounded rectangle is the mask; output stays transparent outside it.
        canvas.drawRoundRect(rect2, roundValue, roundValue, paint);// 绘制圆角矩形
        // 不需要圆角的角用直角矩形补齐
        int resCorners = corners ^ CORNER_ALL;
        // resCorners holds the corners not to round: corners 0x3 gives 0xC, so both bottom corners
        // get a roundValue square that fills in their curve.
        if ((resCorners & CORNER_TOP_LEFT) != 0)
            canvas.drawRect(0, 0, roundValue, roundValue, paint);
        if ((resCorners & CORNER_TOP_RIGHT) != 0)
            canvas.drawRect(rect2.right - roundValue, 0, rect2.right, roundValue, paint);
        if ((resCorners & CORNER_BOTTOM_LEFT) != 0)
            canvas.drawRect(0, rect2.bottom - roundValue, roundValue, rect2.bottom, paint);
        if ((resCorners & CORNER_BOTTOM_RIGHT) != 0)
            canvas.drawRect(rect2.right - roundValue, rect2.bottom - roundValue, rect2.right, rect2.bottom, paint);

        // SRC_IN keeps bitmap pixels only where the mask is already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形

        if (isReal)
            bitmap.recycle();
        return output;
    }


}

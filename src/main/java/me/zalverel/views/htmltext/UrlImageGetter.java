package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Remote images: an empty drawable goes into the text at once and Glide fills it in; the text is
 * then set again so its lines make room. A relative src is put after baseUrl. Images wider than
 * the text view are scaled down to its width.
 */
public class UrlImageGetter implements Html.ImageGetter {

    protected final TextView textView;
    protected final Context context;
    private final String baseUrl;

    public UrlImageGetter(TextView textView, Context context, String baseUrl) {
        this.textView = textView;
        this.context = context;
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        String url = source.startsWith("http://") || source.startsWith("https://") ? source : baseUrl + source;
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                Rect bounds = boundsFor(bitmap.getWidth(), bitmap.getHeight());
                urlDrawable.image = new BitmapDrawable(context.getResources(), bitmap);
                urlDrawable.image.setBounds(bounds);
                urlDrawable.setBounds(bounds);
                textView.setText(textView.getText());
            }
        });
        return urlDrawable;
    }

    protected Rect boundsFor(int width, int height) {
        int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (max > 0 && width > max) {
            height = height * max / width;
            width = max;
        }
        return new Rect(0, 0, width, height);
    }

    /**
     * Placeholder that draws the loaded image once there is one.
     */
    static class UrlDrawable extends Drawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

// Stands in for HtmlTextView's HtmlHttpImageGetter (not served by any registry): fetches <img>
// sources over HTTP (relative ones against baseUrl) on a worker thread and redraws the text view.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView view;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView view, String baseUrl, boolean matchParentWidth) {
        this.view = view;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable holder = new UrlDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = baseUrl == null || baseUrl.isEmpty() ? new URL(source) : new URL(new URL(baseUrl), source);
                    InputStream in = url.openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null) return;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            show(holder, bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return holder;
    }

    private void show(UrlDrawable holder, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int avail = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // Fits the image to the width between the paddings when matchParentWidth is set and
        // otherwise still shrinks any wider image; the library's HtmlHttpImageGetter scales only
        // when matchParentWidth is set, to the full view width, and leaves other images unscaled.
        if (avail > 0 && (matchParentWidth || width > avail)) {
            height = height * avail / width;
            width = avail;
        }
        holder.drawable = new BitmapDrawable(view.getResources(), bitmap);
        holder.drawable.setBounds(0, 0, width, height);
        holder.setBounds(0, 0, width, height);
        // Re-set the text so the layout makes room for the loaded size.
        view.setText(view.getText());
    }

    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }
    }
}

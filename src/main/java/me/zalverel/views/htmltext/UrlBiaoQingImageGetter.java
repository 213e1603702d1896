package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

/**
 * Remote emoji (表情): loaded like UrlImageGetter's images, but drawn one text line high.
 */
public class UrlBiaoQingImageGetter extends UrlImageGetter {

    public UrlBiaoQingImageGetter(TextView textView, Context context) {
        super(textView, context, "");
    }

    @Override
    protected Rect boundsFor(int width, int height) {
        int lineHeight = textView.getLineHeight();
        return new Rect(0, 0, height == 0 ? lineHeight : width * lineHeight / height, lineHeight);
    }
}

package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import me.zalverel.utils.DisplayUtil;

/**
 * Images whose src is a drawable resource id written as text (the emoji of FaceMap). Emoji are
 * drawn 20dp square, other images at their own size.
 */
public class LocalImageGetter implements Html.ImageGetter {

    private final Context context;
    private final boolean isEmoji;

    public LocalImageGetter(Context context, boolean isEmoji) {
        this.context = context;
        this.isEmoji = isEmoji;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, Integer.parseInt(source));
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        if (isEmoji) {
            int size = DisplayUtil.dp2Px(context, 20f);
            drawable.setBounds(0, 0, size, size);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}

/*
 * A TextView that builds its text from plain content containing image markers. Text between
 * markers is appended as is, and each marker is rendered as an HTML img through Html.fromHtml with
 * a chosen ImageGetter. setHttpText, with a default pattern of `image-...`, treats markers as
 * names under a given url. setLocalText treats bracketed tokens as either http(s) addresses or
 * keys of FaceMap, and keeps unknown tokens as text. setHtmlFromString picks the getter from its
 * flags and enables link movement.
 */
package me.zalverel.views.htmltext;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.utils.FaceMap;

public class HtmlView extends TextView {
    public HtmlView(Context context) {
        super(context);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passed only to UrlImageGetter, the getter used when neither local nor emoji is set.
     */
    private String baseUrl = "";

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHttpText(String content, String url, String... rgx) {

        setText("");

        // The slash joins the marker name as a path; for example, url "base" with marker
        // `image-a.png` gives "base/a.png".
        url += "/";

        Pattern pImage = Pattern.compile(rgx != null && rgx.length > 0 ? rgx[0] : "`image-(.*?)`");
        Matcher mImage = pImage.matcher(content);

        while (mImage.find()) {
            // Content is cut after each match, so the index counts from the start of what is left.
            int index = content.indexOf(mImage.group(0));
            int next = index + mImage.group(0).length();
            if (index > 0) {
                append(content.substring(0, index).trim());
            }

            // A line break goes before the image only when text preceded it, and after it only
            // when more content follows.
            setHtmlFromString((index > 0 ? "<br />" : "") + "<img src='" + url + mImage.group(1) + "'/>"
                    + (content.length() > next ? "<br />" : ""), false, false, true);

            content = content.substring(index + mImage.group(0).length());
        }
        append(content);
    }

    public void setLocalText(String content, final boolean isTrue, String... rgx) {
        setText("");
        Pattern pImage = Pattern.compile(rgx != null && rgx.length > 0 ? rgx[0] : "\\[(\\S+?)\\]");
        Matcher mImage = pImage.matcher(content);
        while (mImage.find()) {
            int index = content.indexOf(mImage.group(0));
            int size = mImage.group(0).length();
            if (index > 0) {
                append(content.substring(0, index).trim());
            }

            String tmp = mImage.group(0);


            // With the default pattern, group 1 is the text inside the brackets, so the address
            // itself becomes the src.
            if (tmp.startsWith("[http://") || tmp.startsWith("[https://")) {
                setHtmlFromString("<img src='" + mImage.group(1) + "'/>", false, true, true);
            } else if (FaceMap.getInstance().getFaceMap().containsKey(tmp)) {
                int resId = FaceMap.getInstance().getFaceMap().get(tmp);
                setHtmlFromString("<img src='" + resId + "'/>", true, true, true);
            } else {
                // Bracketed tokens that are neither addresses nor known faces stay as literal
                // text.
                append(tmp);
            }

            content = content.substring(index + size);

        }
        append(content);
    }

    public void setHtmlFromString(String html, boolean local, boolean isEmoji, boolean isAppend) {
        Html.ImageGetter getter
                = local ? new LocalImageGetter(getContext(), isEmoji) : isEmoji ? new UrlBiaoQingImageGetter(HtmlView.this, getContext()) : new UrlImageGetter(HtmlView.this, getContext(), baseUrl);

        if (isAppend) {
            append(Html.fromHtml(html, getter, new HtmlTagHandler()));
        } else {
            setText(Html.fromHtml(html, getter, new HtmlTagHandler()));
        }
        // Needed so clickable spans in the parsed HTML respond to touches.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

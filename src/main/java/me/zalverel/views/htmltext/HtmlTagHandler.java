/*
 * Converts tags that Html leaves to this handler: del, s and strike become a StrikethroughSpan,
 * and each li becomes its own line starting with a bullet. The opening and closing calls for one
 * tag share state only through a private Strike mark span left in output.
 */
package me.zalverel.views.htmltext;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

import java.util.Locale;

/**
 * Tags that older Html.fromHtml versions drop: del/s/strike (struck through) and li (one bulleted
 * line per item). Html calls this only for tags it does not handle itself.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static class Strike {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase(Locale.US);
        if ("del".equals(name) || "s".equals(name) || "strike".equals(name)) {
            if (opening) {
                // A zero-length mark span records where the struck text starts while that text is
                // appended after it.
                output.setSpan(new Strike(), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            } else {
                Strike[] marks = output.getSpans(0, output.length(), Strike.class);
                if (marks.length == 0) {
                    return;
                }
                Strike mark = marks[marks.length - 1];
                int start = output.getSpanStart(mark);
                output.removeSpan(mark);
                // An empty pair such as <s></s> leaves no span.
                if (start < output.length()) {
                    output.setSpan(new StrikethroughSpan(), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else if ("li".equals(name)) {
            // A newline is added only after non-empty text that does not already end in one. For
            // example, <li>a</li><li>b</li> gives "• a\n• b\n" with no blank lines.
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            if (opening) {
                output.append("\u2022 ");
            }
        }
    }
}

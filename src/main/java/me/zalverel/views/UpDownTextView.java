/*
 * Swaps the text using two 300 ms TranslateAnimations. The old text slides up by the view's
 * height; when that ends, the new text is set and slides up from one height below back into place.
 * A view that is empty or not yet laid out just sets the text.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A one-line ticker: new text pushes the old one out upwards and slides in from below.
 */
public class UpDownTextView extends TextView {

    private static final int DURATION = 300;

    public UpDownTextView(Context context) {
        super(context);
    }

    public UpDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextUpAnim(final String text) {
        // With no old text there is nothing to push out, and a zero height would make both
        // animations move by zero.
        if (getText().length() == 0 || getHeight() == 0) {
            setText(text);
            return;
        }
        // Example: for a height of 48 px, the old text moves from 0 to -48 over 300 ms.
        Animation out = new TranslateAnimation(0, 0, 0, -getHeight());
        out.setDuration(DURATION);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text changes only when the out animation ends, so the old text stays visible
                // for the whole slide up.
                setText(text);
                // Starts one height below its place (positive y) and ends at 0, so the new text
                // rises into view.
                Animation in = new TranslateAnimation(0, 0, getHeight(), 0);
                in.setDuration(DURATION);
                startAnimation(in);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);
    }
}

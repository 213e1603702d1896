/*
 * Opens AboutUsActivity for a logged-in user, checks the version text it shows, and checks that
 * tapping the feedback row starts FeedBackActivity.
 */
package me.zalverel.module.user.aboutUs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.user.feedback.FeedBackActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsActivityTest extends ServerTest {

    @Test
    public void showsTheVersionAndOpensFeedback() throws Exception {
        logIn();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)).setup().get();
        // Asserted without a wait, so the version has to be set during setup.
        assertEquals("1.02.1025", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
        about.findViewById(R.id.viewFeedback).performClick();
        // The click's intent is read from the activity's shadow; the screen is not launched.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Sends feedback from FeedBackActivity for a logged-in user. An empty submit is refused, then a
 * real PNG from a temporary folder is returned as the image picker's result. Text and contact are
 * filled in, and the submit must finish the screen and reach the server with one image.
 */
package me.zalverel.module.user.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends ServerTest {
    /**
     * A fresh directory per test, deleted afterwards, so the picked file does not outlive the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sendsTextContactAndPickedImage() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();

        screen.findViewById(R.id.viewSubmit).performClick();
        // Submit is still enabled after the click, so the empty text was refused without starting
        // a send.
        assertTrue("empty text is refused before sending", screen.findViewById(R.id.viewSubmit).isEnabled());

        File image = tmp.newFile("pick.png");
        // A real 4 by 4 PNG is written so the screen can decode it into the grid's thumbnail.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        screen.findViewById(R.id.viewPhoto).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getPath());
        // The picker started for a result is answered directly with its own intent, RESULT_OK and
        // a select_result list holding the file path.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        GridView grid = (GridView) screen.findViewById(R.id.imgGrid);
        assertEquals(1, grid.getAdapter().getCount());
        // The adapter count is right at once, but the thumbnail arrives later, so the child view
        // and its drawable are awaited.
        waitFor(() -> grid.getChildCount() == 1 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);

        ((EditText) screen.findViewById(R.id.editFeedBack)).setText("The score page froze.");
        ((EditText) screen.findViewById(R.id.editContact)).setText("13800000000");
        screen.findViewById(R.id.viewSubmit).performClick();
        // Finishing marks the send as done; only then is the server's feedback list read.
        waitFor(screen::isFinishing);
        Map<String, Object> sent = server.state().feedback.get(0);
        assertEquals("The score page froze.", sent.get("feedback"));
        // images is the number of files the server received, 1 here.
        assertEquals(1, sent.get("images"));
    }
}

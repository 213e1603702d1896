/*
 * Edits the logged-in user's profile on the personal settings screen and saves the nickname,
 * avatar and password against the test server. tv_save toggles between edit mode and saving, so
 * each edit tap starts editing and the next tap saves; a finishing activity marks a good save. The
 * avatar test also checks that the Me tab then loads the saved picture, and the password test
 * checks that the saved uid is cleared.
 */
package me.zalverel.module.user.personalSetting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.user.UserFragmentTest;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalSettingActivityTest extends ServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FragmentActivity open() throws Exception {
        // Logs in before the screen is built, so the screen opens for that user.
        logIn();
        return Robolectric.buildActivity(PersonalSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalSettingActivity.class)).setup().get();
    }

    @Test
    public void nicknameChangeIsKeptOnTheServer() throws Exception {
        Activity screen = open();
        TextView save = screen.findViewById(R.id.tv_save);
        EditText nickname = screen.findViewById(R.id.et_nickname);
        save.performClick(); // edit mode
        screen.findViewById(R.id.radioMan).performClick();
        nickname.setText("");
        save.performClick();
        assertEquals("保存", save.getText().toString()); // refused: empty nickname, still editing
        nickname.setText("New Nick");
        save.performClick();
        waitFor(screen::isFinishing);
        assertEquals("New Nick", server.state().userByPhone("13800000000").get("nickname"));
    }

    @Test
    public void savedAvatarIsThePictureTheMeTabLoads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open();
        // red, as big as the Me tab's avatar: Robolectric keeps no pixels through a scaling
        BufferedImage red = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // 0xFF0000 is pure red in RGB. TYPE_INT_RGB has no alpha channel, so the pixel Android
        // reads back later is fully opaque, 0xFFFF0000.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) red.setRGB(x, y, 0xFF0000);
        File picked = tmp.newFile("head.png");
        ImageIO.write(red, "png", picked);
        screen.findViewById(R.id.tv_save).performClick(); // edit mode
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("Test Fan");
        screen.findViewById(R.id.radioMan).performClick();
        // The header tap starts an activity for a result. The test answers it with RESULT_OK and a
        // select_result list holding only the picked file's path.
        screen.findViewById(R.id.ll_header).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        screen.findViewById(R.id.tv_save).performClick();
        waitFor(screen::isFinishing);
        // The Me tab comes from UserFragmentTest. The pixel is read only once Glide has put a
        // bitmap drawable into the avatar.
        ImageView avatar = UserFragmentTest.showMeTab().findViewById(R.id.imgAvatar);
        waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        // (32, 32) is the centre of the 64 by 64 picture.
        assertEquals(0xFFFF0000, ((GlideBitmapDrawable) avatar.getDrawable().getCurrent()).getBitmap().getPixel(32, 32));
    }

    @Test
    public void passwordChangeIsKeptOnTheServer() throws Exception {
        FragmentActivity screen = open();
        screen.findViewById(R.id.viewModifyPwd).performClick();
        // The password page opens as a fragment, so the wait is for the fragment manager to hold
        // one.
        waitFor(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.et_old_password)).setText("123456");
        ((EditText) page.findViewById(R.id.et_password)).setText("111111");
        ((EditText) page.findViewById(R.id.et_password2)).setText("222222");
        page.findViewById(R.id.btn_submit).performClick(); // refused: the new passwords differ
        ((EditText) page.findViewById(R.id.et_password)).setText("222222");
        page.findViewById(R.id.btn_submit).performClick();
        // After the change the screen finishes, the server holds the new password and the saved
        // uid is expected to be empty.
        waitFor(screen::isFinishing);
        assertEquals("222222", server.state().userByPhone("13800000000").get("password"));
        assertEquals("", SharedPreferencesHelper.getInstance().getData("uid", ""));
    }
}

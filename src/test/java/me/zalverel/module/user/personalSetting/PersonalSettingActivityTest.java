package me.zalverel.module.user.personalSetting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;

public class PersonalSettingActivityTest extends ServerTest {

    private FragmentActivity open() throws Exception {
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
    public void passwordChangeIsKeptOnTheServer() throws Exception {
        FragmentActivity screen = open();
        screen.findViewById(R.id.viewModifyPwd).performClick();
        waitFor(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.et_old_password)).setText("123456");
        ((EditText) page.findViewById(R.id.et_password)).setText("111111");
        ((EditText) page.findViewById(R.id.et_password2)).setText("222222");
        page.findViewById(R.id.btn_submit).performClick(); // refused: the new passwords differ
        ((EditText) page.findViewById(R.id.et_password)).setText("222222");
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("222222", server.state().userByPhone("13800000000").get("password"));
        assertEquals("", SharedPreferencesHelper.getInstance().getData("uid", ""));
    }
}

package me.zalverel.module.store;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.ServerTest;
import me.zalverel.hci.MainActivity;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the store, order and exchange tests share. The screens they open are ended after each
 * test: a live one would handle the EventBus events of the next test too.
 */
public abstract class StoreServerTest extends ServerTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void endScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup().visible();
        opened.add(c);
        return c.get();
    }

    /**
     * The app's home screen, past the release check (the stand-in's releases pass), with the
     * permissions it asks for already granted.
     */
    protected MainActivity home() {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

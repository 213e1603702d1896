package me.zalverel.module.news.expert;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.robolectric.Shadows.shadowOf;

/** Steps the expert tests share. */
public final class Experts {
    private Experts() {
    }

    /**
     * Starts the app's home, posts the code as the app does and starts the screen it asks for.
     * Homes left by earlier tests may still be subscribed and ask for it too: those starts are dropped.
     */
    public static <T extends Activity> T open(Class<T> screen, MessageFragmentEvent event) {
        SharedPreferencesHelper.getInstance().putData("isPass", true); // the stand-in's releases pass
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(event);
        T opened = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(main).clearNextStartedActivities();
        return opened;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}

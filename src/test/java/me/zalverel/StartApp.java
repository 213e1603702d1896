/*
 * Drives the app by stepping the main looper in 10 ms slices, with short real sleeps in between,
 * so timed splash callbacks and replies from worker threads both get to run. Robolectric only
 * records the activities the app starts, so the loop builds GuideActivity or MainActivity itself
 * from each recorded intent. collectTexts walks the visible view tree depth-first to build the
 * printed text dump.
 */
package me.zalverel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import me.zalverel.hci.GuideActivity;
import me.zalverel.hci.LauncherActivity;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.server.ServerActivity;
import server.StandInServer;

/**
 * The start command (see README): starts the stand-in server, points the app at it through its
 * server setting, starts the app from its launcher under Robolectric, lets the splash count down
 * (through the guide on a first launch) to MainActivity, then prints what the screen shows and saves it as a PNG.
 * Not a test: run it by name, `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0, null);
        try {
            // Binding port 443 can fail, for example when the port is taken or needs privileges;
            // the run continues without it.
            server.startReleaseHost(443);
        } catch (Exception e) {
            System.out.println("release host not started (" + e + "): the release check fails");
        }
        try {
            Activity setting = Robolectric.buildActivity(ServerActivity.class).setup().get();
            ((EditText) setting.findViewById(R.id.et_server)).setText("127.0.0.1:" + server.getPort());
            setting.findViewById(R.id.btn_call).performClick();

            Robolectric.buildActivity(LauncherActivity.class).setup();
            Activity main = null;
            // 1200 rounds of 10 ms give the splash about 12 seconds of looper time to open
            // MainActivity.
            for (int i = 0; i < 1200 && main == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                // The real sleep lets worker threads, such as server replies, finish before the
                // next idle.
                Thread.sleep(5);
                android.content.Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Intents without a component are skipped; only explicit starts of MainActivity or
                // GuideActivity are acted on.
                if (next == null || next.getComponent() == null) continue;
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    // MainActivity is built from the recorded intent so it receives whatever
                    // extras the splash or guide passed.
                    main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                } else if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
                    // the first launch shows the guide: skip it, as a user would
                    Robolectric.buildActivity(GuideActivity.class, next).setup().get()
                            .findViewById(R.id.textEnter).performClick();
                }
            }
            if (main == null) throw new AssertionError("the splash did not open MainActivity");
            // 300 more rounds give MainActivity about 3 seconds of looper time to load before its
            // screen is read.
            for (int i = 0; i < 300; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                Thread.sleep(5);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(main.getWindow().getDecorView(), texts);
            System.out.println("== " + main.getClass().getSimpleName() + " ==");
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                System.out.println("fragment: " + f.getClass().getSimpleName());
            }
            System.out.println(texts);
            View root = main.getWindow().getDecorView();
            // Math.max keeps both sizes at 1 or more, because createBitmap rejects a zero width or
            // height, which an unmeasured view reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + png.getAbsolutePath());
        } finally {
            // The server is stopped even when a step above throws, so its port is freed.
            server.stop();
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

package me.zalverel.module.guess;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.guess.soccer.matchdetail.RollMatchDetailActivity;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import static me.zalverel.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Steps the guess tests share: reading what a screen shows and betting through the bet popups. */
public final class Bets {
    private Bets() {
    }

    /** The texts of all TextViews under a view, in layout order, joined by " | ". */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** The first TextView under a view whose text starts with the prefix, or null. */
    public static TextView find(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), prefix);
                if (t != null) return t;
            }
        return null;
    }

    /** Starts the app's home past the release check (the stand-in's releases pass; MainActivity caches that as isPass). */
    public static MainActivity home() {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app's home and taps a bottom tab (1 scores, 3 guess); returns the tab's page. */
    public static Fragment homeTab(int tab) throws Exception {
        MainActivity main = home();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(tab).performClick();
        String tag = String.valueOf(tab);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next screen started of the given class (skipping others, e.g. permission requests), or null. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    /** Waits until the dialog with the tag shows and returns it. */
    public static Fragment dialog(FragmentActivity a, String tag) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Sets a match screen up with its AsyncTask requests held until it is up, then lets them go:
     * these screens post the reply on EventBus without keeping it, so a reply that beats the first
     * layout (a loopback server can) reaches no tab. On a device the network's delay does this.
     */
    public static <T extends Activity> T setUp(Class<T> screen, Intent intent) {
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        T a;
        try {
            a = Robolectric.buildActivity(screen, intent).setup().get();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        held.runAll();
        return a;
    }

    /** Opens a match's detail, on its guess tab. */
    public static MatchDetailActivity openDetail(String competitionId) {
        // MainActivity stores the release's isPass (the stand-in's releases pass); it does not compile yet
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        return setUp(MatchDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("competitionId", competitionId));
    }

    /** Opens a match's detail and taps an option of its guess tab, e.g. "Home @"; returns the bet popup. */
    public static Fragment openBet(String competitionId, String option) throws Exception {
        FragmentActivity a = openDetail(competitionId);
        waitFor(() -> find(a.getWindow().getDecorView(), option) != null);
        find(a.getWindow().getDecorView(), option).performClick();
        return loaded(dialog(a, "guess"));
    }

    /** Opens the soccer guess screen on a page (its "index": 1 in play, 2 series) and waits for the page's match rows. */
    public static ListView soccerPage(int index) throws Exception {
        FragmentActivity a = Robolectric.buildActivity(SoccerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoccerMainActivity.class).putExtra("index", index)).setup().get();
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vpSoccer)).getAdapter()).getItem(index);
        waitFor(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.listView)).getCount() > 0);
        return (ListView) page.getView().findViewById(R.id.listView);
    }

    /** Taps a row of an in-play list, opens the rolling-ball detail it asks for and waits for its odds list. */
    public static FragmentActivity openRoll(ListView list, int row) throws Exception {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        FragmentActivity a = Robolectric.buildActivity(RollMatchDetailActivity.class, started(RollMatchDetailActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // it asks for the odds 50 ms after opening
        waitFor(() -> rollList(a).getChildCount() > 0);
        return a;
    }

    public static ListView rollList(FragmentActivity a) {
        return (ListView) a.findViewById(R.id.lv_hot);
    }

    /** Taps an in-play option, e.g. "Home @", and returns the in-play bet popup. */
    public static Fragment openRollBet(FragmentActivity a, String option) throws Exception {
        find(rollList(a), option).performClick();
        return loaded(dialog(a, "rollBall_bet"));
    }

    /** Waits until a bet popup knows the logged-in user's gold beans from the wallet. */
    private static Fragment loaded(Fragment popup) throws Exception {
        waitFor(() -> !PageUtil.isLogin(popup.getContext()) || BetInputPopWindow.balance() > 0);
        return popup;
    }

    /** Types the stake into a bet popup and confirms. */
    public static void stake(Fragment popup, long stake) {
        ((EditText) popup.getView().findViewById(R.id.etStake)).setText(String.valueOf(stake));
        popup.getView().findViewById(R.id.tvConfirm).performClick();
    }
}

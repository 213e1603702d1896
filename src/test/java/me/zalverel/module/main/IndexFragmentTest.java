package me.zalverel.module.main;

import android.support.v4.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import me.zalverel.ServerTest;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.competition.InstantScoreMainFragment;
import me.zalverel.module.guess.Bets;

public class IndexFragmentTest extends ServerTest {

    @Test
    public void tabEventsStillSwitchAfterTheViewIsRebuilt() throws Exception {
        FragmentManager fragments = Bets.home().getSupportFragmentManager();
        // a popup that an earlier test's late reply posts may lie over the home
        waitFor(() -> fragments.getFragments().stream().anyMatch(f -> f instanceof IndexFragment));
        IndexFragment index = (IndexFragment) fragments.getFragments().stream().filter(f -> f instanceof IndexFragment).findFirst().get();
        // the view goes and comes back while the fragment stays, as on a return from the back stack
        fragments.beginTransaction().detach(index).commitNow();
        fragments.beginTransaction().attach(index).commitNow();
        EventBus.getDefault().post(new CurrentFragmentEvent(1));
        waitFor(() -> fragments.findFragmentByTag("1") instanceof InstantScoreMainFragment);
    }
}

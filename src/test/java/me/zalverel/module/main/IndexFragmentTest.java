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
        waitFor(() -> fragments.findFragmentById(R.id.main_container) instanceof IndexFragment);
        IndexFragment index = (IndexFragment) fragments.findFragmentById(R.id.main_container);
        // the view goes and comes back while the fragment stays, as on a return from the back stack
        fragments.beginTransaction().detach(index).commitNow();
        fragments.beginTransaction().attach(index).commitNow();
        EventBus.getDefault().post(new CurrentFragmentEvent(1));
        waitFor(() -> fragments.findFragmentByTag("1") instanceof InstantScoreMainFragment);
    }
}

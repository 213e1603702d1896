/*
 * Checks that live messages from the MQTT broker change the in-play detail of match 5004. The
 * match's start is moved 45 minutes back so that it is in play, and the screen's clock, odds rows
 * and score are read before and after the updates. deliver posts a message straight on EventBus as
 * if it came from the broker, while server.changeOdds and changeScore publish through the broker
 * that connectBroker starts. The broker service is destroyed before the last checks on the odds
 * rows.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valradex.MQTTMessage;
import com.valradex.MQTTService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.guess.Bets;
import server.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RollMatchDetailActivityTest extends ServerTest {

    /** Posts a message on EventBus from the main thread, as MQTTManager does when the broker delivers it. */
    private static void deliver(String topic, String payload) {
        MQTTMessage m = new MQTTMessage();
        m.setTopic(topic);
        m.setMessage(payload);
        // The post is run on the main looper, so subscribers get the message on the main thread,
        // as with the app's own delivery.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(m));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oddsAndScoreUpdatesChangeTheRollDetail() throws Exception {
        ServiceController<MQTTService> mqtt = connectBroker();
        Map<String, Object> m = server.state().find(server.state().list("matches"), "competitionId", "5004");
        // Moving the start 45 minutes back puts the match in play, which makes 5004 the first
        // match on the in-play page.
        m.put("startDate", LocalDateTime.now().minusMinutes(45).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        FragmentActivity a = Bets.openRoll(Bets.soccerPage(1), 0); // the first match in play: 5004
        String clock = ((TextView) a.findViewById(R.id.tv_matchTime)).getText().toString();
        // Both 45 and 46 pass, because a minute may turn between setting the start and reading the
        // clock.
        assertTrue(clock, clock.equals("45") || clock.equals("46")); // minutes since the start
        ListView list = Bets.rollList(a);
        Map<String, Object> o = ((List<Map<String, Object>>) m.get("odds")).get(0);
        String before = o.get("label") + " @" + o.get("odds"), after = o.get("label") + " @99.5";
        assertNotNull(Bets.find(list, before));
        // The update has the shape of an odds message: the round code and name, and a one-option
        // list that gives the same item the new odds of 99.5.
        String update = new Gson().toJson(Reply.map("sp", o.get("roundCode"), "name", o.get("roundName"), "op_list",
                Collections.singletonList(Reply.map("name", o.get("label"), "odds", "99.5", "oid", String.valueOf(o.get("itemId")),
                        "op", o.get("itemCode"), "header", o.get("roundName")))));
        deliver("soccer/inplay/5003/odds", update); // another match's odds: ignored
        // A wait whose condition is always true lets queued work run, so the message for match
        // 5003 has been handled before the row is checked.
        waitFor(() -> true);
        assertNotNull(Bets.find(list, before));
        // the server changes the odds and publishes them on the broker; published again now and
        // then until the screen's subscription is up (the broker keeps no message)
        int[] tries = {0};
        // tries counts the calls to the condition, and only calls that find it at a multiple of 50
        // (0, 50, 100) publish again; the other calls just look for the row.
        waitFor(() -> (tries[0]++ % 50 != 0 || server.changeOdds(5004, ((Number) o.get("itemId")).intValue(), 99.5))
                && Bets.find(list, after) != null);
        TextView score = (TextView) a.findViewById(R.id.tv_score);
        // The same counter carries on from the odds wait, so the first score publish comes when
        // the counter next reaches a multiple of 50.
        waitFor(() -> (tries[0]++ % 50 != 0 || server.changeScore(5004, 2, 1)) && "2 - 1".equals(score.getText().toString()));
        mqtt.destroy();
        assertNull(Bets.find(list, before));
        assertEquals(0xFFD6332E, Bets.find(list, after).getCurrentTextColor()); // the odds rose: red
    }
}

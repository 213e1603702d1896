package me.zalverel.module.guess.soccer.matchdetail;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valradex.MQTTMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.module.guess.Bets;
import server.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class RollMatchDetailActivityTest extends ServerTest {

    /**
     * No MQTT broker is started for the tests (.ci/run installs mosquitto but does not start it), so
     * the odds message is posted on EventBus from the main thread exactly as MQTTManager does when
     * the broker delivers it.
     */
    private static void deliver(String topic, String payload) {
        MQTTMessage m = new MQTTMessage();
        m.setTopic(topic);
        m.setMessage(payload);
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(m));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oddsUpdateChangesTheRollList() throws Exception {
        FragmentActivity a = Bets.openRoll("5004");
        ListView list = Bets.rollList(a);
        Map<String, Object> m = server.state().find(server.state().list("matches"), "competitionId", "5004");
        Map<String, Object> o = ((List<Map<String, Object>>) m.get("odds")).get(0);
        String before = o.get("label") + " @" + o.get("odds"), after = o.get("label") + " @99.5";
        assertNotNull(Bets.find(list, before));
        String update = new Gson().toJson(Reply.map("sp", o.get("roundCode"), "name", o.get("roundName"), "op_list",
                Collections.singletonList(Reply.map("name", o.get("label"), "odds", "99.5", "oid", String.valueOf(o.get("itemId")),
                        "op", o.get("itemCode"), "header", o.get("roundName")))));
        deliver("soccer/inplay/5003/odds", update); // another match's odds: ignored
        waitFor(() -> true);
        assertNotNull(Bets.find(list, before));
        deliver("soccer/inplay/5004/odds", update);
        waitFor(() -> Bets.find(list, after) != null);
        assertNull(Bets.find(list, before));
        assertEquals(0xFFD6332E, Bets.find(list, after).getCurrentTextColor()); // the odds rose: red
    }
}

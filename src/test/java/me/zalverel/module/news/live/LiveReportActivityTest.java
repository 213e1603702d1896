/*
 * Checks the report screen reached from a live room: a report with a wrong phone number stays on
 * the screen, and a corrected one is stored by the server with its type, room, text and contact.
 * openReport opens the first seeded room, taps its report button and builds the started report
 * activity from that intent. fill then waits for the report types, picks one by position and types
 * the content and phone number.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveReportActivityTest extends ServerTest {
    private ActivityController<LiveRoomActivity> room;
    private Map<String, Object> seeded;

    @After
    public void close() {
        if (room != null) room.pause().stop().destroy();
    }

    /** Opens the report screen from the first room's report button (a logged-in user only). */
    private LiveReportActivity openReport() throws Exception {
        logIn();
        // The first seeded room, which is kept so that the stored roomId can be checked against
        // it.
        seeded = server.state().list("liveRooms").get(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        // Both extras are passed as strings, whatever type the seed holds.
        open.putExtra("roomId", String.valueOf(seeded.get("room_id")));
        open.putExtra("tpl", String.valueOf(seeded.get("tpl")));
        room = Robolectric.buildActivity(LiveRoomActivity.class, open).setup();
        room.get().findViewById(R.id.ivReport).performClick();
        // The report screen is built from the intent the room started, so it receives the room's
        // extras.
        Intent report = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(LiveReportActivity.class.getName(), report.getComponent().getClassName());
        return Robolectric.buildActivity(LiveReportActivity.class, report).setup().get();
    }

    /** Picks the report type at the position (its chip shows the server's type name) and types the text. */
    private void fill(LiveReportActivity a, int type, String phone) throws Exception {
        RecyclerView types = (RecyclerView) a.findViewById(R.id.reportTypeRecycler);
        // Waits until every report type has a laid-out row, since a row is picked by its position.
        waitFor(() -> types.getChildCount() == server.state().list("reportTypes").size());
        TextView name = (TextView) types.getChildAt(type).findViewById(R.id.cbReportType);
        assertEquals(server.state().list("reportTypes").get(type).get("type_name"), name.getText().toString());
        name.performClick();
        ((EditText) a.findViewById(R.id.etContent)).setText("The anchor keeps posting spam links.");
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        // The submit button must be enabled once the form is filled, otherwise the clicks below
        // would not submit anything.
        assertTrue(a.findViewById(R.id.tvSubmit).isEnabled());
    }

    @Test
    public void aReportIsKeptWithItsTypeOnceThePhoneNumberIsRight() throws Exception {
        LiveReportActivity a = openReport();
        fill(a, 1, "12345");
        a.findViewById(R.id.tvSubmit).performClick(); // the screen's own check refuses the phone number
        // The refused submit leaves the screen open.
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.etPhone)).setText("13800000000");
        a.findViewById(R.id.tvSubmit).performClick();
        // The screen finishes once the server has accepted the report.
        waitFor(a::isFinishing);
        assertEquals(1, server.state().feedback.size());
        Map<String, Object> kept = server.state().feedback.get(0);
        // The report is stored with the chosen type's id, not the name shown on its chip.
        assertEquals(server.state().list("reportTypes").get(1).get("type_id"), kept.get("report"));
        // The room id is stored as a string.
        assertEquals(String.valueOf(seeded.get("room_id")), kept.get("roomId"));
        assertEquals("The anchor keeps posting spam links.", kept.get("feedback"));
        assertEquals("13800000000", kept.get("contact"));
    }
}

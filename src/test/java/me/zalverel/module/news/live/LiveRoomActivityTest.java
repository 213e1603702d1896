/*
 * Drives a live room against the test server and the MQTT broker: sending a chat line, paying for
 * gifts from the gold-bean balance, the follow and favourite web pages and their JavaScript
 * bridge, and the full-screen gift pager. openRoom logs in, opens the first seeded room with its
 * roomId and tpl extras and waits until the room's info is shown. chats() reads the lines the
 * server stored for that room. tab waits for a fragment of a given class to have a view, and
 * onBridgeThread calls the page bridge from a thread other than the main one, as a web page would.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valradex.MQTTService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import me.zalverel.ServerTest;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class LiveRoomActivityTest extends ServerTest {
    private ActivityController<LiveRoomActivity> room;
    private Map<String, Object> seeded;

    @After
    public void close() {
        if (room != null) room.pause().stop().destroy();
    }

    /** Opens the first room with the extras MainActivity gives it (code 119) and waits for its info. */
    private LiveRoomActivity openRoom() throws Exception {
        logIn();
        seeded = server.state().list("liveRooms").get(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        open.putExtra("roomId", String.valueOf(seeded.get("room_id")));
        open.putExtra("tpl", String.valueOf(seeded.get("tpl")));
        room = Robolectric.buildActivity(LiveRoomActivity.class, open).setup();
        LiveRoomActivity a = room.get();
        // The title matching the seed shows that the room's info has loaded, and the chat list
        // existing shows that its views are in place.
        waitFor(() -> a.findViewById(R.id.rvChat) != null
                && seeded.get("title").equals(((TextView) a.findViewById(R.id.textTitle)).getText().toString()));
        return a;
    }

    private List<Map<String, Object>> chats() {
        // Lines are keyed by the room id as a string; the result is null until the room has its
        // first line.
        return server.state().chats.get(String.valueOf(seeded.get("room_id")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aChatLineIsSentAndShown() throws Exception {
        // The broker runs for the whole test and is destroyed at its end, so the line can travel
        // back to the room.
        ServiceController<MQTTService> mqtt = connectBroker();
        LiveRoomActivity a = openRoom();
        ((EditText) a.findViewById(R.id.etChat)).setText("What a save!");
        a.findViewById(R.id.tvChatSend).performClick();
        waitFor(() -> chats() != null && chats().size() == 1 && "What a save!".equals(chats().get(0).get("content")));
        // The input is cleared once the line has been sent.
        waitFor(() -> ((EditText) a.findViewById(R.id.etChat)).getText().length() == 0);

        // the server publishes the line on the room's topic; the broker delivers it to the room
        RecyclerView shown = (RecyclerView) a.findViewById(R.id.rvChat);
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
        // The row is built and bound straight from the adapter instead of waiting for layout,
        // using view type 0 and position 0.
        RecyclerView.ViewHolder row = shown.getAdapter().createViewHolder(shown, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) shown.getAdapter()).bindViewHolder(row, 0);
        Object nickname = server.state().find(server.state().users, "uid", "10001").get("nickname");
        // A line shows the sender's nickname, a full-width colon, and the text.
        assertEquals(nickname + "：What a save!", ((TextView) row.itemView.findViewById(R.id.tvChatLine)).getText().toString());
        mqtt.destroy();
    }

    /** Picks the gift at the position on the first page of the gift panel and sends it. */
    private void sendGift(LiveRoomActivity a, int position) {
        // The gift pager's first child is the GridView of its first page.
        GridView page = (GridView) ((ViewGroup) a.findViewById(R.id.vpGift)).getChildAt(0);
        // The view from getView is passed as the clicked item, with the position also used as the
        // id.
        page.performItemClick(page.getAdapter().getView(position, null, page), position, position);
        a.findViewById(R.id.tvSendGift).performClick();
    }

    @Test
    public void aGiftIsPaidFromTheBalanceAndRefusedBeyondIt() throws Exception {
        LiveRoomActivity a = openRoom();
        List<Map<String, Object>> gifts = server.state().list("gifts");
        int cheap = ((Number) gifts.get(0).get("price")).intValue(), dear = ((Number) gifts.get(1).get("price")).intValue();
        // precondition: the user can pay the first gift but not the second
        Map<String, Object> user = server.state().find(server.state().users, "uid", "10001");
        // For example, if the second gift costs 10 and the first 5, the balance is set to 9.
        user.put("goldBeans", dear - 1);

        a.findViewById(R.id.imgExpand).performClick(); // the gift panel is in the full-screen view
        a.findViewById(R.id.ivGift).performClick();
        TextView balance = (TextView) a.findViewById(R.id.tvGoldBeans);
        // The panel shows the balance from the server, so matching dear - 1 means the panel has
        // loaded.
        waitFor(() -> ("金豆：" + (dear - 1)).equals(balance.getText().toString()));

        sendGift(a, 1);
        waitFor(() -> "金豆不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the gift panel stays open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llGift).getVisibility());

        sendGift(a, 0);
        waitFor(() -> a.findViewById(R.id.llGift).getVisibility() == View.GONE);
        // Continuing the example, 9 - 5 leaves 4 beans.
        assertEquals(dear - 1 - cheap, ((Number) user.get("goldBeans")).intValue());
        assertEquals(1, chats().size());
        assertEquals("GIFT", chats().get(0).get("sendType"));
        // A paid gift is stored as one chat line of type GIFT that carries the gift's name.
        assertEquals(gifts.get(0).get("name"), chats().get(0).get("giftname"));
    }

    @Test
    public void followReloadsTheAnchorTabAndAFavouriteOpensItsRoom() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // routes code 119
        LiveRoomActivity a = openRoom();
        WebView anchor = (WebView) tab(a, LiveAnchorX5Fragment.class).getWebView().getView();
        // The anchor page is first loaded with fans_status=2, and after the follow tap it is
        // reloaded with fans_status=1.
        waitFor(() -> shadowOf(anchor).getLastLoadedUrl().contains("fans_status=2"));
        a.findViewById(R.id.imgFans).performClick();
        waitFor(() -> shadowOf(anchor).getLastLoadedUrl().contains("fans_status=1"));

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(3).select();
        WebView fav = (WebView) tab(a, LiveMyFavX5Fragment.class).getWebView().getView();
        ((LiveMyFavX5Fragment.JsPopInterface) shadowOf(fav).getJavascriptInterface("live")).hRoom("602");
        // The request is routed through MainActivity, which starts the room with roomId 602.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("602", opened.getStringExtra("roomId"));
    }

    /** The page calls the bridge on the web view's own thread; views take changes on the main thread only. */
    private static void onBridgeThread(Runnable call) throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // Anything thrown on the bridge thread is caught and then checked after join, so a view
        // touched off the main thread fails the test.
        Thread bridge = new Thread(() -> {
            try { call.run(); } catch (Throwable t) { thrown.set(t); }
        });
        bridge.start();
        bridge.join();
        assertNull(thrown.get());
    }

    @Test
    public void theAnchorAndFavouritePagesAnswerTheirBridgeAndRefresh() throws Exception {
        LiveRoomActivity a = openRoom();
        LiveAnchorX5Fragment anchor = tab(a, LiveAnchorX5Fragment.class);
        ImageView fans = (ImageView) a.findViewById(R.id.imgFans);
        anchor.setImgFans(fans);
        WebView page = (WebView) anchor.getWebView().getView();
        Drawable before = fans.getDrawable();
        onBridgeThread(() -> ((LiveAnchorX5Fragment.JsPopInterface) shadowOf(page).getJavascriptInterface("live")).show("1"));
        // The icon is unchanged right after the bridge returns, because the change is posted to
        // the main thread.
        assertSame(before, fans.getDrawable());
        // Once the main thread runs it, the follow icon becomes attention_2.
        waitFor(() -> shadowOf(fans.getDrawable()).getCreatedFromResId() == R.drawable.attention_2);
        anchor.getView().findViewById(R.id.btn_refresh).performClick();
        // The refresh button reloads the page once.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(3).select();
        WebView fav = (WebView) tab(a, LiveMyFavX5Fragment.class).getWebView().getView();
        // A known blank URL first, so the check below can show that the bridge itself does not
        // load anything on its own thread.
        fav.loadUrl("about:blank");
        onBridgeThread(() -> ((LiveMyFavX5Fragment.JsPopInterface) shadowOf(fav).getJavascriptInterface("live")).hFav("1"));
        assertEquals("about:blank", shadowOf(fav).getLastLoadedUrl());
        // The main thread then loads the favourites page for member 10001.
        waitFor(() -> shadowOf(fav).getLastLoadedUrl().contains("member_id=10001"));
        tab(a, LiveMyFavX5Fragment.class).getView().findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, shadowOf(fav).getReloadInvocations());
    }

    @Test
    public void fullScreenOpensForARoomWithoutStreamsAndPagesThroughManyGifts() throws Exception {
        // An empty stream list, so full screen has to open even for a room with no streams.
        server.state().list("liveRooms").get(0).put("live_url", new ArrayList<>());
        List<Map<String, Object>> gifts = server.state().list("gifts");
        while (gifts.size() < 30) gifts.add(new HashMap<>(gifts.get(0))); // five pages, more than the room's tabs
        LiveRoomActivity a = openRoom();
        a.findViewById(R.id.imgExpand).performClick();
        ViewPager pages = (ViewPager) a.findViewById(R.id.vpGift);
        waitFor(() -> pages.getAdapter().getCount() == 5);
        // Moving to index 4 reaches the last of the five gift pages.
        pages.setCurrentItem(4);
        assertEquals(4, pages.getCurrentItem());
    }

    private static <T> T tab(LiveRoomActivity a, Class<T> kind) throws Exception {
        // Waits for a fragment of that class whose view exists, then returns the first fragment of
        // that class.
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> kind.isInstance(f) && f.getView() != null));
        return kind.cast(a.getSupportFragmentManager().getFragments().stream().filter(kind::isInstance).findFirst().get());
    }
}

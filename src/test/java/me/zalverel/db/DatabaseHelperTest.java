package me.zalverel.db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.ServerTest;
import me.zalverel.api.BannerApi;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.hci.MainActivity;

import static org.junit.Assert.assertEquals;

public class DatabaseHelperTest extends ServerTest {

    private static List<String> codes(List<BannerInfoDB> rows) {
        List<String> l = new ArrayList<>();
        for (BannerInfoDB b : rows) l.add(b.getAdCode());
        return l;
    }

    @Test
    public void bannersAreReadBackFromTheCacheWhenTheServerIsGone() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup(); // starts the cache writer, as the app does
        List<String> online = codes(BannerApi.getInstance().getAd(new BannerReq(1)));
        assertEquals(2, online.size());
        waitFor(() -> BannerInfoDB.getDBList(RuntimeEnvironment.getApplication(), 1).size() == 2);
        server.stop();
        assertEquals(online, codes(BannerApi.getInstance().getAd(new BannerReq(1))));
    }
}

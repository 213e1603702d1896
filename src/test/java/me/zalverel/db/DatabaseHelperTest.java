/*
 * Tests the app's database against ServerTest's server. Banners fetched online are served again,
 * in the same order, from the cache after the server stops. A database left at version 1 that
 * holds only the NewsNavBeanDB table gets the other tables once DatabaseHelper opens it.
 */
package me.zalverel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.ServerTest;
import me.zalverel.api.BannerApi;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.news.NewsNavBeanDB;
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
        // The cache is written asynchronously, so this polls until getDBList finds both banners
        // for 1 before the server is stopped.
        waitFor(() -> BannerInfoDB.getDBList(RuntimeEnvironment.getApplication(), 1).size() == 2);
        server.stop();
        // Comparing the code lists checks both the content and the order of the cached banners.
        assertEquals(online, codes(BannerApi.getInstance().getAd(new BannerReq(1))));
    }

    @Test
    public void aVersionOneDatabaseGetsEveryTable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        SQLiteDatabase v1 = app.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, 0, null);
        TableUtils.createTable(new AndroidConnectionSource(v1), NewsNavBeanDB.class);
        // Setting version 1 leaves an older schema for DatabaseHelper to open.
        v1.setVersion(1);
        v1.close();
        DatabaseHelper helper = new DatabaseHelper(app);
        // countOf on a missing table would fail, so these zero counts show that the tables were
        // created.
        assertEquals(0, helper.getInstantScoreInfoEntity().countOf());
        assertEquals(0, helper.getSearchEntity().countOf());
        helper.close();
    }
}

package me.zalverel.bean;

import android.content.Context;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import me.zalverel.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad (Gson from ad.getlist items, stored for offline use). keyId is the ad position (pid) it
 * was loaded for.
 */
@DatabaseTable(tableName = "banner_info")
public class BannerInfoDB {
    @DatabaseField(generatedId = true)
    private Integer dbId;
    @DatabaseField
    private int keyId;
    /** Image URL. */
    @DatabaseField
    private String adCode;

    public String getAdCode() {
        return adCode;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getKeyId() {
        return keyId;
    }

    /** The stored ads of a position, in the order they were loaded; empty if none. */
    public static List<BannerInfoDB> getDBList(Context context, int pid) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            return helper.createBannerDao().queryBuilder().orderBy("dbId", true).where().eq("keyId", pid).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<BannerInfoDB>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}

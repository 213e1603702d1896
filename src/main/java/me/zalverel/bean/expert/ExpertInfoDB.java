/*
 * Keeps experts in the expert_info table through DatabaseHelper's DAO, with getters for display
 * and setIsFans as the only setter, so the follow flag can change on a loaded entry while the
 * other values stay as read. getDBList reads every stored row back in insertion order and releases
 * the helper in finally whatever the outcome.
 */
package me.zalverel.bean.expert;

import android.content.Context;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import me.zalverel.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An expert of a list (Gson from expert.list / wellknow items, stored for offline use).
 */
@DatabaseTable(tableName = "expert_info")
public class ExpertInfoDB {
    /**
     * The table's own generated key, separate from expertId; expertId has no unique constraint, so
     * the same expert stored twice gives two rows.
     */
    @DatabaseField(generatedId = true)
    private Integer dbId;
    @DatabaseField
    private int expertId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String thumbnail;
    @DatabaseField
    private String profession;
    @DatabaseField
    private String introduce;
    @DatabaseField
    private String hitRate;
    @DatabaseField
    private String hitDesc;
    @DatabaseField
    private int fans;
    @DatabaseField
    private boolean isFans;

    public int getExpertId() {
        return expertId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getProfession() {
        return profession;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getHitRate() {
        return hitRate;
    }

    public String getHitDesc() {
        return hitDesc;
    }

    public int getFans() {
        return fans;
    }

    public boolean isIsFans() {
        return isFans;
    }

    public void setIsFans(boolean isFans) {
        // Changes only this object; the expert_info row keeps its old value until the entry is
        // written back through the DAO.
        this.isFans = isFans;
    }

    /** The last stored expert list; empty if none. */
    public static List<ExpertInfoDB> getDBList(Context context) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // Ascending dbId returns rows in insertion order, since generated ids grow with each
            // insert.
            return helper.getExpertInfoEntity().queryBuilder().orderBy("dbId", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // On a query error the caller gets a new empty list, never null.
            return new ArrayList<ExpertInfoDB>();
        } finally {
            // finally runs after query() has built the list, so the helper is released on both
            // paths while the returned list is already fully loaded.
            OpenHelperManager.releaseHelper();
        }
    }
}

package me.zalverel.bean.news;

import android.content.Context;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import me.zalverel.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A news category (Gson from news.category items). The stored list keeps the user's order.
 */
@DatabaseTable(tableName = "news_nav")
public class NewsNavBeanDB {
    @DatabaseField(generatedId = true)
    private Integer dbId;
    @DatabaseField
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private int sort;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The stored categories in the user's order; empty if none. */
    public static List<NewsNavBeanDB> getDBList(Context context) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            return helper.getNewsNavEntity().queryBuilder().orderBy("sort", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<NewsNavBeanDB>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** Replaces the stored categories with the list, keeping its order. */
    public static void saveDBList(Context context, List<NewsNavBeanDB> list) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<NewsNavBeanDB, Integer> dao = helper.getNewsNavEntity();
            dao.deleteBuilder().delete();
            for (int i = 0; i < list.size(); i++) {
                NewsNavBeanDB bean = list.get(i);
                bean.dbId = null;
                bean.sort = i;
                dao.create(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * The server's categories in the order the user saved: known ones first in that order, new
     * ones after them; categories the server no longer has are dropped. The result is stored.
     */
    public static List<NewsNavBeanDB> getMatchData(Context context, List<NewsNavBeanDB> serverList) {
        List<NewsNavBeanDB> rest = new ArrayList<NewsNavBeanDB>(serverList);
        List<NewsNavBeanDB> result = new ArrayList<NewsNavBeanDB>();
        for (NewsNavBeanDB saved : getDBList(context)) {
            for (NewsNavBeanDB bean : rest) {
                if (bean.id != null && bean.id.equals(saved.id)) {
                    result.add(bean);
                    rest.remove(bean);
                    break;
                }
            }
        }
        result.addAll(rest);
        saveDBList(context, result);
        return result;
    }
}

/*
 * Keeps the search history in the search_history table through DatabaseHelper's DAO: saveDB moves
 * a term to the newest row and getDBList reads the ten newest terms back. Both take the ORMLite
 * helper from OpenHelperManager and release it in finally, so each getHelper is paired with one
 * releaseHelper even when a query fails.
 */
package me.zalverel.bean;

import android.content.Context;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;
import me.zalverel.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A search term (table of DatabaseHelper).
 */
@DatabaseTable(tableName = "search_history")
public class SearchBeanDB {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String keywords;

    /** The ten latest searched keywords, the latest first; empty if none. */
    public static List<String> getDBList(Context context) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        List<String> list = new ArrayList<String>();
        try {
            // Orders by generated id, newest first: saveDB deletes and re-creates a repeated term,
            // so it gets a higher id. Saving a, b, a leaves b with id 2 and a with id 3, giving
            // [a, b].
            for (SearchBeanDB bean : helper.getSearchEntity().queryBuilder().orderBy("id", false).limit(10L).query()) {
                list.add(bean.keywords);
            }
        } catch (SQLException e) {
            // A failure is only printed; the caller gets whatever was added so far, possibly an
            // empty list.
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return list;
    }

    /** Stores the keywords as the latest search; an earlier search of them is dropped. */
    public static void saveDB(Context context, String keywords) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<SearchBeanDB, Integer> dao = helper.getSearchEntity();
            DeleteBuilder<SearchBeanDB, Integer> delete = dao.deleteBuilder();
            // SelectArg binds the keywords as a parameter, so quotes in the text do not break the
            // SQL.
            delete.where().eq("keywords", new SelectArg(keywords));
            // Deleting first keeps each term once; without it a repeated search would fill the ten
            // slots with copies.
            delete.delete();
            SearchBeanDB bean = new SearchBeanDB();
            bean.keywords = keywords;
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}

/*
 * Maps a stored news article to a row of the news_data table and reads the rows back one page at a
 * time. getDBList borrows the shared DatabaseHelper, queries through its news DAO and releases the
 * helper in the finally block, so each getHelper is matched by a releaseHelper even when the query
 * fails.
 */
package me.zalverel.bean.news;

import android.content.Context;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import me.zalverel.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A news article of a list (Gson from news.list items, stored for offline use).
 */
@DatabaseTable(tableName = "news_data")
public class NewsDataInfoDB {
    /**
     * Set by the database on insert; not part of the article data.
     */
    @DatabaseField(generatedId = true)
    private Integer dbId;
    @DatabaseField
    private String articleId;
    @DatabaseField
    private String cateid;
    @DatabaseField
    private String title;
    @DatabaseField
    private String thumb;
    /**
     * Kept as text, so newest-first ordering follows string comparison of these values.
     */
    @DatabaseField
    private String publishTime;
    @DatabaseField
    private int views;

    public String getArticleId() {
        return articleId;
    }

    public String getCateid() {
        return cateid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getViews() {
        return views;
    }

    /** One page of the stored articles of a category, newest first; empty if none. */
    public static List<NewsDataInfoDB> getDBList(Context context, String cateid, int page, int pagesize) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // Pages count from 1, and page 0 or below reads as page 1; page 3 with pagesize 20
            // skips 40 rows and returns up to 20; the long cast keeps the product from overflowing
            // int.
            return helper.getNewsDataInfoEntity().queryBuilder()
                    .orderBy("publishTime", false)
                    .offset((long) Math.max(0, page - 1) * pagesize).limit((long) pagesize)
                    .where().eq("cateid", cateid).query();
        } catch (SQLException e) {
            // A failed query and a category with no rows both return an empty list, so callers
            // cannot tell them apart.
            e.printStackTrace();
            return new ArrayList<NewsDataInfoDB>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}

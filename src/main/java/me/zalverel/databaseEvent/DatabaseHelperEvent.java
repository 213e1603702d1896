/*
 * Writes lists that arrive as DatabaseHelperMessageEvent posts into the ORMLite tables, so that
 * they can be read back later. The constructor opens the shared helper and registers on the
 * default EventBus. Events are delivered until release() undoes both steps. onSave picks a save
 * routine by the event's code, and each routine replaces rows by its own key. Banners match on
 * keyId and news on articleId. Expert and plan lists wipe their whole table. Scores match on
 * instantType plus competitionTime.
 */
package me.zalverel.databaseEvent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.instantscore.ScoreParamDB;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.db.DatabaseHelper;
import me.zalverel.hci.HciApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stores the lists the api wrappers post (DatabaseHelperMessageEvent), so their offline
 * fallbacks (X.getDBList) read them back. Each save replaces the stored rows of the same list.
 */
public class DatabaseHelperEvent {
    /**
     * Obtained once per instance through OpenHelperManager, which counts acquisitions; release()
     * gives this one back.
     */
    private final DatabaseHelper helper;

    public DatabaseHelperEvent() {
        helper = OpenHelperManager.getHelper(HciApplication.getContext(), DatabaseHelper.class);
        EventBus.getDefault().register(this);
    }

    /**
     * After this no more events are delivered and the helper's count drops by one; call it once
     * per constructed instance.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        OpenHelperManager.releaseHelper();
    }

    /**
     * BACKGROUND mode keeps the database work off the main thread. A null list leaves the stored
     * rows untouched, and codes other than 1, 3, 4, 5 and 6 fall through the switch and are
     * ignored.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSave(DatabaseHelperMessageEvent event) {
        if (event.getList() == null) {
            return;
        }
        try {
            switch (event.getCode()) {
                case 1:
                    saveBanners((List<BannerInfoDB>) event.getList());
                    break;
                case 3:
                    saveNews((List<NewsDataInfoDB>) event.getList());
                    break;
                case 4:
                    replaceAll(helper.getExpertInfoEntity(), (List<ExpertInfoDB>) event.getList());
                    break;
                case 5:
                    replaceAll(helper.getExpertPlanInfoEntity(), (List<ExpertPlanInfoDB>) event.getList());
                    break;
                case 6:
                    saveScores((List<MatchScoreItemInfoDB>) event.getList(), event.getParam());
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every keyId in the list is deleted first and the items are inserted afterwards, so stored
     * banners whose keyId is not in the list survive. Example: stored 1,2 and list 2,3 leave 1, a
     * fresh 2, and 3.
     */
    private void saveBanners(List<BannerInfoDB> list) throws SQLException {
        Dao<BannerInfoDB, Integer> dao = helper.createBannerDao();
        for (BannerInfoDB banner : list) {
            DeleteBuilder<BannerInfoDB, Integer> delete = dao.deleteBuilder();
            delete.where().eq("keyId", banner.getKeyId());
            delete.delete();
        }
        for (BannerInfoDB banner : list) {
            dao.create(banner);
        }
    }

    /**
     * Deletes and inserts item by item, so a later item with the same articleId replaces an
     * earlier one from the same list. An item with no articleId is only added, next to whatever is
     * stored.
     */
    private void saveNews(List<NewsDataInfoDB> list) throws SQLException {
        Dao<NewsDataInfoDB, Integer> dao = helper.getNewsDataInfoEntity();
        for (NewsDataInfoDB news : list) {
            if (news.getArticleId() != null) {
                DeleteBuilder<NewsDataInfoDB, Integer> delete = dao.deleteBuilder();
                delete.where().eq("articleId", news.getArticleId());
                delete.delete();
            }
            dao.create(news);
        }
    }

    /**
     * Without a ScoreParamDB nothing is stored. Otherwise only the rows of this instantType and
     * competitionTime are replaced, so each type and date keeps its own list.
     */
    private void saveScores(List<MatchScoreItemInfoDB> list, ScoreParamDB param) throws SQLException {
        if (param == null) {
            return;
        }
        Dao<MatchScoreItemInfoDB, Integer> dao = helper.getInstantScoreInfoEntity();
        DeleteBuilder<MatchScoreItemInfoDB, Integer> delete = dao.deleteBuilder();
        Where<MatchScoreItemInfoDB, Integer> where = delete.where().eq("instantType", param.getInstantType()).and();
        // A null time needs IS NULL, because an SQL equality test against null matches no row.
        if (param.getCompetitionTime() == null) {
            where.isNull("competitionTime");
        } else {
            where.eq("competitionTime", param.getCompetitionTime());
        }
        delete.delete();
        for (MatchScoreItemInfoDB item : list) {
            // Stamps each item with the query's time, so the next save for the same parameters
            // finds and deletes these rows.
            item.competitionTime = param.getCompetitionTime();
            dao.create(item);
        }
    }

    /**
     * Clears the whole table before inserting, so an empty list leaves the table empty.
     */
    private static <T> void replaceAll(Dao<T, Integer> dao, List<T> list) throws SQLException {
        dao.deleteBuilder().delete();
        for (T item : list) {
            dao.create(item);
        }
    }
}

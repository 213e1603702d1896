/*
 * Keeps the app's local SQLite file through OrmLite. The constructor opens data.db at version 3.
 * onCreate builds one table for each entity class that getTableClasses lists, and onUpgrade brings
 * older files forward. The getters hand out one DAO per entity: each is built on its first call
 * over the helper's connectionSource and then cached in its field, so all callers of one helper
 * share the same DAOs.
 */
package me.zalverel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.SearchBeanDB;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.news.NewsNavBeanDB;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this makes the next open of an existing file call onUpgrade with the stored number
     * as OldVersion. onUpgrade then needs a step for each older number it must carry forward.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Public and not final, so a value set before a helper is constructed points that helper at a
     * different file name.
     */
    public static String DATABASE_NAME = "data.db";
    private Context context;

    /**
     * One cached DAO per entity, all keyed by Integer ids; each stays null until its getter first
     * runs.
     */
    private Dao<BannerInfoDB, Integer> BannerInfoDBEntity;
    private Dao<NewsNavBeanDB, Integer> NewsNavBeanEntity;
    private Dao<NewsDataInfoDB, Integer> NewsDataInfoEntity;
    private Dao<ExpertPlanInfoDB, Integer> ExpertPlanInfoEntity;
    private Dao<ExpertInfoDB, Integer> ExpertInfoEntity;
    private Dao<MatchScoreItemInfoDB, Integer> InstantScoreInfoEntity;
    private Dao<SearchBeanDB, Integer> searchBeanEntity;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Builds the banner DAO on the first call and returns the same object afterwards; every getter
     * below repeats this pattern. A SQLException from DaoManager propagates and leaves the field
     * null, so the next call tries again.
     */
    public Dao<BannerInfoDB, Integer> createBannerDao() throws SQLException {
        if (BannerInfoDBEntity==null){
            BannerInfoDBEntity = DaoManager.createDao(connectionSource, BannerInfoDB.class);
        }
        return BannerInfoDBEntity;
    }

    public Dao<NewsNavBeanDB, Integer> getNewsNavEntity() throws SQLException {
        if (NewsNavBeanEntity==null){
            NewsNavBeanEntity = DaoManager.createDao(connectionSource, NewsNavBeanDB.class);
        }
        return NewsNavBeanEntity;
    }

    public Dao<NewsDataInfoDB, Integer> getNewsDataInfoEntity() throws SQLException {
        if (NewsDataInfoEntity==null){
            NewsDataInfoEntity = DaoManager.createDao(connectionSource, NewsDataInfoDB.class);
        }
        return NewsDataInfoEntity;
    }

    public Dao<ExpertInfoDB, Integer> getExpertInfoEntity() throws SQLException {
        if (ExpertInfoEntity==null){
            ExpertInfoEntity = DaoManager.createDao(connectionSource, ExpertInfoDB.class);
        }
        return ExpertInfoEntity;
    }

    public Dao<ExpertPlanInfoDB, Integer> getExpertPlanInfoEntity() throws SQLException {
        if (ExpertPlanInfoEntity==null){
            ExpertPlanInfoEntity = DaoManager.createDao(connectionSource, ExpertPlanInfoDB.class);
        }
        return ExpertPlanInfoEntity;
    }

    public Dao<MatchScoreItemInfoDB, Integer> getInstantScoreInfoEntity() throws SQLException {
        if (InstantScoreInfoEntity==null){
            InstantScoreInfoEntity = DaoManager.createDao(connectionSource, MatchScoreItemInfoDB.class);
        }
        return InstantScoreInfoEntity;
    }

    public Dao<SearchBeanDB, Integer> getSearchEntity() throws SQLException {
        if (searchBeanEntity==null){
            searchBeanEntity = DaoManager.createDao(connectionSource, SearchBeanDB.class);
        }
        return searchBeanEntity;
    }


    /**
     * Lists the seven entity classes that onCreate turns into tables, in creation order. A new
     * entity needs to appear here for fresh installs and in onUpgrade for existing files.
     */
    private Class<?>[] getTableClasses() {
        return new Class[]{
                NewsNavBeanDB.class,
                NewsDataInfoDB.class,
                ExpertPlanInfoDB.class,
                ExpertInfoDB.class,
                BannerInfoDB.class,
                MatchScoreItemInfoDB.class,
                SearchBeanDB.class
        };
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            //数据库自动创建
            Class<?>[] tableClasses = getTableClasses();
            // The loop sits inside the try, so a SQLException on one class stops it and the
            // classes after it in the list get no table; the error is only printed and the open
            // goes on.
            for (Class<?> tableClass : tableClasses) {
                TableUtils.createTable(connectionSource, tableClass);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int OldVersion, int NewVersions) {
        // Worked paths: a version 1 file opened by version 3 gets the six createTable calls and
        // then the clear, which finds the new MatchScoreItemInfoDB table empty. A version 2 file
        // only has its match score rows deleted. NewsNavBeanDB is not created here.
        try {
            // Each step runs for every older version. From 1 it creates the tables version 1
            // lacks; from 2 or older it deletes the rows of MatchScoreItemInfoDB and keeps the
            // table.
            if (OldVersion == 1) {
                TableUtils.createTable(connectionSource, BannerInfoDB.class);
                TableUtils.createTable(connectionSource, NewsDataInfoDB.class);
                TableUtils.createTable(connectionSource, ExpertInfoDB.class);
                TableUtils.createTable(connectionSource, ExpertPlanInfoDB.class);
                TableUtils.createTable(connectionSource, MatchScoreItemInfoDB.class);
                TableUtils.createTable(connectionSource, SearchBeanDB.class);
            }
            if (OldVersion <= 2){
                TableUtils.clearTable(connectionSource, MatchScoreItemInfoDB.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

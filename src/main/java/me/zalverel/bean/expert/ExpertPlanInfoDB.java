/*
 * Keeps expert schemes in the expert_plan_info table through DatabaseHelper's DAO. Each row joins
 * the scheme (id, title, update time, price tag, price, views), its expert (id, name, avatar,
 * profession, level, hit rate and texts) and its match (league, teams, time), plus tag and title
 * for section heads. Unlike the other stored beans in this package, every column has both a getter
 * and a setter, so a row can be filled field by field before it is stored. getDBList reads one
 * page of rows in insertion order and releases the helper in finally.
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
 * An expert scheme (article) of a list, stored for offline use. tag 1 and title mark the first
 * item of a section (e.g. 热门方案).
 */
@DatabaseTable(tableName = "expert_plan_info")
public class ExpertPlanInfoDB {
    /**
     * Generated by the database and given no getter or setter; it only orders rows in getDBList.
     */
    @DatabaseField(generatedId = true)
    private Integer dbId;
    /**
     * Integer rather than int, so an unset id stays null instead of 0; unboxing a null
     * getArticleId() into an int throws NullPointerException.
     */
    @DatabaseField
    private Integer articleId;
    @DatabaseField
    private String profession;
    /**
     * The spelling levelDescrition is both the column name and the accessor names; renaming the
     * field changes the stored column.
     */
    @DatabaseField
    private String levelDescrition;
    @DatabaseField
    private String thumbnail;
    @DatabaseField
    private String hitTotalDec;
    @DatabaseField
    private String introduce;
    /**
     * views, price and expertId are Integer too, so each may come back null and must be checked
     * before unboxing.
     */
    @DatabaseField
    private Integer views;
    @DatabaseField
    private String articleTitle;
    @DatabaseField
    private String articleUpdateTime;
    @DatabaseField
    private String priceTag;
    /**
     * A number kept next to the priceTag text; nothing here keeps the two consistent.
     */
    @DatabaseField
    private Integer price;
    @DatabaseField
    private String competitionTime;
    @DatabaseField
    private String hitDesc;
    @DatabaseField
    private String name;
    @DatabaseField
    private String hitRate;
    @DatabaseField
    private String leagueType;
    @DatabaseField
    private String awayTeam;
    @DatabaseField
    private String homeTeam;
    @DatabaseField
    private Integer expertId;
    @DatabaseField
    private String leagueName;
    /**
     * An int, so a row stored without it reads 0, not the 1 that marks a section start.
     */
    @DatabaseField
    private int tag;
    /**
     * Set together with tag 1 on a section's first row; other rows may leave it null.
     */
    @DatabaseField
    private String title;

    public Integer getArticleId() {
        return articleId;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getLevelDescrition() {
        return levelDescrition;
    }

    public void setLevelDescrition(String levelDescrition) {
        this.levelDescrition = levelDescrition;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHitTotalDec() {
        return hitTotalDec;
    }

    public void setHitTotalDec(String hitTotalDec) {
        this.hitTotalDec = hitTotalDec;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleUpdateTime() {
        return articleUpdateTime;
    }

    public void setArticleUpdateTime(String articleUpdateTime) {
        this.articleUpdateTime = articleUpdateTime;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }

    public void setCompetitionTime(String competitionTime) {
        this.competitionTime = competitionTime;
    }

    public String getHitDesc() {
        return hitDesc;
    }

    public void setHitDesc(String hitDesc) {
        this.hitDesc = hitDesc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHitRate() {
        return hitRate;
    }

    public void setHitRate(String hitRate) {
        this.hitRate = hitRate;
    }

    public String getLeagueType() {
        return leagueType;
    }

    public void setLeagueType(String leagueType) {
        this.leagueType = leagueType;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Integer getExpertId() {
        return expertId;
    }

    public void setExpertId(Integer expertId) {
        this.expertId = expertId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** One page of the last stored scheme list; empty if none. */
    public static List<ExpertPlanInfoDB> getDBList(Context context, int page, int pageSize) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // Pages are 1-based: page 3 with pageSize 10 skips (3 - 1) * 10 = 20 rows and returns
            // rows 21 to 30. Page 0 or below is clamped to 0 and gives the first page. The cast to
            // long comes before the multiply, so the offset is computed in long and a large page
            // number does not overflow int.
            return helper.getExpertPlanInfoEntity().queryBuilder().orderBy("dbId", true)
                    .offset((long) Math.max(0, page - 1) * pageSize).limit((long) pageSize).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // On a query error the caller gets a new empty list, never null.
            return new ArrayList<ExpertPlanInfoDB>();
        } finally {
            // Runs after query() has built the list, so the helper is released on both the success
            // and the error path.
            OpenHelperManager.releaseHelper();
        }
    }
}

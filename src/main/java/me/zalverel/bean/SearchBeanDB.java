package me.zalverel.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A search term (table of DatabaseHelper).
 */
@DatabaseTable(tableName = "search_history")
public class SearchBeanDB {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String keywords;
}

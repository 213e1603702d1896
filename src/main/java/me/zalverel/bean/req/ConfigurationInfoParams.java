package me.zalverel.bean.req;

import java.util.List;

/**
 * Reads configuration values (fields) for this app version; type 2 is the app.
 */
public class ConfigurationInfoParams {

    public int type;
    public String versionCode;
    public List<String> fields;

    public ConfigurationInfoParams(int type, String versionCode, List<String> fields) {
        this.type = type;
        this.versionCode = versionCode;
        this.fields = fields;
    }
}

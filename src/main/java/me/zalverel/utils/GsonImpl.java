/*
 * Shares one Gson instance and wraps its parsing so bad input yields null instead of an exception.
 */
package me.zalverel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared Gson. toList and toObject return null for text that does not parse.
 */
public class GsonImpl {
    /**
     * Built when the class loads, so get needs no locking.
     */
    private static final GsonImpl instance = new GsonImpl();
    private final Gson gson = new Gson();

    public static GsonImpl get() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> List<T> toList(String json, Class<T> type) {
        try {
            List<T> list = new ArrayList<T>();
            // Text that is not a JSON array, or any element that fails to convert, makes the whole
            // result null, not a partial list.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, type));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

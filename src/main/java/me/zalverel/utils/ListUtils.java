package me.zalverel.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * Consecutive pages of at most size items: 15 items by 7 give pages of 7, 7 and 1.
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> pages = new ArrayList<>();
        if (list == null) {
            return pages;
        }
        for (int i = 0; i < list.size(); i += size) {
            pages.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return pages;
    }
}

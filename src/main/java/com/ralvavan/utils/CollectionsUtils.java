package com.ralvavan.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Null-safe reads and ordering of maps.
 */
public class CollectionsUtils {

    /**
     * A copy of the map ordered by value, greatest first. Values compare as strings, so dates
     * written in a sortable form (yyyy-MM-dd HH:mm:ss...) come newest first.
     */
    public static Map<String, String> sortMap(Map<String, String> map) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return rhs.getValue().compareTo(lhs.getValue());
            }
        });
        Map<String, String> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    /**
     * The map stored under the key, or defaultValue when the map is null or the value is not a map.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> optHashMapFromMap(HashMap<String, Object> map, String key, HashMap<String, Object> defaultValue) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof HashMap ? (HashMap<String, Object>) value : defaultValue;
    }

    /**
     * The number stored under the key, as an int; a number written as a string is read too.
     * Anything else gives defaultValue.
     */
    public static int optIntFromMap(HashMap<String, Object> map, String key, int defaultValue) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

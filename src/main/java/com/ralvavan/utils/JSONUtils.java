package com.ralvavan.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Conversions between JSON and Java collections.
 */
public class JSONUtils {

    /**
     * The strings of a JSON array such as ["a","b"], in order. "", null or text that is not a JSON
     * array give an empty list.
     */
    public static List<String> createListFromJsonArray(String jsonArray) {
        try {
            return jsonArray == null || jsonArray.isEmpty() ? new ArrayList<String>() : toStringList(new JSONArray(jsonArray));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The strings of the array, in order; null gives an empty list.
     */
    public static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * The object as a map whose nested objects are maps and nested arrays lists; null gives an
     * empty map.
     */
    public static HashMap<String, Object> toMap(JSONObject object) {
        HashMap<String, Object> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
        }
        return map;
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}

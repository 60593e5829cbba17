// Working replacement for the maker's utility library (com.jijon, not served by any registry):
// typed reads from a JSONObject that fall back to a default, written from the app's calls.
package com.jijon.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class UJson {

    /** The value when it is a JSON number; def when missing, null or of another type (strings too). */
    public static int getInt(JSONObject json, String key, int def) {
        Object value = json == null ? null : json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return def;
    }

    /** The value when it is a JSON string; def when missing, null or of another type. */
    public static String getString(JSONObject json, String key, String def) {
        Object value = json == null ? null : json.opt(key);
        if (value instanceof String) {
            return (String) value;
        }
        return def;
    }

    /** The value when it is a JSON array; null otherwise. */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        Object value = json == null ? null : json.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return null;
    }
}

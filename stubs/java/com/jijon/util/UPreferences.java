// Working replacement for the maker's utility library (com.jijon, not served by any registry):
// values kept in the app's default SharedPreferences, written from the app's calls.
package com.jijon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class UPreferences {

    private static SharedPreferences prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static boolean getBoolean(Context ctx, String key) {
        return getBoolean(ctx, key, false);
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).commit();
    }

    /** Never null: "" when the key is missing, since callers call equals on the result. */
    public static String getString(Context ctx, String key) {
        String value = prefs(ctx).getString(key, "");
        return value == null ? "" : value;
    }

    public static void setString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).commit();
    }

    public static int getInt(Context ctx, String key) {
        return getInt(ctx, key, 0);
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void setInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).commit();
    }

    public static void clear(Context ctx) {
        prefs(ctx).edit().clear().commit();
    }
}

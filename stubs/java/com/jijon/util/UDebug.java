// Working replacement for the maker's utility library (com.jijon, not served by any registry):
// debug logging, written from the app's calls.
package com.jijon.util;

import android.util.Log;

public class UDebug {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}

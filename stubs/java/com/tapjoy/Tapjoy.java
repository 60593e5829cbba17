// Stand-in for the Tapjoy offerwall SDK (com.tapjoy, not served by any registry): a plain placeholder
// that connects, requests, readies, shows and dismisses placeholder content through the listeners;
// not the real service. Written from the app's calls.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    private static boolean debugEnabled;
    private static String userId;

    private Tapjoy() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Always succeeds: onConnectSuccess is posted to the main thread. */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectSuccess();
                }
            });
        }
    }

    public static void setUserID(String id, TJSetUserIDListener listener) {
        userId = id;
        if (listener != null) {
            listener.onSetUserIDSuccess();
        }
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}

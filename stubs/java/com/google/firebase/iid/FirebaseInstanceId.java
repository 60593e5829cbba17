// Stand-in for Firebase (push and crash reports, not served by any registry): a plain placeholder
// that lets the app's code run; not the real service. Written from the app's calls.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Hands out an instance id and push token made once on the device (random) and kept in the app's
 * default preferences. Needs the context FirebaseApp kept: before FirebaseApp.getApps the task fails.
 */
public class FirebaseInstanceId {

    private static final String PREF_ID = "firebase_iid_id";
    private static final String PREF_TOKEN = "firebase_iid_token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        final String id = kept(context, PREF_ID, UUID.randomUUID().toString().replace("-", ""));
        final String token = kept(context, PREF_TOKEN,
                id + ":" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** The value kept under key, keeping fresh first when there is none. */
    @SuppressWarnings("deprecation")
    private static synchronized String kept(Context context, String key, String fresh) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(key, null);
        if (value == null || value.isEmpty()) {
            value = fresh;
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }
}

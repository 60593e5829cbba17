// Stand-in for Firebase (push and crash reports, not served by any registry): a plain placeholder
// that lets the app's code run; not the real service. Written from the app's calls.
package com.google.firebase.crashlytics;

/** Nothing is reported; the user id is only kept. */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        userId = id;
    }
}

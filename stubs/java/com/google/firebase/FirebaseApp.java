// Stand-in for Firebase (push and crash reports, not served by any registry): a plain placeholder
// that lets the app's code run; not the real service. Written from the app's calls.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** The default app, set up the first time getApps is called; it keeps the application context. */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return Collections.singletonList(defaultApp);
    }

    /** The default app; IllegalStateException while getApps has not set it up (used by the instance id). */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}

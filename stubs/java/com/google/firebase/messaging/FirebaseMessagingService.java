// Stand-in for Firebase (push and crash reports, not served by any registry): a plain placeholder
// that lets the app's code run; not the real service. Written from the app's calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A plain service: no messages or new tokens ever arrive. */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

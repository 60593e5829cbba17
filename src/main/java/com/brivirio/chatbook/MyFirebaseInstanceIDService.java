/*
 * Receives new messaging tokens from Firebase and, when the user has agreed, sends each non-empty
 * token to the server through ChatBookClass under UDefine.API_PUSH.
 */
package com.brivirio.chatbook;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivirio.retrofit.ChatBookClass;
import com.brivirio.util.UDefine;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    public MyFirebaseInstanceIDService() {
        super();
    }

    @Override
    public void onNewToken(@NonNull final String token) {
        super.onNewToken(token);
        if (!TextUtils.isEmpty(token)) {
            sendDevice(token);
        }
    }

    private void sendDevice(final String token){
        // Below API 23 agreement is assumed. On 23 and up the stored agreement flag decides, and
        // it defaults to false, so a token that arrives before agreement is not sent.
        boolean isAgree = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isAgree = UPreferences.getBoolean(this, getString(R.string.pref_agreement), false);
        }
        if (isAgree) {
            ChatBookClass basic = new ChatBookClass(this);
            basic.sendBasic(UDefine.API_PUSH, token, new ChatBookClass.onComlpetedListener() {
                @Override
                public void onComplete(byte[] result) {

                }
            });
        }
    }
}

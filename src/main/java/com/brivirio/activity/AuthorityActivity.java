/*
 * Shows a permission notice that only returns a result. The next button sets isAuthority and
 * closes with RESULT_OK; the exit button, or any other call to finish, closes with
 * RESULT_CANCELED.
 */
package com.brivirio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jijon.util.UDebug;
import com.secretfriends.chatbook.b5737.R;

public class AuthorityActivity extends BaseActivity {

    private final String TAG = AuthorityActivity.class.getSimpleName();

    private boolean isAuthority = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UDebug.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
    }

    public void onExitClicked(View v) {
        finish();
    }

    public void onNextClicked(View v) {
        isAuthority = true;
        finish();
    }

    @Override
    public void finish() {
        if (isAuthority) setResult(Activity.RESULT_OK);
        else setResult(Activity.RESULT_CANCELED);
        super.finish();
    }
}

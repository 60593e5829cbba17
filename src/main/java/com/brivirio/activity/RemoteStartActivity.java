/*
 * Entry point for remote launches. It reads a push ID and start URL from intent extras or from the
 * launch URI's query, then starts LogoActivity with that URL and finishes at once.
 */
package com.brivirio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

/**
 * 리모트 실행
 */
public class RemoteStartActivity extends BaseActivity {
    private String strPushID, strLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UUtil.getFirstDevicesUUID(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strPushID = bundle.getString(getString(R.string.extra_push_id));
            strLink = bundle.getString(getString(R.string.extra_start_url));
        }

        // URI query values are read after the extras, so a data URI overrides them, even with null
        // when a parameter is absent.
        Uri uri = getIntent().getData();
        if (uri != null) {
            strPushID = uri.getQueryParameter(getString(R.string.extra_push_id));
            strLink = uri.getQueryParameter(getString(R.string.extra_start_url));
        }
        setContentView(R.layout.activity_main);

        Intent intent = new Intent(this, LogoActivity.class);
        intent.putExtra(getString(R.string.extra_start_url), strLink);
        startActivity(intent);

        finish();
    }
}

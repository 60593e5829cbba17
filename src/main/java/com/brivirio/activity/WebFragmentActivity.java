/*
 * Hosts a single web-viewer fragment for a start URL and title passed as extras. onCreate appends
 * the encoded device ID to the URL, stores the URL in preferences and builds the fragment through
 * selectFragment. Back presses go to the fragment first. finish lets the fragment finish before
 * closing with the popup exit animation.
 */
package com.brivirio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brivirio.fragment.FragmentWebViewer;
import com.brivirio.util.Util;
import com.jijon.util.UDebug;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

public class WebFragmentActivity extends BaseActivity {
    private final String TAG = WebFragmentActivity.class.getSimpleName();
    private String strStart = "";


    private FragmentWebViewer mFragmentWebViewer;

    private boolean isAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UDebug.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        String strTopTitle = "";

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            strStart = bundle.getString(getString(R.string.extra_start_url));
            // Adds device_enc only when absent, choosing ? or & by whether the URL already has a
            // query. For example, page becomes page?device_enc=E and page?a=1 becomes
            // page?a=1&device_enc=E, where E is the URL-encoded stored value.
            if (strStart.indexOf("device_enc") == -1) {
                if (strStart.indexOf("?") == -1)
                    strStart += "?device_enc=" + UUtil.urlEncode(UPreferences.getString(this, getString(R.string.pref_deviceid_enc)));
                else
                    strStart += "&device_enc=" + UUtil.urlEncode(UPreferences.getString(this, getString(R.string.pref_deviceid_enc)));
            }
            // This default title is used when no title extra is sent.
            strTopTitle = bundle.getString(getString(R.string.extra_top_title), "설정");
            isAuth = bundle.getBoolean(getString(R.string.extra_auth_activity));

            UPreferences.setString(this, getString(R.string.pref_start_web_url), strStart);

            if (isAuth) {
                Util.showToast(this, "성인인증이 필요합니다.");
            }
        }

        setContentView(R.layout.activity_popup_guide);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(strTopTitle);

        selectFragment(0);
    }

    @Override
    public void finish() {
        mFragmentWebViewer.finish();


        super.finish();
        overridePendingTransition(0, R.anim.ani_popup_out);
    }

    @Override
    public void onBackPressed() {
        // When the fragment's isBackUrl returns true, the press is consumed and the activity stays
        // open. Otherwise the default back handling runs.
        if (mFragmentWebViewer == null || !mFragmentWebViewer.isBackUrl())
            super.onBackPressed();
    }

    public void onFinishClicked(View v) {
        finish();
    }

    public void onEmptyClicked(View v) {
    }

    public void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Position 0 is the only case handled: a new fragment is created, given strStart when that is
     * non-empty, and placed into lay_content. commitAllowingStateLoss lets the swap go through
     * even after state has been saved.
     */
    public void selectFragment(int position) {
        UDebug.debug(TAG, "selectFragment : " + position);

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

        mFragmentWebViewer = null;

        UDebug.debug(TAG, "position  :  " + position);
        if (position == 0) {
            UDebug.debug(TAG, "mFragmentWebViewer  :  " + mFragmentWebViewer);
            if (mFragmentWebViewer == null) {
                UDebug.debug(TAG, "new FragmentWebViewer()");

                mFragmentWebViewer = new FragmentWebViewer();
                if (!TextUtils.isEmpty(strStart))
                    mFragmentWebViewer.startUrl(strStart);
            }
            tran.replace(R.id.lay_content, mFragmentWebViewer);
        }
        tran.commitAllowingStateLoss();
    }
}

/*
 * Gates app start on a one-time consent screen and, on API 23 and up, on phone-state permission.
 * onCreate reads the first-run preference and either opens AuthorityActivity for a result or goes
 * to appAuthority (API 23+) or NextActivity. onActivityResult and onRequestPermissionsResult then
 * continue the chain. Every successful path ends in NextActivity, which clears the first-run flag,
 * opens RemoteStartActivity and finishes. Every refusal ends in reject_Premissions, which shows a
 * toast and finishes.
 */
package com.brivirio.chatbook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.brivirio.activity.AuthorityActivity;
import com.brivirio.activity.BaseActivity;
import com.brivirio.activity.RemoteStartActivity;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.bumptech.glide.Glide;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

/**
 * Launch screen. On first run it opens AuthorityActivity (ACTIVITY_RESULT_APP_AUTH). After that it checks
 * READ_PHONE_STATE on API 23+ and moves on to RemoteStartActivity.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int REG_PREMISSIONS = 9999;

    private String[] strPremission = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UUtil.getDisplayInfo(this);

        // Defaults to true, so a fresh install counts as a first run until NextActivity stores
        // false.
        boolean isfirst = UPreferences.getBoolean(this, getString(R.string.pref_authority_first), true);

        ImageView iv_background = findViewById(R.id.iv_background);
        Glide.with(this).load(R.drawable.story_intro).dontAnimate().into(iv_background);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isfirst) {
                Intent intent = new Intent(this, AuthorityActivity.class);
                startActivityForResult(intent, UDefine.ACTIVITY_RESULT_APP_AUTH);
            } else {
                appAuthority();
            }

        } else {
            if (isfirst) {
                Intent intent = new Intent(this, AuthorityActivity.class);
                startActivityForResult(intent, UDefine.ACTIVITY_RESULT_APP_AUTH);
            } else {
                NextActivity();
            }
        }
    }

    private void appAuthority() {
        boolean isfirst = UPreferences.getBoolean(this, getString(R.string.pref_authority_first), true);

        boolean bReg = false;
        // Stops at the first denied permission, since any denial means a request is needed.
        for (int i = 0; i < strPremission.length; i++) {
            if (checkSelfPermission(strPremission[i]) == PackageManager.PERMISSION_DENIED) {
                bReg = true;
                break;
            }
        }

        if (bReg) {
            if (isfirst) {
                Intent intent = new Intent(this, AuthorityActivity.class);
                startActivityForResult(intent, UDefine.ACTIVITY_RESULT_APP_AUTH);
            } else {
                reg_Premissions();
            }
        } else {
            NextActivity();
        }
    }

    private void reject_Premissions() {
        Util.showToast(this, R.string.service_access_reject);
        finish();
    }

    private void reg_Premissions() {
        // The system's answer comes back through onRequestPermissionsResult with REG_PREMISSIONS.
        requestPermissions(strPremission, REG_PREMISSIONS);
    }

    private void NextActivity() {
        // Stores false so later launches skip AuthorityActivity and go straight to the permission
        // check or onward.
        UPreferences.setBoolean(this, getString(R.string.pref_authority_first), false);

        Intent i = new Intent(this, RemoteStartActivity.class);
        startActivity(i);
        // Finishing removes the launch screen from the back stack.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REG_PREMISSIONS: {
                boolean isfirst = UPreferences.getBoolean(this, getString(R.string.pref_authority_first), false);

                boolean bFail = false;
                // Any result other than granted counts as a refusal. An empty grantResults, as
                // when the request is interrupted, leaves bFail false and proceeds to
                // NextActivity.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        bFail = true;
                        break;
                    }
                }

                if (bFail) {
                    reject_Premissions();
                } else {
                    NextActivity();
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UDefine.ACTIVITY_RESULT_APP_AUTH:
                // On API 23+ consent leads to a permission request even if the permission is
                // already granted, and the answer still arrives in onRequestPermissionsResult.
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        reg_Premissions();
                    } else {
                        NextActivity();
                    }
                } else {
                    // Any other result, including RESULT_CANCELED from a back press, closes the
                    // app with the rejection toast.
                    reject_Premissions();
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}

/*
 * Runs a consent screen where the user switches three consent rows on or off, and an "all" row
 * stays in step with them. There is also a checkbox for users under fourteen, which needs guardian
 * consent. Guardian consent is read from preferences in onCreate; until it is recorded, every
 * onResume asks the server again, including the resume that follows the guardian web page. Both
 * server replies go through onCallResult, which decodes and decrypts them, reads the JSON fields
 * and saves the outcome to preferences. finish turns isAgreement into the activity result.
 */
package com.brivirio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivirio.retrofit.ChatBookClass;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.jijon.util.UDebug;
import com.jijon.util.UJson;
import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = AgreementActivity.class.getSimpleName();

    private Toast mToast;
    private ChatBookClass mClass;

    /**
     * Set only from the "agreement" field of the agreement reply; finish reports RESULT_OK only
     * when it is true.
     */
    private boolean isAgreement = false;
    /**
     * True once preferences or a successful guardian reply record consent. It blocks onNextClicked
     * while the under-14 box is checked, and it changes what onChildClicked does.
     */
    private boolean isChildAgreenMent = false;
    private ImageView iv_all_off, iv_all_on;
    private ImageView iv_presonal_off, iv_presonal_on;
    private ImageView iv_service_off, iv_service_on;
    private ImageView iv_info_off, iv_info_on;

    /**
     * Each flag mirrors which of a row's on/off images is shown. isAll must be true before
     * onNextClicked sends anything.
     */
    private boolean isAll, isPresonal, isService, isInfo;
    private LinearLayout ll_all;
    private RelativeLayout rl_presonal, rl_service, rl_info;
    private RelativeLayout lay_child;
    private CheckBox cb_child;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UDebug.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        mClass = new ChatBookClass(this);

        // The default of false makes a first launch ask the server from onResume.
        isChildAgreenMent = UPreferences.getBoolean(this, getString(R.string.pref_agreement_child), false);
        lay_child = findViewById(R.id.lay_child);
        // Stays hidden until cb_child is checked.
        lay_child.setVisibility(View.INVISIBLE);

        ll_all = findViewById(R.id.ll_all);
        rl_service = findViewById(R.id.rl_service);
        rl_presonal = findViewById(R.id.rl_presonal);
        rl_info = findViewById(R.id.rl_info);
        ll_all.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        rl_presonal.setOnClickListener(this);
        rl_info.setOnClickListener(this);

        iv_all_off = findViewById(R.id.iv_all_off);
        iv_all_on = findViewById(R.id.iv_all_on);
        iv_service_off = findViewById(R.id.iv_service_off);
        iv_service_on = findViewById(R.id.iv_service_on);
        iv_presonal_off = findViewById(R.id.iv_presonal_off);
        iv_presonal_on = findViewById(R.id.iv_presonal_on);
        iv_info_off = findViewById(R.id.iv_info_off);
        iv_info_on = findViewById(R.id.iv_info_on);

        cb_child = findViewById(R.id.cb_child);
        cb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                lay_child.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                // Checked text is opaque black; unchecked text is a translucent gray, with alpha
                // 0x33.
                String col = b ? "#000000" : "#33222222";
                cb_child.setTextColor(Color.parseColor(col));
            }
        });

    }

    @Override
    protected void onResume() {
        // Once consent is recorded, no request is sent on later resumes.
        if (!isChildAgreenMent) {
            sendAgreementChild();
        }
        super.onResume();
    }

    private void showToast(String msg) {
        // Cancels the previous toast so that quick taps replace the message instead of queueing
        // it. Util.showCustomToast may return null, which is why both calls are guarded.
        if (mToast != null) mToast.cancel();
        mToast = Util.showCustomToast(this, msg, Toast.LENGTH_SHORT);
        if (mToast != null) mToast.show();
    }

    private void goWeb(String url, String title) {
        // The app name is appended after a literal "?", so the URLs passed in carry no query
        // string of their own.
        url += "?appname=" + getString(R.string.app_name);
        goWebView(url, title);
    }

    private void goWebView(String url, String title) {
        Intent intent = new Intent(AgreementActivity.this, WebFragmentActivity.class);
        intent.putExtra(getString(R.string.extra_start_url), url);
        intent.putExtra(getString(R.string.extra_top_title), title);
        startActivity(intent);
        // Only the new screen animates in; this screen has no exit animation.
        overridePendingTransition(R.anim.ani_popup_in, 0);
    }

    // 보호자동의 여부 체크 ================================================================================================================
    private void sendAgreementChild() {
        mClass.sendBasic(UDefine.API_AGREEMENT_CHILD, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                onCallResult(UDefine.API_AGREEMENT_CHILD, data);
            }
        });
    }

    // 이용안내,개인정보,약관 동의여부 =====================================================================================================
    private void sendAgreement() {
        mClass.sendBasic(UDefine.API_AGREEMENT, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                onCallResult(UDefine.API_AGREEMENT, data);
            }
        });
    }

    /**
     * For both agreement protocols the bytes are Base64-decoded and then decrypted. If either step
     * throws, d keeps the raw text. Null data leaves d null, so new JSONObject throws, the outer
     * catch swallows it, and no state changes.
     */
    public void onCallResult(int protocol, byte[] data) {
        String d = null;
        if (data != null) {
            d = new String(data);
            if (protocol == UDefine.API_AGREEMENT || protocol == UDefine.API_AGREEMENT_CHILD) {
                try {
                    byte[] chipherData = Base64.decode(data, Base64.DEFAULT);
                    if (chipherData != null) {
                        d = new String(Util.getByteDecrypt(chipherData));
                    }
                } catch (Exception e) {
                }
            }
        }
        try {
            // Example: state "success" with agreement "Y" stores true, shows a toast with
            // agreement_date and finishes with RESULT_OK. State "success" with agreement "N"
            // stores false and shows the load error.
            if (protocol == UDefine.API_AGREEMENT) {
                JSONObject state = new JSONObject(d);
                String s = UJson.getString(state, "state", "error");
                String agrement = UJson.getString(state, "agreement", "N");
                // isAgreement is updated before state is checked, and a missing field counts as
                // "N".
                isAgreement = agrement.equals("Y");
                String date = UJson.getString(state, "agreement_date", "");
                if (s.equals("success")) {
                    UPreferences.setBoolean(this, getString(R.string.pref_agreement), isAgreement);
                    if (isAgreement) {
                        showToast(date + "에 서비스이용 및 개인정보 수집·이용에 동의하셨습니다.");
                        finish();
                    } else {
                        showToast(getString(R.string.dialog_data_load_error));
                    }
                } else {
                    showToast(getString(R.string.dialog_data_load_error));
                }
            } else if (protocol == UDefine.API_AGREEMENT_CHILD) {
                JSONObject state = new JSONObject(d);
                String s = UJson.getString(state, "state", "error");
                // Only "success" is saved to preferences. A failure clears the flag in memory but
                // leaves any stored value as it is.
                if (s.equals("success")) {
                    isChildAgreenMent = true;
                    UPreferences.setBoolean(this, getString(R.string.pref_agreement_child), isChildAgreenMent);
                } else {
                    isChildAgreenMent = false;
                }
            }
        } catch (Exception e) {
        }
    }

    public void onExitClicked(View v) {
        finish();
    }

    /**
     * All three rows are checked before the guardian condition, so at most one toast is shown per
     * tap. Nothing is sent unless both checks pass.
     */
    public void onNextClicked(View v) {
        if (!isAll) {
            showToast("동의가 필요합니다.");
            return;
        }
        if (cb_child.isChecked() && !isChildAgreenMent) {
            showToast("만 14미만은 보호자 동의 및 본인인증을 통해 인증받으셔야합니다.");
            return;
        }

        sendAgreement();
    }

    /**
     * Without recorded guardian consent, opens the guardian page with the build's book ID. It
     * calls goWebView directly, so no appname parameter is added. The page title comes from the
     * view's tag.
     */
    public void onChildClicked(View v) {
        if (isChildAgreenMent) {
            showToast("보호자 동의 및 본인인증 완료.");
        } else {
            goWebView("https://chatapp.example/chatbook/agreement/init.php?bid=" + BuildConfig.BOOK_ID, (String) v.getTag());
        }
    }

    /**
     * Each of these views carries its page title as a String tag.
     */
    public void onPersonalClicked(View v) {
        goWeb("https://chatapp.example/love/privacy/personal_required.php", (String) v.getTag());
    }

    public void onServiceClicked(View v) {
        goWeb("https://chatapp.example/love/privacy/", (String) v.getTag());
    }

    public void onPolicyClicked(View v) {
        goWeb("https://chatapp.example/love/privacy/personal_policy.php", (String) v.getTag());
    }

    @Override
    public void finish() {
        if (isAgreement) setResult(Activity.RESULT_OK);
        else setResult(Activity.RESULT_CANCELED);
        super.finish();
    }


    /**
     * Exactly one of each row's on/off images is visible, and the boolean field always matches it.
     * The other three setters follow the same pattern.
     */
    private void setServiceView(boolean b) {
        iv_service_on.setVisibility(b ? View.VISIBLE : View.GONE);
        iv_service_off.setVisibility(b ? View.GONE : View.VISIBLE);
        isService = b;
    }

    private void setPresonalView(boolean b) {
        iv_presonal_on.setVisibility(b ? View.VISIBLE : View.GONE);
        iv_presonal_off.setVisibility(b ? View.GONE : View.VISIBLE);
        isPresonal = b;
    }

    private void setInfoView(boolean b) {
        iv_info_on.setVisibility(b ? View.VISIBLE : View.GONE);
        iv_info_off.setVisibility(b ? View.GONE : View.VISIBLE);
        isInfo = b;
    }

    private void setAllView(boolean b) {
        iv_all_on.setVisibility(b ? View.VISIBLE : View.GONE);
        iv_all_off.setVisibility(b ? View.GONE : View.VISIBLE);
        isAll = b;
    }

    /**
     * The all row turns on only when all three rows are on. Example: turning on info, service and
     * personal turns all on; turning any one off again turns all off.
     */
    private void checkAllChecked() {
        if (isInfo && isService && isPresonal) {
            setAllView(true);
        } else {
            setAllView(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_info:
                setInfoView(!isInfo);
                checkAllChecked();
                break;
            case R.id.rl_presonal:
                setPresonalView(!isPresonal);
                checkAllChecked();
                break;
            case R.id.rl_service:
                setServiceView(!isService);
                checkAllChecked();
                break;
            case R.id.ll_all:
                // The all row forces every row to the opposite of isAll. Example: with two rows on
                // and one off, isAll is false, so all four turn on.
                boolean b = !isAll;
                setAllView(b);
                setServiceView(b);
                setPresonalView(b);
                setInfoView(b);
                break;
        }
    }
}

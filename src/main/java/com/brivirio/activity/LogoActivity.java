/*
 * Runs the startup screen. It sets the crash-report user ID, shows the version and a background
 * image, sends an init request with the device UUID and applies a stored locale. The init reply is
 * saved into many preferences. It then leads to an error dialog, to the agreement screen, or to a
 * chapter-list request plus push-token registration. The chapter reply stores the ticket count and
 * builds the chapter list. After an optional interstitial ad or a short delay, ViewerActivity
 * opens with the title, the first chapter ID, the list and the start URL. Every server reply goes
 * through onCallResult, and the OK button of every error dialog closes the screen.
 */
package com.brivirio.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.data.ChapterData;
import com.brivirio.retrofit.ChatBookClass;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.brivirio.view.UDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jijon.task.DelayTask;
import com.jijon.util.UJson;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogoActivity extends BaseActivity implements UDialog.UDialogClickListener {

    private final String TAG = LogoActivity.class.getSimpleName();

    private ChatBookClass mClass;
    private UDialog mUDialog;
    /**
     * Dialog types stored in nDialogType. BUTTON_OK finishes the activity for each of them.
     */
    private final int DIALOG_TIMEOUT = 1;
    private final int DIALOG_DATA_ERROR = 2;
    private final int DIALOG_DISCONNECT = 3;
    private final int DIALOG_INIT_ERROR = 4;
    private final int DIALOG_SERVICE_AFTER = 5;

    /**
     * Copied from the init reply's "agreement" field. It decides whether the chapter list is
     * requested directly or the agreement screen opens first.
     */
    private boolean isAgreement;

    // int 다이얼로그 타입
    private int nDialogType;
    /**
     * Taken from the init reply, or a default title when the reply has none. It is passed to
     * ViewerActivity.
     */
    private String strBookTitle;
    private ArrayList<ChapterData> mChapterList;
    /**
     * Set in finish. A goNext delay that ends after the screen started closing then does not open
     * the viewer.
     */
    private boolean isFinish;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The crash-report ID is the device UUID with a fixed prefix. Any failure here is
            // ignored, so startup goes on.
            FirebaseCrashlytics.getInstance().setUserId("chatbook_" + UUtil.getDevicesUUID(this));
        } catch (Exception e) {

        }

        mClass = new ChatBookClass(this);
        mUDialog = new UDialog(this);
        mUDialog.setUDialogClickListener(this);

        setContentView(R.layout.activity_logo);

        TextView tv_ver = findViewById(R.id.tv_ver);
        //버전 정보 표기
        tv_ver.setText(UUtil.getString(this, R.string.version, UUtil.getVersionName(this) + "_" + BuildConfig.MARKET));

        ImageView iv_bg = findViewById(R.id.iv_bg);
        Glide.with(this)
                .load(R.drawable.story_intro)
                .dontAnimate()
                .into(iv_bg);

        //초기 정보 요청
        sendInit();

        setInitLocale();
    }

    /**
     * On first run the device country is stored when it is KR or JP, and every other country is
     * stored as US; for example DE becomes US. The stored code then picks Locale.KOREA,
     * Locale.JAPAN or Locale.US. If the init reply later changes a stored JP to US, that change
     * takes effect the next time this method runs.
     */
    private void setInitLocale() {
        //지역이 없을떄만 업데이트
        if (TextUtils.isEmpty(UPreferences.getString(this, UUtil.getString(this, R.string.pref_device_locale)))) {
            String localeCode = getApplicationContext().getResources().getConfiguration().locale.getCountry();
            if (localeCode.equals("KR") || localeCode.equals("JP")) {
                UPreferences.setString(this, UUtil.getString(this, R.string.pref_device_locale), localeCode);
            } else {
                UPreferences.setString(this, UUtil.getString(this, R.string.pref_device_locale), "US");
            }
        }

        Locale myLocale = Locale.US;

        if (UPreferences.getString(this, getString(R.string.pref_device_locale)).equals("KR")) {
            myLocale = Locale.KOREA;
        } else if (UPreferences.getString(this, getString(R.string.pref_device_locale)).equals("JP")) {
            myLocale = Locale.JAPAN;
        }

        Configuration conf = new Configuration();

        conf.locale = myLocale;
        // Applies the chosen locale to this activity's resources, so later getString calls use
        // that language.
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Clears the static guard, so a later LogoActivity can open the agreement screen again.
        UDefine.AGREEMENT_ACTIVITY = false;
        super.onDestroy();
    }

    @Override
    public void finish() {
        isFinish = true;
        super.finish();
    }

    private void initGCM() {
        // With no initialised Firebase app, push registration is skipped.
        if (FirebaseApp.getApps(this).isEmpty()) {
            return;
        }

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed task or an empty token sends no push request.
                String token = "";
                if (task.isSuccessful()) {
                    token = task.getResult().getToken();
                }
                if (!TextUtils.isEmpty(token)) {
                    sendPush(token);
                }
            }
        });
    }

    private void sendPush(String _token) {
        mClass.sendBasic(UDefine.API_PUSH, _token, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] _data) {
                onCallResult(UDefine.API_PUSH, _data);
            }
        });
    }

    private void sendInit() {
        mClass.sendBasic(UDefine.API_INIT, UUtil.getDevicesUUID(this), new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] _data) {
                onCallResult(UDefine.API_INIT, _data);
            }
        });
    }

    private void sendChapter() {
        mClass.sendBasic(UDefine.API_CHAPTER_LIST, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] _data) {
                onCallResult(UDefine.API_CHAPTER_LIST, _data);
            }
        });
    }

    private void goAgreement() {
        // Static guard that stops a second AgreementActivity from opening while one is already
        // open. The result comes back to onActivityResult with ACTIVITY_RESULT_AGREEMENT.
        if (!UDefine.AGREEMENT_ACTIVITY) {
            UDefine.AGREEMENT_ACTIVITY = true;
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivityForResult(intent, UDefine.ACTIVITY_RESULT_AGREEMENT);
            overridePendingTransition(R.anim.ani_popup_in, 0);
        }
    }

    /**
     * nDelay is 500 or 0 at the call sites. get(0) is safe here because onCallResult reaches
     * goNext only when the chapter list is not empty. The first chapter's ID is passed as a
     * string.
     */
    private void goNext(int nDelay) {
        DelayTask delayTask = new DelayTask(new DelayTask.OnDelayTaskListener() {
            @Override
            public void onDelayComplte(int _what) {
                if (!isFinish) {
                    Intent intent = new Intent(LogoActivity.this, ViewerActivity.class);
                    intent.putExtra(UUtil.getString(LogoActivity.this, R.string.extra_book_title), strBookTitle);
                    intent.putExtra(UUtil.getString(LogoActivity.this, R.string.extra_chapterid), "" + mChapterList.get(0).nChapterID);
                    intent.putParcelableArrayListExtra(UUtil.getString(LogoActivity.this, R.string.extra_chapter_list), mChapterList);
                    // Passes on the start URL from the intent that launched this screen. It is
                    // null when that intent has none.
                    intent.putExtra(UUtil.getString(LogoActivity.this, R.string.extra_start_url), getIntent().getStringExtra(UUtil.getString(LogoActivity.this, R.string.extra_start_url)));
                    startActivity(intent);
                    finish();
                }
            }
        });
        delayTask.execute(0, nDelay);
    }

    private void loadAdMob() {
        // The progress bar stays visible until the viewer opens.
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        // An empty ad unit ID skips the ad and moves on after a 500 delay.
        if (TextUtils.isEmpty(BuildConfig.ADMOB_FULLSCREEN)) {
            goNext(500);
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Requests from these devices receive test ads.
            List<String> testDeviceIds = Arrays.asList("FFE427CA09B4C69644173AE5DAED0186", "FF592937154C23EB9ABA082A9DBF5AAD", "AF81D4F1EADBF76C42BF74E3587C7E04", "E51B5C237798A4ADFB9C038601B667C9");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(BuildConfig.ADMOB_FULLSCREEN);
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // The ad shows as soon as it loads. Closing the ad or failing to load it both open the
            // viewer with no delay.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    goNext(0);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    goNext(0);
                }
            });
        }
    }

    /**
     * The appcharges array is read by position: 0 EPISODE, 1 FULLVOICE, 2 TEL, 3 ADTEL, 4 VOICE, 5
     * ADVOICE, 6 ASMR, 7 ADASMR, 8 PACKAGE. Only "Y" stores true; for example ["Y","N",...] stores
     * EPISODE true and FULLVOICE false. A short array or a non-string item throws, which ends the
     * writes at that index. Keys written before that index keep their new values.
     */
    private void saveChargeState(JSONArray json) {
        try {
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "EPISODE"), ((String) json.get(0)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "FULLVOICE"), ((String) json.get(1)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "TEL"), ((String) json.get(2)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "ADTEL"), ((String) json.get(3)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "VOICE"), ((String) json.get(4)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "ADVOICE"), ((String) json.get(5)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "ASMR"), ((String) json.get(6)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "ADASMR"), ((String) json.get(7)).equals("Y"));
            UPreferences.setBoolean(this, getString(R.string.pref_charge_buyinapp, "PACKAGE"), ((String) json.get(8)).equals("Y"));
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same positions as saveChargeState but stores each item as its string code. A short
     * array also stops part-way through.
     */
    private void saveChargeCode(JSONArray json) {
        try {
            UPreferences.setString(this, getString(R.string.pref_charge_code, "EPISODE"), (String) json.get(0));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "FULLVOICE"), (String) json.get(1));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "TEL"), (String) json.get(2));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "ADTEL"), (String) json.get(3));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "VOICE"), (String) json.get(4));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "ADVOICE"), (String) json.get(5));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "ASMR"), (String) json.get(6));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "ADASMR"), (String) json.get(7));
            UPreferences.setString(this, getString(R.string.pref_charge_code, "PACKAGE"), (String) json.get(8));
        } catch (Exception e) {

        }
    }

    /**
     * Stores the "country" array as JSON text. If the key is missing, nothing is stored.
     */
    private void saveCountryList(JSONObject json) {
        try {
            JSONArray jArr = json.getJSONArray("country");
            UPreferences.setString(this, getString(R.string.pref_global_country_list), jArr.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Decodes the reply the same way as FreeChargeActivity: decrypted Base64 when that works, raw
     * text otherwise. Null data, or any exception while parsing or handling the reply, shows the
     * data-error dialog.
     */
    public void onCallResult(int requestCode, byte[] _data) {
        if (_data != null) {
            String result = new String(_data);
            try {
                byte[] dec_data = Base64.decode(_data, Base64.DEFAULT);
                if (dec_data != null) {
                    result = new String(Util.getByteDecrypt(dec_data));
                }
            } catch (Exception e) {

            }

            try {
                JSONObject json = new JSONObject(result);
                switch (requestCode) {
                    case UDefine.API_CHAPTER_LIST://데이터 요청
                        // 티켓과 광고 횟수를 쉐어드에 저장해놓는다.
                        UDefine.USER_TICKET = UJson.getInt(json, "user_ticket", 0);
                        UPreferences.setInt(this, getString(R.string.pref_ad_ncnt), UJson.getInt(json, "ad_ncnt", 0));

                        mChapterList = Util.getChapterList(LogoActivity.this, json);
                        // A list with no chapter leaves nothing to open. With pref_select_flag
                        // set, the ad step is skipped and goNext(500) runs.
                        if (mChapterList.isEmpty())
                            showUDialog(DIALOG_DATA_ERROR);
                        else if (UPreferences.getBoolean(this, getString(R.string.pref_select_flag), false))
                            goNext(500);
                        else
                            loadAdMob();

                        break;
                    case UDefine.API_PUSH://푸쉬토큰 물렀을때
                        break;
                    case UDefine.API_INIT://초기 메시지 동기화
                        if (UJson.getString(json, "state", "error").equals("success")) {
                            // A non-empty change_device_id replaces the locally stored device ID.
                            String tmp = UJson.getString(json, "change_device_id", "");

                            if (!TextUtils.isEmpty(tmp)) {
                                UPreferences.setString(this, UUtil.LOCAL_DEVICE_ID, tmp);
                            }

                            UPreferences.setInt(this, getString(R.string.pref_admob_show_index), UJson.getInt(json, "adshow", 0));
                            //일본 체크 여부
                            boolean isJPCharge = UJson.getString(json, "is_jp", "Y").equals("Y");
                            UPreferences.setBoolean(this, getString(R.string.pref_global_jp), isJPCharge);
                            //일본이 아니고, 일본은 셋팅되어있을때
                            if (!isJPCharge && UPreferences.getString(LogoActivity.this, getString(R.string.pref_device_locale)).equals("JP")) {
                                UPreferences.setString(this, UUtil.getString(this, R.string.pref_device_locale), "US");
                            }

                            //국가 셋팅정보
                            saveCountryList(json);

                            isAgreement = UJson.getString(json, "agreement", "N").equals("Y");
                            UPreferences.setBoolean(this, getString(R.string.pref_agreement), isAgreement);
                            strBookTitle = UJson.getString(json, "booktitle", "제목없음");
                            String encid = UJson.getString(json, "change_enc", "");

                            // An empty change_enc shows the data-error dialog. Nothing after this
                            // point is stored, and no chapter list is requested.
                            if (TextUtils.isEmpty(encid)) {
                                showUDialog(DIALOG_DATA_ERROR);
                            } else {
                                boolean isVoice = UJson.getString(json, "isvoice", "Y").equals("Y");
                                boolean isFullVoice = UJson.getString(json, "isfullvoice", "Y").equals("Y");
                                boolean isVoiceEvent = UJson.getString(json, "isvoiceevent", "Y").equals("Y");


                                // This encoded ID is what FreeChargeActivity sends to Tapjoy as
                                // the user ID.
                                UPreferences.setString(this, getString(R.string.pref_deviceid_enc), encid);
                                UPreferences.setBoolean(this, getString(R.string.pref_voice), isVoice);
                                UPreferences.setBoolean(this, getString(R.string.pref_fullvoice), isFullVoice);
                                UPreferences.setBoolean(this, getString(R.string.pref_voice_event), isVoiceEvent);
                                saveChargeState(UJson.getJSONArray(json, "appcharges"));
                                saveChargeCode(UJson.getJSONArray(json, "chargecodes"));
                                // A reply without charge_index stores 20.
                                int chargeIndex = UJson.getInt(json, "charge_index", 20);
                                UPreferences.setInt(this, getString(R.string.pref_charge_index), chargeIndex);

                                //19금 체크
                                UPreferences.setBoolean(this, getString(R.string.pref_adult), UJson.getString(json, "isadult", "N").equals("Y"));
                                //결제 테스트중인지
                                boolean isInApp = UJson.getString(json, "isinapptest", "N").equals("Y");

                                // When Util.isOneStore() is false and isinapptest is Y, the
                                // service-after dialog stops startup here.
                                if (!Util.isOneStore() && isInApp) {
                                    showUDialog(DIALOG_SERVICE_AFTER);
                                } else {
                                    // With agreement, the chapter list is requested and the push
                                    // token is registered. Without it, the agreement screen opens,
                                    // and its OK result later requests only the chapter list.
                                    if (isAgreement) {
                                        sendChapter();
                                        initGCM();
                                    } else {
                                        goAgreement();
                                    }
                                }
                            }
                        } else {
                            // Any state other than "success", including a missing state, shows the
                            // init-error dialog.
                            showUDialog(DIALOG_INIT_ERROR);
                        }
                        break;
                }
            } catch (Exception e) {
                showUDialog(DIALOG_DATA_ERROR);
            }
        } else {
            showUDialog(DIALOG_DATA_ERROR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ACTIVITY_RESULT_AGREEMENT is the request code used in goAgreement. Declining closes the
        // app screen after a toast.
        if (requestCode == UDefine.ACTIVITY_RESULT_AGREEMENT) {
            if (resultCode == RESULT_OK) {
                // After agreement only the chapter list is requested; initGCM is not called on
                // this path.
                sendChapter();
            } else {
                Util.showToast(this, "동의하지 않을경우 서비스이용에 제한이 됩니다.");
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog types differ only in their message text. Each one has a single OK button and can
     * be cancelled.
     */
    private void showUDialog(int _dialogType) {
        nDialogType = _dialogType;

        String strTitle = getString(R.string.dialog_noti);
        String strMsg = "";
        switch (nDialogType) {
            case DIALOG_TIMEOUT:
                strMsg = getString(R.string.dialog_timeout);
                mUDialog.setText(strMsg);
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;
            case DIALOG_DATA_ERROR:
                strMsg = getString(R.string.dialog_data_load_error);
                mUDialog.setText(strMsg);
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;
            case DIALOG_DISCONNECT:
                strMsg = getString(R.string.dialog_disconnect);
                mUDialog.setText(strMsg);
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;
            case DIALOG_INIT_ERROR:
                strMsg = getString(R.string.dialog_init_error);
                mUDialog.setText(strMsg);
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;
            case DIALOG_SERVICE_AFTER:
                strMsg = getString(R.string.dialog_service_before);
                mUDialog.setText(strMsg);
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;
        }
        mUDialog.setTitle(strTitle);
        mUDialog.setCancel(true);
        mUDialog.showDialog();
    }

    @Override
    public void onClick(UDialog _dialog, int _btnType) {
        switch (_btnType) {
            // BUTTON_OK finishes the activity for every dialog type this screen shows.
            case UDialog.BUTTON_OK:
                // The check lists all five dialog types, so BUTTON_OK closes the screen after
                // every dialog this screen shows.
                if (nDialogType == DIALOG_TIMEOUT || nDialogType == DIALOG_DATA_ERROR || nDialogType == DIALOG_DISCONNECT || nDialogType == DIALOG_INIT_ERROR || nDialogType == DIALOG_SERVICE_AFTER) {
                    finish();
                }
                break;
        }
    }
}

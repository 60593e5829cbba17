/*
 * Settings screen for toggling vibration, sound and push, picking a country flag that changes the
 * stored device locale, copying the device ID to the clipboard, opening support and policy pages,
 * and leaving membership. The three toggles are loaded from preferences in onCreate and mirrored
 * into fields by onCheckedChanged. They are written back only in finish. Leaving runs a confirm
 * dialog, then a server call, then reply parsing in onCallResult, then a completion dialog whose
 * OK closes the screen. finish reports nResultMode to the caller, so a locale change or a finished
 * leave can be told apart from a plain close.
 */
package com.brivirio.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.adapter.FlagListAdapter;
import com.brivirio.data.FlagData;
import com.brivirio.retrofit.ChatBookClass;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.brivirio.view.UDialog;
import com.jijon.util.UDebug;
import com.jijon.util.UFile;
import com.jijon.util.UJson;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 옵션페이지
 */

public class OptionActivity extends BaseActivity implements UDialog.UDialogClickListener, RadioGroup.OnCheckedChangeListener {
    private final String TAG = OptionActivity.class.getSimpleName();
    /**
     * Current toggle states. They start from preferences, defaulting to true, and are saved only
     * when finish runs.
     */
    private boolean isVib, isSound, isPush;
    private UDialog mUDialog;
    /**
     * Type of the dialog now showing, set by showUDialog so that onClick can tell the leave
     * confirmation from the completion notice.
     */
    private int nDialogType;
    private ChatBookClass mClass;
    private Toast mToast;
    private RadioGroup rg_vib, rg_sound, rg_push;
    private TextView tvDeviceidCopy;
    private RecyclerView rv_flag;
    private LinearLayout ll_flag_choice;
    private FlagListAdapter mFlagListAdapter;

    private final int DIALOG_LEAVE = 2;
    private final int DIALOG_LEAVE_COMPLETED = 3;
    /**
     * Zero means there is nothing to report, so finish returns RESULT_CANCELED. flagChioce sets
     * RESULT_FLAG and the leave flow sets RESULT_FINISH.
     */
    private int nResultMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UDebug.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        mUDialog = new UDialog(this);
        mUDialog.setUDialogClickListener(this);
        mClass = new ChatBookClass(this);

        // Each option defaults to on when its preference has never been saved.
        isVib = UPreferences.getBoolean(this, getString(R.string.pref_option_vib), true);
        isSound = UPreferences.getBoolean(this, getString(R.string.pref_option_sound), true);
        isPush = UPreferences.getBoolean(this, getString(R.string.pref_option_push), true);

        initDisplay();
    }


    @Override
    public void finish() {

        // A positive mode is sent back under the MODE extra, for example RESULT_FLAG after a new
        // locale is picked. Otherwise the caller sees a cancel.
        if (nResultMode > 0) {
            Intent data = new Intent();
            data.putExtra("MODE", nResultMode);

            setResult(RESULT_OK, data);
        } else
            setResult(RESULT_CANCELED);

        // Cancels any pending toast so it is not left showing after this screen closes.
        if (mToast != null)
            mToast.cancel();
        // Toggle states are persisted here rather than on each change, so every path that closes
        // through finish keeps them.
        UPreferences.setBoolean(this, getString(R.string.pref_option_vib), isVib);
        UPreferences.setBoolean(this, getString(R.string.pref_option_sound), isSound);
        UPreferences.setBoolean(this, getString(R.string.pref_option_push), isPush);
        overridePendingTransition(0, R.anim.ani_popup_out);
        super.finish();

    }

    private void initDisplay() {
        TextView tvDeviceID = findViewById(R.id.tv_device_id);
        tvDeviceID.setText(getString(R.string.option_device_id, UUtil.getDevicesUUID(this)));
        rg_vib = findViewById(R.id.rg_vib);
        rg_sound = findViewById(R.id.rg_sound);
        rg_push = findViewById(R.id.rg_push);
        // Listeners are attached before the initial check calls, so those calls also run
        // onCheckedChanged, which only rewrites the values just loaded.
        rg_vib.setOnCheckedChangeListener(this);
        rg_sound.setOnCheckedChangeListener(this);
        rg_push.setOnCheckedChangeListener(this);
        if (isVib)
            rg_vib.check(R.id.rb_vib_on);
        else
            rg_vib.check(R.id.rb_vib_off);
        if (isSound)
            rg_sound.check(R.id.rb_sound_on);
        else
            rg_sound.check(R.id.rb_sound_off);
        if (isPush)
            rg_push.check(R.id.rb_push_on);
        else
            rg_push.check(R.id.rb_push_off);


        // The service and agreement rows stay visible only when the stored locale is KR.
        String locale = UPreferences.getString(this, getString(R.string.pref_device_locale));

        if (!locale.equals("KR")) {
            RelativeLayout lay_service = findViewById(R.id.lay_service);
            RelativeLayout lay_agreement = findViewById(R.id.lay_ageement);
            lay_service.setVisibility(View.GONE);
            lay_agreement.setVisibility(View.GONE);
        }

        tvDeviceidCopy = findViewById(R.id.tv_deviceid_copy);

        ll_flag_choice = findViewById(R.id.ll_flag_choice);
        ll_flag_choice.setVisibility(View.GONE);

        List<FlagData> flagDatas = UDefine.getFlagData(this);

        rv_flag = findViewById(R.id.rv_flag);
        ll_flag_choice.setVisibility(View.VISIBLE);
        // A span count of 1 with horizontal orientation gives a single scrolling row of flags.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rv_flag.setLayoutManager(gridLayoutManager);
        rv_flag.setHasFixedSize(true);
        mFlagListAdapter = new FlagListAdapter(this, this, flagDatas);
        mFlagListAdapter.setOnItemClickListener(new FlagListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FlagData mData, int nPos) {
                flagChioce(mData.strCountry);
            }
        });
        rv_flag.setAdapter(mFlagListAdapter);

        // More than three flags go into the horizontal list, and three or fewer are added as
        // separate views to ll_flag_choice. For example, four flags show the RecyclerView and hide
        // the row, while two flags hide the RecyclerView and add two flag views.
        if (flagDatas.size() > 3) {
            rv_flag.setVisibility(View.VISIBLE);
            ll_flag_choice.setVisibility(View.GONE);
        } else {
            rv_flag.setVisibility(View.GONE);
            ll_flag_choice.setVisibility(View.VISIBLE);

            for (int i = 0; i < flagDatas.size(); i++) {
                FlagData flagData = flagDatas.get(i);
                LinearLayout flag_layout = Util.getFlagLayout(this, this, flagData);
                flag_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each flag view carries its country code as its tag, and that code
                        // becomes the new locale.
                        String flagLocale = (String) view.getTag();
                        flagChioce(flagLocale);
                    }
                });
                ll_flag_choice.addView(flag_layout);
            }
        }

        // Passing false only updates the copy hint, which is hidden when the clipboard already
        // holds this device ID.
        setClipBoard(false);
    }

    /**
     * Fills the shared UDialog for the given type and remembers the type. The completion dialog is
     * made non-cancelable, so the user must press OK, and that finishes with RESULT_FINISH.
     */
    private void showUDialog(int tag) {
        nDialogType = tag;
        boolean isCancel = true;
        if (tag == DIALOG_LEAVE) {
            mUDialog.setText(getString(R.string.dialog_leave));
            mUDialog.setButton(getString(R.string.dialog_btn_cencel), getString(R.string.dialog_btn_leave));
            mUDialog.setTitle(getString(R.string.dialog_btn_leave));
        } else if (tag == DIALOG_LEAVE_COMPLETED) {
            mUDialog.setText(getString(R.string.dialog_leave_complete));
            mUDialog.setButton(getString(R.string.dialog_btn_ok));
            mUDialog.setTitle(getString(R.string.dialog_leave_complete_title));
            isCancel = false;
        }
        mUDialog.setCancel(isCancel);
        mUDialog.showDialog();
    }

    private void goWeb(String strLink, String strTitle) {
        String strUrl;

        // The ? is added unconditionally, so strLink is expected to carry no query yet. For
        // example, a link L becomes L?bid= followed by BOOK_ID.
        strUrl = strLink + "?bid=" + BuildConfig.BOOK_ID;

        goWebView(strUrl, strTitle);
    }

    /**
     * Opens the in-app web screen with the popup slide-in. WebFragmentActivity reads these same
     * extra keys.
     */
    private void goWebView(String strUrl, String strTitle) {
        Intent intent = new Intent(this, WebFragmentActivity.class);
        intent.putExtra(getString(R.string.extra_start_url), strUrl);
        intent.putExtra(getString(R.string.extra_top_title), strTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_popup_in, 0);
    }


    private void sendLeave(int nId) {
        // The request body is the device UUID, nId and the book ID joined by colons. For example,
        // UUID u and nId 1 give u:1: followed by BOOK_ID.
        String strParam = UUtil.getDevicesUUID(this) + ":" + nId + ":" + BuildConfig.BOOK_ID;
        mClass.sendBasic(UDefine.API_MEMBER_LEAVE, strParam, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                // The raw response, possibly null, is handled in onCallResult.
                onCallResult(UDefine.API_MEMBER_LEAVE, data);
            }
        });
    }

    private void showToast(String msg) {
        // Only one toast is kept: the previous one is cancelled before the new one replaces it in
        // mToast.
        if (mToast != null)
            mToast.cancel();
        mToast = Util.showCustomToast(this, msg, Toast.LENGTH_SHORT);
        if (mToast != null)
            mToast.show();
    }

    public void onEmptyClicked(View v) {
    }

    public void onLeaveClicked(View v) {
        showUDialog(DIALOG_LEAVE);
    }

    /**
     * With isToast true, copies the device ID when the clipboard holds something else and hides
     * the copy hint. With false, it only syncs the hint's visibility. Clipboard content counts
     * only when the primary clip is plain text; otherwise strText stays empty.
     */
    private void setClipBoard(boolean isToast) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String strText = "";
        if (clipboardManager.hasPrimaryClip()) {
            ClipDescription description = clipboardManager.getPrimaryClipDescription();
            boolean hasText = description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
            if (hasText) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                ClipData.Item clip = clipData.getItemAt(0);
                if (clip != null && clip.getText() != null)
                    strText = clip.getText().toString();
            }
        }
        String strDeviceID = UUtil.getDevicesUUID(this);
        if (isToast) {
            // No copy and no toast happen when the ID is already on the clipboard.
            if (!strText.equals(strDeviceID)) {
                ClipData clip = ClipData.newPlainText("CMS", strDeviceID);
                clipboardManager.setPrimaryClip(clip);
                showToast(getString(R.string.device_id_copy_completed));
                tvDeviceidCopy.setVisibility(View.GONE);
            }
        } else {
            if (strText.equals(strDeviceID))
                tvDeviceidCopy.setVisibility(View.GONE);
            else
                tvDeviceidCopy.setVisibility(View.VISIBLE);
        }
    }

    public void onDeviceIdClicked(View v) {
        setClipBoard(true);
    }

    public void onCsClicked(View v) {
        // The stored device locale is appended as the last query value.
        String strLink = "https://chatapp.example/chatbook/app/cs_list.php?app_type=CBGLOBAL&app_code=cb_global_5737&locale=" + UPreferences.getString(this, getString(R.string.pref_device_locale));
        Intent intent = new Intent(this, WebFragmentActivity.class);
        intent.putExtra(getString(R.string.extra_top_title), getString(R.string.cs_title));
        intent.putExtra(getString(R.string.extra_start_url), strLink);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_popup_in, 0);
    }

    public void onServiceClicked(View v) {
        String strLink = "https://chatapp.example/love/privacy/";
        // The page title comes from the clicked view's tag.
        goWeb(strLink, (String) v.getTag());
    }

    public void onAgeementClicked(View v) {
        String strLink = "https://chatapp.example/love/privacy/personal_policy.php";
        goWeb(strLink, (String) v.getTag());
    }

    public void onBackClicked(View v) {
        finish();
    }

    public void onFinishClicked(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        if (R.id.rb_vib_on == checkId) {
            isVib = true;
        } else if (R.id.rb_vib_off == checkId) {
            isVib = false;
        } else if (R.id.rb_sound_on == checkId) {
            isSound = true;
        } else if (R.id.rb_sound_off == checkId) {
            isSound = false;
        } else if (R.id.rb_push_on == checkId) {
            isPush = true;
        } else if (R.id.rb_push_off == checkId) {
            isPush = false;
        }

    }

    @Override
    public void onClick(UDialog mDialog, int nTag) {
        // For the leave confirmation, BUTTON_NO is the tag that sends the leave request with nId
        // 1. On the completion dialog, BUTTON_OK closes with RESULT_FINISH. Other combinations do
        // nothing.
        if (nTag == UDialog.BUTTON_NO) {
            if (nDialogType == DIALOG_LEAVE)
                sendLeave(1);
        } else if (nTag == UDialog.BUTTON_OK) {
            if (nDialogType == DIALOG_LEAVE_COMPLETED) {
                nResultMode = UDefine.RESULT_FINISH;
                finish();
            }
        }
    }

    /**
     * Null data means the request failed, so the generic error is shown. The body is first tried
     * as Base64 passed through Util.getByteDecrypt. If either step throws, strParam stays the raw
     * text, so a plain JSON reply still parses.
     */
    public void onCallResult(int nMode, byte[] data) {
        if (data == null) {
            showToast(UUtil.getString(this, R.string.leave_error_msg));
            return;
        }
        try {
            String strParam = new String(data);
            try {
                byte[] dec = Base64.decode(data, Base64.DEFAULT);
                if (dec != null) {
                    byte[] decData = Util.getByteDecrypt(dec);
                    strParam = new String(decData);
                }
            } catch (Exception e) {
            }

            JSONObject jResult = new JSONObject(strParam);

            if (nMode == UDefine.API_MEMBER_LEAVE) {
                try {
                    // A missing state defaults to error, so only an explicit success value counts.
                    String strState = UJson.getString(jResult, "state", "error");
                    if (strState.equals("success")) {
                        // On success, local data is wiped before the completion dialog: first the
                        // app's external files directory when storage is mounted, then every
                        // preference.
                        if (UFile.isMounted())
                            UFile.deleteFile(new File(getExternalFilesDir(null).getPath()));

                        UPreferences.clear(this);

                        showUDialog(DIALOG_LEAVE_COMPLETED);
                        return;
                    } else {
                        showToast(UUtil.getString(this, R.string.leave_error_server_msg));
                        return;
                    }
                } catch (Exception e) {
                    showToast(UUtil.getString(this, R.string.leave_error_msg));
                    return;
                }
            }
        } catch (Exception e) {
            // A JSON parse failure on the reply lands here and shows the generic error message.
            showToast(UUtil.getString(this, R.string.leave_error_msg));
        }
    }

    /**
     * Empty codes are ignored. Choosing any flag marks that a flag was selected, but the screen
     * closes with RESULT_FLAG only when the code differs from the stored locale; picking the
     * current one leaves the screen open.
     */
    public void flagChioce(String strLocale) {
        if (!TextUtils.isEmpty(strLocale)) {
            UPreferences.setBoolean(this, getString(R.string.pref_select_flag), true);
            String curLocale = UPreferences.getString(this, getString(R.string.pref_device_locale));
            if (!strLocale.equals(curLocale)) {
                UPreferences.setString(this, getString(R.string.pref_device_locale), strLocale);
                nResultMode = UDefine.RESULT_FLAG;
                finish();
            }
        }
    }
}

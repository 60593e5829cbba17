/*
 * Shows the user's ticket count and, when the user taps, shows content from the Tapjoy
 * "FreeCharge" placement. onCreate connects to Tapjoy, and a successful connect creates the
 * placement and requests its first content. Each onResume asks the server for user info, decodes
 * and decrypts the reply, and refreshes the ticket text from it. Two flags link taps to the
 * placement callbacks: isTapShow records a tap that is still waiting, and isTapDismiss is true
 * while no content is on screen. The loading overlay stays visible while a tap waits.
 */
package com.brivirio.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.retrofit.ChatBookClass;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.jijon.util.UJson;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONObject;

public class FreeChargeActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = FreeChargeActivity.class.getSimpleName();
    private ChatBookClass mClass;

    private TJPlacement mTJPlacement;
    /**
     * Set by a tap that cannot be served at once. It is cleared when content is shown for that tap
     * or when the request fails.
     */
    private boolean isTapShow;
    /**
     * True while no placement content is on screen. initTJPlaceMent sets it to true, onContentShow
     * sets it to false and onContentDismiss sets it back to true.
     */
    private boolean isTapDismiss;

    private RelativeLayout rl_tapjoy, rl_loading;
    private TextView tv_ticket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClass = new ChatBookClass(this);
        // The Tapjoy connect starts before the layout is set, and the request-failure callback
        // checks rl_loading for null before using it.
        initTapJoy();
        setContentView(R.layout.activity_freecharge);

        initDisplay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy session tracking follows the activity's start and stop.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the ticket text is refreshed when the user comes back from the
        // placement content.
        sendUserInfo();
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.ani_popup_out);
    }

    private void initDisplay() {
        tv_ticket = findViewById(R.id.tv_ticket);

        rl_tapjoy = findViewById(R.id.rl_tapjoy);
        rl_loading = findViewById(R.id.rl_loading);

        rl_tapjoy.setOnClickListener(this);
        rl_loading.setOnClickListener(this);

        setMyTicket();
    }

    private void initTapJoy() {
        Hashtable<String, Object> connectFlags = new Hashtable<>();

        Tapjoy.setDebugEnabled(false);
        // No connect flags are passed. A connect failure does nothing, so mTJPlacement stays null
        // until a tap calls initTJPlaceMent.
        Tapjoy.connect(getApplicationContext(), BuildConfig.TAPJOY_KEY, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                initTJPlaceMent();
            }

            @Override
            public void onConnectFailure() {
            }
        });

        // 유저 아이디와 디바이스 아이디값을 연결해줌.
        Tapjoy.setUserID(UUtil.urlEncode(UPreferences.getString(FreeChargeActivity.this, getString(R.string.pref_deviceid_enc))), new TJSetUserIDListener() {
            @Override
            public void onSetUserIDSuccess() {
                //제대로 설정된 경우.
            }

            @Override
            public void onSetUserIDFailure(String error) {
                //아이디 설정 실패.
            }
        });
    }

    private void initTJPlaceMent() {
        isTapDismiss = true;
        mTJPlacement = Tapjoy.getPlacement("FreeCharge", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                // With no content for this placement no ready callback follows, so the request
                // ends here as a failed one does.
                if (!placement.isContentAvailable()) {
                    onRequestFailure(placement, null);
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                isTapShow = false;
                if (!isFinishing() && rl_loading != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_loading.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                if (isTapShow) {
                    isTapShow = false;
                    mTJPlacement.showContent();
                }
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                isTapDismiss = false;
                // The next content is requested while the current one is still showing, so a later
                // tap may find content already ready.
                mTJPlacement.requestContent();
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                isTapDismiss = true;

                // A tap made while content was on screen is served here, once that content is
                // closed and the next one is ready; otherwise onContentReady serves it.
                if (isTapShow && mTJPlacement.isContentReady()) {
                    isTapShow = false;
                    //컨텐츠가 요청되었을 때만.
                    mTJPlacement.showContent();
                }
            }

            @Override
            public void onClick(TJPlacement placement) {
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

            }
        });

        mTJPlacement.requestContent();
    }

    private void setMyTicket() {
        // Reads the static UDefine.USER_TICKET, which LogoActivity and onCallResult both write.
        tv_ticket.setText(getString(R.string.free_charge_ticket, UDefine.USER_TICKET));
    }

    private void sendUserInfo() {
        mClass.sendBasic(UDefine.API_USERINFO, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] _data) {
                onCallResult(UDefine.API_USERINFO, _data);
            }
        });
    }

    /**
     * The raw bytes are first read as text. If Base64 decoding and decryption succeed, the
     * decrypted text replaces it; otherwise the raw text is parsed. A JSON failure is ignored, and
     * the ticket display keeps its old value.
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
                    case UDefine.API_USERINFO://유저 정보 요청
                        if (UJson.getString(json, "state", "error").equals("success")) {
                            // A reply without user_ticket sets the ticket count to 0.
                            UDefine.USER_TICKET = UJson.getInt(json, "user_ticket", 0);
                            setMyTicket();
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    public void onFinishClicked(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_tapjoy) {
            //탭죠이 요청이 안되있다면 요청
            if (mTJPlacement == null) {
                // Creates the placement and requests content. Because this sets isTapDismiss to
                // true, the branch below records the tap and waits for onContentReady.
                initTJPlaceMent();
            }

            //하나라도 안되있다면 기다림.
            if (isTapDismiss) {
                if (mTJPlacement.isContentReady()) {
                    mTJPlacement.showContent();
                } else {
                    isTapShow = true;
                    rl_loading.setVisibility(View.VISIBLE);
                }
            } else {
                isTapShow = true;
                rl_loading.setVisibility(View.VISIBLE);
            }
        }
    }
}

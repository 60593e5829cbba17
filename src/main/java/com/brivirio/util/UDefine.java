/*
 * Gathers app-wide constants and shared mutable state: numeric API identifiers, content-type
 * strings, request and result codes, and notification ids, plus storage paths built from a
 * Context. It also parses a stored country list into FlagData objects and builds an OkHttpClient
 * that adds app and device headers to each network request. The non-final statics (the SAVE_*
 * strings, the AD_VIDEO_* counters, USER_TICKET and AGREEMENT_ACTIVITY) are public and
 * process-wide, and nothing here synchronizes them, so the last writer wins.
 */
package com.brivirio.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.brivirio.data.FlagData;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;

public class UDefine {
    public static final String TEMP_CS_IMAGE = "cs_thumb.jpg";

    /**
     * All thirteen API identifiers are distinct plain ints, so a single value is enough to tell
     * one request kind from another.
     */
    public static final int API_PUSH = 1;
    public static final int API_CHAPTER = 4;
    public static final int API_VOICE_EVENT = 12;
    public static final int API_CHAPTER_LIST = 13;
    public static final int API_CHARGE_GOOGLE = 16;
    public static final int API_CHARGE_TSTORE = 17;
    public static final int API_AGREEMENT = 36;
    public static final int API_AGREEMENT_CHILD = 35;
    public static final int API_MEMBER_LEAVE = 37;
    public static final int API_INIT = 38;
    public static final int API_APPLINK = 39;
    public static final int API_AD_VIDEO = 40;
    public static final int API_USERINFO = 41;


    /**
     * These start empty and are public non-final statics, so any class can overwrite them at any
     * time.
     */
    public static String SAVE_CTER = "";
    public static String SAVE_BG = "";
    public static String SAVE_BGM = "";
    public static String SAVE_EFFECT = "";
    public static String SAVE_REPLY_CTER = "";
    public static String SAVE_REPLY_EFFECT = "";

    public static final String TYPE_EPISODE = "EPISODE";
    public static final String TYPE_VOICE = "VOICE";
    public static final String TYPE_FULLVOICE = "FULLVOICE";
    public static final String TYPE_ADVOICE = "ADVOICE";
    public static final String TYPE_ADASMR = "ADASMR";
    public static final String TYPE_PACKAGE = "PACKAGE";
    public static final String TYPE_TEL = "TEL";
    public static final String TYPE_ADTEL = "ADTEL";
    public static final String TYPE_ASMR = "ASMR";

    /**
     * Every request code in this group differs from the others (900, 901, 902, 9000, 1200, 1400,
     * 1300, 10001, 10002), which lets one onActivityResult tell the originating request apart.
     */
    public static final int ACTIVITY_RESULT_CAMERA = 900;
    public static final int ACTIVITY_RESULT_GALLERY = 901;
    public static final int ACTIVITY_RESULT_CROP = 902;
    public static final int ACTIVITY_RESULT_CS_SEND = 9000;

    public static final int ACTIVITY_RESULT_APP_AUTH = 1200;

    public static final int ACTIVITY_RESULT_OPTION = 1400;

    public static final int ACTIVITY_RESULT_AGREEMENT = 1300;


    public static final int ACTIVITY_RESULT_ONESTORE_LOGIN = 10001;
    public static final int ACTIVITY_RESULT_ONESTORE_PURCHASE = 10002;

    public static final int RESULT_NORMAL = 0;
    public static final int RESULT_FINISH = 1;
    public static final int RESULT_FLAG = 2;

    public static final int NOTI_NOTICE = 1000;
    public static final int NOTI_EVENT = 2000;

    public static boolean AGREEMENT_ACTIVITY = false;

    /**
     * For the key "abc" this yields "jsonData_abc.json".
     */
    public static String FILE_JSON(String strDataKey) {
        return "jsonData_" + strDataKey + ".json";
    }

    /**
     * Points into internal app storage, and the trailing slash lets callers append a file name
     * directly.
     */
    public static String SD_PATH(Context mContext) {
        return mContext.getFilesDir().getPath() + "/download/";
    }

    /**
     * Uses the app-specific external directory, so for the key "5737" the result is "<external
     * files dir>/5737/", and RES_PATH appends "res/" to that.
     */
    public static String BASE_PATH(Context mContext, String strDataKey) {
        return mContext.getExternalFilesDir(null).getPath() + "/" + strDataKey + "/";
    }

    public static String RES_PATH(Context mContext, String strDataKey) {
        return BASE_PATH(mContext, strDataKey) + "res/";
    }

    /**
     * Sits beside the per-key folders under the same external root rather than inside any one of
     * them.
     */
    public static String SHARED_PATH(Context mContext) {
        return mContext.getExternalFilesDir(null).getPath() + "/shared/";

    }

    /**
     * An indexOf result of 0 means the name starts with the pair, so "ee01.png" is true and
     * "xee.png" is false; the check is case-sensitive, and a null name throws
     * NullPointerException.
     */
    public static boolean isSharedFile(String fName){
        return fName.indexOf("ee") == 0 || fName.indexOf("gg") == 0;
    }



    /**
     * 43200 seconds is 12 hours.
     */
    public static int AD_VIDEO_AD_REGEN = 43200; // 광고 제한 시간 (초단위)
    public static int AD_VIDEO_MAX_COUNT = 5;                // 광고 시청 회수 제한
    public static int AD_VIDEO_ORG_MAX_COUNT = 5;            // 광고 시청 회수 제한값 백업
    public static int AD_VIDEO_USE_COUNT = 0;                // 광고 시청 회수
    public static String AD_VIDEO_LAST_DATE = "0000-00-00 00:00:00";
    public static int AD_VIDEO_AD_REGEN_TIME = 0;            // 광고 제한 시간
    public static int AD_VIDEO_AD_FREE_NO = 0;
    public static int AD_VIDEO_DELAY_TIME = 60;            // 초단위

    public static int USER_TICKET = 0;



    /**
     * Reads a JSON array string from preferences and turns each element, in order, into a
     * FlagData. Any exception (a missing preference, malformed JSON, or an element that FlagData
     * rejects) is swallowed and ends the loop. The list built so far is returned: if the third
     * element fails, the caller gets the first two. The result is never null, only possibly empty.
     */
    public static List<FlagData> getFlagData(Context mContext) {
        List<FlagData> list = new ArrayList<>();
        String strFlag = UPreferences.getString(mContext, UUtil.getString(mContext, R.string.pref_global_country_list));
        try {
            JSONArray jsonArr = new JSONArray(strFlag);
            for(int i = 0 ; i < jsonArr.length() ; i ++){
                list.add(new FlagData(jsonArr.getJSONObject(i)));
            }
        }catch (Exception e){}
        return list;
    }

    public static final String JP = "JP";
    public static final String KR = "KR";
    public static final String US = "US";

    /**
     * Uses a default read timeout of 20 seconds.
     */
    public static OkHttpClient getHeader(Context mContext){
        return getHeader(mContext, 20);
    }

    /**
     * Each call builds a new client with its own 10 MiB (10,485,760 bytes) response cache in the
     * app cache directory. Connect and write timeouts are fixed at 10 seconds, and only the read
     * timeout follows nTimeOut.
     */
    public static OkHttpClient getHeader(final Context mContext, int nTimeOut){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the device id matches one of these
        // two values; for every other device the level is NONE and nothing is logged.
        if (UUtil.getDevicesUUID(mContext).equals("353525091666940") || UUtil.getDevicesUUID(mContext).equals("352452071836537")) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        return new OkHttpClient.Builder()
                .addInterceptor(logging)
                .cache(new Cache(mContext.getCacheDir(), 10 * 1024 * 1024))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(nTimeOut, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    // Because this is a network interceptor, OkHttp runs it only for requests that
                    // reach the network, not for responses served from the cache.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Every header value is read again on each request, so a changed locale
                        // preference shows up on the next call. The max-stale value works out to 7
                        // × 24 × 60 × 60 = 604800 seconds, which is seven days.
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("Z-BOOKPAL-COMICS-" + "APPCODE", "cb_global_5737")
                                .addHeader("Z-BOOKPAL-COMICS-" + "APPVER", UUtil.getVersionName(mContext))
                                .addHeader("Z-BOOKPAL-COMICS-" + "APPVERCODE", UUtil.getVersionCode(mContext) + "")
                                .addHeader("Z-BOOKPAL-COMICS-" + "MODEL", android.os.Build.MODEL + "_" + Build.VERSION.RELEASE)
                                .addHeader("Z-BOOKPAL-COMICS-" + "MARKET", BuildConfig.MARKET)
                                .addHeader("Z-BOOKPAL-COMICS-" + "DEVICEID", UUtil.getDevicesUUID(mContext))
                                .addHeader("Z-BOOKPAL-COMICS-" + "BID", BuildConfig.BOOK_ID)
                                .addHeader("Z-BOOKPAL-COMICS-" + "PID", BuildConfig.PID)
                                .addHeader("Z-BOOKPAL-COMICS-" + "PACKAGE", mContext.getPackageName())
                                .addHeader("Z-BOOKPAL-COMICS-" + "LOCALE", UPreferences.getString(mContext, UUtil.getString(mContext, R.string.pref_device_locale)))
                                .addHeader("Z-BOOKPAL-COMICS-" + "AID", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID))
                                .addHeader("Z-BOOKPAL-COMICS-" + "AIDCHECK", "AID")

                                .addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 7 * 24 * 60 * 60)
                                .build();
                        // Hands the rebuilt request, with all the added headers, down the chain.
                        return chain.proceed(request);
                    }
                }).build();
    }

}

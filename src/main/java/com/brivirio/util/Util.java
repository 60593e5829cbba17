/*
 * Provides UI and data helpers: saving a picked image as PNG, inflating a country-flag row,
 * AES/CBC/PKCS5Padding encryption and decryption with a fixed key and IV, parsing a chapter list
 * while recording read flags in preferences, decoding bitmaps, setting the status bar color,
 * rewriting strings, and showing a custom toast. Most methods swallow exceptions and return null,
 * an empty or partial result, or nothing.
 */
package com.brivirio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirio.data.ChapterData;
import com.brivirio.data.FlagData;
import com.bumptech.glide.Glide;
import com.jijon.util.UFile;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.io.InputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {
    /**
     * Its UTF-8 bytes are used directly as the AES key, so the byte length must be 16, 24 or 32,
     * or cipher init fails and both crypto methods return null.
     */
    public static final String SECRET_KEY = "YOUR_32_BYTE_AES_SECRET_KEY_HERE";

    /**
     * Decodes the whole image into a Bitmap and re-encodes it as PNG, whatever the source format
     * was. The try-with-resources block closes the stream. Any failure, including an undecodable
     * image, is swallowed, so no file is written and the caller is not told.
     */
    public static void saveUriImage(Activity mActivity, Context mContext, Uri uri, String strPath, String strFileName) {
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            UFile.saveFile(strPath, strFileName, UUtil.bitmapToBytes(bmp, Bitmap.CompressFormat.PNG));
        } catch (Exception e){}
    }

    public static LinearLayout getFlagLayout(Activity mActivity, Context mContext, FlagData data) {
        // A width of 0 with weight 1 makes the flag rows in a horizontal LinearLayout share the
        // width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        LinearLayout layout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_flag, null);
        layout.setLayoutParams(params);
        ImageView ivFlag = layout.findViewById(R.id.iv_flag);
        TextView tvFlag = layout.findViewById(R.id.tv_flag);

        String strCurrentLocale = UPreferences.getString(mContext, UUtil.getString(mContext, R.string.pref_device_locale));
        // The check icon is set only when the stored locale equals this flag's country; otherwise
        // iv_check keeps whatever the layout defines.
        if(!TextUtils.isEmpty(strCurrentLocale)){
            if(strCurrentLocale.equals(data.strCountry)) {
                ImageView ivCheck =  layout.findViewById(R.id.iv_check);
                ivCheck.setImageResource(R.drawable.icon_radio_on);
            }
        }

        Glide.with(mContext).load(data.strImage).dontAnimate().into(ivFlag);
        tvFlag.setText(data.strTitle);
        // Stores the country code on the view so it can be read back later through getTag.
        layout.setTag(data.strCountry);

        return layout;
    }



    /**
     * PKCS5 padding always adds 1 to 16 bytes, so the output is the next multiple of 16 above the
     * input length: 20 bytes become 32, and 16 bytes also become 32. Any failure returns null.
     */
    public static byte[] getByteEncrypt(byte[] byteString) {
        // 입력받은 바이트를 Chiper를 사용하여 AES / CBC / PKCS5Padding 형태로 암호화한다.
        try {
            byte[] ivBytes = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,};
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            SecretKeySpec keySpec = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            return cipher.doFinal(byteString);
        } catch (Exception e) {
            System.err.println("getByteDecrypt e : " + e);
            return null;
        }
    }

    /**
     * Decryption needs the same key and IV used by getByteEncrypt, and the input length must be a
     * multiple of 16. A wrong key or damaged data fails the padding check, and the method returns
     * null.
     */
    public static byte[] getByteDecrypt(byte[] byteString) {
        // 입력받은 바이트를 Chiper를 사용하여 AES / CBC / PKCS5Padding으로 복호화한다.
        try {
            byte[] ivBytes = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,};
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec keySpec = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            return cipher.doFinal(byteString);
        } catch (Exception e) {
            System.err.println("getByteDecrypt e : " + e);
            return null;
        }
    }

    /**
     * Only chapters whose nUse is 1 are returned, but the read flag is written to preferences for
     * every chapter, including the filtered ones, under a key formatted with the chapter id. An
     * exception stops the loop, and the chapters gathered so far are returned; a missing "chapter"
     * array gives an empty list.
     */
    public static ArrayList<ChapterData> getChapterList(Activity mActivity, JSONObject response) {
        ArrayList<ChapterData> chapterList = new ArrayList<ChapterData>();
        try {
            JSONArray json = response.getJSONArray("chapter");
            for (int i = 0; i < json.length(); i++) {
                ChapterData data = new ChapterData();
                data.setData(json.getJSONObject(i));
                if(data.nUse == 1) {
                    chapterList.add(data);
                }
                UPreferences.setBoolean(mActivity, mActivity.getString(R.string.pref_read_chapter, data.nChapterID + ""), data.isRead());
            }
        } catch (Exception e) {

        }
        return chapterList;
    }

    /**
     * A null array throws on bt.length inside the try, and that exception is caught, so the result
     * is null. Undecodable bytes also give null, because decodeByteArray returns null for them.
     */
    public static Bitmap getImage(byte[] bt) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(bt, 0, bt.length);

        } catch (Exception e) {

        }
        return bmp;
    }

    public static void setStatusBarColor(Activity mActivity, String strColor){
        // Below API 21 this does nothing. Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and
        // throws IllegalArgumentException for other input, which is not caught here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = mActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(strColor));
        }
    }

    /**
     * Removes every "free_" occurrence before hashing, so "free_abc" and "abc" give the same
     * result. The value is String.hashCode written in decimal and may be negative, such as
     * "-12345".
     */
    public static String getHashCode(String strInput){
        return String.valueOf(strInput.replace("free_", "").hashCode());
    }

    /**
     * replaceAll treats its first argument as a regex, but "chatbook" has no metacharacters, so
     * every literal occurrence is replaced.
     */
    public static String getUrlString(String strInput){
        return strInput.replaceAll("chatbook", "cb_global");

    }

    public static void showToast(Activity mActivity, int resString){
        showToast(mActivity, mActivity.getString(resString));
    }

    /**
     * Defaults to a short duration at the bottom of the screen, and the toast is shown.
     */
    public static void showToast(Activity mActivity, String strToast){
        showCustomToast(mActivity, strToast, Toast.LENGTH_SHORT);
    }

    public static Toast showCustomToast(Activity mActivity, String strToast, int nLength){
        return Util.showCustomToast(mActivity, strToast, nLength, Gravity.BOTTOM, true);
    }

    public static Toast showCustomToast(Activity mActivity, String strToast, int nLength, boolean bToastShow){
        return Util.showCustomToast(mActivity, strToast, nLength, Gravity.BOTTOM, bToastShow);
    }

    /**
     * Returns null without doing anything when the activity is null or finishing.
     */
    public static Toast showCustomToast(Activity mActivity, String strToast, int nLength, int nGravity, boolean bToastShow){
        if(mActivity != null && mActivity.isFinishing() == false) {
            // Appending "" turns a null message into the text "null" instead of throwing.
            String strReplaceString = strToast + "";
            // Newlines become <br/> because the text is rendered as HTML by fromHtml, which would
            // otherwise collapse them.
            strReplaceString = strReplaceString.replaceAll("\n", "<br/>");

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            View layout = mActivity.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) mActivity.findViewById(R.id.ll_custom_toast));

            LinearLayout llToast = layout.findViewById(R.id.ll_custom_toast);
            llToast.setBackgroundResource(R.drawable.round_rect_shape_customtoast);

            TextView tvCustomToast = layout.findViewById(R.id.tv_custom_toast);
            tvCustomToast.setText(UUtil.fromHtml(strReplaceString));

            Toast toast = new Toast(mActivity);
            if(nGravity == Gravity.BOTTOM){
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The 60dp offset becomes device pixels, so at a density of 3.0 the toast sits 180
                // px above the bottom edge.
                int toastBottom= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);
                toast.setGravity(nGravity, 0, toastBottom);
            }else {
                toast.setGravity(nGravity, 0, 0);
            }
            toast.setDuration(nLength);
            toast.setView(layout);
            if(bToastShow) {
                // Before API 24 the toast is shown directly; from API 24 on, display goes through
                // UToast.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    toast.show();
                } else {
                    new UToast().showToast(toast);
                }
            }
            // The toast is returned even when bToastShow is false, so the caller can show or
            // cancel it later.
            return toast;
        }
        return null;
    }

    /**
     * Always returns false, so any branch on it takes the false path.
     */
    public static boolean isOneStore(){
        return false;
    }

}

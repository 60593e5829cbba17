// Working replacement for the maker's utility library (com.jijon, not served by any registry):
// device id, display, resource, version and conversion helpers, written from the app's calls.
package com.jijon.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class UUtil {

    /** Preference key of the device id (made here, or replaced by the one the server issues). */
    public static final String LOCAL_DEVICE_ID = "local_device_id";

    /** Returns the kept device id, making and keeping a new random one when there is none. */
    public static String getFirstDevicesUUID(Context ctx) {
        String id = getDevicesUUID(ctx);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            UPreferences.setString(ctx, LOCAL_DEVICE_ID, id);
        }
        return id;
    }

    /** The kept device id, "" when none has been kept yet. */
    public static String getDevicesUUID(Context ctx) {
        return UPreferences.getString(ctx, LOCAL_DEVICE_ID);
    }

    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String getString(Context ctx, int resId, Object... args) {
        if (args == null || args.length == 0) {
            return ctx.getString(resId);
        }
        return ctx.getString(resId, args);
    }

    public static String getVersionName(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in s, 0 when s is null or not an integer. */
    public static int getInteger(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getDptoPx(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /** The bitmap compressed at quality 100; null for a null bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String s) {
        String html = s == null ? "" : s;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}

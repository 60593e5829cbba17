/*
 * Wraps Retrofit calls to the server. General requests send a numeric code plus a parameter that
 * is encrypted and then Base64 encoded. The support form goes out as multipart with an optional
 * image, and resource files are fetched by name. Every call is queued asynchronously, and its
 * outcome reaches the caller's listener only through complete, which posts to the main looper.
 * Each instance builds its own Retrofit service on the HTTP client that UDefine.getHeader
 * supplies.
 */
package com.brivirio.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.brivirio.util.UDefine;
import com.brivirio.util.Util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The server calls (README: "The protocol"): api.php with code + encrypted param, cs.php as
 * multipart, and res/{name} files. Every reply's body bytes reach onComplete on the main thread;
 * null on any failure.
 */
public class ChatBookClass {

    /**
     * Called at most once per request, on the main thread.
     */
    public interface onComlpetedListener {
        void onComplete(byte[] data);
    }

    interface ChatBookService {
        @FormUrlEncoded
        @POST("chatbook/api.php")
        Call<ResponseBody> basic(@Field("code") int nCode, @Field("param") String strParam);

        @Multipart
        @POST("chatbook/cs.php")
        Call<ResponseBody> cs(@Part("name") RequestBody name, @Part("phone") RequestBody phone,
                              @Part("email") RequestBody email, @Part("text") RequestBody text,
                              @Part MultipartBody.Part image);

        @GET("chatbook/res/{name}")
        Call<ResponseBody> file(@Path("name") String strName);
    }

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    private Context mContext;
    private ChatBookService mService;
    /**
     * Bound to the main looper, so results from background threads reach listeners on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /** Server base URL: the system property chatbook.server (runs and tests), else production. */
    public static String getServer() {
        // Retrofit requires the base URL to end with a slash, so one is appended when the property
        // value lacks it; every service path below is resolved against it.
        String strServer = System.getProperty("chatbook.server", "https://chatapp.example/");
        return strServer.endsWith("/") ? strServer : strServer + "/";
    }

    public ChatBookClass(Context context) {
        mContext = context;
        mService = new Retrofit.Builder()
                .baseUrl(getServer())
                .client(UDefine.getHeader(context))
                .build()
                .create(ChatBookService.class);
    }

    public void sendBasic(int nCode, onComlpetedListener listener) {
        sendBasic(nCode, null, listener);
    }

    public void sendBasic(int nCode, String strParam, onComlpetedListener listener) {
        // A null or empty parameter is sent as an empty string without encryption. Otherwise the
        // UTF-8 bytes are encrypted and then Base64 encoded without line breaks; for example,
        // ViewerActivity passes a chapter ID such as "12".
        String strEnc = "";
        try {
            if (strParam != null && strParam.length() > 0) {
                strEnc = Base64.encodeToString(Util.getByteEncrypt(strParam.getBytes("UTF-8")), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            // When encryption throws, no request is made and the listener gets null.
            complete(listener, null);
            return;
        }
        enqueue(mService.basic(nCode, strEnc), listener);
    }

    public void sendCs(boolean isImage, String strName, String strPhone, String strEmail, String strText, onComlpetedListener listener) {
        // The image part is attached only when requested and the temporary image file exists.
        // Otherwise it stays null, and Retrofit leaves a null part out of the request.
        MultipartBody.Part image = null;
        File file = new File(UDefine.SD_PATH(mContext) + UDefine.TEMP_CS_IMAGE);
        if (isImage && file.exists()) {
            image = MultipartBody.Part.createFormData("image", UDefine.TEMP_CS_IMAGE, RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        enqueue(mService.cs(text(strName), text(strPhone), text(strEmail), text(strText), image), listener);
    }

    /** GET chatbook/res/{name}: the bytes of a resource file (image, sound) a chapter names. */
    public void getFile(String strName, onComlpetedListener listener) {
        enqueue(mService.file(strName), listener);
    }

    private static RequestBody text(String str) {
        // A null field goes out as an empty text part.
        return RequestBody.create(TEXT, str == null ? "" : str);
    }

    private void enqueue(Call<ResponseBody> call, final onComlpetedListener listener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                byte[] data = null;
                ResponseBody body = response.body();
                try {
                    // Only a successful status with a body yields bytes; an error status, a
                    // missing body or a read failure leaves data null.
                    if (response.isSuccessful() && body != null) {
                        data = body.bytes();
                    }
                } catch (Exception e) {
                    data = null;
                } finally {
                    // Both bodies are closed whatever happened, so the connection is released.
                    if (body != null) body.close();
                    if (response.errorBody() != null) response.errorBody().close();
                }
                complete(listener, data);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                complete(listener, null);
            }
        });
    }

    // Retrofit calls back on OkHttp threads where it does not see Android (Robolectric), so the
    // result is always handed to the main looper.
    private void complete(final onComlpetedListener listener, final byte[] data) {
        // With no listener, nothing is posted.
        if (listener == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(data);
            }
        });
    }
}

/*
 * Runs a customer-support form that sends name, phone, email and message, with an optional image,
 * through ChatBookClass. The image is staged in one temp file under the app's SD path; gallery
 * picks and camera shots fill it, and on Android N and later they pass through a crop step.
 * isImageAdd, which is passed to the send call, becomes true once the preview shows the file. A
 * single UDialog shows send results and the camera/gallery choice, and nDialogType records which
 * one is open so onClick reads the buttons correctly. A successful send sets isSend, which finish
 * turns into RESULT_OK.
 */
package com.brivirio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.brivirio.retrofit.ChatBookClass;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.brivirio.view.UDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jijon.util.UFile;
import com.jijon.util.UJson;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.io.File;

import org.json.JSONObject;

public class CsActivity extends BaseActivity implements UDialog.UDialogClickListener {

    private final String TAG = CsActivity.class.getSimpleName();
    private UDialog mUDialog = null;
    /**
     * Set only by a "success" reply; finish reports it as the activity result.
     */
    private boolean isSend = false; // 전송
    private EditText et_name, et_phone, et_email, et_text;
    private ImageView iv_photo;
    /**
     * Set after the staged temp image has been loaded into iv_photo.
     */
    private boolean isImageAdd;
    private ChatBookClass mClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs);

        mClass = new ChatBookClass(this);

        mUDialog = new UDialog(this, true);
        mUDialog.setUDialogClickListener(this);

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_email = findViewById(R.id.et_email);
        et_text = findViewById(R.id.et_text);

        iv_photo = findViewById(R.id.iv_photo);
        iv_photo.setImageResource(R.drawable.ic_add_box_black_24dp);
    }

    /**
     * Dialog kinds for showUDialog and onClick; the values only need to be distinct. nDialogType
     * stays 0 until the first dialog is shown.
     */
    private final int DIALOG_TIMEOUT = 1;
    private final int DIALOG_DATA_ERROR = 2;
    private final int DIALOG_DISCONNECT = 3;
    private final int DIALOG_CHOICE = 7;
    private final int DIALOG_OK = 8;
    private final int DIALOG_ERROR = 9;
    private int nDialogType = 0;

    private void showUDialog(int type) {
        if (mUDialog == null) return;

        // Stored before the dialog appears so that onClick can tell which dialog a button press
        // belongs to.
        nDialogType = type;

        String title = getString(R.string.dialog_noti);

        mUDialog.setCancel(true);

        switch (nDialogType) {
            case DIALOG_TIMEOUT:
                mUDialog.setText(getString(R.string.dialog_timeout));
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;

            case DIALOG_DATA_ERROR:
                mUDialog.setText(getString(R.string.dialog_data_load_error));
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;

            case DIALOG_DISCONNECT:
                mUDialog.setText(getString(R.string.dialog_disconnect));
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;

            case DIALOG_OK:
                mUDialog.setText(getString(R.string.dialog_cs_ok));
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;

            case DIALOG_ERROR:
                mUDialog.setText(getString(R.string.dialog_cs_error));
                mUDialog.setButton(getString(R.string.dialog_btn_ok));
                break;

            case DIALOG_CHOICE:
                mUDialog.setText(getString(R.string.cs_file_choice));
                mUDialog.setButton(getString(R.string.btn_camera), getString(R.string.btn_gallery));
                break;


        }

        mUDialog.setTitle(title);
        mUDialog.showDialog();
    }


    private void sendCs() {
        // Field text is sent exactly as typed. Only the message and email were checked as
        // non-empty, so name and phone can be empty strings.
        mClass.sendCs(isImageAdd, et_name.getText().toString(), et_phone.getText().toString(), et_email.getText().toString(), et_text.getText().toString(), new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                onCallResult(data);
            }
        });
    }

    private void goGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, UDefine.ACTIVITY_RESULT_GALLERY);
    }

    /**
     * With a null URI on N and later, the crop works on the staged temp file through a
     * FileProvider URI with read and write grants, and it writes its output back there. Otherwise
     * it crops the URI it was given.
     */
    private void callCropActivity(Uri fileUri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("scale", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fileUri == null) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", new File(UDefine.SD_PATH(this), UDefine.TEMP_CS_IMAGE));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }

        intent.setDataAndType(fileUri, "image/*");
        // Asks the crop app to return the bitmap under the "data" extra as well; the CROP branch
        // checks for it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, UDefine.ACTIVITY_RESULT_CROP);
    }

    /**
     * Decodes with Base64 and decrypts, keeping the raw text if either step throws. State
     * "success" shows DIALOG_OK. Any other state, a missing state (default ""), or unparsable JSON
     * shows DIALOG_ERROR. Null data shows DIALOG_DATA_ERROR.
     */
    public void onCallResult(byte[] data) {
        if (data != null) {
            String d = new String(data);
            try {
                byte[] chipherData = Base64.decode(data, Base64.DEFAULT);
                if (chipherData != null) {
                    d = new String(Util.getByteDecrypt(chipherData));
                }
            } catch (Exception e) {
            }
            try {
                JSONObject state = new JSONObject(d);
                String s = UJson.getString(state, "state", "");
                if (s.equals("success")) {
                    isSend = true;
                    showUDialog(DIALOG_OK);
                } else {
                    showUDialog(DIALOG_ERROR);
                }
            } catch (Exception e) {
                showUDialog(DIALOG_ERROR);

            }
        } else {
            showUDialog(DIALOG_DATA_ERROR);
        }
    }

    @Override
    public void finish() {
        if (isSend)
            setResult(Activity.RESULT_OK);
        else
            setResult(Activity.RESULT_CANCELED);
        super.finish();
        // Plays the popup-out animation as this screen closes.
        overridePendingTransition(0, R.anim.ani_popup_out);
    }


    public void onClicked(View view) {
        // Actions are chosen by the view's String tag: FINISH, IMAGE or SEND.
        String tag = (String) view.getTag();
        if (tag.equals("FINISH")) {
            finish();
        } else if (tag.equals("IMAGE")) {
            // Deletes the staged file and resets the preview before a new pick, so a cancelled
            // pick leaves neither an old file nor an old preview.
            UFile.deleteFile(new File(UDefine.SD_PATH(this) + UDefine.TEMP_CS_IMAGE));
            iv_photo.setImageResource(R.drawable.ic_add_box_black_24dp);

            // The camera/gallery choice is offered only from N on; older versions go straight to
            // the gallery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showUDialog(DIALOG_CHOICE);
            } else {
                goGallery();
            }
        } else if (tag.equals("SEND")) {
            // The message is checked before the email, so only the first missing field produces a
            // toast.
            if (TextUtils.isEmpty(et_text.getText().toString())) {
                Util.showToast(this, R.string.cs_contents_toast);
            } else if (TextUtils.isEmpty(et_email.getText().toString())) {
                Util.showToast(this, R.string.cs_email_toast);
            } else {
                sendCs();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored. fileUri stays null when the returning intent has no data
        // URI.
        if (resultCode == RESULT_OK) {
            Uri fileUri = null;
            if (intent != null && intent.getData() != null) {
                fileUri = intent.getData();
            }
            switch (requestCode) {
                case UDefine.ACTIVITY_RESULT_CAMERA: //카메라
                    callCropActivity(fileUri);
                    break;

                case UDefine.ACTIVITY_RESULT_GALLERY: //갤러리
                    // Copies the picked image into the temp file first, so that the crop on N and
                    // later can open it through FileProvider.
                    Util.saveUriImage(this, this, fileUri, UDefine.SD_PATH(this), UDefine.TEMP_CS_IMAGE);

                    // 누가버전 이상 조건 걸어서 crop 여린다!
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        callCropActivity(null);
                    } else {
                        Glide.with(this).load(UDefine.SD_PATH(this) + UDefine.TEMP_CS_IMAGE).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(iv_photo);
                        isImageAdd = true;
                    }
                    break;

                case UDefine.ACTIVITY_RESULT_CROP: // crop
                    // When the crop returns no "data" bitmap, the image at the returned URI is
                    // read and saved as PNG into the temp file. Any failure, such as a null result
                    // intent or an unreadable URI, shows the image error toast and leaves
                    // isImageAdd unchanged.
                    try {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Bitmap thumbnail = (Bitmap) extras.get("data");
                            if (thumbnail == null) {
                                Bitmap bit = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                                byte[] data = UUtil.bitmapToBytes(bit, Bitmap.CompressFormat.PNG);
                                UFile.saveFile(UDefine.SD_PATH(this), UDefine.TEMP_CS_IMAGE, data);
                            }
                        }

                        // Glide's memory and disk caches are skipped because every pick reuses the
                        // same path, so a cached copy could be an earlier image.
                        Glide.with(this).load(UDefine.SD_PATH(this) + UDefine.TEMP_CS_IMAGE).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(iv_photo);
                        isImageAdd = true;
                    } catch (Exception e) {
                        Util.showToast(this, R.string.toast_image_error);
                    }
                    break;


            }
        }
        // The superclass receives every result after this handling, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onClick(UDialog dialog, int buttonType) {
        // BUTTON_OK is the single OK button, which closes the screen only after a successful
        // send. BUTTON_YES and BUTTON_NO are camera and gallery, in the order setButton received
        // them.
        if (buttonType == UDialog.BUTTON_OK) {
            if (nDialogType == DIALOG_OK) {
                finish();
            }
        } else if (buttonType == UDialog.BUTTON_YES) {
            if (nDialogType == DIALOG_CHOICE) {
                // The camera starts only with external storage mounted; otherwise the tap does
                // nothing. On N and later the shot is written to cs_thumb.jpg, and the camera
                // result then hands the returned data URI, possibly null, to crop.
                if (UUtil.isSdCardMounted()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Uri fileUri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", new File(UDefine.SD_PATH(this), UDefine.TEMP_CS_IMAGE));

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    }
                    startActivityForResult(intent, UDefine.ACTIVITY_RESULT_CAMERA);
                }
            }
        } else if (buttonType == UDialog.BUTTON_NO) {
            if (nDialogType == DIALOG_CHOICE) {
                goGallery();
            }
        }
    }
}

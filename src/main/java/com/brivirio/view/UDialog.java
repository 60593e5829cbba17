/*
 * Builds a reusable popup that shows one of several content layouts (text, download progress,
 * image, or character speech), along with zero, one or two buttons, an optional checkbox, a banner
 * and an ad label. The views are inflated once into an inner translucent Dialog when the object is
 * constructed. The setters only store values in fields, and showDialog copies those fields into
 * the views and shows the inner dialog, so setters must run before showDialog. Taps and cancels
 * close the popup and are reported to one UDialogClickListener as a BUTTON_* index.
 */
package com.brivirio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.util.CustomBitmapPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jijon.util.UDebug;
import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The popup that users see is the inner mDialog; this outer Dialog is only used to receive
 * cancel() and to serve as the listener target, and showDialog never shows it.
 */
public class UDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    private final String TAG = UDialog.class.getSimpleName();

    /**
     * Holds the constructor's fullscreen choice, which only affects the theme picked when mDialog
     * is built.
     */
    private boolean isFull;

    /**
     * Values for btype, which decides which content area showDialog makes visible.
     */
    public static final byte TYPE_TEXT = 0;
    public static final byte TYPE_PROGRESS = 1;
    public static final byte TYPE_IMAGE = 2;
    public static final byte TYPE_IMAGE_FILE = 3;
    public static final byte TYPE_IMAGE_CTER = 4;

    /**
     * Values for btypebutton; note ZERO is 3, and setButton(byte) accepts the whole range 0 to 3.
     */
    public static final byte BUTTON_COUNT_ONE = 0; // ok bt
    public static final byte BUTTON_COUNT_TWO = 1; // yes, no bt
    public static final byte BUTTON_COUNT_ZERO = 3; // no bt

    /**
     * Popup에서 확인/취소 버튼 이벤트 리스너 멤버변수
     */
    public static final int BUTTON_YES = 1;
    public static final int BUTTON_NO = 2;
    public static final int BUTTON_OK = 3;
    public static final int BUTTON_BANNER = 4;
    /**
     * Sent from onCancel, for example when a cancelable dialog is closed with the back key, rather
     * than from a view click.
     */
    public static final int BUTTON_CANCEL = 7;

    private Activity activity = null;

    /**
     * Created in initView and never null afterwards; showing, hiding and cancelability all act on
     * this instance.
     */
    private Dialog mDialog = null;

    private LinearLayout lay_dialog = null;
    private RelativeLayout lay_title = null;
    private TextView tv_title = null;
    private LinearLayout lay_button = null;
    private LinearLayout lay_button_two = null;

    private RelativeLayout lay_ok = null;
    private TextView tv_ok = null;

    private TextView tv_yes = null;
    private TextView tv_no = null;

    /**
     * Starts false, so a new popup cannot be cancelled until setCancel(true) is called.
     */
    private boolean isCancel;

    private LinearLayout lay_content_progress = null;

    private TextView tv_content_progress_text = null;

    public ProgressBar upb_progress = null;

    private TextView tv_content_progress_help = null;

    /**
     * With no content setter called, showDialog uses the TYPE_TEXT branch and shows strTextText in
     * the character area.
     */
    private byte btype = TYPE_TEXT;

    /**
     * 0 equals BUTTON_COUNT_ONE, so a popup shows a single OK button by default.
     */
    private byte btypebutton = 0;

    private String strTitle = "알림";
    private String strOk = "확인";
    private String strYes = "예";
    private String strNo = "아니오";
    private String strCheckBox = "";

    private boolean isCheckBox;
    /**
     * One-shot flag: showDialog hides the title and clears it again, so the next show displays the
     * title unless the flag is set anew.
     */
    private boolean isNoTitle = false;

    private boolean isSelected = false;

    /**
     * isBanner stays set across shows, but progress and image types force it off; isAd is cleared
     * after every show.
     */
    private boolean isBanner = false;
    private boolean isAd = false;

    private String strTextText = "";

    private String strProgressText0 = "";
    private String strProgressText1 = "";

    private int nProgress = 0;
    private int nMax = 100;

    private UDialogClickListener mUDialogClickListener;

    /**
     * Create Dialog
     * 
     * @param mActivity Activity
     */
    public UDialog(Activity mActivity) {
        super(mActivity);
        this.activity = mActivity;
        initView(false);
    }

    public UDialog(Activity mActivity, boolean mIsFull) {
        super(mActivity);
        this.activity = mActivity;
        initView(mIsFull);
    }

    // ============================================================
    // Setting
    // ============================================================
    /**
     * 제목 지정 (비어 있으면 제목 영역을 숨김)
     *
     * @param strTitle
     */
    public void setTitle(String strTitle) {
        // An empty title only hides the title area for the next show; the previous strTitle text
        // is kept.
        if (TextUtils.isEmpty(strTitle)) {
            isNoTitle = true;
        } else {
            this.strTitle = strTitle;
        }
    }

    public void setButton(byte btype) {
        // Values 0 to 3 are stored as given; anything else, such as -1 or 5, falls back to
        // BUTTON_COUNT_ZERO and hides the buttons.
        if (btype >= BUTTON_COUNT_ONE && btype <= BUTTON_COUNT_ZERO) {
            this.btypebutton = btype;
        } else {
            this.btypebutton = BUTTON_COUNT_ZERO;
        }
    }

    public void setButton(String ok) {
        this.strOk = ok;
        this.btypebutton = BUTTON_COUNT_ONE;
    }

    public void setButton(String yes, String no) {
        this.strYes = yes;
        this.strNo = no;
        // Routed through setButton(byte) so the two-button value passes the same range check.
        setButton(BUTTON_COUNT_TWO);
    }

    public void setCheckBox(boolean isCheck, String text) {
        // isCheckBox is cleared again by dismiss(), but not by exit(), so a button tap leaves it
        // set for the next show.
        isCheckBox = true;
        this.strCheckBox = text;
        isSelected = isCheck;
    }

    /**
     * 다이어로그내 컨텐츠 영역에 텍스트 삽입
     * 
     * @param text
     */
    public void setText(String text) {
        this.strTextText = text;
        // Uses the same type as setCter, so the title area is hidden at show time.
        btype = TYPE_IMAGE_CTER;
    }

    /**
     * 다이어로그내 컨텐츠 영역에 이미지 삽입
     * 
     * @param imgUrl
     */
    public void setImageFile(String imgUrl) {
        btype = TYPE_IMAGE_FILE;
        // Loads asynchronously. The bitmap may arrive before or after showDialog, and it is placed
        // straight into the views already created by initView.
        Glide.with(activity).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Width-to-height ratio picks the view: 600x1000 gives 0.6, which goes to the big
                // view; 1000x1000 gives 1.0, which goes to the normal view.
                if ((float) bitmap.getWidth() / bitmap.getHeight() < 0.8) {
                    iv_Image_Big.setImageBitmap(bitmap);
                    iv_Image_Big.setVisibility(View.VISIBLE);
                } else {
                    iv_Image.setImageBitmap(bitmap);
                    iv_Image.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    public void showAd() {
        // Applies to the next showDialog only, which clears the flag.
        isAd = true;
    }

    public void hideBanner() {
        isBanner = false;

    }

    /**
     * 다이어로그내 베너영역에 이미지 삽입(기본)
     */
    public void showBanner() {
        isBanner = false;
        // The preference key is the formatted string resource with "PACKAGE" as its argument. When
        // the stored code is empty, the banner stays off.
        String code = UPreferences.getString(activity, activity.getString(R.string.pref_charge_code, "PACKAGE"));
        if (!TextUtils.isEmpty(code)) {
            isBanner = true;
            String[] chargeCodes = { "EPISODE", "FULLVOICE", "TEL", "ADTEL", "VOICE", "ADVOICE", "ASMR", "ADASMR",
                    "PACKAGE" };
            // Each of the nine charge codes forms its own purchase key; the first one stored as
            // true turns the banner off and ends the loop.
            for (int i = 0; i < chargeCodes.length; i++) {
                boolean bool = UPreferences.getBoolean(activity,
                        activity.getString(R.string.pref_charge_buyinapp, chargeCodes[i]), false);
                if (bool) {
                    isBanner = false;
                    break;
                }
            }

        }

    }

    /**
     * 캐릭터 대사 설정
     * 
     * @param text
     */
    public void setCter(String text) {
        this.strTextText = text;
        btype = TYPE_IMAGE_CTER;
    }

    /**
     * Progress Dlg 타입 경우 지정해줄 Text 지정
     * 
     * @param text0
     * @param text1
     */
    public void setProgress(String text0, String text1, int progress, int max) {
        // Values are only stored here, without clamping, and are pushed into the progress bar by
        // showDialog.
        this.strProgressText0 = text0;
        this.strProgressText1 = text1;
        this.nProgress = progress;
        this.nMax = max;

        btype = TYPE_PROGRESS;
    }

    /**
     * setProgress
     * 
     * @param text1
     * @param progress
     */
    public void setProgress(String text1, int progress) {
        this.strProgressText1 = text1;
        // Updates the visible help text at once, so it works while the dialog is already showing.
        if (tv_content_progress_help != null) {
            tv_content_progress_help.setText(strProgressText1);
        }

        setProgress(progress);
    }

    /**
     * progressbar % 갱신
     * 
     * @param progress
     */
    public void setProgress(int progress) {

        nProgress = progress;

        // Only the upper bound is clamped: with nMax 100, a progress of 130 becomes 100, while a
        // negative value passes unchanged.
        if (nMax < nProgress)
            nProgress = nMax;

        if (upb_progress != null) {
            upb_progress.setProgress(nProgress);
        }
    }

    public void setCancel(boolean bcancel) {
        isCancel = bcancel;
        // Applies to mDialog, the window the user actually sees.
        mDialog.setCancelable(isCancel);
    }

    private void initView(boolean isFull) {
        this.isFull = isFull;
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(R.layout.udialog, null);

        // The fullscreen theme also hides the status bar; both themes are translucent, so the
        // dimmed layout background shows through.
        mDialog = new Dialog(activity,
                isFull ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);

        // Back-key and outside cancels of the visible window reach onCancel and are reported as
        // BUTTON_CANCEL.
        mDialog.setOnCancelListener(this);

        // 상위 레아아웃 객체 반투명 검은색 처리
        lay_dialog = layout.findViewById(R.id.lay_dialog);
        // ARGB: an alpha of 0x88 (136 of 255, about 53%) over black dims whatever is behind the
        // popup.
        lay_dialog.setBackgroundColor(0x88000000);

        // 타이틀 영역
        lay_title = layout.findViewById(R.id.udialog_layout_title);
        tv_title = layout.findViewById(R.id.udialog_tv_title);

        // 하단 버튼(한개 / 두개)
        lay_button = layout.findViewById(R.id.udialog_layout_button);
        lay_button_two = layout.findViewById(R.id.udialog_layout_button_two);

        lay_ok = layout.findViewById(R.id.udialog_lay_ok);

        tv_yes = layout.findViewById(R.id.udialog_tv_yes);
        tv_no = layout.findViewById(R.id.udialog_tv_no);
        tv_ok = layout.findViewById(R.id.udialog_tv_ok);

        // All three buttons share onClick, which tells them apart by view id.
        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // 다이얼로그내 배너
        iv_banner = layout.findViewById(R.id.udialog_iv_banner);
        // The banner is clickable too and is reported as BUTTON_BANNER.
        iv_banner.setOnClickListener(this);

        // 체크박스 영역
        lay_checkbox = layout.findViewById(R.id.udialog_lay_checkbox);
        cb = layout.findViewById(R.id.cb_autonoti);
        tv_cb = layout.findViewById(R.id.tv_checkbox);

        // 다이얼로그내 컨텐츠 영역
        lay_content_progress = layout.findViewById(R.id.udialog_content_load);
        tv_content_progress_text = layout.findViewById(R.id.udialog_tv_load_text);

        lay_cter = layout.findViewById(R.id.udialog_lay_cter);
        iv_cter = layout.findViewById(R.id.udialog_iv_cter);
        tv_cter = layout.findViewById(R.id.udialog_tv_cter_text);
        tv_ad = layout.findViewById(R.id.udialog_tv_ad);
        tv_ad.setVisibility(View.GONE);

        lay_image = layout.findViewById(R.id.udialog_lay_image);
        iv_Image = layout.findViewById(R.id.udialog_iv_image);
        iv_Image_Big = layout.findViewById(R.id.udialog_iv_image_big);

        // 프로그리스 뷰
        upb_progress = layout.findViewById(R.id.udialog_download);
        tv_content_progress_help = layout.findViewById(R.id.udialog_tv_load_help);

        // Not cancelable until setCancel(true) is called.
        mDialog.setCancelable(isCancel);
        // The inflated layout fills the whole window, so the dimmed background covers the screen.
        mDialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Outer dialog cancels, triggered through cancel(), also report to onCancel.
        this.setOnCancelListener(this);

        // Glide is not started for a finishing activity; the banner and character views then keep
        // whatever the layout defines.
        if (!activity.isFinishing()) {
            // 베너 기본이미지
            Glide.with(activity).load(R.drawable.dialog_banner).dontAnimate().into(iv_banner);

            // 캐릭터 기본 이미지
            Glide.with(activity).load(R.drawable.cter).bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).dontAnimate().into(iv_cter);

        }

    }

    /**
     * 다이얼로그 show 함
     */
    public void showDialog() {
        // Returns early while mDialog is visible, so field changes made after showing are not
        // applied by a second call.
        if (isShowing())
            return;

        tv_title.setText(strTitle);

        // BUTTON_COUNT_ZERO hides the whole button bar, while the other two switch between the OK
        // area and the yes/no pair.
        if (btypebutton == BUTTON_COUNT_TWO) {
            lay_button.setVisibility(View.VISIBLE);
            lay_button_two.setVisibility(View.VISIBLE);

            lay_ok.setVisibility(View.GONE);

            tv_yes.setText(strYes);
            tv_no.setText(strNo);
        } else if (btypebutton == BUTTON_COUNT_ONE) {
            lay_button.setVisibility(View.VISIBLE);
            lay_button_two.setVisibility(View.GONE);

            lay_ok.setVisibility(View.VISIBLE);

            tv_ok.setText(strOk);

        } else if (btypebutton == BUTTON_COUNT_ZERO) {
            // 버튼 리스너를 받아 액션을 수행하지 않고 다이얼로그만 생성할 때
            lay_button.setVisibility(View.GONE);
        }

        if (btype == TYPE_TEXT) {
            if (TextUtils.isEmpty(strTextText)) {
                tv_cter.setVisibility(View.GONE);
            } else {
                tv_cter.setText(strTextText);
                tv_cter.setVisibility(View.VISIBLE);
            }

            lay_content_progress.setVisibility(View.GONE);
            lay_image.setVisibility(View.GONE);
            lay_cter.setVisibility(View.VISIBLE);

        } else if (btype == TYPE_PROGRESS) {
            // Progress popups never show the banner, and because the field itself is cleared, a
            // later show needs showBanner again.
            isBanner = false;

            lay_image.setVisibility(View.GONE);
            lay_cter.setVisibility(View.GONE);

            lay_content_progress.setVisibility(View.VISIBLE);
            tv_content_progress_text.setText(strProgressText0);

            upb_progress.setMax(nMax);
            upb_progress.setProgress(nProgress);

            tv_content_progress_help.setText(strProgressText1);

        } else if (btype == TYPE_IMAGE || btype == TYPE_IMAGE_FILE) {
            isBanner = false;

            lay_content_progress.setVisibility(View.GONE);
            lay_cter.setVisibility(View.GONE);
            lay_image.setVisibility(View.VISIBLE);
        } else if (btype == TYPE_IMAGE_CTER) {
            // Character speech always hides the title, no matter what setTitle was given.
            isNoTitle = true;

            if (TextUtils.isEmpty(strTextText)) {
                tv_cter.setVisibility(View.GONE);
            } else {
                tv_cter.setText(strTextText);
                tv_cter.setVisibility(View.VISIBLE);
            }

            lay_content_progress.setVisibility(View.GONE);
            lay_image.setVisibility(View.GONE);
            lay_cter.setVisibility(View.VISIBLE);
        }
        
        if(isCheckBox){
            lay_checkbox.setVisibility(View.VISIBLE);
            tv_cb.setText(strCheckBox);
            cb.setChecked(isSelected);
        } else {
            lay_checkbox.setVisibility(View.GONE);
        }
        

        // Title text was already set above; only its visibility is decided here.
        if (!isNoTitle) {
            lay_title.setVisibility(View.VISIBLE);
        } else {
            lay_title.setVisibility(View.GONE);
            isNoTitle = false;
        }

        iv_banner.setVisibility(isBanner ? View.VISIBLE : View.GONE);
        tv_ad.setVisibility(isAd ? View.VISIBLE : View.GONE);
        isAd = false;
        // For TYPE_IMAGE the views are configured but mDialog is not shown.
        if (btype != TYPE_IMAGE) {
            if (!mDialog.isShowing()) {
                // Showing a window for a finishing activity is skipped, leaving the popup hidden.
                if (activity.isFinishing()) {

                } else {
                    mDialog.show();
                }

            }
        }

    }

    /**
     * Reports on the inner window, which keeps this class's own isShowing in line with what the
     * user sees.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void dismiss() {
        // Does not call super; only the inner window is closed, and the checkbox setting is reset
        // for the next use.
        isCheckBox = false;
        UDebug.debug(TAG, " dismiss ");

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        // Cancels both the outer and inner dialogs, and each has this class as its cancel
        // listener.
        super.cancel();

        if (mDialog != null) {
            mDialog.cancel();
        }
        UDebug.debug(TAG, " cancel ");

    }

    /**
     * 액티비티 종료 시 종료
     */
    public void exit() {
        // Closes the inner window like dismiss() but keeps the checkbox setting.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        UDebug.debug(TAG, " exit ");
    }

    public void setUDialogClickListener(UDialogClickListener udc) {
        this.mUDialogClickListener = udc;
    }

    private LinearLayout lay_checkbox;
    private CheckBox cb;
    private TextView tv_cb;

    private LinearLayout lay_cter;
    private ImageView iv_cter;
    private TextView tv_cter;

    private TextView tv_ad;
    
    private ImageView iv_banner;

    private RelativeLayout lay_image;
    private ImageView iv_Image;
    private ImageView iv_Image_Big;

    /**
     * Reads the live checkbox, so it reflects the user's tap even after the popup has closed.
     */
    public boolean getChecked(){
        return cb.isChecked();
    }
    
    @Override
    public void onClick(View v) {
        // The dialog is closed without a cancel report before the listener is told which view was
        // tapped, so the listener receives only the button index.
        exit();

        // Without a listener, a tap only closes the popup.
        if (mUDialogClickListener == null)
            return;

        // Ids not listed here are ignored after the popup has closed.
        if (v.getId() == R.id.udialog_tv_yes) {
            mUDialogClickListener.onClick(this, BUTTON_YES);
        } else if (v.getId() == R.id.udialog_tv_no) {
            mUDialogClickListener.onClick(this, BUTTON_NO);
        } else if (v.getId() == R.id.udialog_tv_ok) {
            mUDialogClickListener.onClick(this, BUTTON_OK);
        } else if (v.getId() == R.id.udialog_iv_banner) {
            mUDialogClickListener.onClick(this, BUTTON_BANNER);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Without a listener, a cancel is silent.
        if (mUDialogClickListener == null)
            return;

        mUDialogClickListener.onClick(this, BUTTON_CANCEL);
    }

    /**
     * index is one of BUTTON_YES, BUTTON_NO, BUTTON_OK, BUTTON_BANNER or BUTTON_CANCEL, and the
     * popup is already closed when a button or banner tap arrives.
     */
    public interface UDialogClickListener {
        public void onClick(UDialog mUDialog, int index);

    }
}

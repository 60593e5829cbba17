/*
 * Shows a popup of app shortcuts. The entry list is split into an optional banner and a
 * three-column grid, the panel is sized from the screen, and tapping the banner or a cell launches
 * that package or opens its store page. Construction runs setData, then setBanner, then initView,
 * and initView relies on mBanner and mItemList already being filled. The visible window is a
 * separate Dialog held in mDialog rather than this object, so showing, dismissing and isShowing
 * all act on mDialog. The yes and no buttons close it and report through UDialogClickListener, and
 * a cancel reports BUTTON_CENCEL.
 */
package com.brivirio.applink;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jijon.util.UDebug;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.util.ArrayList;
import java.util.List;

public class UDialogAppLink extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    private final String TAG = UDialogAppLink.class.getSimpleName();

    private Activity mActivity = null;

    private Context mContext = null;

    private Dialog mDialog = null;

    private UDialogClickListener mUDialogClickListener = null;

    private TextView tv_yes = null;
    private TextView tv_no = null;
    private ImageView iv_banner = null;
    private RelativeLayout rl_bg = null;
    private RecyclerView rv_applink = null;
    private List<AppLinkData> mList = null;

    /**
     * Holds grid entries only, copied out of mList, so changes made through the adapter affect
     * this copy and not the caller's list.
     */
    private List<AppLinkData> mItemList = new ArrayList<>();

    private AppLinkData mBanner = null;

    private boolean isFull = false;

    private boolean isCancel = false;

    public static final int BUTTON_CENCEL = 1;
    public static final int BUTTON_YES = 3;
    public static final int BUTTON_NO = 4;

    private AppLinkAdapter mAppLinkAdapter = null;

    private int nWidthDpi = 0;
    private int nHeightDpi = 0;

    private int nItemWidthDpi = 0;

    public UDialogAppLink(Activity activity, List<AppLinkData> list) {
        super(activity);
        setData(activity, false, list);
    }

    public UDialogAppLink(Activity activity, boolean isFull, List<AppLinkData> list) {
        super(activity);
        setData(activity, isFull, list);
    }

    private void setData(Activity activity, boolean isFull, List<AppLinkData> list) {
        mActivity = activity;
        mContext = activity;
        mList = list;
        this.isFull = isFull;
        // Cancelling by back press or outside touch is enabled here, and no method shown changes
        // it before initView applies it.
        this.isCancel = true;
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size in dp, from pixels divided by density.
        float fDpiX = metrics.widthPixels / metrics.density;
        float fDpiY = metrics.heightPixels / metrics.density;

        // The panel takes 85% of the screen width and 70% of its height, and each of the three
        // columns gets an equal share of the width less 70 dp. For a 360 x 640 dp screen that
        // gives a 306 x 448 dp panel and (306 - 70) / 3 = 78 dp per cell.
        nWidthDpi = (int) (fDpiX * 0.85);
        nHeightDpi = (int) (fDpiY * 0.7);
        nItemWidthDpi = (nWidthDpi - 70) / 3;

        setBanner();
        initView();
    }

    private void setBanner() {
        if (mList == null || mList.size() == 0) {
            return;
        }
        int nStart = 0;
        // Only the first entry can become the banner; an isBanner entry at any later index stays
        // in the grid. A null or empty list leaves no banner and an empty grid.
        if (mList.get(0).isBanner) {
            nStart = 1;
            mBanner = mList.get(0);
        }
        for (int i = nStart; i < mList.size(); i++) {
            mItemList.add(mList.get(i));
        }
    }

    private void appLink(AppLinkData info) {
        PackageManager packageManager = mActivity.getPackageManager();
        // A null launch intent means the package has no launchable activity on this device, so its
        // store page is requested instead.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(info.strPackage);
        if (launchIntent == null) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.strPackage)));
            } catch (ActivityNotFoundException e) {
                // No store app on this device: the tap opens nothing.
            }
        } else {
            mActivity.startActivity(launchIntent);
        }
    }

    private void initView() {


        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.udialog_applink, null);
        rl_bg = view.findViewById(R.id.rl_bg);
        // With fewer than four cells the grid fits in one row of three, so the panel height
        // shrinks to 80%; for example, 448 dp becomes 358 dp.
        if (mItemList.size() < 4) {
            nHeightDpi = (int) (nHeightDpi * 0.8);
        }
        rl_bg.setLayoutParams(new LinearLayout.LayoutParams(UUtil.getDptoPx(mContext, nWidthDpi), UUtil.getDptoPx(mContext, nHeightDpi)));

        iv_banner = view.findViewById(R.id.iv_banner);
        // With no banner, or an empty thumbnail path, the layout's own image stays in place.
        if (mBanner != null && !TextUtils.isEmpty(mBanner.strThumbPath)) {
            Glide.with(mContext).load(mBanner.strThumbPath).into(iv_banner);
        }

        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a banner entry the image is only the placeholder, with nothing to open.
                if (mBanner != null) {
                    appLink(mBanner);
                }
            }
        });


        tv_yes = view.findViewById(R.id.dialog_yes);
        tv_no = view.findViewById(R.id.dialog_no);

        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);

        rv_applink = view.findViewById(R.id.rv_app);
        // Three columns match the divisor used for nItemWidthDpi.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        rv_applink.setLayoutManager(layoutManager);
        rv_applink.setHasFixedSize(true);

        mAppLinkAdapter = new AppLinkAdapter(mActivity, mContext, mItemList, nItemWidthDpi);
        mAppLinkAdapter.setOnItemClickListener(new AppLinkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppLinkData info) {
                appLink(info);
            }
        });
        rv_applink.setAdapter(mAppLinkAdapter);

        // Translucent dialog theme; isFull picks the fullscreen variant, which also hides the
        // status bar.
        int mStyle = android.R.style.Theme_Translucent_NoTitleBar;
        if (isFull) {
            mStyle = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        }

        mDialog = new Dialog(mActivity, mStyle);
        mDialog.setOnCancelListener(this);
        mDialog.setCancelable(isCancel);
        // The content fills the dialog window, and rl_bg, sized above, sets the visible panel size
        // inside it.
        mDialog.addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setOnCancelListener(this);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void showDialog() {
        // isShowing reads mDialog, so a second call while the dialog is open does nothing.
        if (this.isShowing()) {
            return;
        }
        // No dialog is shown for a finishing activity.
        if (!mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismiss() {
        UDebug.debug(TAG, " dismiss ");
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public void cancel() {
        // super.cancel reports a cancel to this object's own listener, set in initView, and then
        // calls the overridden dismiss; mDialog.cancel then cancels the visible window.
        super.cancel();
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /**
     * Follows the same close path as dismiss, with a different log line.
     */
    public void exit() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        UDebug.debug(TAG, " exit ");
    }

    public void setUDialogClickListener(UDialogClickListener clickListner) {
        this.mUDialogClickListener = clickListner;
    }

    public interface UDialogClickListener {
        void onClick(UDialogAppLink dialog, int buttonType);
    }

    @Override
    public void onClick(View v) {
        // dismiss() closes mDialog without a cancel report, so the listener receives only BUTTON_YES
        // or BUTTON_NO.
        dismiss();
        if (mUDialogClickListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_yes) {
            mUDialogClickListener.onClick(this, UDialogAppLink.BUTTON_YES);
        } else if (v.getId() == R.id.dialog_no) {
            mUDialogClickListener.onClick(this, UDialogAppLink.BUTTON_NO);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mUDialogClickListener == null) {
            return;
        }
        mUDialogClickListener.onClick(this, UDialogAppLink.BUTTON_CENCEL);
    }
}

/*
 * Binds one ad row in the script list. The row shows a circular character avatar beside the page's
 * character name and script text, then hands its ad container to the ad controller to fill. The
 * holder is created once per recycled row view, and setDisplay runs each time the row is bound.
 */
package com.brivirio.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.controller.AdNativeControl;
import com.brivirio.data.PageData;
import com.brivirio.util.CustomBitmapPool;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.VideoController;
import com.secretfriends.chatbook.b5737.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AdmobScriptHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    public View mView;

    private RequestManager mGlide;
    private AdNativeControl mNativeAdControl;

    private FrameLayout fl_admob;
    private ImageView iv_cter;
    private RelativeLayout rl_icon;
    private TextView tv_cter_name;
    private TextView tv_cter;

    private VideoController vc;

    public AdmobScriptHolder(View v, RequestManager rm) {
        super(v);

        mView = v;
        mGlide = rm;

        fl_admob = v.findViewById(R.id.fl_adview);
        iv_cter = v.findViewById(R.id.iv_cter);
        tv_cter_name = v.findViewById(R.id.tv_cter_name);
        tv_cter = v.findViewById(R.id.tv_cter);
    }

    public void setDisplay(Activity mActivity, Context ct, PageData data, AdNativeControl ac, int nIndex) {
        mContext = ct;

        // The avatar is always the bundled drawable cropped to a circle, never an image named by
        // the page data.
        mGlide.load(R.drawable.cter).dontAnimate().bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).into(iv_cter);
        tv_cter_name.setText(data.strCter);
        tv_cter.setText(data.strScript);

        fl_admob.setVisibility(View.VISIBLE);

        // With no controller the ad container is still made visible but nothing is placed in it.
        // nIndex is passed through unchanged together with the ad layout resource.
        if(ac != null){
            ac.setAdLayout(fl_admob, R.layout.ad_unified, nIndex);
        }
    }
}

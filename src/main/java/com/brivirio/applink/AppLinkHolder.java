/*
 * Holds the title and icon views of one app entry cell, fixing both to a pixel width once at
 * construction and filling them on each bind.
 */
package com.brivirio.applink;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.secretfriends.chatbook.b5737.R;

public class AppLinkHolder extends RecyclerView.ViewHolder {
    public View mView;
    private ImageView iv_icon;
    private TextView tv_title;

    /**
     * nItemWidthPx is in pixels; the adapter converts it from dp before constructing.
     */
    public AppLinkHolder(View row, int nItemWidthPx) {
        super(row);
        mView = row;
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_title = mView.findViewById(R.id.tv_title);
        iv_icon = mView.findViewById(R.id.iv_icon);
        tv_title.setLayoutParams(new LinearLayout.LayoutParams(nItemWidthPx, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The icon is square: its width and height both take the item width.
        iv_icon.setLayoutParams(new LinearLayout.LayoutParams(nItemWidthPx, nItemWidthPx));
    }

    public void setDisplay(Activity activity, AppLinkData info) {
        tv_title.setText(info.strTitle);
        // While the activity is finishing the icon load is skipped, so the icon view keeps
        // whatever it last showed; the title is set either way.
        if (!activity.isFinishing()) {
            Glide.with(activity).load(info.strIconPath).into(iv_icon);
        }
    }
}

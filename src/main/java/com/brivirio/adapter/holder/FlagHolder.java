/*
 * Binds one flag row: its title, its image loaded with Glide from data.strImage, and a radio icon.
 * The icon is on only when the row's strCountry matches the device locale stored in preferences.
 */
package com.brivirio.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.data.FlagData;
import com.bumptech.glide.Glide;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

public class FlagHolder extends RecyclerView.ViewHolder {
    public View mView;

    private ImageView iv_flag, iv_check;
    private TextView tv_flag;

    public FlagHolder(View v) {
        super(v);

        mView = v;

        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        tv_flag = v.findViewById(R.id.tv_flag);
        iv_flag = v.findViewById(R.id.iv_flag);
        iv_check = v.findViewById(R.id.iv_check);
    }

    public void setDisplay(Context ct, FlagData data) {
        tv_flag.setText(data.strTitle);
        Glide.with(ct).load(data.strImage).dontAnimate().into(iv_flag);

        String strLocale = UPreferences.getString(ct, UUtil.getString(ct, R.string.pref_device_locale));

        // The icon is reset to off first because holders are recycled. Without the reset, a row
        // reused from the checked one would stay checked. An empty stored locale leaves every row
        // off.
        iv_check.setImageResource(R.drawable.icon_radio_off);
        if(!TextUtils.isEmpty(strLocale) && strLocale.equals(data.strCountry))
        {
            iv_check.setImageResource(R.drawable.icon_radio_on);
        }
    }
}

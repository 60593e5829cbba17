/*
 * Binds one voice clip row: its title, a selected state taken from data.isPlayer, and a lock icon.
 * The lock is hidden once the clip's type or the package has been bought.
 */
package com.brivirio.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.data.VoiceData;
import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

public class VoiceHolder extends RecyclerView.ViewHolder {
    public View mView;

    private RelativeLayout lay_voice;

    private ImageView iv_play;
    private ImageView iv_lock;
    private TextView tv_title;

    public VoiceHolder(View v) {
        super(v);

        mView = v;

        // The inflated layout's params are replaced so each row fills the list width and wraps its
        // height.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lay_voice = v.findViewById(R.id.lay_voice);

        tv_title = v.findViewById(R.id.tv_title);

        iv_play = v.findViewById(R.id.iv_play);
        iv_lock = v.findViewById(R.id.iv_lock);
    }

    public void setDisplay(Context ct, VoiceData data) {
        boolean isBuy = false;
        // The purchase key is the buy preference string formatted with data.strType, so each voice
        // type has its own flag. The PACKAGE flag unlocks every type, and both flags default to
        // false when unset.
        if(UPreferences.getBoolean(ct, ct.getString(R.string.pref_charge_buyinapp, data.strType), false) || UPreferences.getBoolean(ct, ct.getString(R.string.pref_charge_buyinapp, "PACKAGE"), false))
        {
            isBuy = true;
        }

        iv_lock.setVisibility(isBuy ? View.GONE : View.VISIBLE);

        tv_title.setText(data.strTitle);

        lay_voice.setSelected(data.isPlayer);
    }
}

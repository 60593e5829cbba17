/*
 * Binds one chapter row in the chapter list. Saved preferences, the viewer activity's ad mode and
 * the chapter data decide whether the row shows a lock, an unlock icon or a countdown, and whether
 * its text uses the read colour. The lock logic reads purchase flags and a stored charge index, so
 * a row shows a new purchase only after it is bound again. Feature badges for tel, voice and asmr
 * content, plus the adult rating icon, are toggled last from the chapter's own flags.
 */
package com.brivirio.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.activity.ViewerActivity;
import com.brivirio.data.ChapterData;
import com.brivirio.util.UDefine;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

public class ChapterHolder extends RecyclerView.ViewHolder {
    public View mView;

    private RelativeLayout lay_chapter;

    private RelativeLayout rl_tel, rl_voice, rl_asmr, rl_adtel, rl_advoice, rl_adasmr, rl_lock;
    private TextView tv_number, tv_hyphen, tv_title, tv_timer;

    private ImageView iv_adult;
    private ImageView iv_lock, iv_unlock;

    public ChapterHolder(View v) {
        super(v);

        mView = v;

        // The inflated layout's params are replaced so each row fills the list width and wraps its
        // height.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lay_chapter = v.findViewById(R.id.lay_chapter);

        rl_tel = v.findViewById(R.id.rl_tel);
        rl_voice = v.findViewById(R.id.rl_voice);
        rl_asmr = v.findViewById(R.id.rl_asmr);
        rl_adtel = v.findViewById(R.id.rl_adtel);
        rl_advoice = v.findViewById(R.id.rl_advoice);
        rl_adasmr = v.findViewById(R.id.rl_adasmr);
        rl_lock = v.findViewById(R.id.rl_lock);
        tv_number = v.findViewById(R.id.tv_number);
        tv_hyphen = v.findViewById(R.id.tv_hyphen);
        tv_title = v.findViewById(R.id.tv_title);
        tv_timer = v.findViewById(R.id.tv_timer);

        iv_adult = v.findViewById(R.id.iv_adult);
        iv_lock = v.findViewById(R.id.iv_lock);
        iv_unlock = v.findViewById(R.id.iv_unlock);
    }

    public void setDisplay(ViewerActivity mActivity, Context ct, ChapterData data, int nIndex) {
        // The selected state mirrors data.isLook, so the layout's state drawables can highlight
        // this row.
        lay_chapter.setSelected(data.isLook);

        // nCharge comes from UPreferences with no default given, so its value when unset depends
        // on that helper.
        int nCharge = UPreferences.getInt(ct, ct.getString(R.string.pref_charge_index));
        // Either purchase flag (the buy preference key formatted with EPISODE or PACKAGE) hides
        // the lock and skips all the ad-mode handling below.
        if(UPreferences.getBoolean(ct, ct.getString(R.string.pref_charge_buyinapp, "EPISODE"), false) || UPreferences.getBoolean(ct, ct.getString(R.string.pref_charge_buyinapp, "PACKAGE"), false))
        {
            rl_lock.setVisibility(View.GONE);
        }
        else
        {
            // Chapters are numbered from 1, so a row is locked when its number is above nCharge.
            // For example, nCharge 3 leaves indexes 0 to 2 (chapters 1 to 3) open and locks index
            // 3 (chapter 4).
            rl_lock.setVisibility(nCharge < nIndex+1 ? View.VISIBLE : View.GONE);

            // Timed unlock: show the remaining time instead of the lock icons
            if(mActivity.nAdType == 5 && !TextUtils.isEmpty(data.strOpenTime))
            {
                iv_lock.setVisibility(View.GONE);
                iv_unlock.setVisibility(View.GONE);

                tv_timer.setVisibility(View.VISIBLE);
                tv_timer.setText(data.strOpenTime);
            }
            else if(mActivity.nAdType == 4)
            {
                // In mode 4 a charged chapter hides the lock container. An uncharged one swaps the
                // lock icon for the unlock icon, while rl_lock keeps the visibility set from the
                // charge index above.
                if(data.isCharge())
                {
                    rl_lock.setVisibility(View.GONE);
                    iv_unlock.setVisibility(View.GONE);
                }
                else
                {
                    iv_lock.setVisibility(View.GONE);
                    iv_unlock.setVisibility(View.VISIBLE);
                }

                tv_timer.setVisibility(View.GONE);
            }
            else
            {
                if(data.isCharge())
                {
                    rl_lock.setVisibility(View.GONE);
                    iv_unlock.setVisibility(View.GONE);
                }
                else
                {
                    // In other modes an uncharged chapter shows the unlock icon when
                    // UDefine.USER_TICKET is above zero, and the lock icon otherwise.
                    iv_lock.setVisibility(UDefine.USER_TICKET > 0 ? View.GONE : View.VISIBLE);
                    iv_unlock.setVisibility(UDefine.USER_TICKET > 0 ? View.VISIBLE : View.GONE);
                }

                tv_timer.setVisibility(View.GONE);
            }
        }

        // The shown episode number is 1-based and is formatted through the epicount string
        // resource.
        tv_number.setText(UUtil.getString(ct, R.string.epicount, nIndex+1));
        tv_title.setText(data.strTitle);

        // The number, hyphen and title all switch to the read colour once the read flag for this
        // nChapterID is set. The same preference is read once for each of the three views.
        tv_title.setTextColor(ct.getResources().getColorStateList(UPreferences.getBoolean(ct, ct.getString(R.string.pref_read_chapter, ""+data.nChapterID)) ? R.color.read_font_color : R.color.def_font_color));
        tv_hyphen.setTextColor(ct.getResources().getColorStateList(UPreferences.getBoolean(ct, ct.getString(R.string.pref_read_chapter, ""+data.nChapterID)) ? R.color.read_font_color : R.color.def_font_color));
        tv_number.setTextColor(ct.getResources().getColorStateList(UPreferences.getBoolean(ct, ct.getString(R.string.pref_read_chapter, ""+data.nChapterID)) ? R.color.read_font_color : R.color.def_font_color));

        // Only a rating of exactly 19 shows the adult icon.
        iv_adult.setVisibility(data.nRating == 19 ? View.VISIBLE : View.GONE);
        rl_tel.setVisibility(data.isTel() ? View.VISIBLE : View.GONE);
        rl_voice.setVisibility(data.isVoice() ? View.VISIBLE : View.GONE);
        rl_asmr.setVisibility(data.isAsmr() ? View.VISIBLE : View.GONE);
        rl_adtel.setVisibility(data.isAdTel() ? View.VISIBLE : View.GONE);
        rl_advoice.setVisibility(data.isAdVoice() ? View.VISIBLE : View.GONE);
        rl_adasmr.setVisibility(data.isAdAsmr() ? View.VISIBLE : View.GONE);
    }
}

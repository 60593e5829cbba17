/*
 * Binds one page of a chat-style script into a row. The row can show a background image, the
 * user's own bubble, a character bubble with an avatar, or a centred help line. setDisplay first
 * hides the lock and the badge icons, then picks at most one bubble layout from the page's name
 * and script. An event page can then override that choice with a character row carrying event
 * icons. Image names are turned into local file paths, under a book resource folder or a shared
 * folder, named by a hash of the name.
 */
package com.brivirio.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.data.PageData;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.brivirio.util.CustomBitmapPool;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.bumptech.glide.RequestManager;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TalkScriptHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    public View mView;

    private RequestManager mGlide;

    public RelativeLayout rl_lock;

    private RelativeLayout rl_my, rl_cter;
    public LinearLayout lay_cter_bubble;
    private RelativeLayout rl_help;
    private RelativeLayout rl_record;

    private RelativeLayout rl_bg;

    private ImageView iv_bg;
    private ImageView iv_cter;
    private ImageView iv_record;
    private ImageView iv_tel;
    private ImageView iv_voice;
    private ImageView iv_asmr;
    private ImageView iv_adult;

    private TextView tv_my_talk, tv_cter_name, tv_cter_talk, tv_help;

    /**
     * Pixel sizes for 10dp and 50dp, computed once in the constructor and reused for the
     * background and help-line padding.
     */
    private int n10dp;
    private int n50dp;

    public TalkScriptHolder(Context ct, View v, RequestManager rm, int nWidth, int nHeight) {
        super(v);

        mContext = ct;
        mView = v;

        mGlide = rm;

        rl_bg = v.findViewById(R.id.lay_bg);

        rl_my = v.findViewById(R.id.lay_my);
        rl_cter = v.findViewById(R.id.lay_cter);
        rl_lock = v.findViewById(R.id.rl_lock);
        lay_cter_bubble = v.findViewById(R.id.lay_cter_bubble);
        rl_help = v.findViewById(R.id.lay_help);
        rl_record = v.findViewById(R.id.rl_record);

        iv_bg = v.findViewById(R.id.iv_bg);

        iv_cter = v.findViewById(R.id.iv_cter);
        iv_record = v.findViewById(R.id.iv_record);
        iv_tel = v.findViewById(R.id.iv_tel);
        iv_voice = v.findViewById(R.id.iv_voice);
        iv_asmr = v.findViewById(R.id.iv_asmr);
        iv_adult = v.findViewById(R.id.iv_adult);

        tv_my_talk = v.findViewById(R.id.tv_my);
        tv_cter_name = v.findViewById(R.id.tv_cter_name);
        tv_cter_talk = v.findViewById(R.id.tv_cter);

        tv_help = v.findViewById(R.id.tv_help);

        n10dp = UUtil.getDptoPx(ct, 10);
        n50dp = UUtil.getDptoPx(ct, 50);

        // The background box takes the caller's fixed width and height, so every row's background
        // has the same size whatever image it holds.
        rl_bg.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
        iv_bg.setPadding(n10dp, n10dp, n10dp, n10dp);
    }

    public void setDisplay(PageData data) {
        // The help text; a tag line's rewrite stays here, so the page keeps its <...> form.
        String strScript = data.strScript;
        boolean isBg = !TextUtils.isEmpty(data.strBg);
        rl_bg.setVisibility(isBg ? View.VISIBLE : View.GONE);

        // Only a value containing a dot is treated as a file name and loaded. A value without one
        // still shows the box but loads nothing into it.
        if(isBg && data.strBg.indexOf(".") > -1)
        {
            // Files are found by Util.getHashCode of the name. They sit under the book's resource
            // path, or under the shared path when UDefine.isSharedFile returns true.
            String strImagePath = UDefine.RES_PATH(mContext, BuildConfig.BOOK_ID) + Util.getHashCode(data.strBg);
            if(UDefine.isSharedFile(data.strBg))
                strImagePath = UDefine.SHARED_PATH(mContext) + Util.getHashCode(data.strBg);

            mGlide.load(strImagePath).dontAnimate().into(iv_bg);
        }

        // Lock and badge views are hidden at the start of every bind because the holder is
        // recycled. The branches below then turn on only the views this page needs.
        rl_lock.setVisibility(View.GONE);
        iv_record.setVisibility(View.GONE);
        iv_tel.setVisibility(View.GONE);
        iv_voice.setVisibility(View.GONE);
        iv_asmr.setVisibility(View.GONE);
        iv_adult.setVisibility(View.GONE);

        boolean isLeft = false, isRight = false, isHelp = false;
        if(!TextUtils.isEmpty(data.strName))
        {
            tv_cter_name.setVisibility(View.VISIBLE);
            tv_cter_name.setText(data.strName);

            // A name equal to this fixed string marks the user's own line. It goes in the
            // right-hand bubble with no avatar or voice handling.
            if(data.strName.equals("\ub098"))
            {
                isRight = true;
            }
            else
            {
                // A character line needs a non-empty strCter. Without one, none of the three
                // layouts is chosen and the row shows at most the background.
                if(!TextUtils.isEmpty(data.strCter))
                {
                    if(data.strCter.indexOf(".") > -1)
                    {
                        String strImagePath = UDefine.RES_PATH(mContext, BuildConfig.BOOK_ID) + Util.getHashCode(data.strCter);
                        if(UDefine.isSharedFile(data.strCter))
                            strImagePath = UDefine.SHARED_PATH(mContext) + Util.getHashCode(data.strCter);

                        mGlide.load(strImagePath).bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).dontAnimate().into(iv_cter);
                    }

                    if(!TextUtils.isEmpty(data.strSound))
                    {
                        // Voice controls appear only when the full-voice preference is on. A sound
                        // whose name starts with "ee" never shows the record area or the lock.
                        if(UPreferences.getBoolean(mContext, mContext.getString(R.string.pref_fullvoice), false))
                        {
                            rl_record.setVisibility(data.strSound.indexOf("ee") == 0 ? View.GONE : View.VISIBLE);

                            // isVoice means the clip may play: free_ clips always may, and other
                            // clips only with the FULLVOICE or PACKAGE purchase flag.
                            boolean isVoice = false;
                            // Free voice clips need no purchase
                            if(data.strSound.indexOf("free_") == 0)
                            {
                                isVoice = true;
                            }
                            else
                            {
                                if(UPreferences.getBoolean(mContext, mContext.getString(R.string.pref_charge_buyinapp, "FULLVOICE")))
                                {
                                    isVoice = true;
                                }

                                if(UPreferences.getBoolean(mContext, mContext.getString(R.string.pref_charge_buyinapp, "PACKAGE"), false))
                                {
                                    isVoice = true;
                                }
                            }

                            // The record icon needs both the voice preference and isVoice.
                            // Otherwise the record area is hidden and the lock shown; for example,
                            // a bought clip with the voice preference off still shows the lock.
                            if(UPreferences.getBoolean(mContext, mContext.getString(R.string.pref_voice)) && isVoice)
                            {
                                iv_record.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                rl_record.setVisibility(View.GONE);
                                rl_lock.setVisibility(data.strSound.indexOf("ee") == 0 ? View.GONE : View.VISIBLE);
                            }
                        }
                        else
                        {
                            rl_record.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        rl_record.setVisibility(View.GONE);
                    }

                    isLeft = true;
                }
            }
        }
        else if(data.strScript.indexOf("<") == 0 && data.strScript.indexOf(">") == data.strScript.length()-1 )
        {
            // A line wrapped in <...> is shown as a '#' tag help line
            strScript = strScript.replace("<", "#");
            strScript = strScript.replace(">", "");

            tv_help.setText(strScript);
            // A tag line gets no top padding. A plain help line gets 10dp top and bottom; both get
            // 50dp sides.
            rl_help.setPadding(n50dp, 0, n50dp, n10dp);

            isHelp = true;
        }
        else
        {
            rl_help.setPadding(n50dp, n10dp, n50dp, n10dp);
            isHelp = true;
        }

        // Both bubbles always get the raw script text, and the help line gets the rewritten copy.
        // The visibility calls below decide which one is seen.
        tv_my_talk.setText(data.strScript);
        tv_cter_talk.setText(data.strScript);
        tv_help.setText(strScript);

        // At most one of the three flags is set, so at most one layout shows.
        rl_my.setVisibility(isRight ? View.VISIBLE : View.GONE);
        rl_cter.setVisibility(isLeft ? View.VISIBLE : View.GONE);
        rl_help.setVisibility(isHelp ? View.VISIBLE : View.GONE);

        // Event rows (tel, voice, asmr and their adult versions)
        if(data.mEventData != null && data.mEventData.nType > 99)
        {
            // An event page overrides the choice above. It always shows the character row and the
            // record area, but hides the record icon, the lock and the name.
            rl_record.setVisibility(View.VISIBLE);
            iv_record.setVisibility(View.GONE);
            rl_lock.setVisibility(View.GONE);
            tv_cter_name.setVisibility(View.GONE);

            rl_my.setVisibility(View.GONE);
            rl_cter.setVisibility(View.VISIBLE);
            rl_help.setVisibility(View.GONE);

            // Types 100, 200 and 300 show the tel, voice or asmr icon. Types 400, 500 and 600 show
            // the same icons plus the adult icon. Any other type above 99 shows no icon.
            if(data.mEventData.nType == 100)
            {
                iv_tel.setVisibility(View.VISIBLE);
            }
            else if(data.mEventData.nType == 200)
            {
                iv_voice.setVisibility(View.VISIBLE);
            }
            else if(data.mEventData.nType == 300)
            {
                iv_asmr.setVisibility(View.VISIBLE);
            }
            else if(data.mEventData.nType == 400)
            {
                iv_adult.setVisibility(View.VISIBLE);
                iv_tel.setVisibility(View.VISIBLE);
            }
            else if(data.mEventData.nType == 500)
            {
                iv_adult.setVisibility(View.VISIBLE);
                iv_voice.setVisibility(View.VISIBLE);
            }
            else if(data.mEventData.nType == 600)
            {
                iv_adult.setVisibility(View.VISIBLE);
                iv_asmr.setVisibility(View.VISIBLE);
            }

            // An event with no character image uses the bundled avatar. A non-empty value without
            // a dot loads nothing.
            if(TextUtils.isEmpty(data.strCter))
            {
                mGlide.load(R.drawable.cter).bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).dontAnimate().into(iv_cter);
            }
            else if(!TextUtils.isEmpty(data.strCter) && data.strCter.indexOf(".") > -1)
            {
                String strImagePath = UDefine.RES_PATH(mContext, BuildConfig.BOOK_ID) + Util.getHashCode(data.strCter);
                if(UDefine.isSharedFile(data.strCter))
                    strImagePath = UDefine.SHARED_PATH(mContext) + Util.getHashCode(data.strCter);

                mGlide.load(strImagePath).bitmapTransform(new CropCircleTransformation(new CustomBitmapPool())).dontAnimate().into(iv_cter);
            }
        }
    }
}

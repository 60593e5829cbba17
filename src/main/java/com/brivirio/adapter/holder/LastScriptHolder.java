/*
 * Binds the footer row after a script. It shows the end-of-script text when isLast is true and the
 * go-to-next text otherwise.
 */
package com.brivirio.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

public class LastScriptHolder extends RecyclerView.ViewHolder {
    public View mView;

    private TextView tv_last;

    public LastScriptHolder(View v) {
        super(v);

        mView = v;

        tv_last = v.findViewById(R.id.tv_last);
    }

    public void setDisplay(Context mContext, boolean isLast) {
        tv_last.setText(UUtil.getString(mContext, isLast ? R.string.script_end : R.string.script_next));
    }
}

/*
 * Shows VoiceData entries as VoiceHolder rows in a RecyclerView and reports a tapped row's entry
 * and position to the listener. It tracks which entry is playing through each entry's isPlayer
 * flag. setPlayer marks a single entry as playing and reload clears the mark on a new list, and
 * both redraw all rows. The list is held by reference, so these flags are written into the
 * caller's entries.
 */
package com.brivirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.adapter.holder.VoiceHolder;
import com.brivirio.data.VoiceData;
import com.secretfriends.chatbook.b5737.R;

import java.util.List;

public class VoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int VIEW_TYPE_DEFAULT = 0;



    private Activity mActivity;
    private Context mContext;
    /**
     * Null means zero rows, since getItemCount then returns zero.
     */
    private List<VoiceData> mlist = null;

    //item click Interface
    public OnItemClickListener mOnItemClickListener; // 리스너 객체 참조를 저장하는 변수

    public VoiceListAdapter(Activity mActivity, Context mContext, List<VoiceData> list) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        mlist = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice, null);
        return new VoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            VoiceHolder viewHolder = (VoiceHolder) holder;
            final VoiceData info = mlist.get(position);
            viewHolder.setDisplay(mContext, info);
            // Reset on each bind so a recycled view reports the entry and position it now shows.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(info, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (mlist != null) ? mlist.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        return (mlist != null) ? VIEW_TYPE_DEFAULT : position;
    }

    /**
     * Clears isPlayer on every entry, then sets it on the entry at nPosition: with three entries,
     * setPlayer(1) leaves [false, true, false]. nPosition must be a valid index, or List.get
     * throws IndexOutOfBoundsException after the flags were already cleared.
     */
    public void setPlayer(int nPosition) {
        for(VoiceData info : mlist) {
            info.isPlayer = false;
        }
        mlist.get(nPosition).isPlayer = true;
        notifyDataSetChanged();
    }


    /**
     * Appends without signalling a change; the row shows on the next refresh.
     */
    public void add(VoiceData mItem) {
        mlist.add(mItem);
    }

    public void add(List<VoiceData> mItemList) {
        mlist.addAll(mItemList);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        mlist.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mlist.clear();
        notifyDataSetChanged();
    }


    /**
     * Starts the new list with no entry marked as playing. The list must be non-null because it is
     * iterated here.
     */
    public void reload(List<VoiceData> list) {
        mlist = list;

        for(VoiceData info : list) {
            info.isPlayer = false;
        }

        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(VoiceData info, int nPosition);
    }
    //리스너 객체를 전달하는 메서드
    public void setOnItemClickListener(OnItemClickListener listener) { // 전달된 리스너를 멤버 변수에 전달
        mOnItemClickListener = listener;
    }
}

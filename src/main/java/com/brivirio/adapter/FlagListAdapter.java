/*
 * Shows FlagData entries as FlagHolder rows in a RecyclerView and reports a tapped row's entry and
 * position to the listener set through setOnItemClickListener. The list passed to the constructor
 * or to reload is held by reference. The add, delete and clear methods change it in place, and all
 * of them except the single-item add then redraw the whole list.
 */
package com.brivirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.adapter.holder.FlagHolder;
import com.brivirio.data.FlagData;
import com.secretfriends.chatbook.b5737.R;

import java.util.List;

public class FlagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int VIEW_TYPE_DEFAULT = 0;



    private Activity mActivity;
    private Context mContext;
    /**
     * Null means no rows, since getItemCount then returns zero.
     */
    private List<FlagData> mlist = null;

    //item click Interface
    public OnItemClickListener mOnItemClickListener; // 리스너 객체 참조를 저장하는 변수

    public FlagListAdapter(Activity mActivity, Context mContext, List<FlagData> list) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        mlist = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flag, null);
        return new FlagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            FlagHolder viewHolder = (FlagHolder) holder;
            final FlagData info = mlist.get(position);
            viewHolder.setDisplay(mContext, info);
            // Set again on each bind so a recycled view reports the entry and position it now
            // shows. The position is the one at bind time and stays current because removals
            // redraw every row.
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
     * Appends without signalling a change; the row appears on the next refresh.
     */
    public void add(FlagData mItem) {
        mlist.add(mItem);
    }

    public void add(List<FlagData> mItemList) {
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
     * Keeps the caller's list itself, so entries changed through it and through this adapter are
     * the same objects.
     */
    public void reload(List<FlagData> list) {
        mlist = list;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(FlagData info, int nPosition);
    }
    //리스너 객체를 전달하는 메서드
    public void setOnItemClickListener(OnItemClickListener listener) { // 전달된 리스너를 멤버 변수에 전달
        mOnItemClickListener = listener;
    }
}

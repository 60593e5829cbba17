/*
 * Shows a list of ChapterData entries as ChapterHolder rows in a RecyclerView and passes a tapped
 * row's entry to the OnItemClickListener set through setOnItemClickListener. The list given to the
 * constructor or to reload is kept by reference. The setters and the add, delete and clear methods
 * therefore change the caller's entries in place and then ask RecyclerView to redraw.
 * isChatbookPopup reads the same list to decide, from chapter order and read state, whether to
 * report a popup.
 */
package com.brivirio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.activity.ViewerActivity;
import com.brivirio.adapter.holder.ChapterHolder;
import com.brivirio.data.ChapterData;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int VIEW_TYPE_DEFAULT = 0;


    private ViewerActivity mActivity;
    private Context mContext;
    /**
     * Stays null until a list is given; while it is null, getItemCount reports zero rows, so
     * nothing is bound.
     */
    private List<ChapterData> mlist = null;

    //item click Interface
    public OnItemClickListener mOnItemClickListener; // 리스너 객체 참조를 저장하는 변수

    public ChapterListAdapter(ViewerActivity mActivity, Context mContext, List<ChapterData> list) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        mlist = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, null);
        return new ChapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // While a list is set, every row has type VIEW_TYPE_DEFAULT, so this branch runs for each
        // bound row.
        if(getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            ChapterHolder viewHolder = (ChapterHolder) holder;
            final ChapterData info = mlist.get(position);
            viewHolder.setDisplay(mActivity, mContext, info, position);
            // The listener is replaced on each bind so a recycled view reports the entry it now
            // shows, not the one it showed before.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(info);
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
     * Marks only the first entry whose nChapterID matches as charged ("Y"). With no match nothing
     * changes, yet the whole list is still redrawn. mlist must be set before this is called.
     */
    public void setItemCharge(int nChapterID) {
        for(int i=0; i<mlist.size(); i++) {
            if (mlist.get(i).nChapterID == nChapterID) {
                mlist.get(i).strCharge = "Y";
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The position argument is matched against each entry's nNo, not its index: for entries with
     * nNo 1, 2, 3 at indexes 0 to 2, setOpenTime(2, "") updates index 1. A null or empty open time
     * also sets strCharge to "N", and only that one row is redrawn.
     */
    public void setOpenTime(int position, String strOpenTime) {
        for(int i=0; i<mlist.size(); i++) {
            if(mlist.get(i).nNo == position) {
                mlist.get(i).strOpenTime = strOpenTime;
                if(TextUtils.isEmpty(strOpenTime))
                    mlist.get(i).strCharge = "N";
                notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * Leaves isLook true only on entries with the given chapter ID and clears it on all others. No
     * change is signalled, so rows show it on their next bind or refresh.
     */
    public void setChapterID(int nChapterID) {
        if(mlist != null) {
            for(ChapterData info : mlist) {
                if(info.nChapterID == nChapterID)
                    info.isLook = true;
                else
                    info.isLook = false;
            }
        }
    }

    /**
     * Appends without signalling a change, so the new row appears only after a later refresh.
     */
    public void add(ChapterData mItem) {
        mlist.add(mItem);
    }

    public void add(List<ChapterData> mItemList) {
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
     * Holds the given list itself, so later changes the caller makes to it show up here too.
     */
    public void reload(List<ChapterData> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Returns true when the chapter ID, converted by UUtil.getInteger, matches an entry whose nNo
     * is 1, or when at least two entries report isRead(). With read states [yes, no, yes] the
     * count reaches 2 at the third entry and the scan stops there. A null or empty list gives
     * false.
     */
    public boolean isChatbookPopup(String strChapterID) {
        boolean isPopup = false;
        if (mlist != null && mlist.size() > 0) {
            int nCount = 0;
            for (int i=0; i < mlist.size(); i++) {
                if (UUtil.getInteger(strChapterID) == mlist.get(i).nChapterID && mlist.get(i).nNo == 1) {
                    isPopup = true;
                }

                if (mlist.get(i).isRead()) {
                    nCount++;
                }
                if(nCount > 1)
                    isPopup = true;

                if(isPopup) {
                    break;
                }
            }
        }
        return isPopup;
    }


    public interface OnItemClickListener {
        void onItemClick(ChapterData info);
    }
    //리스너 객체를 전달하는 메서드
    public void setOnItemClickListener(OnItemClickListener listener) { // 전달된 리스너를 멤버 변수에 전달
        mOnItemClickListener = listener;
    }
}

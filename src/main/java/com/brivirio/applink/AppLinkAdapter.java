/*
 * Feeds a list of app entries into a RecyclerView, one clickable cell per entry, each drawn by
 * AppLinkHolder at a fixed width. The adapter keeps a reference to the list it is given, so the
 * add, delete, clear and reload methods change that same list. Each tap on a cell is passed to the
 * registered OnItemClickListener together with the tapped entry.
 */
package com.brivirio.applink;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.util.List;

public class AppLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppLinkData> mlist = null;
    private Context mContext = null;
    private Activity mActivity = null;
    public static int VIEW_TYPE_DEFAULT = 0;
    public OnItemClickListener mOnItemClickListener;

    /**
     * Cell width in dp; it is converted to pixels once per holder in onCreateViewHolder.
     */
    private int nItemWidthDpi = 0;

    public AppLinkAdapter(Activity activity, Context context, List<AppLinkData> list, int nItemWidthDpi) {
        mActivity = activity;
        mContext = context;
        mlist = list;
        this.nItemWidthDpi = nItemWidthDpi;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder is built with the same pixel width, so the cells in a grid row line up.
        return new AppLinkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applink, null), UUtil.getDptoPx(mContext, nItemWidthDpi));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            AppLinkHolder viewholder = (AppLinkHolder) holder;
            AppLinkData info = mlist.get(position);
            viewholder.setDisplay(mActivity, info);
            // A new listener is set on each bind because holders are reused, and info is the entry
            // for this bind. The listener field is read at click time, so a listener set after
            // binding still receives taps.
            viewholder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(info);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return (mlist != null) ? mlist.size() : 0;
    }

    // 리스트가 있으면 기본 뷰 타입을 반환한다.
    public int getItemViewType(int position) {
        return (mlist != null) ? VIEW_TYPE_DEFAULT : position;
    }

    // RecyeclerView Item 추가
    public void add(AppLinkData info) {
        mlist.add(info);
    }

    public void add(List<AppLinkData> list) {
        mlist.addAll(list);
        notifyDataSetChanged();
    }

    // RecyelrView 단일 아이템 삭제
    public void deleteItem(int position) {
        mlist.remove(position);
        notifyDataSetChanged();
    }

    // RecyelrView 전체 아이템 삭제
    public void clear() {
        mlist.clear();
        notifyDataSetChanged();
    }

    // RecyelrView Data Set 자체가 바뀌었을때 적용
    public void reload(List<AppLinkData> list) {
        // Swaps in the new list by reference, so later add or delete calls change that list.
        mlist = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // 아이템 클릭 리스너 인터페이스
    public interface OnItemClickListener {
        void onItemClick(AppLinkData info);
    }
}

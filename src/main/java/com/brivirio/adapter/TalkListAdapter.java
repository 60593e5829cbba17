/*
 * Renders the pages of a talk as RecyclerView rows, choosing a layout and holder from each
 * PageData's nType: 99 gives a closing row, 1 a native ad row, and any other value a talk script
 * row. Clicks on rows, the lock area and the character bubble all go to one OnItemClickListener,
 * each through its own callback. Ad rows receive the AdNativeControl set through
 * setAdNativeContral. Adding a single page that carries event data also tells the listener about
 * that event.
 */
package com.brivirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.adapter.holder.AdmobScriptHolder;
import com.brivirio.adapter.holder.LastScriptHolder;
import com.brivirio.adapter.holder.TalkScriptHolder;
import com.brivirio.controller.AdNativeControl;
import com.brivirio.data.PageData;
import com.bumptech.glide.RequestManager;
import com.secretfriends.chatbook.b5737.R;

import java.util.List;

public class TalkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int VIEW_TYPE_DEFAULT = 0;
    /**
     * Matched against PageData.nType: 1 and 99 pick the ad and closing layouts, and every other
     * value picks the talk layout.
     */
    public static int VIEW_TYPE_LAST = 99;
    public static int VIEW_TYPE_ADMOB = 1;


    private Activity mActivity;
    private Context mContext;
    private RequestManager mGlide;
    /**
     * Null means zero rows; getItemViewType reads nType from it only while it is set.
     */
    private List<PageData> mlist = null;

    private AdNativeControl mNativeAdControl;

    //item click Interface
    public OnItemClickListener mOnItemClickListener; // 리스너 객체 참조를 저장하는 변수

    private DisplayMetrics metrics;
    /**
     * Image size is computed once in the constructor from the screen and handed to each
     * TalkScriptHolder.
     */
    private int nImageHeigh = 0;
    private int nImageWidth = 0;

    public TalkListAdapter(Activity mActivity, Context mContext, RequestManager mGlide, List<PageData> list) {
        this.mGlide = mGlide;
        this.mActivity = mActivity;
        this.mContext = mContext;
        mlist = list;


        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width is the full screen width in pixels and height is 9/16 of it, truncated: a 1080 px
        // wide screen gives 1080 * 0.5625 = 607.5, stored as 607.
        nImageWidth = metrics.widthPixels;
        nImageHeigh = (int) (nImageWidth * 0.5625);  //16:9

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == VIEW_TYPE_LAST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_script, null);
            return new LastScriptHolder(view);
        } else if(viewType == VIEW_TYPE_ADMOB) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admob_script, null);
            return new AdmobScriptHolder(view, mGlide);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talk_script, null);
            return new TalkScriptHolder(mContext, view, mGlide, nImageWidth, nImageHeigh);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checked by holder class rather than by view type, so this branch covers every type that
        // onCreateViewHolder mapped to TalkScriptHolder.
        if(holder instanceof TalkScriptHolder) {
            TalkScriptHolder viewHolder = (TalkScriptHolder) holder;
            final PageData info = mlist.get(position);
            viewHolder.setDisplay(info);
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });

            viewHolder.rl_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLockClick();
                    }
                }
            });

            // A bubble whose page carries event data with nType above 99 reports that event with
            // isClick true; any other bubble acts like a tap on the row.
            viewHolder.lay_cter_bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        if(info.mEventData != null && info.mEventData.nType > 99) {
                            mOnItemClickListener.onEventAdd(info, true);
                        } else
                            mOnItemClickListener.onItemClick(position);
                    }
                }
            });

        } else if(getItemViewType(position) == VIEW_TYPE_ADMOB) {
            AdmobScriptHolder viewHolder = (AdmobScriptHolder) holder;
            final PageData info = mlist.get(position);
            // Passes the AdNativeControl last stored by setAdNativeContral, which is null if that
            // method was never called.
            viewHolder.setDisplay(mActivity, mContext, info, mNativeAdControl, position);
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        } else if(getItemViewType(position) == VIEW_TYPE_LAST) {
            LastScriptHolder viewHolder = (LastScriptHolder) holder;
            final PageData info = mlist.get(position);
            // Only the page's isEnd flag is needed to draw the closing row.
            viewHolder.setDisplay(mContext, info.isEnd);

            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLastClick();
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
        // Each page's own nType is its row type, which drives both holder creation and the binding
        // branches above.
        return (mlist != null)  ? mlist.get(position).nType : position;
    }



    public void setAdNativeContral(AdNativeControl mNativeControl) {
        mNativeAdControl = mNativeControl;
    }


    /**
     * Appends without signalling a change. Then, if a listener is set and the page has event data,
     * reports it with isClick false, unlike the true sent from a bubble tap.
     */
    public void add(PageData mItem) {
        mlist.add(mItem);

        if(mOnItemClickListener != null && mItem.mEventData != null) {
            mOnItemClickListener.onEventAdd(mItem, false);
        }
    }

    public void add(List<PageData> mItemList) {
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


    public void reload(List<PageData> list) {
        mlist = list;
        notifyDataSetChanged();
    }


    /**
     * onEventAdd receives isClick true from a bubble tap and false when a page is added through
     * add(PageData).
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onLockClick();
        void onLastClick();
        void onEventAdd(PageData mData, boolean isClick);
    }
    //리스너 객체를 전달하는 메서드
    public void setOnItemClickListener(OnItemClickListener listener) { // 전달된 리스너를 멤버 변수에 전달
        mOnItemClickListener = listener;
    }
}

/*
 * Fills a strip of bottom items from UIMessages and maps view types more coarsely than
 * ChatDetailAdapter. Every video view type, including snap type 3, shares CVBottomVideoVH, while
 * types 50, 15, 32 and 58 to 61 get CVBottomChargeVH, CVBottomRedVH, CVBottomRedOpenVH and
 * CVBottomTaskVH. Each row also gets a background colour cycled from an integer array resource.
 * Holders report taps through onBottomCoverClicked, which forwards to a SelectCoverListener when
 * one is set.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.BaseChatDetailBottomVH;
import com.raltalix.qsapp.adapter.holder.CVBottomChargeVH;
import com.raltalix.qsapp.adapter.holder.CVBottomRedOpenVH;
import com.raltalix.qsapp.adapter.holder.CVBottomRedVH;
import com.raltalix.qsapp.adapter.holder.CVBottomTaskVH;
import com.raltalix.qsapp.adapter.holder.CVBottomVideoVH;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.im.IMVideoInfo;

public class ChatDetailBottomAdapter extends BaseAdapter2<BaseChatDetailBottomVH, UIMessage> {
    private LayoutInflater mInflater;
    private SelectCoverListener mListener;
    private int[] colors;
    /**
     * Given at creation to the red, red-open and task holders; it stays fixed for the adapter's
     * lifetime.
     */
    private String toMsgUuid;


    public ChatDetailBottomAdapter(Context context, SelectCoverListener listener, LayoutInflater inflater, String toMsgUuid) {

        mListener = listener;
        mInflater = inflater;
        this.toMsgUuid = toMsgUuid;

        // Read once here; onBindViewHolder indexes it with position % 4, so the array needs at
        // least four entries.
        colors = context.getResources().getIntArray(R.array.chatListItmeBg);

    }


    @Override
    public BaseChatDetailBottomVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Covers the same view types as ChatDetailAdapter; a type with no case leaves vh null.
        BaseChatDetailBottomVH vh = null;
        // viewType is the message type, or 3 for snap videos
        switch (viewType) {
            case 14:
            case 49:
            case 57:
            case 72:
            case 75:
            case 3:
                vh = new CVBottomVideoVH(mInflater.inflate(R.layout.item_bottom_video, parent, false), this);
                break;
            case 50:
                vh = new CVBottomChargeVH(mInflater.inflate(R.layout.item_bottom_friend_charge, parent, false), this);
                break;
            case 15:
                vh = new CVBottomRedVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_red, parent, false), this);
                break;
            case 32:
                vh = new CVBottomRedOpenVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_red_open, parent, false), this);
                break;
            case 58:
            case 59:
            case 60:
            case 61:
                vh = new CVBottomTaskVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_task, parent, false), this);
                break;
        }

        return vh;
    }


    @Override
    public int getItemViewType(int position) {
        UIMessage uiMessage = getData(position);
        // Same mapping as ChatDetailAdapter, so a message gets the same view type in both lists.
        if (uiMessage.body instanceof IMVideoInfo && TextUtils.equals(((IMVideoInfo) uiMessage.body).type, "1")) {
            return 3;
        } else {
            return uiMessage.msgType;
        }
    }

    @Override
    public void onBindViewHolder(BaseChatDetailBottomVH holder, int position) {
        // Colours repeat every four rows: positions 0, 4 and 8 use colors[0], and position 5 uses
        // colors[1]. Entries past the fourth are never read.
        int bgColor = colors[position % 4];
        holder.bindData(getData(position), bgColor);

    }

    /**
     * Does nothing without a listener; toPlay reaches the listener as hasSelected.
     */
    public void onBottomCoverClicked(int position, boolean toPlay) {
        if (mListener != null) {
            mListener.onBottomCoverClicked(position, toPlay);
        }
    }

    public interface SelectCoverListener {
        void onBottomCoverClicked(int pos, boolean hasSelected);
    }

}

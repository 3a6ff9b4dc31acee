/*
 * Shows the receiver records of a red packet. Each row inflates item_red_info into a
 * RedInfoHolder, which binds the RedPacketReceiverInfo that BaseAdapter2 holds at that position.
 */
package com.raltalix.qsapp.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;

/**
 * The open records of a red packet, one RedInfoHolder row each.
 */
class RedInfoAdapter extends BaseAdapter2<RedInfoHolder, RedPacketReceiverInfo> {

    private final LayoutInflater mInflater;

    RedInfoAdapter(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    @Override
    public RedInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView
        // attaches rows itself.
        return new RedInfoHolder(mInflater.inflate(R.layout.item_red_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RedInfoHolder holder, int position) {
        holder.bind(getData(position));
    }
}

/*
 * Shows filter choices in a RecyclerView and tracks one highlighted item. setCurr moves the
 * highlight by restyling the previous and new holders directly and rebinding the old position.
 * onBindViewHolder passes currSelPosition so holders can style themselves.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.FilterHolder;
import com.raltalix.qsapp.camera.DisplayUtil;

import java.util.Map;

public class FilterAdapter extends BaseAdapter2<RecyclerView.ViewHolder,Map<String,Integer>> {
    private onFilterClickListener clickListener;
    private final LayoutInflater mLayoutInflater;
    /**
     * -1 means nothing is selected.
     */
    public int currSelPosition = -1;
    public FilterHolder currHolder;

    public FilterAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener set at its creation, so a listener set later reaches only
        // holders created afterwards.
        return new FilterHolder(mLayoutInflater.inflate(R.layout.filterchild, parent, false),clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((FilterHolder) holder).bindData(getData(position),currSelPosition);
    }

    public interface onFilterClickListener {
        void onFilterClick(int position, FilterHolder holder);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setCurr(int position, FilterHolder holder) {

        // Reselecting the current position changes nothing.
        if(position != currSelPosition) {
            if(currHolder != null) {
                currHolder.fimg.setColour(currHolder.fimg.getResources().getColor(R.color.transparent));
                currHolder.fimg.setBorderWidth(0);
                currHolder.fname.setTextColor(currHolder.fname.getResources().getColor(R.color.white));
            }
            // The previous item may be shown by another holder since it was scrolled off and back,
            // so it is rebound too, unhighlighted.
            if(currSelPosition != -1) {
                notifyItemChanged(currSelPosition);
            }
            // A null holder still records the new position, with no direct restyling.
            if(holder != null) {
                holder.fimg.setColour(holder.fimg.getResources().getColor(R.color.white));
                holder.fimg.setBorderWidth(DisplayUtil.dip2px(holder.fimg.getContext(), 5.0F));
                holder.fname.setTextColor(holder.fname.getResources().getColor(R.color.base_yellow));
            }
            currSelPosition = position;
            currHolder = holder;
        }
    }

    public void setOnFilterClickListener(onFilterClickListener listener) {
        this.clickListener = listener;
    }
}

package com.raltalix.qsapp.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.FilterAdapter;
import com.raltalix.qsapp.camera.DisplayUtil;
import com.raltalix.qsapp.view.CircleImageView;

import java.util.Map;

/**
 * One filter of the recorder's filter row: its icon in a ring and its name; the selected filter
 * gets a white 5dp ring and a yellow name. A tap goes to the adapter's listener.
 */
public class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RingImageView fimg;
    public TextView fname;
    private final FilterAdapter.onFilterClickListener mListener;

    public FilterHolder(View itemView, FilterAdapter.onFilterClickListener listener) {
        super(itemView);
        mListener = listener;
        fimg = (RingImageView) itemView.findViewById(R.id.filter_img);
        fname = (TextView) itemView.findViewById(R.id.filter_name);
        itemView.setOnClickListener(this);
    }

    /**
     * data holds one entry: the filter name and its icon.
     */
    public void bindData(Map<String, Integer> data, int currSelPosition) {
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            fname.setText(entry.getKey());
            fimg.setImageResource(entry.getValue());
        }
        boolean selected = getAdapterPosition() == currSelPosition;
        fimg.setColour(fimg.getResources().getColor(selected ? R.color.white : R.color.transparent));
        fimg.setBorderWidth(selected ? DisplayUtil.dip2px(fimg.getContext(), 5.0F) : 0);
        fname.setTextColor(fname.getResources().getColor(selected ? R.color.base_yellow : R.color.white));
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) mListener.onFilterClick(getAdapterPosition(), this);
    }

    /**
     * Round icon whose ring colour can be changed while shown.
     */
    public static class RingImageView extends CircleImageView {
        public RingImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setColour(int color) {
            setPaintColor(color);
            init();
            invalidate();
        }
    }
}

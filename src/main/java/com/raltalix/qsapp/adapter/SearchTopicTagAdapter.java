/*
 * Builds each tag row in code as a padded, single-line white TextView and binds it from the
 * TopicInfo at that position in BaseAdapter2's data. The holder keeps the bound topic, so a click
 * hands exactly that topic to the listener when one is set.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.model.TopicInfo;

/**
 * Topic names as "# name" tags; a tap hands the topic to the listener.
 */
public class SearchTopicTagAdapter extends BaseAdapter2<SearchTopicTagAdapter.TagViewHolder, TopicInfo> {
    private final Context mContext;
    private onItemClickListener mListener;

    public SearchTopicTagAdapter(Context context) {
        mContext = context;
    }

    public void setListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(mContext);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 10dp to pixels for this screen, for example 30 px at density 3, and uses it on
        // every side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        // Long names are cut with an ellipsis at the end instead of wrapping.
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(Color.WHITE);
        return new TagViewHolder(text);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bindData(getData(position));
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TopicInfo mData;

        TagViewHolder(TextView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the text to "# " followed by the name; data must not be null.
         */
        void bindData(TopicInfo data) {
            mData = data;
            ((TextView) itemView).setText("# " + data.name);
        }

        @Override
        public void onClick(View v) {
            // Ignored when no listener is set or nothing has been bound yet.
            if (mListener != null && mData != null) mListener.onItemClick(mData);
        }
    }

    public interface onItemClickListener {
        void onItemClick(TopicInfo info);
    }
}

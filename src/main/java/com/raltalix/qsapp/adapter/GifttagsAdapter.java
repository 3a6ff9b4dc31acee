/*
 * Adapter over a list of GiftInfo groups, showing one text tag for each. mSelected marks the
 * highlighted tag, and setData resets it to the first. A tap moves the highlight, redraws only the
 * old and new tags, and passes the tapped group's sublist to the listener if one is set.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.model.gift.GiftInfo;

import java.util.List;

/**
 * Tag strip of a gift's groups (its sublist); the selected group (the first at start) is
 * highlighted, and a tap hands that group's gifts to the callback.
 */
public class GifttagsAdapter extends BaseAdapter2<GifttagsAdapter.TagViewHolder, GiftInfo> {
    private final Context mContext;
    private OnItemClickCallBack mListener;
    /**
     * Position of the highlighted tag; 0 highlights the first tag until a tap or a new setData.
     */
    private int mSelected = 0;

    public GifttagsAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnItemClickCallBack listener) {
        mListener = listener;
    }

    @Override
    public void setData(List<GiftInfo> otherDataList) {
        // Reset before super.setData notifies, so the first rebind of the new list already
        // highlights its first tag.
        mSelected = 0;
        super.setData(otherDataList);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(mContext);
        // 12dp in pixels for this display; the vertical padding is half of that.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setGravity(Gravity.CENTER);
        return new TagViewHolder(text);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        GiftInfo group = getData(position);
        TextView text = (TextView) holder.itemView;
        text.setText(group.name);
        // The selected tag gets the highlight color and every other tag is white.
        text.setTextColor(position == mSelected ? Color.argb(255, 255, 211, 25) : Color.WHITE);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TagViewHolder(TextView itemView) {
            super(itemView);
            // Each holder is its own click listener, set once when its view is made.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at tap time; a holder no longer in the list reports NO_POSITION and the tap is
            // dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            int old = mSelected;
            mSelected = position;
            // Only the old and new tags rebind, e.g. moving from 0 to 3 redraws tags 0 and 3;
            // tapping the selected tag just redraws that one tag.
            notifyItemChanged(old);
            notifyItemChanged(position);
            // With no listener set, the tap still moves the highlight.
            if (mListener != null) mListener.onItemClick(position, getData(position).sublist);
        }
    }

    public interface OnItemClickCallBack {
        void onItemClick(int index, List<GiftInfo> info);
    }
}

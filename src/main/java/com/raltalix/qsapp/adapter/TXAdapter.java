package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.TXHolder;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.utils.SystemUtils;

/**
 * Effect list with a single selected item, shown by a border on that item's image.
 */
public class TXAdapter extends BaseAdapter2<RecyclerView.ViewHolder, EffectRes> {

	// 点击回调
	public interface onTxClickListener {
		void onTxClick(int position, TXHolder pre);
	}

	/**
	 * -1 means no item is selected.
	 */
	public int currSelPosition = -1;

	private final LayoutInflater mLayoutInflater;

	private onTxClickListener clickListener;

	public TXHolder currHolder;

	public TXAdapter(Context mContext) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The click listener is passed in when a holder is created. It must be set before holders
	 * exist, because later changes do not reach them.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TXHolder(mLayoutInflater.inflate(
				R.layout.item_tx, parent, false), clickListener);
	}

	/**
	 * Passes the selected position along, so a rebind can show whether this item is selected.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((TXHolder) holder).bindData(getData(position), currSelPosition);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Moves the 5dp border from the previous item to the new holder. Choosing the same position
	 * again does nothing, and a null holder clears the border without adding one.
	 */
	public void setCurr(int position, TXHolder holder) {
		if (position != currSelPosition) {
			if (currHolder != null) {
				currHolder.txImg.setBorderWidth(0);
			}
			// The previous item may be shown by another holder since it was scrolled off and back,
			// so it is rebound too, without the border.
			if (currSelPosition != -1) {
				notifyItemChanged(currSelPosition);
			}
			if (holder != null) {
				holder.txImg.setBorderWidth((int) SystemUtils.dp2px(holder.txImg.getContext(), 5));
			}
			// Position and holder are updated together, so the next call knows which border to
			// clear.
			currSelPosition = position;
			currHolder = holder;
		}
	}

	public void setOnTxClickListener(onTxClickListener listener) {
		clickListener = listener;
	}
}

/*
 * Shows sticker templates as icons in a list, drawing a ring around each item whose selected flag
 * is set. Each holder stores its position as the icon's tag at bind time. A click reads that tag
 * back and passes it as the index to the template click listener, if one is set.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.RingView;
import com.raltalix.qsapp.model.TemplateItem;

public class StickerTemplateAdapter extends BaseAdapter2 {

	// 上下文
	private Context mContext;

	// 监听
	public onTemplateClickListener onTemplateClickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The context is refreshed from the parent each time a row is created, and is only set
		// once a row has been built.
		mContext = parent.getContext();
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_sticker, parent, false);
		return new StrickerTemplateViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		StrickerTemplateViewHolder templateViewHolder = (StrickerTemplateViewHolder) holder;
		templateViewHolder.bindPosition(position);
	}

	// 模板点击
	public interface onTemplateClickListener {
		void onTemplateClick(int index);
	}

	// 设置模板点击监听
	public void setOnTemplateClickListener(onTemplateClickListener l) {
		onTemplateClickListener = l;
	}

	class StrickerTemplateViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.iv_sticker) ImageView ivSticker;
		@BindView(R.id.ic_ring_view) RingView ringView;

		public StrickerTemplateViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bindPosition(int position) {
			// The adapter's data is untyped here, so each item is cast to TemplateItem, and any
			// other type fails with a ClassCastException.
			TemplateItem templateItem = (TemplateItem) getData(position);
			ivSticker.setImageResource(templateItem.mIcon);
			// Stored as an Integer tag for onClick, which casts it back to that type.
			ivSticker.setTag(position);

			if (templateItem.isSeleted) {
				ringView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the ring's space, so selected and plain items stay the same
				// size.
				ringView.setVisibility(View.INVISIBLE);
			}
		}

		@OnClick(R.id.iv_sticker)
		public void onClick(View view) {
			if (onTemplateClickListener != null) {
				onTemplateClickListener.onTemplateClick((Integer) view.getTag());
			}
		}
	}
}

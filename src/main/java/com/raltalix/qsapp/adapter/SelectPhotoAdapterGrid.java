/*
 * Inflates item_select_photo_vertical through the CursorAdapter for each cell and loads the row's
 * image path with Glide. It ticks the cell's box when that path is in the shared list. Checking
 * and unchecking add and remove paths in that list and report the new count. A tap on the photo
 * reports its path, position, the count and whether it is selected.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;

import java.util.ArrayList;

/**
 * Photo grid of the picker screen backed by an image cursor. The selection (at most 9 paths) is
 * the caller's list, changed in place; a tap on a photo opens it large.
 */
public class SelectPhotoAdapterGrid extends RecyclerViewCursorAdapter<SelectPhotoAdapterGrid.PhotoViewHolder> {
	private static final int MAX_SELECT = 9;

	public interface OnPhotoClickListener {
		void onShowBigImage(String filePath, int position, int selectPicCount, boolean selectStatus);

		void onSelectedPhotoChange(int selectPicCount);
	}

	private OnPhotoClickListener listener;
	private ArrayList<String> seletedPhotos;

	public SelectPhotoAdapterGrid(Context context, OnPhotoClickListener listener, ArrayList<String> photos) {
		super(context);
		setupCursorAdapter(null, 0, R.layout.item_select_photo_vertical, false);
		seletedPhotos = photos;
		this.listener = listener;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
		return new PhotoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		mCursorAdapter.getCursor().moveToPosition(position);
		setViewHolder(holder);
		mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
	}

	public class PhotoViewHolder extends RecyclerViewCursorViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		public final ImageView mPhoto;
		public final CheckBox mCheckBox;
		private String bindPicPath;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			mPhoto = (ImageView) itemView.findViewById(R.id.btnShowBig);
			mCheckBox = (CheckBox) itemView.findViewById(R.id.btn_check);
			mPhoto.setOnClickListener(this);
		}

		@Override
		public void bindCursor(Cursor cursor) {
			bindPicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Glide.with(mPhoto.getContext()).load(bindPicPath).dontAnimate().into(mPhoto);
			// The listener is taken off while the box is set from the list, so rebinding a
			// recycled cell does not run onCheckedChanged and change the selection.
			mCheckBox.setOnCheckedChangeListener(null);
			boolean isSelect = seletedPhotos.contains(bindPicPath);
			mCheckBox.setChecked(isSelect);
			// setSelected mirrors the checked state here, as onCheckedChanged also does.
			mCheckBox.setSelected(isSelect);
			mCheckBox.setOnCheckedChangeListener(this);
		}

		@Override
		public void onClick(View v) {
			// The count and the selection state are read at tap time, so they reflect any ticks
			// made since binding.
			if (listener != null) {
				listener.onShowBigImage(bindPicPath, getAdapterPosition(), seletedPhotos.size(),
						seletedPhotos.contains(bindPicPath));
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Trace with 9 paths selected when a tenth box is ticked: setChecked(false)
				// re-enters this method with isChecked false, which removes nothing and reports 9.
				// Then 10 (MAX_SELECT + 1) is reported to signal the refused pick.
				if (seletedPhotos.size() >= MAX_SELECT) {
					buttonView.setChecked(false);
					if (listener != null) listener.onSelectedPhotoChange(MAX_SELECT + 1);
					return;
				}
				// The contains check keeps a path from being added twice.
				if (!seletedPhotos.contains(bindPicPath)) seletedPhotos.add(bindPicPath);
			} else {
				seletedPhotos.remove(bindPicPath);
			}
			buttonView.setSelected(isChecked);
			if (listener != null) listener.onSelectedPhotoChange(seletedPhotos.size());
		}
	}
}

/*
 * Shows a cursor of device images as a list of photo cells, each with a thumbnail and a check box,
 * and keeps the chosen file paths in a list shared with the caller. Binding moves the shared
 * cursor to the row and marks the box from that list. Checking a box adds its path, with at most
 * nine held, and unchecking removes it; each change reports the new count to the listener. Tapping
 * a thumbnail asks the listener to show it large. A swipe replaces the selection with the swiped
 * photo and asks the listener to send it.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.helper.ItemTouchHelperAdapter;

import java.util.ArrayList;

public class SelectPhotoAdapterHorizontal extends RecyclerViewCursorAdapter<SelectPhotoAdapterHorizontal.PhotoViewHolder> implements ItemTouchHelperAdapter {

	private static final String TAG = SelectPhotoAdapterHorizontal.class.getSimpleName();
	private static final int NAME_INDEX = 1;

	public interface OnPhotoClickListener {
		void onShowBigImage(String filePath, int position, int selectPicCount, boolean selectStatus);

		void onSelectedPhotoChange(int selectPicCount);

		void onSendPic();

		void onChangeClip();
	}

	private OnPhotoClickListener listener;
	/**
	 * This is the same list object the constructor received, so every add, remove or clear here is
	 * seen by the caller.
	 */
	private ArrayList<String> seletedPhotos;

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		return false;
	}

	@Override
	public void onItemDismiss(String SwipePicPath) {
		// A swipe sends only the swiped photo, and any earlier selection is dropped: with three
		// paths held, the list ends with just the swiped one.
		seletedPhotos.clear();
		seletedPhotos.add(SwipePicPath);
		if (listener != null)
			listener.onSendPic();
	}

	@Override
	public void onSelectedChanged() {

	}

	public SelectPhotoAdapterHorizontal(Context context, @Nullable OnPhotoClickListener listener, ArrayList<String> photos) {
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		// The row is chosen before binding because the cursor's bind step reads whichever row the
		// cursor sits on.
		mCursorAdapter.getCursor().moveToPosition(position);
		setViewHolder(holder);
		mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
	}

	public class PhotoViewHolder extends RecyclerViewCursorViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		public final ImageView mPhoto;
		public final CheckBox mCheckBox;
		public String bindPicPath;
		public TextView hintSendPic;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			mPhoto = (ImageView) itemView.findViewById(R.id.btnShowBig);
			mCheckBox = (CheckBox) itemView.findViewById(R.id.btn_check);

			hintSendPic = (TextView) itemView.findViewById(R.id.hintOfSendPic);
			mPhoto.setOnClickListener(this);
			mCheckBox.setOnCheckedChangeListener(this);
		}

		@Override
		public void bindCursor(Cursor cursor) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Glide.with(mPhoto.getContext()).load(path).dontAnimate().into(mPhoto);
			boolean isSelect = seletedPhotos.contains(path);
			// setChecked calls onCheckedChanged when the state flips, so binding a row can also
			// reach the listener.
			mCheckBox.setChecked(isSelect);
			mCheckBox.setSelected(isSelect);
			bindPicPath = path;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				String clickPicPath = getPicPath();
				boolean isCheck = seletedPhotos.contains(clickPicPath);
				// Sends the path, the cell's adapter position, the count held and whether this
				// path is among them.
				listener.onShowBigImage(getPicPath(), getAdapterPosition(), seletedPhotos.size(), isCheck);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String picPath = getPicPath();
			if (isChecked) {
				// Limit check: with 8 paths held a check adds the 9th, and with 9 held the check
				// of a path not yet held is refused, the box unchecked again, and the listener then gets 10.
				if (seletedPhotos.size() > 8 && !seletedPhotos.contains(picPath)) {
					// Unchecking calls onCheckedChanged again with false. The path is not held, so
					// nothing is removed, and the listener first hears 9 before the 10 below.
					buttonView.setChecked(false);
					if (listener != null)
						listener.onSelectedPhotoChange(10);
					return;
				}
				if (!seletedPhotos.contains(picPath)) {
					seletedPhotos.add(picPath);
					buttonView.setSelected(true);
				}
			} else {
				if (seletedPhotos.contains(picPath)) {
					seletedPhotos.remove(picPath);
					buttonView.setSelected(false);
				}
			}
			if (listener != null)
				listener.onSelectedPhotoChange(seletedPhotos.size());
		}

		/**
		 * Reads the path from the row at the holder's adapter position, and returns an empty
		 * string when that item is not a Cursor.
		 */
		private String getPicPath() {
			Object object = mCursorAdapter.getItem(getAdapterPosition());
			String picPath = "";
			if (object instanceof Cursor) {
				Cursor cursor = (Cursor) object;
				picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			return picPath;
		}
	}
}

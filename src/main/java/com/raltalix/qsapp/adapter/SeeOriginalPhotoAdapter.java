/*
 * Shows each cursor row as a full-size PhotoView page and loads the row's image file path into it
 * with Glide, without a fade. The CursorAdapter starts with no cursor and resource 0, so rows
 * arrive through swapCursor. Views are built in onCreateViewHolder, so that resource is never
 * inflated.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pages of the picker's images (one zoomable photo per page), backed by an image
 * cursor.
 */
public class SeeOriginalPhotoAdapter extends RecyclerViewCursorAdapter<SeeOriginalPhotoAdapter.PhotoViewHolder> {

	public SeeOriginalPhotoAdapter(Context context) {
		super(context);
		setupCursorAdapter(null, 0, 0, false);
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PhotoView photo = new PhotoView(parent.getContext());
		// Once the parent is laid out, each page takes its exact width; before that it falls back
		// to MATCH_PARENT.
		photo.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
				: ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return new PhotoViewHolder(photo);
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		// The order is needed: the cursor is moved to the row and this holder is registered before
		// bindView, which reads the current row into the holder set last.
		mCursorAdapter.getCursor().moveToPosition(position);
		setViewHolder(holder);
		mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
	}

	/**
	 * The image path of the page at position, or "" when there is no such row.
	 */
	public String getPathAtPosition(int position) {
		Cursor cursor = mCursorAdapter.getCursor();
		// moveToPosition returns false past the last row, which also yields the empty result.
		if (cursor == null || position < 0 || !cursor.moveToPosition(position)) return "";
		return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	}

	public class PhotoViewHolder extends RecyclerViewCursorViewHolder {
		private final PhotoView mPhoto;

		public PhotoViewHolder(PhotoView itemView) {
			super(itemView);
			mPhoto = itemView;
		}

		@Override
		public void bindCursor(Cursor cursor) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Glide.with(mPhoto.getContext()).load(path).dontAnimate().into(mPhoto);
		}
	}
}

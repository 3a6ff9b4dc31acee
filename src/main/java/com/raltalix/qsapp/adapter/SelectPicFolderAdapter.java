/*
 * Lists image folders from a grouped cursor, one cell per folder, with a cover image and a label
 * giving the folder name and its image count. Each bound cell keeps its folder's bucket id as a
 * view tag. A tap reads that tag back and passes it to the listener set through setListener, so
 * nothing is reported until a listener is set.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;

public class SelectPicFolderAdapter extends RecyclerViewCursorAdapter<SelectPicFolderAdapter.PhotoViewHolder> {

	private static final String TAG = SelectPicFolderAdapter.class.getSimpleName();
	private static final int NAME_INDEX = 1;

	public interface OnFolderClickListener {
		void onFolderChange(String folderId);
	}

	private OnFolderClickListener listener;

	public void setListener(OnFolderClickListener listener) {
		this.listener = listener;
	}

	public SelectPicFolderAdapter(Context context) {
		super(context);
		setupCursorAdapter(null, 0, R.layout.item_select_pic_folder, false);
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
		// The shared cursor is placed on the row before binding, since the bind step reads its
		// current row.
		mCursorAdapter.getCursor().moveToPosition(position);
		setViewHolder(holder);
		mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
	}

	public class PhotoViewHolder extends RecyclerViewCursorViewHolder implements View.OnClickListener {
		public final ImageView mCover;
		public final TextView mCoverName;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			mCover = (ImageView) itemView.findViewById(R.id.cover_view);
			mCoverName = (TextView) itemView.findViewById(R.id.title_view);
			itemView.setOnClickListener(this);
		}

		@Override
		public void bindCursor(Cursor cursor) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

			Glide.with(mCover.getContext()).load(path).dontAnimate().into(mCover);

			String name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
			// The count comes from a column whose name is the aggregate expression itself, and
			// getColumnIndex gives -1 when no column has that exact name.
			int count = cursor.getInt(cursor.getColumnIndex("COUNT(" + MediaStore.Images.Media._ID + ")"));

			// For example, a folder named Camera with 12 images shows as Camera(12).
			mCoverName.setText(name + "(" + count + ")");

			int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			String bucketId = cursor.getString(bucketIdIndex);
			// The id is stored on the cell rather than read from the cursor on tap, because the
			// shared cursor may sit on another row by then.
			itemView.setTag(R.id.view_tag_bucket_id, bucketId);
		}

		@Override
		public void onClick(View v) {
			String bucketId = (String) itemView.getTag(R.id.view_tag_bucket_id);
			if (listener != null)
				listener.onFolderChange(bucketId);
		}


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

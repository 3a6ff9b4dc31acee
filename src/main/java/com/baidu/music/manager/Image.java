/*
 * Wraps a Bitmap with a reference count of the ImageViews that show it, so the bitmap is freed
 * only once no view uses it. renderTo tags each view with the Image it shows and increments the
 * count. Re-rendering a view that showed a different Image first releases that old Image. recycle
 * marks the image and frees the bitmap only when the count is zero or below; otherwise the release
 * that brings the count down frees it. The Parcelable form carries digest, count, recycled flag
 * and bitmap, and finalize clears the bitmap and blocks further rendering.
 */
package com.baidu.music.manager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.music.R;
import com.baidu.music.util.ImageUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

public class Image implements Parcelable {
	private int mReferenceCount;
	private Bitmap mBitmap;
	private boolean mRecycled;
	private boolean mNeedRecycle;
	private String mDigest;
	private static final String TAG = "ImageClass";

	private Image(Bitmap bitmap, String digest) {
		mBitmap = bitmap;
		mDigest = digest;
	}

	private Image(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * Both factories return null for a null or already recycled bitmap, so callers must check the
	 * result.
	 */
	public static Image create(Bitmap bitmap, String digest) {
		if (bitmap != null && !bitmap.isRecycled()) {
			return new Image(bitmap, digest);
		}
		return null;
	}

	public static Image create(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			return new Image(bitmap);
		}
		return null;
	}

	public String getDigest() {
		return mDigest;
	}

	public synchronized void renderTo(ImageView iv) {
		renderTo(iv, R.id.img_tag);
	}

	public synchronized void renderTo(ImageView iv, int key) {
		LogUtil.d(TAG, " iv == null : " + (iv == null));
		LogUtil.d(TAG, " mReferenceCount < 0 : " + (mReferenceCount < 0));
		LogUtil.d(TAG, " mRecycled : " + mRecycled);
		// Rendering is refused when the count is negative (set only by finalize) or the bitmap has
		// been recycled.
		if (iv != null && mReferenceCount >= 0 && !mRecycled) {
			Image image = getTagImage(iv, key);
			LogUtil.d(TAG, mBitmap + " renderTo : " + iv);
			// When the same Image renders into a view it already occupies, only the bitmap is
			// re-set and the count stays the same, so each view counts once.
			if (image == this) {
				LogUtil.d(TAG, "already rendered : " + image);
				iv.setImageBitmap(mBitmap);
			} else {
				if (image != null) {
					// The previous occupant is released so its count drops, and if it was marked
					// for recycling its bitmap is freed.
					image.release();
				}

				iv.setImageBitmap(mBitmap);
				// 向ImageView设置Tag，记录该ImageView对应的Image对象。
				iv.setTag(key, this);
				// For example, an image shown in two views has a count of 2, so calling recycle
				// then only sets the flag. The first release drops the count to 1, and the second
				// drops it to 0 and clears the bitmap.
				mReferenceCount++;
				LogUtil.d(TAG, "render mReferenceCount = " + mReferenceCount
						+ " " + mBitmap);
			}
		}
	}

	public synchronized void renderToListView(ListView lv, Object tag, int key) {
		if (lv != null && tag != null) {
			renderTo(getImageViewByTag(lv, tag), key);
		}
	}

	public Image revise(int width, int height, int radius,
			boolean needCrop, boolean needScale,
			boolean recycleSource) {
		LogUtil.d(TAG, "revise (mBitmap == null) : " + (mBitmap == null));
		if (mBitmap != null) {
			LogUtil.d(TAG, "revise mBitmap.isRecycled() : " + mBitmap.isRecycled());
		}
		Image revisedImage = null;

		if (mBitmap != null && !mBitmap.isRecycled()) {
			LogUtil.d(TAG, "revise to width : " + width + " height : "
					+ height);
			Bitmap bitmap = ImageUtil.revise(mBitmap, width, height,
					radius, needCrop, needScale,
					recycleSource);

			// If ImageUtil.revise hands back the same bitmap, it is copied so the new Image never
			// shares a bitmap with this one. Otherwise recycling either Image would clear the
			// other's pixels.
			if (bitmap == mBitmap) {
				bitmap = ImageUtil.copy(mBitmap);
			}

			// The result is null if revise returned null or a recycled bitmap.
			revisedImage = create(bitmap);
		}
		return revisedImage;
	}

	public int getWidth() {
		// The size reads as 0 once the bitmap is missing or recycled.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			return mBitmap.getWidth();
		} else {
			return 0;
		}
	}

	public int getHeight() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			return mBitmap.getHeight();
		} else {
			return 0;
		}
	}

	public void save(String path) {
		// Nothing is written when the bitmap is gone or the path is empty.
		if (mBitmap != null && !mBitmap.isRecycled() && !TextUtil.isEmpty(path)) {
			ImageUtil.writeToFile(mBitmap, path, 80, false);
		}
	}

	public synchronized void release() {
		// The count never goes below zero here. Only finalize sets it negative.
		if (mReferenceCount > 0) {
			mReferenceCount--;
		}

		if (mNeedRecycle) {
			recycle();
		}

		LogUtil.d(TAG, "release mReferenceCount = " + mReferenceCount + " "
				+ mBitmap);
	}

	public synchronized void recycle() {
		mNeedRecycle = true;
		// While any view still holds the image, recycling is deferred until the release that
		// brings the count to zero.
		if (mReferenceCount <= 0) {
			if (mBitmap != null) {
				ImageUtil.clear(mBitmap);
				// mRecycled is set only if clearing actually left the bitmap recycled.
				if (mBitmap.isRecycled()) {
					mRecycled = true;
				}
			}
		}
		LogUtil.d(TAG, " recycle mReferenceCount = " + mReferenceCount + " "
				+ mBitmap);
	}

	private Image getTagImage(ImageView iv, int key) {
		Image image = null;

		if (iv != null) {
			Object object = null;
			object = iv.getTag(key);
			// A tag that is not an Image is caught as a ClassCastException, and the method then
			// returns null.
			if (object != null) {
				try {
					image = (Image) object;
				} catch (ClassCastException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return image;
	}

	private ImageView getImageViewByTag(ListView lv, Object tag) {
		ImageView iv = null;
		try {
			if (lv != null && tag != null) {
				// The lookup finds the list row view carrying the given tag. A non-ImageView match
				// is caught, and the method then returns null.
				iv = (ImageView) lv.findViewWithTag(tag);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDigest);
		dest.writeInt(mReferenceCount);
		dest.writeInt(mRecycled ? 1 : 0);
		dest.writeParcelable(mBitmap, flags);
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		public Image createFromParcel(Parcel in) {
			String digest = in.readString();
			int referenceCount = in.readInt();
			// Fields are read in the same order writeToParcel writes them. The count read here is
			// discarded.
			boolean recycled = (in.readInt() == 1 ? true : false);
			ClassLoader loader = Image.class.getClassLoader();
			Bitmap bitmap = in.readParcelable(loader);
			Image image = Image.create(bitmap, digest);
			if (image != null) {
				// No view holds the restored copy, so its count starts at 0.
				image.mReferenceCount = 0;
				image.mRecycled = recycled;
			}
			return image;
		}

		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	@Override
	protected void finalize() throws Throwable {
		ImageUtil.clear(mBitmap);
		// A count of -1 makes renderTo refuse this object from now on.
		mReferenceCount = -1;
		mRecycled = true;
		super.finalize();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public boolean isRecycled() {
		return mRecycled;
	}
}

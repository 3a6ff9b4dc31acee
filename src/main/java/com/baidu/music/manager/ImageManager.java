/*
 * Loads images for views or for callers' callbacks through a three-level lookup: first a
 * soft-referenced in-memory LRU keyed by an MD5 digest of the URL and rendering options, then a
 * file in the disk cache directory, then a network download written to that directory. Each
 * request is queued on ImageThreadPool as a Job, and the job posts its result to a static Handler.
 * That handler finds the callback registered under a per-request key and removes it. init must run
 * first, because every public render and request call does nothing while the singleton is null. An
 * out-of-memory broadcast trims the memory cache, and validate prunes the disk cache down to the
 * size limit.
 */
package com.baidu.music.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.java.LruCache2;
import com.baidu.music.R;
import com.baidu.music.net.MIMEException;
import com.baidu.music.net.NetClient;
import com.baidu.music.util.ImageUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.OutOfMemoryHandler;
import com.baidu.utils.FileUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片管理器 <br/>
 * 
 * 1.判断图片的cache中(SoftReference)是否存在；<br/>
 * 2.若存在直接取出；<br/>
 * 3.若不存在，判断图片是否在cache目录中，从cache目录中取出<br/>
 * 4.若不存在从网络上下载，存放cache目录中<br/>
 *
 */
public class ImageManager {

	private static final String TAG = "ImageManager";
	public static final String POSTFIX_PNG = ".png";
	public static final String POSTFIX_JPG = ".jpg";
	/**
	 * Created once by getInstance; the public entry points check it and skip their work until init
	 * has run.
	 */
	private static volatile ImageManager instance;
	/**
	 * Default directory under the app's internal files dir, set by the constructor; getFilePath
	 * puts temporary files here when sCacheDir cannot be used.
	 */
	private static String CACHE_DIR;
	private static final String SEPARATOR = "-";
	public static final String ACTION_OOM_OCCURRED = "com.baidu.travel.OOM_OCCURRED";
	private String mPostfix = POSTFIX_JPG;
	/**
	 * Directory actually used for cached files. The constructor resets it to CACHE_DIR, but the
	 * short init overloads read it before construction and pass it back, so a directory set
	 * earlier survives the first init.
	 */
	private static String sCacheDir;
	/**
	 * Byte limit for the disk cache, 50 MiB by default; validate deletes old files when the
	 * directory grows past it.
	 */
	private static long sMaxSpaceSize = 50 * 1024 * 1024;
	private static final String IMAGE_DIGEST = "image_digest";
	private static final String URL = "url";
	private static final String IMAGE = "image";
	/**
	 * Maps each request key built in setImage to the callback waiting for it; the handler removes
	 * the entry once it has delivered the result.
	 */
	protected static ConcurrentHashMap<String, IImageLoadCallback> callbacks = new ConcurrentHashMap<String, ImageManager.IImageLoadCallback>();
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that
	 * initialises this class; callbacks fire there, not on the pool thread.
	 */
	protected static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String url = bundle.getString(URL);
			String digest = bundle.getString(IMAGE_DIGEST);
			Image img = (Image) bundle.getParcelable(IMAGE);
			// A missing callback is tolerated, and the key is removed either way, so each key
			// delivers at most once.
			IImageLoadCallback callback = callbacks.get(digest);
			if (callback != null) {
				callback.onLoad(url, img);
			}
			callbacks.remove(digest);
		};
	};
	/**
	 * Maps a request digest without timestamp to a soft reference, so the VM may clear images
	 * under memory pressure and load() then falls through to disk.
	 */
	protected LruCache2<String, SoftReference<Image>> mCache = new LruCache2<String, SoftReference<Image>>(
			30, 10) {
		// Override called by LruCache2 with a cache entry. A still-reachable Image is recycled
		// here, which is why load() checks isRecycled on hits.
		public void recycleEldestEntry(SoftReference<Image> ref) {
			if (ref != null) {
				Image image = ref.get();
				if (image != null) {
					LogUtil.d(TAG,
							"remove from cache digest : " + image.getDigest());
					image.recycle();
				}
			}
		}
	};
	private Context mContext;
	private OutOfMemoryBroadcastReceiver mOutOfMemoryBroadcastReceiver;

	private ImageManager(Context context) {
		mContext = context;
		CACHE_DIR = mContext.getFilesDir().getAbsolutePath()
				+ "/baidu/music_sdk/cache";
		sCacheDir = CACHE_DIR;
		registerOutOfMemoryBroadcastReceiver();
	}

	/**
	 * Double-checked locking on the volatile field; the context is handed to OutOfMemoryHandler
	 * before the first construction.
	 */
	private static ImageManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		OutOfMemoryHandler.setContext(context);
		synchronized (ImageManager.class) {
			if (instance == null) {
				instance = new ImageManager(context);
			}
		}
		return instance;
	}

	/**
	 * 设置缓存路径
	 * 
	 * @param dir
	 */
	public static void setCacheDir(String dir) {
		sCacheDir = dir;
		validate();
	}

	/**
	 * 设置缓存大小
	 * 
	 * @param maxSpaceSize
	 */
	public static void setMaxSpaceSize(long maxSpaceSize) {
		sMaxSpaceSize = maxSpaceSize;
		validate();
	}

	/**
	 * 初始化ImageManager
	 * 
	 * @param context
	 * @param postfix
	 * @param cacheDir
	 * @param maxSpaceSize
	 */
	public static void init(Context context, String postfix, String cacheDir,
			long maxSpaceSize) {
		getInstance(context);
		if (instance != null) {
			instance.mPostfix = postfix;

			// An empty cacheDir keeps the current directory, which on the first call is the
			// constructor's CACHE_DIR.
			if (!TextUtil.isEmpty(cacheDir)) {
				sCacheDir = cacheDir;
			}
			// maxSpaceSize is applied unconditionally, and validate then prunes at once against
			// the new directory and limit.
			sMaxSpaceSize = maxSpaceSize;
			validate();
		}
	}

	/**
	 * 初始化ImageManager，使用默认路径
	 * 
	 * @param context
	 * @param postfix
	 * @param maxSpaceSize
	 */
	public static void init(Context context, String postfix, long maxSpaceSize) {
		// sCacheDir is read before the singleton exists, so on a first call it holds whatever was
		// set earlier, possibly nothing; the empty check in the four-argument init then keeps the
		// default.
		init(context, postfix, sCacheDir, maxSpaceSize);
	}

	/**
	 * 初始化ImageManager，使用默认路径，默认大小
	 * 
	 * @param context
	 * @param postfix
	 */
	public static void init(Context context, String postfix) {
		init(context, postfix, sCacheDir, sMaxSpaceSize);
	}

	/**
	 * 初始化ImageManager,后缀名为.jpg
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		init(context, POSTFIX_JPG, sCacheDir, sMaxSpaceSize);
	}

	private static void validate() {
		LogUtil.d(TAG, "validate()");
		// Runs only when FileUtil.checkDir accepts the directory. For example, a 60 MiB directory
		// with a 50 MiB limit asks removeOldFiles to free 10 MiB, and the count of removed files
		// is logged.
		if (FileUtil.checkDir(sCacheDir)) {
			long dirLength = FileUtil.getDirLength(sCacheDir);
			LogUtil.d(TAG, "dir length of " + sCacheDir + " is : " + dirLength);
			int count = 0;
			if (dirLength > sMaxSpaceSize) {
				count = FileUtil.removeOldFiles(sCacheDir, dirLength
						- sMaxSpaceSize);
			}
			LogUtil.d(TAG, "number of files removed : " + count);
		}
	}

	/**
	 * 加载图片，并将图片渲染到ImageView上
	 * 
	 * @param url
	 *            图片网络路径
	 * @param width
	 *            修订时的宽度
	 * @param height
	 *            修订时的高度
	 * @param radius
	 *            修订时的圆角
	 */
	public static void render(String url, ImageView view, int width, int height,
			int radius, boolean needCrop, boolean needScale) {
		// Before init the instance is null, and the call is ignored without an error.
		if (instance != null) {
			instance.setImage(url, null, view, null, width, height, radius,
					needCrop, needScale);
		}
	}

	/**
	 * 加载图片，并将图片渲染到ImageView上，支持ListView的滑动控制
	 * 
	 * @param url
	 *            图片网络路径
	 * @param width
	 *            修订时的宽度
	 * @param height
	 *            修订时的高度
	 * @param radius
	 *            修订时的圆角
	 */
	public static void render(String url, ListView list, ImageView view,
			int width, int height, int radius, boolean needCrop,
			boolean needScale) {
		if (instance != null) {
			instance.setImage(url, list, view, null, width, height, radius,
					needCrop, needScale);
		}
	}

	/**
	 * 加载图片，并回调到用户实现的接口中，由用户决策如何使用
	 * 
	 * @param url
	 *            图片网络路径
	 * @param width
	 *            修订时的宽度
	 * @param height
	 *            修订时的高度
	 * @param radius
	 *            修订时的圆角
	 */
	public static void request(String url, IImageLoadCallback callback,
			int width, int height, int radius, boolean needCrop,
			boolean needScale) {
		if (instance != null) {
			instance.setImage(url, null, null, callback, width, height, radius,
					needCrop, needScale);
		}
	}

	public static void render(String url, ImageView view, int width, int height,
			int radius, boolean needCrop, boolean needScale, int defaultRes) {
		if (instance != null) {
			if (view != null) {
				// The placeholder is shown right away and stays until a loaded image, if any, is
				// rendered over it.
				view.setImageResource(defaultRes);
			}
			instance.setImage(url, null, view, null, width, height, radius,
					needCrop, needScale);
		}
	}

	public static void render(String url, ListView list, ImageView view,
			int width, int height, int radius, boolean needCrop,
			boolean needScale, int defaultRes) {
		if (instance != null) {
			if (view != null) {
				view.setImageResource(defaultRes);
			}
			instance.setImage(url, list, view, null, width, height, radius,
					needCrop, needScale);
		}
	}

	public static void request(String url, IImageLoadCallback callback,
			int width, int height, int radius, boolean needCrop,
			boolean needScale, int defaultRes) {
		if (instance != null) {
			instance.setImage(url, null, null, callback, width, height, radius,
					needCrop, needScale);
		}
	}

	/***
	 * Image manager clear.
	 */
	public void clear() {
		// The memory cache is evicted when it holds entries; the receiver is always unregistered.
		if (mCache != null && !mCache.isEmpty()) {
			LogUtil.d(TAG, mCache.toString());
			mCache.evictAll();
		}
		unRegisterOutOfMemoryBroadcastReceiver();
	}

	/**
	 * 释放资源
	 */
	public static void finish() {
		if (instance != null) {
			instance.clear();
		}
	}

	private void setImage(final String url, final ListView list,
			final ImageView view, IImageLoadCallback cb, final int width,
			final int height, final int radius, final boolean needCrop,
			final boolean needScale) {
		// Nothing could receive the result, so no job is queued.
		if (view == null && cb == null) {
			return;
		}
		if (TextUtil.isEmpty(url)) {
			return;
		}

		// The current time in milliseconds is appended so repeated requests for the same image get
		// separate callback keys. Two requests within one millisecond share a key, and the later
		// callback replaces the earlier one.
		final String digest = getDigest(url, width, height, radius, needCrop,
				needScale)
				+ Long.toString(System.currentTimeMillis());
		if (view != null) {
			// The view is tagged with the request key, the same key the default ListView callback
			// hands to renderToListView.
			view.setTag(digest);
		}
		// With no caller callback, a default one renders into the ListView when one is given,
		// otherwise into the ImageView.
		callbacks.put(digest, cb == null ? getCallback((list != null) ? list
				: view, digest) : cb);

		// run() executes on a pool thread and never touches views; results reach the UI only
		// through the static handler.
		Job job = new Job() {
			@Override
			protected void run() {
				Image image = load(url, width, height, radius, needCrop,
						needScale);
				onImageLoad(image);
			}

			@Override
			public int getMaxTime() {
				// Ten-second limit for this job, against Job's default of thirty seconds.
				// onTimeOut posts a null image, which the callback receives like a failed load,
				// and the key is still cleared.
				return 10 * 1000;
			}

			@Override
			public void onTimeOut() {
				onImageLoad(null);
			}

			private void onImageLoad(Image image) {
				if (image != null) {
					LogUtil.d("Job", "onImageLoad image " + image
							+ " loaded, digest : " + image.getDigest());
				}
				// The url, the key and a possibly null Image travel in the message bundle; the
				// Image is stored as a Parcelable.
				Message msg = handler.obtainMessage();
				Bundle bundle = msg.getData();
				bundle.putString(URL, url);
				bundle.putString(IMAGE_DIGEST, digest);
				bundle.putParcelable(IMAGE, image);
				handler.sendMessage(msg);
			}
		};

		// Queued on the shared image pool; the job's runnable catches exceptions thrown from
		// run().
		ImageThreadPool.submits(job);
	}

	/**
	 * 删除缓存
	 */
	public void clearCache() {
		FileUtil.clearDir(sCacheDir);
	}

	/**
	 * Example: url "u" with 100, 100, 0, true, false joins to "u-100-100-0-true-false" before MD5.
	 * An empty url gives null.
	 */
	private String getDigest(String url, int width, int height, int radius,
			boolean needCrop, boolean needScale) {
		String digest = null;
		if (!TextUtil.isEmpty(url)) {
			digest = url + SEPARATOR + String.valueOf(width) + SEPARATOR
					+ String.valueOf(height) + SEPARATOR + String.valueOf(radius)
					+ SEPARATOR + String.valueOf(needCrop) + SEPARATOR
					+ String.valueOf(needScale);
			digest = MD5Util.encode(digest);
		}
		return digest;
	}

	/**
	 * Checks the view's runtime type: an ImageView gets the image directly, and a ListView gets it
	 * through the request key. A null image is ignored, so a failed load leaves the placeholder in
	 * place.
	 */
	protected IImageLoadCallback getCallback(final View view, final String tag) {
		return new IImageLoadCallback() {
			@Override
			public void onLoad(String url, Image img) {
				if (view != null && img != null) {
					if (view instanceof ImageView)
						img.renderTo((ImageView) view, R.id.img_tag);
					if (view instanceof ListView)
						img.renderToListView((ListView) view, tag, R.id.img_tag);
				}
			}
		};
	}

	private Image load(String url, final int width, final int height,
			final int radius, boolean needCrop, boolean needScale) {
		if (TextUtil.isEmpty(url)) {
			return null;
		}

		// A zero side copies the other: (0, 80) becomes 80 by 80, (120, 0) becomes 120 by 120, and
		// (0, 0) stays 0 by 0. These normalised sizes form the cache key, so (0, 80) and (80, 80)
		// share an entry.
		final int w, h;
		if (width == 0) {
			w = height;
		} else {
			w = width;
		}
		if (height == 0) {
			h = w;
		} else {
			h = height;
		}

		Image img = null;
		String digest = getDigest(url, w, h, radius, needCrop, needScale);
		// A hit needs both the LRU entry and its soft referent; a cleared reference counts as a
		// miss.
		SoftReference<Image> ref = mCache.get(digest);
		if (ref != null) {
			img = ref.get();
		}

		if (img == null) {
			LogUtil.d(TAG, "image not found in cache : " + digest);
		}

		if (img != null) {
			LogUtil.d(TAG, "load from memory : " + digest);
			LogUtil.d(TAG, "mImages.size() : " + mCache.size());
			if (!img.isRecycled()) {
				return img;
			} else {
				// A recycled bitmap cannot be drawn, so its entry is dropped and the image is
				// rebuilt from disk or network.
				mCache.remove(digest);
				LogUtil.d(TAG, "img recycled! digest: " + digest);
			}
		}
		// Captured before downloading: when the cache directory is unusable, the file goes to a
		// random temporary path and is deleted after decoding.
		boolean remainInCache = FileUtil.checkDir(sCacheDir);
		String filepath = getFilePath(url);
		// Decodes and reshapes the cached file; a null result sends the request to the network.
		Bitmap bmp = ImageUtil.revise(filepath, w, h, radius, needCrop,
				needScale);
		if (bmp != null) {
			LogUtil.d(TAG, "load from file : " + digest + " filepath : "
					+ filepath);
		}

		if (bmp == null) {
			try {
				LogUtil.d(TAG, "load from net : " + digest);
				download(url, filepath);
				bmp = ImageUtil.revise(filepath, w, h, radius, needCrop,
						needScale);
				if (!remainInCache) {
					FileUtil.deleteFile(filepath);
				}
			} catch (Exception e) {
				LogUtil.d(TAG, "load() Exception : " + e.getMessage());
			}
		}
		if (bmp == null) {
			return null;
		}
		// The stored Image carries the digest without timestamp, so later requests with the same
		// options hit it.
		img = Image.create(bmp, digest);
		put(img);
		return img;
	}

	private void put(Image img) {
		// Images without a digest are not cached.
		if (img == null || mCache == null || TextUtil.isEmpty(img.getDigest())) {
			return;
		}
		LogUtil.d(TAG, "put into cache digest : " + img.getDigest());
		mCache.put(img.getDigest(), new SoftReference<Image>(img));
	}

	private String download(String url, String filepath)
			throws MalformedURLException, IOException {
		if (!TextUtil.isEmpty(url)) {
			InputStream in = null;
			try {
				in = NetClient.getStreamFromUrl(mContext, url, "image");
			} catch (MIMEException e) {
				e.printStackTrace();
			}
			// Returns FileUtil.writeToFile's result; an empty url returns null without a request.
			return FileUtil.writeToFile(in, filepath);
		}
		return null;
	}

	private String getFilePath(String url) {
		boolean remainInCache = FileUtil.checkDir(sCacheDir);
		// The path is sCacheDir, then the name ImageUtil builds from the URL and postfix, then the
		// postfix again. If the directory check fails, a random UUID under CACHE_DIR is used
		// instead, so that file is never reused.
		String filepath = sCacheDir + File.separator
				+ ImageUtil.getImageNameFromUrl(url, mPostfix) + mPostfix;
		return remainInCache ? filepath : (CACHE_DIR + File.separator + UUID
				.randomUUID());
	}

	/**
	 * Called only from the constructor, on the stored context. clear() unregisters the receiver,
	 * and nothing registers it again for the same instance.
	 */
	private void registerOutOfMemoryBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_OOM_OCCURRED);
		mOutOfMemoryBroadcastReceiver = new OutOfMemoryBroadcastReceiver();
		mContext.registerReceiver(mOutOfMemoryBroadcastReceiver, filter);
		LogUtil.d(TAG, "registerOutOfMemoryBroadcastReceiver ");
	}

	private void unRegisterOutOfMemoryBroadcastReceiver() {
		// The null check means repeated clear or finish calls unregister only once.
		if (mOutOfMemoryBroadcastReceiver != null) {
			mContext.unregisterReceiver(mOutOfMemoryBroadcastReceiver);
			mOutOfMemoryBroadcastReceiver = null;
		}
		LogUtil.d(TAG, "unRegisterOutOfMemoryBroadcastReceiver ");
	}

	class OutOfMemoryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "OutOfMemoryBroadcastReceiver :onReceive");
			// Shrinks the memory cache when the OOM action is broadcast; disk files are untouched.
			if (mCache != null) {
				mCache.trim();
			}
		}
	}

	/**
	 * 图片加载回调，由用户实现并决策如何处理
	 *
	 */
	public interface IImageLoadCallback {
		public void onLoad(String url, Image img);
	}

}

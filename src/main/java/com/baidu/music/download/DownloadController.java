/*
 * Coordinates song downloads by tying listener callbacks, the download-item database table and a
 * DownloadThreadManager together. addDownload either requeues an entry the thread manager already
 * holds or, for a new song, fetches track data asynchronously through OnlineManagerEngine. The
 * reply goes to onMusicReceived, which uses prepareDownload to insert a database row and then
 * queues the entry. Database writes are submitted as Jobs to DatabaseThreadPool, so callers return
 * before the row changes. Status changes go to the single listener registered for the song id,
 * whatever the bitrate.
 */
package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.java.HashMap;
import com.baidu.music.download.db.DBConfig;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DatabaseThreadPool;
import com.baidu.music.manager.DownloadManager;
import com.baidu.music.manager.Job;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.model.MusicList;
import com.baidu.music.onlinedata.LosslessManager;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.music.onlinedata.OnlineManagerEngine;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载功能的总控制
 *
 */
public class DownloadController {

	private static final String TAG = "DownloadController";

	public static final int DOWNLOAD_STATE_UNDOWNLOADED = -1;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 0;
	public static final int DOWNLOAD_STATE_DOWNLOADED = 1;

	/**
	 * Process-wide singleton; getInstance keeps the Context from its first call and ignores the
	 * Context passed on later calls.
	 */
	private static DownloadController mInstance;
	/**
	 * Static because the static updateDownloadStatus methods and the database Jobs read it, so
	 * getInstance must have run before any of them.
	 */
	private static Context mContext;
	/*** 下载监听 */
	private HashMap<Long, DownloadManager.DownloadProgressListener> mDownloadListeners = new HashMap<Long, DownloadManager.DownloadProgressListener>();

	/*** 下载管理类 */
	private DownloadThreadManager mThreadManager = null;

	private DownloadController(Context context) {
		mContext = context;
	}

	/**
	 * Creates the thread manager lazily, only once; addDownload, onMusicReceived and
	 * getDownloadEntry use mThreadManager without a null check, so this must run before them.
	 */
	public void setThreadManager() {
		if (null == mThreadManager) {
			mThreadManager = new DownloadThreadManager(mContext);
		}
	}

	public static synchronized DownloadController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadController(context);
		}
		return mInstance;
	}

	/**
	 * 添加下载监听
	 *
	 * @param id
	 * @param listener
	 */
	public void addListener(long id, DownloadManager.DownloadProgressListener listener) {
		mDownloadListeners.put(id, listener);
	}

	/**
	 * 移除下载监听
	 *
	 * @param id
	 */
	public void removeListener(long id) {
		mDownloadListeners.remove(id);
	}

	/**
	 * 下载数据更改监听函数
	 *
	 * @param downloadInfo
	 * @param statusCode
	 */
	public void onDownloadDataChanged(DownloadEntry downloadInfo, int statusCode) {
		if (downloadInfo == null) {
			LogUtil.d(TAG, "onDownloadDataChanged downloadInfo == null");
			return;
		}
		LogUtil.d(TAG, "onDownloadDataChanged songId=" + downloadInfo.mMusicId);
		DownloadManager.DownloadProgressListener listener = mDownloadListeners
				.get(downloadInfo.mMusicId);
		if (listener != null) {
			listener.onDownloadStatusChanged(downloadInfo.mMusicId, statusCode);
		}

	}

	/**
	 * 下载进度更改监听函数
	 *
	 * @param downloadInfo
	 */
	public void onDownloadProgressChanged(DownloadEntry downloadInfo) {
		if (downloadInfo == null) {
			LogUtil.d(TAG, "onDownloadProgressChanged downloadInfo == null");
			return;
		}
		DownloadManager.DownloadProgressListener listener = mDownloadListeners
				.get(downloadInfo.mMusicId);
		// 只在下载中（192）时通知进度
		if (null != listener
				&& downloadInfo.mDownloadStatus == 192) {

			listener.onDownloadProgressChanged(downloadInfo.mMusicId,
					downloadInfo.mCurrentBytes, downloadInfo.mTotalBytes);
		}
	}

	/**
	 * The row delete runs later on DatabaseThreadPool, while cancelling the transfer happens at
	 * once on the calling thread when a thread manager exists; the where clause matches song id
	 * and bitrate together, so other bitrates of the song stay.
	 */
	public void deleteDownload(final long songId, final String bitrate,
			boolean removeWithFile) {
		Job job = new Job() {

			@Override
			public void run() {

				StringBuilder where = new StringBuilder();
				where.append("song_id").append(" = ")
						.append(songId).append(" AND bitrate").append(" = ")
						.append(bitrate);

				DBHelper dbHelper = DBHelper.getInstance(mContext,
						DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION);
				dbHelper.delete(DBConfig.DownloadItemColumns.getContentUri(),
						where.toString(), null);

			}

		};
		job.setName("deleteDownload thread  : songId = " + songId);
		DatabaseThreadPool.submit(job);

		if (mThreadManager != null) {
			mThreadManager.cancelDownload(songId, bitrate, removeWithFile);
		}
	}

	/**
	 * 取消一个下载任务
	 *
	 * @param songId
	 */
	public void deleteDownload(long songId, String bitrate) {
		deleteDownload(songId, bitrate, true);
	}

	/**
	 * 开始服务下载
	 *
	 * @param songId
	 */
	public synchronized void addDownload(long songId, String bitrate) {
		// A null entry means the thread manager has no item for this song and bitrate, so the song
		// data must be requested first.
		DownloadEntry entry = getDownloadEntry(songId, bitrate);
		if (entry == null) {
			// 还没有下载项，则是新的下载
			requestMusic(songId, bitrate);
			return;
		}
		// 已有下载项，按状态处理后加入等待队列

		LogUtil.d(TAG, " mDownloadStatus = " + entry.mDownloadStatus);
		switch (entry.mDownloadStatus) {
		case 189:
			LogUtil.d(TAG, "error in the status of STATUS_UNDOWNLOADED");
			return;
		// Status 190 with isPending set returns; otherwise it falls through to the isRunning check
		// under 192, so an entry only reaches the queue when it is neither pending nor running.
		case 190:
			if (entry.isPending) {
				LogUtil.d(TAG, "the entry id= (" + songId + ")is pending ");
				return;
			}
		case 192:
			if (entry.isRunning) {
				LogUtil.d(TAG, "the entry id= (" + songId + ")is running ");
				return;
			}
			break;
		// For 200 and 201 the file is rebuilt as savePath/fileName.postFix; if it is gone the
		// stale row is deleted and the song requested again, otherwise listeners get 201 and
		// nothing is queued.
		case 200:
		case 201:

			// 检查是否存在，不存在则删除之前数据库中的记录
			StringBuilder fileName = new StringBuilder();
			fileName.append(entry.getSavePath()).append(File.separator)
					.append(entry.getFileName()).append(".")
					.append(entry.getPostFix());
			String name = fileName.toString();
			LogUtil.d(TAG, "name = " + name + "bitrate = " + entry.bitrate);
			File file = new File(name);

			if (!file.exists()) {
				deleteDownload(songId, entry.bitrate);
				requestMusic(songId, bitrate);
				return;
			}
			onDownloadDataChanged(entry, 201);
			return;
		default:
			break;
		}
		// Status 190 is written before queueing, matching the value prepareDownload gives new
		// rows.
		updateDownloadStatus(songId, bitrate, 190);

		mThreadManager.addToPendingQueue(entry);
		mThreadManager.chooseToStart();

	}

	/**
	 * Starts an asynchronous lookup whose callback runs onMusicReceived with this fresh entry, so
	 * nothing here touches the queue directly.
	 */
	private void requestMusic(long songId, String bitrate) {
		final DownloadEntry entry = new DownloadEntry();
		entry.mMusicId = songId;
		// bitrate must be numeric text unless it is "1000", or Integer.valueOf throws; for example
		// "320" gives HD true, "128" false, "1000" false without parsing, and "2000" true.
		entry.mIsHD = (!bitrate.equals("1000")
				&& Integer.valueOf(bitrate) >= 192);
		entry.bitrate = bitrate;
		// 歌曲下载地址需要异步取得

		if (bitrate.equals("2000")) {
			entry.mIsLossless = true;
			OnlineManagerEngine.getInstance(mContext).getMusicManager(mContext)
					.getLosslessExpMusicAsync(songId, new MusicManager.MusicListener() {
						private DownloadEntry mEntry = entry;

						@Override
						public void onGetMusicBitrate(Music music) {

						}

						@Override
						public void onGetMusic(Music music) {
							// The result of this lookup has its bitrate forced to "2000", so the
							// row and file name built later use the requested bitrate.
							music.bitrate = "2000";
							onMusicReceived(mEntry, music);
						}
					});
		} else if (bitrate.equals("1000")) {
			entry.mIsLossless = true;
			OnlineManagerEngine.getInstance(mContext).getLosslessManager(mContext)
					.getLosslessMusicAsync(mContext, songId, new LosslessManager.LosslessListener() {
						private DownloadEntry mEntry = entry;

                        @Override
                        public void onGetUserSongList(MusicList musicList) {

                        }

                        @Override
                        public void onGetLosslessMusic(Music music) {
                            onMusicReceived(mEntry, music);
                        }
                    });
		} else {
			// Any bitrate other than "2000" and "1000" goes through getMusicAsync with the
			// download type and the bitrate passed through.
			OnlineManagerEngine.getInstance(mContext).getMusicManager(mContext)
					.getMusicAsync(songId, MusicManager.TYPE_DOWNLOAD, bitrate, new MusicManager.MusicListener() {

						private DownloadEntry mEntry = entry;

						@Override
						public void onGetMusicBitrate(Music music) {

						}

						@Override
						public void onGetMusic(Music music) {
							onMusicReceived(mEntry, music);
						}
					});
		}
	}

	/**
	 * Checks run in order and the first match wins, each sending one code to the listener; for
	 * example a null copy type gives 601 even if the error code would also match, and the 22009
	 * check applies only when the entry's bitrate is "1000".
	 */
	private void onMusicReceived(DownloadEntry entry, Music music) {
		if (music == null) {
			LogUtil.d(TAG, "onGet music is null ");
			onDownloadDataChanged(entry, 500);
		} else if (music.mCopyType == null
				|| "3".equals(music.mCopyType)) {
			onDownloadDataChanged(entry, 601);
		} else if (music.getErrorCode() == 22465) {
			onDownloadDataChanged(entry, 1100);
		} else if (music.getErrorCode() == 22466) {
			onDownloadDataChanged(entry, 1001);
		}else if (entry.bitrate.equals("1000")&& music.getErrorCode() == 22009) {
            LogUtil.d(TAG, "sorry, you don't have the authority to download  the lossless music");
            onDownloadDataChanged(entry, 602);
        } else if (!music.isValid()) {
			LogUtil.d(TAG, "music.id is null ");
			onDownloadDataChanged(entry, 500);

		} else {
			entry.mMusic = music;
			MusicFile file = null;
			if (music.getItems() != null) {
				// Only the first file item is used; its link, size and extension fill the entry.
				file = music.getItems().get(0);
			}

			if (file == null || TextUtil.isEmpty(file.mFileLink)) {
				onDownloadDataChanged(entry, 500);
			} else {
				entry.mUrl = file.mFileLink;
				// mFileSize must hold a decimal number, or Long.parseLong throws here.
				entry.mTotalBytes = Long.parseLong(file.mFileSize);
				entry.mPostFix = file.mFileExt;
				// A false result means the entry is a duplicate or its insert failed, so it is not
				// queued.
				if (!prepareDownload(entry)) {
					return;
				}

				// The entry is registered with the thread manager before it is queued, then
				// chooseToStart is asked to begin any transfer it can.
				mThreadManager.putDownloadEntry(entry);
				mThreadManager.addToPendingQueue(entry);
				mThreadManager.chooseToStart();
			}
		}
	}

	public void setMaxDownloadingSize(int num) {
		if (mThreadManager != null)
			mThreadManager.setMaxSize(num);
	}

	/**
	 * 更新数据库状态
	 *
	 * @param songId
	 * @param bitrate
	 * @param downloadStatus
	 */
	public static void updateDownloadStatus(long songId, String bitrate,
			int downloadStatus) {
		StringBuilder where = new StringBuilder();
		where.append("song_id").append(" = ").append(songId)
				.append(" AND bitrate").append(" = ").append(bitrate);
		ContentValues values = new ContentValues();
		values.put("status", downloadStatus);
		updateDownloadStatus(values, where.toString());
	}

	/**
	 * 更新数据
	 *
	 * @param values
	 * @param where
	 */
	public static void updateDownloadStatus(final ContentValues values,
			final String where) {
		values.put("last_mod", System.currentTimeMillis());
		Job job = new Job() {

			@Override
			public void run() {
				DBHelper dbHelper = DBHelper.getInstance(mContext,
						DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION);

				dbHelper.update(DBConfig.DownloadItemColumns.getContentUri(),
						values, where, null);
			}

		};
		job.setName("updateDownloadStatus thread  : " + where);
		DatabaseThreadPool.submit(job);
	}

	/**
	 * 准备下载的核心函数，把下载的数据记录到数据库中
	 *
	 * @param entry
	 */
	private boolean prepareDownload(DownloadEntry entry) {

		Music music = entry.mMusic;
		if (music == null) {
			return false;
		}
		long mId = Long.parseLong(music.mId);
		if (mThreadManager.getDownloadEntry(mId, music.bitrate) != null) {
			// 已经正在下载或等待下载，就不再运行
			return false;
		}

		String downloadUrl = entry.mUrl;
		String title = music.mTitle;
		String savePath = DownloadHelper.DEFAULT_DL_SUBDIR;
		String artist = music.mArtist;
		String albumTitle = music.mAlbumTitle;
		String pic = music.mPicBig;
		String picUrl = "";
		String bitRate = music.bitrate;

		// save_name is the MD5 of the generated file name, while file_name and entry.mFileName
		// keep the readable form.
		String saveFile = MusicHelper.generateFileName(artist, albumTitle,
				title, bitRate, null);
		String saveName = MD5Util.encode(saveFile);
		LogUtil.d("SongFileName", "fileName : " + saveFile);
		entry.mFileName = saveFile;
		long currentTime = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		values.put("url", downloadUrl);
		values.put("url_md", entry.mUrlDigest);
		values.put("album", albumTitle);
		values.put("artist", artist);
		values.put("singer_img", pic);
		values.put("track_title", title);
		values.put("lyric_url", picUrl);
		values.put("save_path", savePath);
		values.put("save_name", saveName);
		values.put("file_name", saveFile);
		values.put("added_time", currentTime);
		values.put("last_mod", currentTime);
		values.put("status", 190);
		values.put("visibility", 1);
		values.put("song_id", mId);
		values.put("bitrate", bitRate);

		// The duplicate check reads the song id from the entry, while the row written below uses
		// the id parsed from music.mId.
		String[] selectionArgs = {
				String.valueOf(entry.mMusicId), bitRate };

		Cursor cursor = DBHelper
				.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION)
				.query(DBConfig.DownloadItemColumns.getContentUri(),
						null,
						"song_id=? and bitrate=?",
						selectionArgs,
						"added_time DESC");

		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return false;
		}
		if (cursor != null) {
			cursor.close();
		}

		DBHelper dbHelper = DBHelper.getInstance(mContext,
				DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION);

		Uri uri = dbHelper.insert(
				DBConfig.DownloadItemColumns.getContentUri(), values);

		// On a failed insert the listener gets 491 and the method returns false, so the
		// caller does not queue the entry.
		if (uri == null) {
			LogUtil.d(TAG, "prepareDownload error songId : " + mId
					+ " row id : " + uri);
			// 数据库中插入数据失败，通知UI提示
			onDownloadDataChanged(entry, 491);
			return false;
		} else {
			long rowId = ContentUris.parseId(uri);
			LogUtil.d(TAG, "prepareDownload songId : " + mId + " row idxxx : "
					+ rowId);
			if (entry != null) {
				// Copies the stored values into the entry with the new row id, status 190 and zero
				// byte counts, so the in-memory entry matches the inserted row.
				entry.update((int) rowId, downloadUrl, entry.mUrlDigest, title,
						artist, albumTitle, pic, picUrl, savePath, saveFile,
						saveName, entry.mPostFix, currentTime, currentTime,
						1/* VISIBLE */, 0/* No_error */,
						190, 0L, 0L, false, mId);

			}
		}
		return true;
	}

	/**
	 * 暂停下载
	 *
	 * @param songId
	 */
	public void pauseDownload(long songId, String bitrate) {
		LogUtil.d(TAG, "pauseDownload songId : " + songId + " bitrate = "
				+ bitrate);
		if (mThreadManager != null) {

			// Only a pause the thread manager accepts changes the database or notifies anyone.
			if (mThreadManager.pauseDownload(songId, bitrate)) {
				StringBuilder where = new StringBuilder();
				where.append("song_id").append(" = ")
						.append(songId).append(" AND bitrate").append(" = ")
						.append(bitrate);

				DownloadEntry entry = getDownloadEntry(songId, bitrate);
				LogUtil.d(TAG, "entry.mCurrentBytes:" + entry.mCurrentBytes);

				ContentValues values = new ContentValues();
				values.put("status", 193);

				values.put("current_bytes",
						entry.mCurrentBytes);

				// The extra status filter makes the update touch only a row still at 192, so a row
				// that already moved to another status keeps it; current_bytes is saved with
				// status 193 in the same write.
				updateDownloadStatus(values, where.append(
						" AND status = " + 192)
						.toString());
				// 数据更改通知监听者
				DownloadManager.DownloadProgressListener listener = mDownloadListeners
						.get(songId);
				if (listener != null) {
					listener.onDownloadStatusChanged(songId, 193);
				}
			}
		}

	}

	/**
	 * 继续下载
	 *
	 * @param songId
	 */
	public void resumeDownload(long songId, String bitrate) {
		if (mThreadManager != null) {
			if (mThreadManager.resumeDownload(songId, bitrate)) {
				// The row goes back to 190, the queued status, while the listener is told 192
				// directly.
				updateDownloadStatus(songId, bitrate, 190);
				// 数据更改通知监听者
				DownloadManager.DownloadProgressListener listener = mDownloadListeners
						.get(songId);
				if (listener != null) {
					listener.onDownloadStatusChanged(songId, 192);
				}
			}
		}
	}

	/**
	 * 修剪数据库
	 *
	 * @param maxNumDownloads
	 * @return 被删除记录的文件路径，游标为空时返回 null
	 */
	public ArrayList<String> trim(int maxNumDownloads) {

		ArrayList<String> removeFileList = new ArrayList<String>();
		String[] projection = { "_id", "_data" };

		String where = "status >= 200";
		Cursor cursor = DBHelper
				.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION)
				.query(DBConfig.DownloadItemColumns.getContentUri(),
						projection, where, null, "last_mod");

		if (cursor == null) {
			LogUtil.d(TAG, "++++null cursor in trimDatabase ");
			return null;
		}

		LogUtil.d(TAG, "++++trim cursor.getCount() : " + cursor.getCount());
		ArrayList<Long> deleteIds = new ArrayList<Long>();
		if (cursor.moveToFirst()) {
			int count = cursor.getCount() - maxNumDownloads;
			int columnId = cursor.getColumnIndexOrThrow("_id");
			int columnData = cursor.getColumnIndexOrThrow("_data");
			while (count > 0) {
				deleteIds.add(cursor.getLong(columnId));
				removeFileList.add(cursor.getString(columnData));
				// Stops when as many ids as maxNumDownloads are collected or the cursor runs out,
				// so count never reads past the last row.
				if (deleteIds.size() >= maxNumDownloads || !cursor.moveToNext()) {
					break;
				}
				count--;
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		LogUtil.d(TAG, "+++trimDatabase,delete size;" + deleteIds.size());
		StringBuilder sql = new StringBuilder();
		if (deleteIds.size() > 0) {
			// Builds one IN list from the collected ids so a single delete removes them all; their
			// _data paths are returned for the caller to remove.
			sql.append("_id").append(" IN(");
			for (int i = 0; i < deleteIds.size(); i++) {
				sql.append(deleteIds.get(i));
				if (i != deleteIds.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
			LogUtil.d(TAG, "+++trimDatabase,sql:" + sql.toString());
			DBHelper.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).delete(
					DBConfig.DownloadItemColumns.getContentUri(),
					sql.toString(), null);
		}

		return removeFileList;
	}

	/**
	 * 获取下载项
	 *
	 * @param songId
	 * @return
	 */
	public DownloadEntry getDownloadEntry(long songId, String bitrate) {
		// Looks up only the thread manager's in-memory entries, not the database, so a song with a
		// row but no loaded entry returns whatever the manager gives for it.
		return mThreadManager.getDownloadEntry(songId, bitrate);
	}

}

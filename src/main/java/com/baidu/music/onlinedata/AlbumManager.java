/*
 * Loads an album's tracks page by page into the inherited playing list, and fetches album lists,
 * lossless lists and recommended albums on a worker pool. loadAlbum resets paging and bumps a load
 * sequence, then getMusicList requests the current page through getAlbumAsync. Each reply is
 * checked against the sequence captured when the request was made, so replies from an earlier
 * album are dropped. An accepted first page replaces the list and later pages are appended.
 * Invalid arguments short-circuit with error code -904 and send no request.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Album;
import com.baidu.music.model.AlbumList;
import com.baidu.music.model.Music;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumManager extends PlayinglistManager {

	private static volatile AlbumManager instance;
	private long mAlbumId;
	private int mPageNo = 1;
	private int mPageSize = 50;
	/**
	 * Incremented by every loadAlbum call; replies tagged with an older value are discarded.
	 */
	private int mLoadSeq;
	/**
	 * The page number of the last accepted reply, which the music-list listener reads to choose
	 * between replace and append.
	 */
	private int mResultPageNo = 1;
	private Album mAlbum;

	private PlayinglistManager.OnGetMusicListListener mGetMusicListListener = new PlayinglistManager.OnGetMusicListListener() {

		@Override
		public void onGetMusicList(List<Music> musiclist) {
			// A null or empty page ends the playlist. The load listener below is still called,
			// even in that case.
			if (musiclist == null || musiclist.isEmpty()) {
				notifyPlayListEnd();
			} else {
				if (mResultPageNo == 1) {
					setPlayList(musiclist);
				} else {
					addPlayList(musiclist);
				}
				notifyLoadEnd();
			}
			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
			}
		}
	};

	/**
	 * Installed by loadAlbum so that finishing a track advances to the next one.
	 */
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

		@Override
		public void onCompletion() {
			playNext();
		}

	};

	private AlbumManager(Context context) {
		super(context);
		mContext = context;
	}

	protected static AlbumManager getAlbumManagerInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (AlbumManager.class) {
			if (instance == null) {
				instance = new AlbumManager(context);
			}
		}
		return instance;
	}

	public void playAlbum(long albumId) {
		loadAlbum(albumId, MusicListType.play);
	}

	public void loadAlbum(long albumId) {
		loadAlbum(albumId, MusicListType.load);
	}

	private void loadAlbum(long albumId,MusicListType musicType) {
		// Order matters: the sequence is bumped before loadData so that any request still in
		// flight for a previous album is ignored on return.
		mAlbumId = albumId;
		mPageNo = 1;
		mLoadSeq++;
		mMusicType = musicType;
		setmCompletionListener(mCompletionListener);
		loadData();

		// Runs after the request is submitted, so it does not wait for the reply.
		setAdListenTypeAndId("2", "" + albumId);
	}

	@Override
	public void setAdListenTypeAndId(String listenType,String listenId){
		super.setAdListenTypeAndId(listenType,listenId);
	}

	private void loadData() {
		LogUtil.i("AlbumManager", "PageNum = " + mPageNo + "...");
		getMusicList(mGetMusicListListener);
	}

	@Override
	public void loadMore() {
		// The page number goes up before the request, and its reply is appended.
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// False until the first reply is accepted. With a total count of 120 and 50 tracks loaded
		// it is true, and with 120 loaded it is false.
		return (mAlbum != null && getCurrentList() != null
				&& mAlbum.getTotalCount() > getCurrentList().size());
	}

	private void getMusicList(final OnGetMusicListListener listener) {
		// Captured when the request is made, so the reply is matched to the page and load that
		// asked for it.
		final int requestedPage = mPageNo;
		final int loadSeq = mLoadSeq;
		getAlbumAsync(mAlbumId, new AlbumListener() {

			@Override
			public void onGetAlbum(Album album) {
				if (loadSeq != mLoadSeq) {
					return;
				}
				// Tracks are delivered only when the error code equals 50000. Any other non-null
				// reply is reported through notifyError, and a null reply is ignored.
				if (album != null && album.getErrorCode() == 50000) {
					List<Music> musicList = album.getItems();
					if (listener != null) {
						mResultPageNo = requestedPage;
						listener.onGetMusicList(musicList);
					}
					// Stored after the listener runs, so during that callback hasMore still sees
					// the previously stored album.
					mAlbum = album;
				} else if (album != null) {
					notifyError(album.getErrorCode());
				}
			}

			@Override
			public void onGetAlbumList(AlbumList list) {
			}

            @Override
            public void onGetNewAlbumList(AlbumList list) {
            }
		});
	}

	public interface AlbumListener {
		public void onGetAlbumList(AlbumList albumlist);
		public void onGetNewAlbumList(AlbumList albumlist);
		public void onGetAlbum(Album album);
	}

	public void getAlbumListAsync(final Context context, final int pageNo,
			final int pageSize, final AlbumListener listener) {
		DataRequestThreadPool.submit(new Job() {
			// The job's own field carries the result from run on the pool thread to onPostRun.
			AlbumList mAlbumList;
			@Override
			protected void run() {
				mAlbumList = getAlbumList(context, pageNo, pageSize);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetAlbumList(mAlbumList);
				}
			}
		});
	}

	public AlbumList getAlbumList(Context context, int pageNo, int pageSize) {
		return getAlbumListImp(context, pageNo, pageSize, false);
	}

	public void getLosslessAlbumListAsync(final Context context,
			final int pageNo, final int pageSize, final AlbumListener listener) {
		DataRequestThreadPool.submit(new Job() {
			AlbumList mAlbumList;
			@Override
			protected void run() {
				mAlbumList = getLosslessAlbumList(context, pageNo, pageSize);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					// Lossless lists are delivered through the same onGetAlbumList callback as
					// ordinary lists.
					listener.onGetAlbumList(mAlbumList);
				}
			}
		});
	}

	public AlbumList getLosslessAlbumList(Context context, int pageNo,
			int pageSize) {
		return getAlbumListImp(context, pageNo, pageSize, true);
	}

	private AlbumList getAlbumListImp(Context context, int pageNo,
			int pageSize, boolean lossless) {
		AlbumList item = new AlbumList();

		// A page number of 0 passes this check; only a negative page or a non-positive size is
		// rejected.
		if (pageNo < 0 || pageSize <= 0) {
			item.setErrorCode(-904);
		} else {
			// The requested size is normalized by MusicHelper before it is sent.
			pageSize = MusicHelper.getPageSize(pageSize);

			Map<String, String> map = new HashMap<String, String>();
			map.put("order", "0");
			map.put("is_recommend", "1");
			if (lossless) {
				map.put("lossless", "1");
			}
			map.put("page_no", String.valueOf(pageNo));
			map.put("page_size", String.valueOf(pageSize));

			item = new DataAcquirer<AlbumList>().acquire(context, "http://openapi.baidu.com/rest/2.0/music/album/albumlist?", map, item);
		}
		return item;
	}

	public void getNewAlbumListAsync(final Context context, final int limit, final AlbumListener listener) {
		DataRequestThreadPool.submit(new Job() {
			AlbumList mAlbumList;
			@Override
			protected void run() {
				mAlbumList = getNewAlbumListSync(context, limit);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetNewAlbumList(mAlbumList);
				}
			}
		});
	}

	public AlbumList getNewAlbumListSync(Context context, int limit) {
		AlbumList item = new AlbumList();
		// Results reach the listener through onGetNewAlbumList, not onGetAlbumList.
		if (limit <= 0) {
			item.setErrorCode(-904);
		} else {
			int pageSize = MusicHelper.getPageSize(limit);

			Map<String, String> map = new HashMap<String, String>();
			map.put("page_size", String.valueOf(pageSize));

			item = new DataAcquirer<AlbumList>().acquire(context, "http://openapi.baidu.com/rest/2.0/music/plaza/recommendalbum?", map, item);
		}
		return item;
	}

	private Album getAlbumImp(long albumId, boolean lossless) {
		Album item = new Album();

		// An id of 0 is allowed through. Page number and size come from this instance's paging
		// state, so getLosslessAlbum also depends on the current album paging.
		if (albumId < 0) {
			item.setErrorCode(-904);
		} else {
			// Writes the normalized size back into the field, so it is also used for later pages.
			mPageSize = MusicHelper.getPageSize(mPageSize);

			Map<String, String> map = new HashMap<String, String>();
			map.put("albumid", String.valueOf(albumId));
			map.put("page_no", String.valueOf(mPageNo));
			map.put("page_size", String.valueOf(mPageSize));
			if (lossless) {
				map.put("lossless", "1");
			}
			item = new DataAcquirer<Album>().acquire(mContext, "http://openapi.baidu.com/rest/2.0/music/album/info?", map, item);
		}
		return item;
	}

	private Album getAlbum(long albumId) {
		return getAlbumImp(albumId, false);
	}

	private void getAlbumAsync(final long albumId, final AlbumListener listener) {
		DataRequestThreadPool.submit(new Job() {
			// This job field shadows the manager's mAlbum; the manager's field is set only by
			// getMusicList's callback.
			Album mAlbum;
			@Override
			protected void run() {
				mAlbum = getAlbum(albumId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetAlbum(mAlbum);
				}
			}
		});
	}

	public Album getLosslessAlbum(long albumId) {
		return getAlbumImp(albumId, true);
	}


	public void getLosslessAlbumAsync(final Context context, final long albumId,
			final AlbumListener listener) {
		DataRequestThreadPool.submit(new Job() {
			Album mAlbum;
			@Override
			protected void run() {
				// Builds the request from the stored context, not the context passed to this
				// method.
				mAlbum = getLosslessAlbum(albumId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetAlbum(mAlbum);
				}
			}
		});
	}

}

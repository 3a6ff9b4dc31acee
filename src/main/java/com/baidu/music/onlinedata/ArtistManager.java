/*
 * Loads an artist's songs page by page into the inherited playlist and plays the next track when
 * one finishes, and also fetches hot and lossless artist lists, artists filtered by sex, area and
 * initial letter, album lists and artist info from the openapi artist endpoints. Each async method
 * wraps its sync counterpart in a Job: run stores the fetched result in a field of the Job, and
 * onPostRun hands that result to the ArtistListener. For playlist loading, loadSingerSongs resets
 * the paging state and then calls getMusicList, which tags every request with its page and load
 * sequence. Responses from older loads are dropped, and mGetMusicListListener replaces the
 * playlist for page 1 and appends any later page.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.AlbumList;
import com.baidu.music.model.Artist;
import com.baidu.music.model.ArtistList;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class ArtistManager extends PlayinglistManager {

	/**
	 * Kept volatile so the unsynchronized first check in getArtistManagerInstance sees a fully
	 * constructed instance.
	 */
	private static volatile ArtistManager instance;

	/**
	 * mContext is inherited, and getArtistMusicListSync later sends its requests with it.
	 */
	private ArtistManager(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only the context passed on the first call is used; once the instance exists, the context
	 * argument of later calls is ignored.
	 */
	protected static ArtistManager getArtistManagerInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (ArtistManager.class) {
			if (instance == null) {
				instance = new ArtistManager(context);
			}
		}
		return instance;
	}

	/** 艺人标识 */
	private int mArtistId;
	/**
	 * The next page to request, starting from 1; loadMore increments it and a failed page above 1
	 * rolls it back.
	 */
	private int mPageNo = 1;
	private int mPageSize = 50;
	/**
	 * Bumped on each new artist load; a response whose captured value differs from this was
	 * started by an older load and is discarded.
	 */
	private int mLoadSeq;
	/**
	 * The page of the last accepted response, which mGetMusicListListener reads to choose between
	 * replacing and appending.
	 */
	private int mResultPageNo = 1;

	/** 艺人歌曲列表数据 */
	private MusicList mMusicList;

	/** 男歌手 */
	public static final String SEX_TYPE_MAN = "1";
	/** 女歌手 */
	public static final String SEX_TYPE_WOMAN = "2";
	/** 组合 */
	public static final String SEX_TYPE_COMBINATION = "3";
	/** 其他 */
	public static final String SEX_TYPE_OTHER = "4";

	/** 华语 */
	public static final String AREA_TYPE_CHINA = "1";
	/** 港台 */
	public static final String AREA_TYPE_HONGKONGANDTAIWAN = "2";
	/** 欧美 */
	public static final String AREA_TYPE_EUROPE = "3";
	/** 日韩 */
	public static final String AREA_TYPE_JAPANANDKOREA = "4";
	/** 其他 */
	public static final String AREA_TYPE_OTHER = "5";

	/**
	 * Same path as loadSingerSongs, but stores MusicListType.play instead of load in mMusicType.
	 */
	public void playSingerSongs(int artistId) {
		MusicListType type = MusicListType.play;
		loadSingerSongs(artistId, type);
	}

	public void loadSingerSongs(int artistId) {
		loadSingerSongs(artistId, MusicListType.load);
	}

	/**
	 * Resets to page 1 before loading. Example: while page 3 of artist 4 is pending under sequence
	 * 1, loading artist 5 raises the sequence to 2, so the late artist 4 response returns early.
	 */
	private void loadSingerSongs(int artistId, MusicListType type) {
		mArtistId = artistId;
		mPageNo = 1;
		mLoadSeq++;
		mMusicType = type;
		setmCompletionListener(mCompletionListener);
		loadData();
		/** 设置歌单类型跟歌单id */
		setAdListenTypeAndId("1", artistId
				+ "");
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void setAdListenTypeAndId(String glisttype, String listid) {
		super.setAdListenTypeAndId(glisttype, listid);
	}

	private void loadData() {
		getMusicList(mGetMusicListListener);
	}

	@Override
	public void loadMore() {
		// The page number goes up before the request, and mGetMusicListListener reads the page of
		// the result. Any page after 1 is therefore appended.
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// True only when the last accepted response reports more songs than the current list
		// holds, e.g. mCount 120 against 100 loaded; false before any successful load.
		if (mMusicList != null && getCurrentList() != null
				&& mMusicList.mCount > getCurrentList().size()) {
			return true;
		} else {
			return false;
		}
	}

	private void getMusicList(final OnGetMusicListListener listener) {
		// The page and sequence are captured now because mPageNo and mLoadSeq can change before
		// the callback runs.
		final int requestedPage = mPageNo;
		final int loadSeq = mLoadSeq;
		getArtistMusicListAsync(mArtistId, mPageNo, mPageSize,
				new ArtistListener() {

					@Override
					public void onGetHotArtistList(ArtistList artistList) {
					}

					@Override
					public void onGetArtistMusicList(MusicList musicList) {
						if (loadSeq != mLoadSeq) {
							return;
						}
						// Only error code 50000 is treated as a successful page here.
						if (musicList != null
								&& musicList.getErrorCode() == 50000) {
							List<Music> list = musicList.getItems();
							if (listener != null) {
								// Set before the listener call so that mGetMusicListListener sees
								// the page of this result. mMusicList is updated only after the
								// listener returns.
								mResultPageNo = requestedPage;
								listener.onGetMusicList(list);
							}

							mMusicList = musicList;
						} else {
							// Rolls the page back so that the next loadMore asks for the same page
							// again. Example: loadMore moves 2 to 3, page 3 fails, mPageNo returns
							// to 2. A null response also rolls back but reports no error.
							if (requestedPage > 1 && mPageNo == requestedPage) {
								mPageNo--;
							}
							if (musicList != null) {
								notifyError(musicList.getErrorCode());
							}
						}
					}

					@Override
					public void onGetArtistAlbumList(AlbumList albumList) {
					}

					@Override
					public void onGetArtist(Artist artist) {
					}

					@Override
					public void onGetArtistInArea(ArtistList artArea) {
					}
				});
	}

	/**
	 * A non-empty list replaces the playlist for page 1 and is appended otherwise; a null or empty
	 * list signals the end of the playlist. The encoded list goes to mOnLoadMusicListListener in
	 * both cases.
	 */
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

		@Override
		public void onGetMusicList(List<Music> musiclist) {
			if (musiclist != null && !musiclist.isEmpty()) {
				if (mResultPageNo == 1) {
					setPlayList(musiclist);
				} else {
					addPlayList(musiclist);
				}

				notifyLoadEnd();

			} else {
				notifyPlayListEnd();
			}

			if (mOnLoadMusicListListener != null)
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));

		}

	};

	/**
	 * Installed by loadSingerSongs, so a finished track advances to the next one in the playlist.
	 */
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

		@Override
		public void onCompletion() {
			playNext();
		}
	};

	// //////////////////艺人相关数据获取////////////////////////////

	/**
	 * 艺人数据模块事件监听器类
	 */
	public interface ArtistListener {
		/**
		 * Receives both the hot and the lossless hot artist lists. Implementers must supply all
		 * five callbacks even when a call fires only one.
		 */
		void onGetHotArtistList(ArtistList artistList);

		/**
		 * 获取艺人歌曲列表
		 * 
		 * @param musicList
		 */
		void onGetArtistMusicList(MusicList musicList);

		/**
		 * 获取艺人专集
		 * 
		 * @param albumList
		 */
		void onGetArtistAlbumList(AlbumList albumList);

		/**
		 * 获取艺人信息
		 * 
		 * @param artist
		 */
		void onGetArtist(Artist artist);

		void onGetArtistInArea(ArtistList artArea);
	}

	/**
	 * 获取热门艺人，结果为分页格式
	 * 
	 * @param pageNo
	 * @param pageSize
	 */
	public void getHotArtistListAsync(final Context context, final int pageNo,
			final int pageSize, final ArtistListener listener) {
		// The result lives in a field of the Job between run and onPostRun.
		final Job job = new Job() {
			ArtistList mArtistList;

			protected void run() {
				mArtistList = getHotArtistList(context, pageNo, pageSize);
			}

			protected void onPostRun() {
				if (listener != null) {
					listener.onGetHotArtistList(mArtistList);
				}
			};
		};
		DataRequestThreadPool.submit(job);
	}

	/**
	 * 获取热门艺人，结果为分页格式
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public ArtistList getHotArtistList(Context context, int pageNo, int pageSize) {
		// Shares getHotArtistListImp with the lossless variant; false omits the lossless
		// parameter.
		return getHotArtistListImp(context, pageNo, pageSize, false);
	}

	/**
	 * 获取无损热门艺人接口
	 */
	public void getLosslessArtistListAsync(final Context context, final int pageNo,
			final int pageSize, final ArtistListener listener) {
		final Job job = new Job() {
			ArtistList mArtistList;

			protected void run() {
				mArtistList = getLosslessArtistList(context, pageNo, pageSize);
			}

			protected void onPostRun() {
				if (listener != null) {
					listener.onGetHotArtistList(mArtistList);
				}
			};
		};
		DataRequestThreadPool.submit(job);
	}

	/**
	 * 获取无损热门艺人接口
	 */
	public ArtistList getLosslessArtistList(Context context, int pageNo, int pageSize) {
		return getHotArtistListImp(context, pageNo, pageSize, true);
	}

	/**
	 * 获取热门艺人，结果为分页格式
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	private ArtistList getHotArtistListImp(Context context, int pageNo, int pageSize,
			boolean isLossless) {
		// A negative page or a non-positive size sends no request and returns an empty list with
		// error -904. Otherwise the size goes through MusicHelper.getPageSize and the result of
		// acquire is returned.
		ArtistList artistList = new ArtistList();
		if (pageNo >= 0 && pageSize > 0) {
			pageSize = MusicHelper.getPageSize(pageSize);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order", "1");
			map.put("page_no", "" + pageNo);
			map.put("page_size", "" + pageSize);
			if (isLossless) {
				map.put("lossless", "1");
			}
			DataAcquirer<ArtistList> acquirer = new DataAcquirer<ArtistList>();
			artistList = acquirer.acquire(context,
					"http://openapi.baidu.com/rest/2.0/music/artist/artistlist?", map,
					artistList);
		} else {
			artistList.setErrorCode(-904);
		}
		return artistList;
	}

	/**
	 * 获取指定区域的艺人列表
	 * 
	 * @param context
	 * @param pageNo
	 * @param pageSize
	 * @param area
	 */
	public void getArtistListInArea(final Context context, final int pageNo,
			final int pageSize, final String sex, final String area,
			final String initialLetter, final ArtistListener listener) {
		final Job job = new Job() {

			ArtistList artArea;

			protected void run() {
				artArea = getArtistListSync(context, pageNo, pageSize, sex, area,
						initialLetter);
			}

			protected void onPostRun() {
				if (listener != null) {
					listener.onGetArtistInArea(artArea);
				}
			};
		};
		DataRequestThreadPool.submit(job);
	}

	private ArtistList getArtistListSync(Context context, int pageNo, int pageSize,
			String sex, String area, String initialLetter) {
		ArtistList artArea = new ArtistList();

		// Rejected only when sex and area are both empty; page values are not checked, and an
		// empty one of the two is still put in the map.
		if (TextUtil.isEmpty(sex) && TextUtil.isEmpty(area)) {
			artArea.setErrorCode(-904);
		} else {
			pageSize = MusicHelper.getPageSize(pageSize);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("page_no", String.valueOf(pageNo));
			map.put("page_size", String.valueOf(pageSize));
			map.put("area", area);
			map.put("sex", sex);
			map.put("order", "1");
			// The abc parameter is sent only for a non-empty initial letter.
			if (!TextUtil.isEmpty(initialLetter)) {
				map.put("abc", initialLetter);
			}
			DataAcquirer<ArtistList> acquirer = new DataAcquirer<ArtistList>();
			artArea = acquirer.acquire(context,
					"http://openapi.baidu.com/rest/2.0/music/artist/artistlist?", map,
					artArea);
		}

		return artArea;
	}

	/**
	 * 获取艺人专集列表
	 * 
	 * @param context
	 * @param artistId
	 * @param pageNo
	 * @param pageSize
	 */
	public void getArtistAlbumListAsync(final Context context, final int artistId,
			final int pageNo, final int pageSize, final ArtistListener listener) {
		final Job job = new Job() {
			AlbumList mAlbumList;

			protected void run() {
				mAlbumList = getArtistAlbumListSync(context, artistId, pageNo,
						pageSize);
			}

			protected void onPostRun() {
				if (listener != null) {
					listener.onGetArtistAlbumList(mAlbumList);
				}
			};
		};
		DataRequestThreadPool.submit(job);
	}

	/**
	 * 获取艺人专集列表
	 * 
	 * @param context
	 * @param artistId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public AlbumList getArtistAlbumListSync(Context context, int artistId, int pageNo,
			int pageSize) {
		AlbumList albumList = new AlbumList();
		// Same page checks and -904 result as the artist list requests.
		if (pageNo >= 0 && pageSize > 0) {
			pageSize = MusicHelper.getPageSize(pageSize);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("artistid", String.valueOf(artistId));
			map.put("page_no", String.valueOf(pageNo));
			map.put("page_size", String.valueOf(pageSize));
			DataAcquirer<AlbumList> acquirer = new DataAcquirer<AlbumList>();
			albumList = acquirer.acquire(context,
					"http://openapi.baidu.com/rest/2.0/music/artist/albumlist?",
					map, albumList);
		} else {
			albumList.setErrorCode(-904);
		}
		return albumList;
	}

	/**
	 * 获取艺人歌曲列表，结果为分页格式
	 * 
	 * @param artistId
	 * @param pageNo
	 * @param pageSize
	 */
	private void getArtistMusicListAsync(final int artistId, final int pageNo,
			final int pageSize, final ArtistListener listener) {
		final Job job = new Job() {
			MusicList mMusicList;

			protected void run() {
				// This private path uses the inherited mContext rather than a context passed in by
				// the caller.
				mMusicList = getArtistMusicListSync(artistId, pageNo, pageSize);
			}

			protected void onPostRun() {
				if (listener != null) {
					listener.onGetArtistMusicList(mMusicList);
				}
			};
		};
		DataRequestThreadPool.submit(job);
	}

	/**
	 * 获取艺人歌曲列表，结果为分页格式
	 * 
	 * @param artistId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	private MusicList getArtistMusicListSync(int artistId, int pageNo, int pageSize) {
		return getArtistMusicListImp(mContext, artistId, pageNo, pageSize, false);
	}

	/**
	 * 获取艺人无损歌曲列表，结果为分页格式
	 * 
	 * @param context
	 * @param artistId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Job getArtistLosslessMusicListAsync(final Context context, final int artistId,
			final int pageNo, final int pageSize, final ArtistListener listener) {
		final Job job = new Job() {
			MusicList mMusicList;

			protected void run() {
				mMusicList = getArtistLosslessMusicList(context, artistId, pageNo, pageSize);
			}

			protected void onPostRun() {
				if (listener != null) {
					listener.onGetArtistMusicList(mMusicList);
				}
			};
		};
		DataRequestThreadPool.submit(job);
		// The submitted Job is returned so that the caller can keep a reference to it.
		return job;
	}

	/**
	 * 获取艺人无损歌曲
	 */
	public MusicList getArtistLosslessMusicList(Context context, int artistId, int pageNo,
			int pageSize) {
		return getArtistMusicListImp(context, artistId, pageNo, pageSize, true);
	}

	/**
	 * 获取艺人歌曲列表，结果为分页格式
	 */
	private MusicList getArtistMusicListImp(Context context, int artistId, int pageNo,
			int pageSize, boolean isLossless) {
		MusicList musicList = new MusicList();
		// Shared by the normal and lossless song lists; lossless adds lossless=1 to the query.
		if (pageNo >= 0 && pageSize > 0) {
			String strArtistId = String.valueOf(artistId);
			pageSize = MusicHelper.getPageSize(pageSize);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("artistid", strArtistId);
			map.put("page_no", String.valueOf(pageNo));
			map.put("page_size", String.valueOf(pageSize));
			if (isLossless) {
				map.put("lossless", "1");
			}
			DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
			musicList = acquirer.acquire(context,
					"http://openapi.baidu.com/rest/2.0/music/artist/songlist?",
					map, musicList);
		} else {
			musicList.setErrorCode(-904);
		}
		return musicList;
	}

	/**
	 * 获取艺人信息
	 * 
	 * @param context
	 * @param artistId
	 * @return
	 */
	public Job getArtistAsync(final Context context, final int artistId,
			final ArtistListener listener) {

		final Job job = new Job() {
			Artist mArtist;

			protected void run() {
				mArtist = getArtistSync(context, artistId);
			}

			protected void onPostRun() {
				if (listener != null) {
					listener.onGetArtist(mArtist);
				}
			};
		};
		DataRequestThreadPool.submit(job);
		return job;
	}

	/**
	 * 获取艺人信息
	 * 
	 * @param context
	 * @param artistId
	 * @return
	 */
	public Artist getArtistSync(Context context, int artistId) {
		Artist artist = new Artist();
		// Any id from 0 upward is requested; only a negative id yields error -904 without a
		// request.
		if (artistId >= 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("artistid", String.valueOf(artistId));
			DataAcquirer<Artist> acquirer = new DataAcquirer<Artist>();
			artist = acquirer.acquire(context,
					"http://openapi.baidu.com/rest/2.0/music/artist/info?", map, artist);
		} else {
			artist.setErrorCode(-904);
		}
		return artist;
	}

	// //////////////////艺人相关数据获取///////////////////////////

}

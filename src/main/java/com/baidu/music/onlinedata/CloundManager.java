/*
 * Wraps the remote favorites service for one signed-in user: favorite songs, collected songs, song
 * lists and the songs inside them, each as a blocking method that builds request parameters for
 * DataAcquirer and returns its result. Most blocking methods have an asynchronous twin that first
 * checks the OAuth token with isValid, runs the blocking call on DataRequestThreadPool and hands
 * the result to a CloundInterface listener in onPostRun. As a PlayinglistManager it also plays a
 * song list page by page: loadSonglist resets the page and bumps a load sequence, getMusicList
 * fetches one page, and mGetMusicListListener replaces or extends the play list. The page fields
 * and the load sequence are shared between callers and the asynchronous callbacks.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.Songlist;
import com.baidu.music.model.SonglistList;
import com.baidu.music.model.VirtualObject;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class CloundManager extends PlayinglistManager {

	/**
	 * Callback types for the asynchronous methods below; each is called from the onPostRun of the
	 * matching job, and only when the token check passed.
	 */
	public interface CloundInterface {
		//收藏列表事件回调
		interface onGetCollectSongsListener {
			void onGetCollectSongs(MusicList musicList);
		};

		interface onCloundSongAddListener {
			void onCloundSongAdd(String musicId, int errorCode);
		};

		interface onCloundSongDelListener {
			void onCloundSongDel(String musicId, int errorCode);
		};

		interface isCloundSongListener {
			/**
			 * The int given here is the isFavSong value returned by isInClound, not an error code,
			 * despite the parameter name.
			 */
			void isCloundSong(String musicId, int errorCode);
		};

		// 获取歌曲列表事件回调
		interface onGetCloundMusicListener {
			void onGetCloundMusic(MusicList musiclist);
		};

		// 获取歌单列表事件回调
		interface onGetSonglistListsListener {
			void onGetSonglistLists(SonglistList songlistList);
		};

		// 获取歌单详情事件回调
		interface onGetSonglistDetailListener {
			void onGetSonglistDetail(Songlist songlist, int errorCode);
		};

		// 新增歌单事件回调
		interface onAddSonglistListener {
			void onAddSonglist(String songlistId, int errorCode);
		};

		// 删除歌单事件回调
		interface onDelSonglistListener {
			void onDelSonglist(String songlistId, int errorCode);
		};

		// 更新歌单名字事件回调
		interface onUpdateSonglistListener {
			void onUpdateSonglistName(String songlistId, int errorCode);
		};

		// 歌单添加歌曲事件回调
		interface onAddSongToSonglistListener {
			/**
			 * songdIds receives the same comma-separated string the caller passed to
			 * addSongToSonglist.
			 */
			void onAddSongToSonglist(String songlistId, String songdIds, int errorCode);
		};

		// 歌单删除歌曲事件回调
		interface onDelSongInSonglistListener {
			void onDelSongInSonglist(String songlistId, final String songIds, int errorCode);
		};

	}

	/**
	 * Volatile so the unlocked read in getCloundInstance never sees a partly built object.
	 */
	private static volatile CloundManager instance;// 单例
	private Context mContext;// 上下文
	private Songlist mSongList;//歌单详情
	/**
	 * Next page to request: set to 1 by loadSonglist, raised by loadMore, and lowered again when a
	 * later page fails.
	 */
	private int mPageNo=1;//歌单页码
	/**
	 * Sent as page_size for every page of a played song list; it is below the 50 cap applied in
	 * getSonglistDetail.
	 */
	private int mPageSize=5;//每页size
	private String mSonglistId;//歌单的id
	/**
	 * Raised on each loadSonglist; callbacks compare their captured copy with it to drop responses
	 * that belong to an earlier song list.
	 */
	private int mLoadSeq;//歌单载入序号
	/**
	 * Page number of the last successful response; mGetMusicListListener reads it to choose
	 * between replacing and appending.
	 */
	private int mResultPageNo=1;//当前返回结果所属页码
	
	//缓存时间
	private static final long VALID_TIME = 10000;
	private OnlineDataLog mOnlineDataLog;

	protected CloundManager(Context context) {
		super(context);
		mContext = context;
		// Used by addCloundSong and delCloundSong to log favorite and unfavorite actions before
		// the request is sent.
		mOnlineDataLog = OnlineDataLog.createInstance(context);
	}

	/**
	 * 获得类单例
	 * 
	 * @param context
	 */
	protected static CloundManager getCloundInstance(Context context) {
		// Fast path without locking; the second null check inside the lock stops two threads from
		// each building an instance. The context of the first call is kept and contexts passed
		// later are ignored.
		if(instance!=null){
			return instance;
		}else{
			synchronized(CloundManager.class){
				if(instance==null){
					instance = new CloundManager(context);
				}
			}
			return instance;
		}
	}

	/**
	 * 
	 * 播放一个歌单
	 * 
	 * @param songlistId
	 */
	public void playSonglist(String songlistId) {
		loadSonglist(songlistId, MusicListType.play);
	}

	/**
	 * 
	 * 载入一个歌单
	 * 
	 * @param songlistId
	 */
	public void loadSonglist(String songlistId) {
		loadSonglist(songlistId, MusicListType.load);
	}

	/**
	 * Fields are set before loadData so the request captures the new id, page 1 and the new
	 * sequence; raising mLoadSeq makes any response still in flight for the previous list be
	 * ignored. The ad type and id are set only after the request has been submitted.
	 */
	private void loadSonglist(String songlistId, MusicListType type) {
		mSonglistId=songlistId;//歌单id
		mPageNo = 1;//页码
		mLoadSeq++;
		mMusicType = type;//播放类型  是否为需要播放
		// Hands mCompletionListener to the inherited setter; that listener moves on with playNext
		// when a track finishes.
		setmCompletionListener(mCompletionListener);//播放完成事件
		loadData();
		setAdListenTypeAndId("10", songlistId);//添加广告
	}
	/**
	 * 
	 * 设置音乐列表类型和id（广告需要）
	 * 
	 * @param listenType
	 * @param typeId
	 */
	@Override
	public void setAdListenTypeAndId(String listenType, String typeId) {
		super.setAdListenTypeAndId(listenType, typeId);
	}
	
	/**
	 * Every page, first or later, goes through the same mGetMusicListListener.
	 */
	private void loadData() {
		getMusicList(mGetMusicListListener);
	}

	/**
	 * 
	 * 获取歌单中的歌曲列表 异步
	 * 
	 * @param listener
	 */
	private void getMusicList(final OnGetMusicListListener listener) {
		// Page and sequence are copied now because loadMore or a new loadSonglist may change the
		// fields before the response comes back.
		final int pageNo = mPageNo;
		final int loadSeq = mLoadSeq;
		// useCache is false, so every page is fetched from the server rather than from the SDK
		// cache.
		getSonglistDetailAsync(mContext, mSonglistId, pageNo,mPageSize, false, new CloundInterface.onGetSonglistDetailListener() {
			@Override
			public void onGetSonglistDetail(Songlist songlist, int errorCode) {
				// Example: loadSonglist A captures sequence 1, loadSonglist B raises it to 2
				// before A answers; A's callback sees 1 != 2 and returns without touching the play
				// list.
				if (loadSeq != mLoadSeq) {
					return;
				}
				// Only error code 50000 takes the success path. mResultPageNo is set before the
				// listener runs because the listener reads it.
				if (songlist != null && songlist.getErrorCode() == 50000) {
					List<Music> musicList = songlist.getSongs();// 获得歌曲列表
					if (listener != null) {
						mResultPageNo = pageNo;
						listener.onGetMusicList(musicList);
					}
					// Keeps the latest page's detail; hasMore compares its total count with the
					// current list size.
					mSongList=songlist;
				} else {
					// Rolls back a failed later page: loadMore raised mPageNo to 3 and page 3
					// failed, so it returns to 2 and the next loadMore asks for 3 again. The
					// mPageNo == pageNo test leaves alone a further increment made since, and page
					// 1 is never lowered.
					if (pageNo > 1 && mPageNo == pageNo) {
						mPageNo--;
					}
					// A null result triggers no error notification.
					if (songlist != null) {
						notifyError(songlist.getErrorCode());
					}
				}
			}
		});
	}

	@Override
	public void loadMore() {
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// True while the server's total exceeds what is already loaded, e.g. count 12 with 10
		// songs in the current list gives true; false before any page has loaded.
		return mSongList != null && getCurrentList() != null && mSongList.getCount() > getCurrentList().size();
	}

	/**
	 * 
	 * 删除收藏中的歌曲
	 * 
	 * @param context
	 * @param songIds 各歌曲id之间通过英文逗号分隔
	 * @return
	 */
	public int delCloundSong(final Context context, final String songIds) {
		// Blocking call that returns the service error code; an empty id string returns -904 with
		// no log and no request.
		VirtualObject obj = new VirtualObject();

		if (TextUtil.isEmpty(songIds)) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		// The TextUtil.trimStrs result is what gets both logged and sent.
		String delStr = TextUtil.trimStrs(songIds);

		mOnlineDataLog.sendUnfavoriteActionLog(delStr);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("songId", delStr);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		// Cache time 0, so the deletion result is never served from cache.
		obj = dataAcquirer.acquire(context, "https://openapi.baidu.com/rest/2.0/music/favorite/delSongFavorite?", params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj.getErrorCode();
	}

	/**
	 * 
	 * 删除收藏中的歌曲
	 * 
	 * @param context
	 * @param songIds 各歌曲id之间通过英文逗号分隔
	 * @param listener
	 */
	public void delCloundSong(final Context context, final String songIds,
			final CloundInterface.onCloundSongDelListener listener) {
		// With an invalid token it returns without calling the listener; isValid has already told
		// the SDK interface.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			// Written by run and read by onPostRun of the same job; the listener receives the
			// caller's original songIds, not the trimmed string.
			int code;

			@Override
			protected void run() {
				code = delCloundSong(context, songIds);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onCloundSongDel(songIds, code);
				}
			}
		});
	}

	/**
	 * 
	 * 获取收藏中的歌曲列表
	 * 
	 * @param context
	 * @param beginNo 页面号
	 * @param count   元素个数
	 * @param useCache
	 * @return
	 */
	public MusicList getCloundSongs(final Context context, final int beginNo,
			final int count, boolean useCache) {
		MusicList obj = new MusicList();

		// Page numbers start at 1 and a count of 0 is accepted; unlike getSonglistLists there is
		// no cap on the page size here.
		if (beginNo < 1 || count < 0) {
			obj.setErrorCode(-904);
			return obj;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(beginNo));
		params.put("page_size", String.valueOf(count));
		DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
		// useCache true allows a cached response up to VALID_TIME old; false passes 0.
		obj = dataAcquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/favorite/getFavoriteSong?", params, obj, useCache == true ? VALID_TIME
				: 0, HttpHelper.HTTPS_IG_TYPE);
		return obj;
	}

	/**
	 * 
	 * 获取收藏中的歌曲列表
	 * 
	 * @param context
	 * @param beginNo  页面号
	 * @param count    元素个数
	 * @param useCache 当为false时，不从SDK缓存空间取出内容。获取的内容不为空的情况下，缓存可设定为true
	 * @param listener 
	 * 
	 * @see CloundInterface.onGetCloundMusicListener
	 */
	public void getCloundSongs(final Context context, final int beginNo,
			final int count, boolean useCache, final CloundInterface.onGetCloundMusicListener listener) {
		// With an invalid token the listener is never called.
		if(isValid(context)==false)
			return;

		DataRequestThreadPool.submit(new Job() {
			// Filled on the pool thread by run and handed over unchanged, including any -904
			// result, in onPostRun.
			MusicList musicList;

			@Override
			protected void run() {
				musicList = getCloundSongs(context, beginNo, count, useCache);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetCloundMusic(musicList);
				}
			}
		});
	}

	/**
	 * Same contract as getCloundSongs but against the collected-songs endpoint, via
	 * getCollectSongsImp.
	 */
	private MusicList getCollectSongs(Context context, final int beginNo,final int count, boolean useCache) {

		return getCollectSongsImp(context, beginNo,count, useCache);
	}

	private void getCollectSongsAsync(final Context context, final int beginNo,
			final int count, boolean useCache,
			final CloundInterface.onGetCollectSongsListener listener) {
		// Same token gate as the public asynchronous methods: no callback when authorization
		// fails.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			MusicList musicList;

			@Override
			protected void run() {
				musicList = getCollectSongs(context, beginNo, count, useCache);
			}
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetCollectSongs(musicList);
				}
			}
		});
	}

	private MusicList getCollectSongsImp(Context context, int beginNo,
			int count, boolean useCache) {
		MusicList obj = new MusicList();
		// Same bounds as getCloundSongs: beginNo at least 1, count not negative, no upper cap.
		if (beginNo < 1 || count < 0) {
			obj.setErrorCode(-904);
			return obj;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(beginNo));
		params.put("page_size", String.valueOf(count));
		DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
		obj = dataAcquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/favorite/getcollectsong?", params, obj, useCache == true ? VALID_TIME
				: 0, HttpHelper.HTTPS_IG_TYPE);
		return obj;
	}

	/**
	 * 
	 * 获取歌单列表
	 * 
	 * @param context
	 * @param beginNo
	 * @param count
	 * @param useCache
	 * @return
	 */
	public SonglistList getSonglistLists(final Context context, final int beginNo,
			final int count, boolean useCache) {
		SonglistList obj = new SonglistList();

		if (beginNo < 1 || count < 0) {
			obj.setErrorCode(-904);
			return obj;
		}

		// Caps the page size, e.g. count 80 is sent as page_size 50, while 20 is sent as is.
		int size = count > 50 ? 50 : count;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(beginNo));
		params.put("page_size", String.valueOf(size));
		DataAcquirer<SonglistList> dataAcquirer = new DataAcquirer<SonglistList>();
		obj = dataAcquirer.acquire(context, "https://openapi.baidu.com/rest/2.0/music/favorite/getList?",
				params, obj, useCache == true ? VALID_TIME : 0, HttpHelper.HTTPS_IG_TYPE);
		return obj;
	}

	/**
	 * 
	 * 获取歌单列表
	 * 
	 * @param context
	 * @param beginNo
	 * @param count
	 * @param useCache
	 * @param listener
	 *            , @see CloundInterface.onGetSonglistListsListener
	 */
	public void getSonglistLists(final Context context, final int beginNo,
			final int count, boolean useCache,
			final CloundInterface.onGetSonglistListsListener listener) {
		// With an invalid token the listener is never called.
		if(isValid(context)==false)
			return;

		DataRequestThreadPool.submit(new Job() {
			SonglistList songlists;

			@Override
			protected void run() {
				songlists = getSonglistLists(context, beginNo, count, useCache);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetSonglistLists(songlists);
				}
			}
		});
	}

	/**
	 * Only the id is checked; pageNo is sent as given. getMusicList reads the songs of this
	 * response through getSongs.
	 */
	private Songlist getSonglistDetail(Context context, String id,
			final int pageNo, final int pageSize, boolean useCache) {
		Songlist obj = new Songlist();
		if (TextUtil.isEmpty(id)) {
			obj.setErrorCode(-904);
			return obj;
		}
		long validTime = useCache ? VALID_TIME : 0;

		// Same cap of 50 as getSonglistLists.
		int size = pageSize > 50 ? 50 : pageSize;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("with_song", "1");
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(size));
		DataAcquirer<Songlist> dataAcquirer = new DataAcquirer<Songlist>();
		obj = dataAcquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/favorite/getListInfo?", params, obj, validTime, HttpHelper.HTTPS_IG_TYPE);
		return obj;
	}

	private void getSonglistDetailAsync(final Context context,
			final String id, final int pageNo,
			final int pageSize, boolean useCache,
			final CloundInterface.onGetSonglistDetailListener listener) {
		// When the token check fails nothing is submitted, so getMusicList's callback never runs
		// for that page.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			Songlist songlist;

			@Override
			protected void run() {
				songlist = getSonglistDetail(context, id, pageNo, pageSize,
						useCache);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					// The error code passed alongside is read from the returned Songlist itself.
					listener.onGetSonglistDetail(songlist,
							songlist.getErrorCode());
				}
			}
		});
	}

	/**
	 * 
	 * 添加收藏歌曲
	 * 
	 * @param context
	 * @param songIds 最多100首歌曲，各歌曲id之间通过英文逗号
	 * @return
	 */
	public int addCloundSong(final Context context, final String songIds) {
		// Blocking call; an empty string, or more than 100 ids after trimming, returns -904
		// without logging or sending.
		VirtualObject obj = new VirtualObject();

		if (TextUtil.isEmpty(songIds)) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		String insertStr = TextUtil.trimStrs(songIds);

		// String.split drops trailing empty parts, so "1,2," counts as 2 ids, and 101 ids give
		// length 101 and are rejected.
		String[] arr = insertStr.split(",");
		if (arr.length > 100) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		// Logged only after validation has passed.
		mOnlineDataLog.sendFavoriteActionLog(insertStr);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("songId", insertStr);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		obj = dataAcquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/favorite/addSongFavorite?", params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj.getErrorCode();
	}

	/**
	 * 
	 * 添加收藏歌曲(异步)
	 * 
	 * @param context
	 * @param songIds 最多100首歌曲，各歌曲id之间通过英文逗号
	 * @param listener
	 */
	public void addCloundSong(final Context context, final String songIds,
			final CloundInterface.onCloundSongAddListener listener) {
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			// The listener receives the caller's original songIds and the error code from
			// addCloundSong.
			int code;

			@Override
			protected void run() {
				code = addCloundSong(context, songIds);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onCloundSongAdd(songIds, code);
				}
			}
		});
	}

	/**
	 * 
	 * 查询收藏中是否有某首歌曲
	 * 
	 * @param context
	 * @param songId
	 * @return
	 */
	public int isInClound(final Context context, String songId) {
		// Returns the isFavSong field of the response, not an error code; with an empty id it
		// returns isFavSong of the fresh, unsent object.
		VirtualObject obj = new VirtualObject();

		obj.id=songId;
		
		if (TextUtil.isEmpty(songId)) {
			obj.setErrorCode(-904);
			return obj.isFavSong;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("item", songId);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		obj = dataAcquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/favorite/isFavorite?", params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj.isFavSong;
	}

	/**
	 * 
	 * @param context
	 * @param songId
	 * @param listener
	 */
	public void isInClound(final Context context, final String songId,
			final CloundInterface.isCloundSongListener listener) {
		// With an invalid token the listener is never called; otherwise it gets the isFavSong
		// value.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			int code;

			@Override
			protected void run() {
				code = isInClound(context, songId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.isCloundSong(songId, code);
				}
			}
		});
	}

	/**
	 * 
	 * 添加歌单
	 * 
	 * @param context
	 * @param title
	 * @return
	 */
	public VirtualObject addSonglist(final Context context, String title) {
		VirtualObject obj = new VirtualObject();
		// Title must be non-empty and at most 30 chars of String.length, which counts UTF-16
		// units.
		if (TextUtil.isEmpty(title) || title.length() > 30) {
			obj.setErrorCode(-904);
			return obj;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		obj = dataAcquirer.acquire(context, "https://openapi.baidu.com/rest/2.0/music/favorite/addList?",
				params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj;
	}

	/**
	 * 
	 * 添加歌单 异步
	 * 
	 * @param context
	 * @param title
	 * @param listener
	 */
	public void addSonglist(final Context context, final String title,
			final CloundInterface.onAddSonglistListener listener) {
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			VirtualObject obj;

			@Override
			protected void run() {
				obj = addSonglist(context, title);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					// The new list's id is read from the response's songListId, next to its error
					// code.
					listener.onAddSonglist(obj.songListId, obj.getErrorCode());
				}
			}
		});
	}

	/**
	 * 
	 * 删除歌单
	 * 
	 * @param context
	 * @param id      列表id
	 * @return
	 */
	public int delSonglist(final Context context, String id) {
		VirtualObject obj = new VirtualObject();

		// Empty id returns -904 without a request.
		if (TextUtil.isEmpty(id)) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		obj = dataAcquirer.acquire(context, "https://openapi.baidu.com/rest/2.0/music/favorite/delList?",
				params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj.getErrorCode();
	}

	/**
	 * 
	 * 删除歌单 异步
	 * 
	 * @param context
	 * @param id
	 * @param listener
	 */
	public void delSonglist(final Context context, final String id,
			final CloundInterface.onDelSonglistListener listener) {
		// With an invalid token the listener is never called.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			int code;

			@Override
			protected void run() {
				code = delSonglist(context, id);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onDelSonglist(id, code);
				}
			}
		});
	}

	/**
	 * 
	 * 更新歌单
	 * 
	 * @param context
	 * @param id      列表id
	 * @param title   列表名，不超过30个字符
	 * @return
	 */
	public int updateSonglist(final Context context, String id, String title) {
		VirtualObject obj = new VirtualObject();

		// Same 30-char title limit as addSonglist, and the id must be non-empty too.
		if (TextUtil.isEmpty(id) || TextUtil.isEmpty(title) || title.length() > 30) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("title", title);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		obj = dataAcquirer.acquire(context, "https://openapi.baidu.com/rest/2.0/music/favorite/upList?",
				params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj.getErrorCode();
	}

	/**
	 * 
	 * 
	 * @param context
	 * @param id
	 * @param title
	 * @param listener
	 */
	public void updateSonglist(final Context context, final String id,
			final String title, final CloundInterface.onUpdateSonglistListener listener) {
		// With an invalid token the listener is never called.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			int code;

			@Override
			protected void run() {
				code = updateSonglist(context, id, title);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onUpdateSonglistName(id, code);
				}
			}
		});
	}

	/**
	 * 
	 * 向列表中添加歌曲(不超过100首)
	 * 
	 * @param context
	 * @param songlistId 歌单id
	 * @param songIds    各歌曲id之间通过英文逗号。支持最多100首歌曲
	 * @return
	 */
	public int addSongToSonglist(final Context context, String songlistId,
			final String songIds) {
		VirtualObject obj = new VirtualObject();

		if (TextUtil.isEmpty(songlistId) || TextUtil.isEmpty(songIds)) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		// Unlike addCloundSong the ids are not trimmed; the raw string is counted and sent, with
		// the same limit of 100.
		String[] arr = songIds.split(",");
		if (arr.length > 100) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", songlistId);
		params.put("songId", songIds);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		obj = dataAcquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/favorite/addListSong?", params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj.getErrorCode();
	}

	/**
	 * 
	 * @param context
	 * @param songlistId 歌单id
	 * @param songIds
	 * @param listener
	 */
	public void addSongToSonglist(final Context context,
			final String songlistId, final String songIds,
			final CloundInterface.onAddSongToSonglistListener listener) {
		// With an invalid token the listener is never called.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			int code;

			@Override
			protected void run() {
				code = addSongToSonglist(context, songlistId, songIds);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onAddSongToSonglist(songlistId, songIds, code);
				}
			}
		});
	}

	/**
	 * 
	 * 删除歌单中的歌曲
	 * 
	 * @param context 
	 * @param songlistId 歌单id
	 * @param songIds 歌曲id列表。各ID通过英文逗号分隔。最多100首歌曲
	 * @return
	 */
	public int delSongInSonglist(final Context context, String songlistId,
			final String songIds) {
		VirtualObject obj = new VirtualObject();

		if (TextUtil.isEmpty(songlistId) || TextUtil.isEmpty(songIds)) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		// Same 100-id limit and counting rule as addSongToSonglist.
		String[] arr = songIds.split(",");
		if (arr.length > 100) {
			obj.setErrorCode(-904);
			return obj.getErrorCode();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", songlistId);
		params.put("songId", songIds);
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		obj = dataAcquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/favorite/delListSong?", params, obj, 0, HttpHelper.HTTPS_IG_TYPE);
		return obj.getErrorCode();
	}

	/**
	 * 
	 * @param context
	 * @param songlistId 歌单id
	 * @param songIds
	 * @param listener
	 */
	public void delSongInSonglist(final Context context,
			final String songlistId, final String songIds,
			final CloundInterface.onDelSongInSonglistListener listener) {
		// With an invalid token the listener is never called.
		if(isValid(context)==false)
			return;
		
		DataRequestThreadPool.submit(new Job() {
			int code;

			@Override
			protected void run() {
				code = delSongInSonglist(context, songlistId, songIds);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onDelSongInSonglist(songlistId, songIds, code);
				}
			}
		});
	}

	/**
	 * 判断是否授权
	 * 
	 * @param context
	 * @return
	 */
	private boolean isValid(Context context) {
		// A validity result of zero or less counts as unauthorized: the SDK interface is told
		// through onAccountTokenInvalid and every asynchronous method here returns without
		// submitting a job.
		long validPeriod = OAuthHelper.validate(context, "user_implicit_grant_token");
		if (validPeriod <= 0) {
			SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
			return false;
		}
		
		return true;
	}
	
	/**
	 * A non-empty result replaces the play list when it came from page 1 and appends otherwise,
	 * then reports load end; an empty or null result reports the end of the play list instead. In
	 * both cases the load listener, if set, receives the encoded list.
	 */
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
		@Override
		public void onGetMusicList(List<Music> musiclist) {
			if (musiclist != null && !musiclist.isEmpty()) {
				// The page number is the one the request was sent with.
				if(mResultPageNo==1){
					setPlayList(musiclist);
				}else{
					addPlayList(musiclist);
				}
				notifyLoadEnd();// 加载结束
			} else {
				notifyPlayListEnd();
			}
			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));// 通知播放器播放列表准备好了
			}
		}
	};
	
	/**
	 * 播放完成事件
	 */
	StreamPlayer.OnCompletionListener mCompletionListener=new StreamPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion() {
			// Registered in loadSonglist, so each finished track advances to the next one.
			playNext();
		}
	};
}

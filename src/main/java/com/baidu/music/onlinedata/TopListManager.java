/*
 * Loads the songs of one music chart page by page into the inherited playlist and also fetches
 * chart catalogs. loadTopList stores the chart type, resets the page, bumps a sequence counter and
 * submits a request through getMusicList. The reply is checked against that counter, then handed
 * to mGetMusicListListener, which replaces the playlist for page 1 and appends later pages.
 * loadMore and hasMore drive further pages from the stored type and the server's total. The
 * catalog and description methods are independent one-shot requests that report through
 * TopListListener.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.TopListDescriptionList;
import com.baidu.music.model.TopLists;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class TopListManager extends PlayinglistManager {

	private Context mContext;
	private static volatile TopListManager instance;
	private int mPageNo = 1;
	private int mPageSize = 50;
	/**
	 * Incremented on each new chart load so that replies to older requests are ignored.
	 */
	private int mLoadSeq;
	/**
	 * Page of the reply currently being delivered; the listener reads it to decide between
	 * replacing and appending.
	 */
	private int mResultPageNo = 1;
	private String mTopListType = "";
	private MusicList mMusicList;

	/**
	 * Chart ids sent as the "type" request parameter; loadTopList expects one of these strings.
	 */
	public static final String EXTRA_TYPE_NEW_SONGS = "1";// 新歌榜
	public static final String EXTRA_TYPE_HOT_SONGS = "2";// 热歌榜
	public static final String EXTRA_TYPE_KTV_SONGS = "6";// KTV热歌榜
	public static final String EXTRA_TYPE_HEGEMONY_SONGS = "7";// 音乐风云榜
	public static final String EXTRA_TYPE_BILLBOARD_SONGS = "8";// Billboard
	public static final String EXTRA_TYPE_ROCK_SONGS = "11";
	public static final String EXTRA_TYPE_JAZ_SONGS = "12";
	public static final String EXTRA_TYPE_BALLADRY_SONGS = "13";
	public static final String EXTRA_TYPE_FILM_SONGS = "14";
	public static final String EXTRA_TYPE_UP_FAST_CHINESE_SONGS = "16"; // 华语歌曲升温最快榜
	public static final String EXTRA_TYPE_UP_FAST_WESTEN_SONGS = "17"; // 欧美歌曲升温最快榜
	public static final String EXTRA_TYPE_HITTO_CHINESE_SONGS = "18"; // 华语热门榜单

	protected TopListManager(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Double-checked locking over the volatile field; only the first caller's context is used to
	 * build the instance.
	 */
	protected static TopListManager getTopListInstance(Context context) {
		if (null != instance) {
			return instance;
		} else {
			synchronized (TopListManager.class) {
				if (instance == null) {
					instance = new TopListManager(context);
				}
			}
			return instance;
		}
	}

	public void playTopList(String topListType) {
		loadTopList(topListType, MusicListType.play);
	}
	
	public void loadTopList(String topListType) {
		loadTopList(topListType, MusicListType.load);
	}
	
	private void loadTopList(String topListType, MusicListType mMusicType) {
		mTopListType = topListType;
		mPageNo = 1;
		// Makes any reply still pending for the previous chart stale.
		mLoadSeq++;
		this.mMusicType = mMusicType;
		setmCompletionListener(mCompletionListener);
		loadData();
		// Records ad listen type "4" with the chart id, after the request has already been
		// submitted.
		setAdListenTypeAndId("4", topListType);
	}
	
	@Override
	public void setAdListenTypeAndId(String listenType, String id) {
		super.setAdListenTypeAndId(listenType, id);
	}

	private void loadData() {
		getMusicList(mGetMusicListListener);
	}


	@Override
	public void loadMore() {
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// Also false when no chart type has been set, because the field starts empty.
		return mMusicList != null
				&& !TextUtils.isEmpty(mTopListType)
				&& getCurrentList() != null
				&& mMusicList.mCount > getCurrentList().size();
	}
	
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
		@Override
		public void onGetMusicList(List<Music> musiclist) {
			// Null or empty pages end the list; either way the raw page is then passed on to the
			// load listener.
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
			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
			}
		}
	};
	
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion() {
			playNext();
		}
	};

	
	private void getTopListMusicAsync(final String topListType, final int pageno,
			final int pagesize, final TopListListener listener) {
		DataRequestThreadPool.submit(new Job() {
			MusicList mMusicList;
			@Override
			protected void run() {
				// Uses the manager's stored context rather than one supplied by the caller.
				mMusicList = getTopListMusicSync(mContext, topListType, pageno, pagesize);
			}
			
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetTopListMusic(mMusicList);
				}
			}
		});
	}

	private MusicList getTopListMusicSync(final Context context,
			final String topListType, final int pageno, final int pagesize) {
		MusicList mMusicList = new MusicList();
		// Set before validation so that even an invalid-argument result carries the requested
		// chart type.
		mMusicList.setType(topListType);
		// An empty type, a negative page or a non-positive size returns -904 at once, with no
		// request sent.
		if (TextUtil.isEmpty(topListType) || pageno < 0 || pagesize <= 0) {
			mMusicList.setErrorCode(-904);
			return mMusicList;
		}
		
		//每页条数
		int mPageSize = MusicHelper.getPageSize(pagesize);
 		// The local mPageSize shadows the field; the caller's size goes through
 		// MusicHelper.getPageSize before it is sent.
 		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", topListType);
		params.put("page_no", String.valueOf(pageno));
		params.put("page_size", String.valueOf(mPageSize));
		DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
		mMusicList = dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/billboard/billlist?", params, mMusicList);
		return mMusicList;
	}
	
	/**
	 * run does the blocking fetch on the thread pool, and onPostRun hands the result to
	 * onGetDescriptionList.
	 */
	protected void getTopListDescAsync(final Context context, final TopListListener listener) {
		DataRequestThreadPool.submit(new Job() {
			TopListDescriptionList mTopListDescriptionList;
			@Override
			protected void run() {
				mTopListDescriptionList = getTopListDescSync(context);
			}
			
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetDescriptionList(mTopListDescriptionList);
				}
			}
		});
	}
	
	protected TopListDescriptionList getTopListDescSync(final Context context) {
		TopListDescriptionList mTopListDescriptionList = new TopListDescriptionList();
		DataAcquirer<TopListDescriptionList> dataAcquirer = new DataAcquirer<TopListDescriptionList>();
		// getTopListSync queries this same catalog endpoint but parses the reply into TopLists
		// instead.
		mTopListDescriptionList = dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/billboard/catalog?", null, mTopListDescriptionList);
		return mTopListDescriptionList;
	}

	public void getTopListAsync(final Context context, final TopListListener listener) {
		DataRequestThreadPool.submit(new Job() {
			TopLists mTopLists;
			@Override
			protected void run() {
				mTopLists = getTopListSync(context);
			}
			
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetTopList(mTopLists);
				}
			}
		});
	}
	
	protected TopLists getTopListSync(final Context context) {
		TopLists mTopLists = new TopLists();
		DataAcquirer<TopLists> dataAcquirer = new DataAcquirer<TopLists>();
		mTopLists = dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/billboard/catalog?", null, mTopLists);
		return mTopLists;
	}
	
	protected void getMusicList(final OnGetMusicListListener listener) {
		// Page and sequence are captured at submit time because both fields can change before the
		// reply arrives.
		final int requestedPage = mPageNo;
		final int loadSeq = mLoadSeq;
		getTopListMusicAsync(mTopListType, mPageNo, mPageSize,
				new TopListListener() {
					@Override
					public void onGetTopListMusic(MusicList musicList) {
						if (loadSeq != mLoadSeq) {
							return;
						}
						// Only error code 50000 is accepted; mMusicList is replaced after the
						// listener, so hasMore uses the new total from then on.
						if (musicList != null
								&& musicList.getErrorCode() == 50000) {
							List<Music> musiclist = musicList.getItems();
							if (listener != null) {
								mResultPageNo = requestedPage;
								listener.onGetMusicList(musiclist);
							}
							mMusicList = musicList;
						} else {
							// A failed later page rolls mPageNo back so that loadMore retries it,
							// e.g. a failed page 2 leaves mPageNo at 1; skipped if the counter has
							// already moved on. A null reply notifies nothing.
							if (requestedPage > 1 && mPageNo == requestedPage) {
								mPageNo--;
							}
							if (musicList != null){
								notifyError(musicList.getErrorCode());
							}
						}
					}

					@Override
					public void onGetDescriptionList(
							TopListDescriptionList topListDescription) {
					}

					@Override
					public void onGetTopList(TopLists topLists) {
					}
				});
	}

	/**
	 * getMusicList implements only onGetTopListMusic; the other two callbacks serve the catalog
	 * and description requests.
	 */
	public interface TopListListener {
		void onGetDescriptionList(TopListDescriptionList topListDescription);
		void onGetTopList(TopLists topLists);
		void onGetTopListMusic(MusicList musicList);
	}
}

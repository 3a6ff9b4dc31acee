/*
 * Loads a tag's song list page by page from the online music service and feeds it into the
 * inherited playlist. loadTag resets paging and bumps a sequence counter, then getMusicList
 * submits a background request. Its callback drops replies from older sequences and passes the
 * items to mGetMusicListListener, which replaces the playlist for page 1 and appends later pages.
 * loadMore advances the page and reuses the same path, while hasMore compares the server's total
 * with the songs already held. One shared instance keeps this paging state between calls.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.TagList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class TagManager extends PlayinglistManager {

	private int mPageNo = 1;
	private int mPageSize = 10 ;
	/**
	 * Incremented on every new tag load; each request captures it so that replies for an earlier
	 * tag are discarded.
	 */
	private int mLoadSeq;
	/**
	 * Page number of the reply being delivered, set just before the listener runs so it can choose
	 * between replacing and appending.
	 */
	private int mResultPageNo = 1;
	private String mTag;
	private MusicList mMusicList;
	private static volatile TagManager instance;

	private TagManager(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Double-checked locking on the volatile field builds a single instance; the context from the
	 * first call is kept and later contexts are ignored.
	 */
	protected static TagManager getTagManagerInstance(Context context) {
		if (null != instance) {
			return instance;
		} else {
			synchronized (TagManager.class) {
				if (instance == null) {
					instance = new TagManager(context);
				}
			}
			return instance;
		}
	}

	public void playTag(String tag) {
		loadTag(tag, MusicListType.play);
	}
	
	public void loadTag(String tag) {
		loadTag(tag, MusicListType.load);
	}
	private void loadTag(String tag, MusicListType musicType) {
		mTag = tag;
		mPageNo = 1;
		// Invalidates any request still in flight for the previous tag.
		mLoadSeq++;
		mMusicType = musicType;
		// Registers the completion callback so that finishing a track moves on to the next one.
		setmCompletionListener(mCompletionListener);
		loadData();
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
		// True while the server's total exceeds the songs held, e.g. a total of 25 with 20 loaded
		// still allows loadMore; false until a first successful reply is stored.
		return mMusicList != null
				&& getCurrentList() != null
				&& mMusicList.mCount > getCurrentList().size();
	}

	
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
		@Override
		public void onGetMusicList(List<Music> musiclist) {
			// A null or empty page ends the list, and in both branches the raw list is then
			// forwarded to the load listener.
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

	
	private void getMusicList(final OnGetMusicListListener listener) {
		// Captured now because mPageNo and mLoadSeq can change before the reply arrives.
		final int requestedPage = mPageNo;
		final int loadSeq = mLoadSeq;
		getMusicListAsync(mContext, mTag, mPageNo, mPageSize,
				new TagListener() {
					@Override
					public void onGetTagMusicList(MusicList musicList) {
						if (loadSeq != mLoadSeq) {
							return;
						}
						// Only error code 50000 counts as a usable reply; mMusicList is stored
						// after the listener runs, so later hasMore calls see the new total.
						if (musicList != null
								&& musicList.getErrorCode() == 50000) {
							List<Music> musiclist = musicList.getItems();
							if (listener != null) {
								mResultPageNo = requestedPage;
								listener.onGetMusicList(musiclist);
							}
							mMusicList = musicList;
						} else {
							// Rolls the page back so the next loadMore asks for the same page
							// again, e.g. a failed page 3 leaves mPageNo at 2; skipped if another
							// loadMore has already moved the counter. A null reply raises no error
							// notification.
							if (requestedPage > 1 && mPageNo == requestedPage) {
								mPageNo--;
							}
							if (musicList != null){
								notifyError(musicList.getErrorCode());
							}
						}
					}
					
					@Override
					public void onGetTagList(TagList tagList) {
					}
				});
	}
	
	public void getTagListAsync(final Context context,final TagListener listener) {
		DataRequestThreadPool.submit(new Job() {
			TagList mTagList;
			@Override
			protected void run() {
				mTagList = getTagListSync(context);
			}
			
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetTagList(mTagList);
				}
			}
		});
	}
	public TagList getTagListSync(final Context context) {
		TagList mTagList = new TagList();
		DataAcquirer<TagList> dataAcquirer = new DataAcquirer<TagList>();
		mTagList = dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/tag/catalog?", null, mTagList);
		return mTagList;
	}
	
	private void getMusicListAsync(final Context context, final String tag, final int pageno, final int pagesize, final TagListener listener) {
		DataRequestThreadPool.submit(new Job() {
			MusicList mMusicList;
			@Override
			protected void run() {
				mMusicList = getMusicListSync(context, tag, pageno, pagesize);
			}
			
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetTagMusicList(mMusicList);
				}
			}
		});
	}
	
	private MusicList getMusicListSync(final Context context, final String tag, final int pageno, final int pagesize) {
		MusicList mMusicList = new MusicList();
		// Rejects an empty tag, a negative page or a non-positive size with -904 and sends no
		// request; page 0 still passes.
		if (TextUtil.isEmpty(tag) || pageno < 0 || pagesize <= 0) {
			mMusicList.setErrorCode(-904);
			return mMusicList;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tagname", String.valueOf(tag));
		params.put("page_no", String.valueOf(pageno));
		params.put("page_size", String.valueOf(pagesize));
		DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
		mMusicList = dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/tag/songlist?", params, mMusicList);
		return mMusicList;
	}
	
	/**
	 * getMusicList uses only onGetTagMusicList, and getTagListAsync only onGetTagList.
	 */
	public interface TagListener {
		void onGetTagList(TagList tagList);
		void onGetTagMusicList(MusicList musicList);
	}
}

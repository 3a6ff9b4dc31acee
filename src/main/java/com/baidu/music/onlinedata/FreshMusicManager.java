/*
 * Fetches a list of newly arrived songs from a remote endpoint and loads it into the inherited
 * playlist. getFreshMusicListAsync runs getFreshMusicListSync in a pooled Job, and onPostRun hands
 * the items to mGetMusicListListener. That listener replaces the playlist and signals load end, or
 * signals playlist end when nothing came back. Requests pass a half-hour validity time to
 * DataAcquirer.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreshMusicManager extends PlayinglistManager {

	// 半小时
	private static final long VALID_TIME = 1800000;
	/**
	 * Volatile together with the double-checked lock in getInstance, so a thread that sees a
	 * non-null instance sees it fully constructed.
	 */
	private static volatile FreshMusicManager instance;

	protected FreshMusicManager(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The first check skips the lock once the instance exists, so the Context of the first caller
	 * is the one kept for every later call.
	 */
	public static FreshMusicManager getInstance(Context context) {
		if (instance == null) {
			synchronized (FreshMusicManager.class) {
				if (instance == null) {
					instance = new FreshMusicManager(context);
				}
			}
		}

		return instance;
	}

	public void getFreshMusicListAsync(final int nums) {
		Job job = new Job() {

			MusicList mMusicList;

			@Override
			protected void run() {
				// Runs on the pool thread; the result is stored in the Job so onPostRun can
				// deliver it after run finishes.
				mMusicList = getFreshMusicListSync(nums);
			}

			@Override
			protected void onPostRun() {
				if (mGetMusicListListener != null) {
					mGetMusicListListener.onGetMusicList(mMusicList.getItems());
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}

	public MusicList getFreshMusicListSync(int num) {
		MusicList musicList = new MusicList();
		// 检查参数
		if (num < 0) {
			musicList.setErrorCode(-904);
			return musicList;
		}

		int page_size = MusicHelper.getPageSize(num);

        // 设置参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", String.valueOf(page_size));

        DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
        musicList = acquirer.acquire(mContext,
                "http://openapi.baidu.com/rest/2.0/music/plaza/newarrival?", params,
                musicList, VALID_TIME);

		return musicList;
	}

	public interface FreshMusicListener {
		public void onGetFreshMusic(MusicList musicList);
	}

	/**
	 * 结果返回处理
	 */
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

		@Override
		public void onGetMusicList(List<Music> musiclist) {
			// A null or empty list leaves the playlist unchanged and signals playlist end. In both
			// cases the encoded list still goes to mOnLoadMusicListListener if one is set.
			if (musiclist != null && !musiclist.isEmpty()) {
				setPlayList(musiclist);
				notifyLoadEnd();
			} else {
				notifyPlayListEnd();
			}

			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(
						enCodeMusicList(musiclist));
			}
		}
	};
}

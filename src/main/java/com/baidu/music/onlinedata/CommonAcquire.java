/*
 * Fetches songs recommended as similar to a given song id through a process-wide singleton.
 * getRecommandSonglistAsync runs the blocking getRecommandSonglist on DataRequestThreadPool and
 * passes the result to the listener in onPostRun. Responses may come from cache for up to 30
 * minutes, and no authorization check is made.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.RecommandSongList;

import java.util.HashMap;

/**
 * 公共数据获取处理类
 *
 */
public class CommonAcquire {
	
	/**
	 * Volatile so the unlocked read in getCommonInstance never sees a partly built object.
	 */
	private volatile static CommonAcquire instance;
	private Context mContext;
	
	//缓存时间
	private static final long VALID_TIME = 30 * 60 * 1000; // 设置数据的valid时间,单位是ms.
	
	private CommonAcquire(Context context) {
		mContext = context;
	}
	
	/**
	 * 获得单例
	 * 
	 * @param context
	 * @return
	 */
	protected static CommonAcquire getCommonInstance(Context context) {
		// The context of the first call is stored in mContext and later contexts are ignored.
		if(instance!=null){
			return instance;
		}else{
			synchronized(CommonAcquire.class){
				if(instance==null)
					instance = new CommonAcquire(context);
			}
			return instance;
		}
	}
	
	/**
	 * 回调
	 * 
	 *
	 */
	interface OnGetRecommandSongListListener {
		void onGetRecommandSongList(RecommandSongList recommendSongList);
	}
	
	/**
	 * 获得相似推荐的歌曲列表
	 * 
	 * @param musicId
	 * @param listener
	 */
	void getRecommandSonglistAsync(final long musicId,
			final OnGetRecommandSongListListener listener) {
		// Submitted without any token check; a null listener simply drops the result.
		DataRequestThreadPool.submit(new Job() {
			RecommandSongList recommendSongList;

			@Override
			protected void run() {
				recommendSongList = getRecommandSonglist(musicId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetRecommandSongList(recommendSongList);
				}
			}
		});
	}
	
	/**
	 * 获得相似推荐的歌曲列表
	 * 
	 * @param musicId
	 */
	RecommandSongList getRecommandSonglist(long musicId){
		RecommandSongList obj = new RecommandSongList();

		// Ids of zero or less return -904 with no request.
		if (musicId <= 0) {
			obj.setErrorCode(-904);
			return obj;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("songid", String.valueOf(musicId));
		DataAcquirer<RecommandSongList>	dataAcquirer = new DataAcquirer<RecommandSongList>();

		// Uses the stored context and a 30-minute cache, and calls the acquire overload without
		// the HTTP type argument used by CloundManager.
		obj = dataAcquirer.acquire(mContext,
				"http://openapi.baidu.com/rest/2.0/music/song/getRecommandSongList?", params, obj, VALID_TIME);

		return obj;
	}
	
}

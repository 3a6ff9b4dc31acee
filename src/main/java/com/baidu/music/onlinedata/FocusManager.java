/*
 * Loads the list of focus images through a process-wide singleton. getFocusListAsync runs
 * getFocusListSync on DataRequestThreadPool and passes the result to the listener in onPostRun.
 * The request has no parameters and may be answered from cache for up to 10 seconds.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.FocusList;

import java.util.HashMap;

/**
 * 焦点图
 *
 */
public class FocusManager {

	/**
	 * 实例
	 * 
	 */
	private static volatile FocusManager instance;//单例

	/**
	 * 获得焦点图实例
	 * 
	 * @param context 上下文
	 * @return FocusManager 焦点图实例
	 */
	protected static FocusManager getInstance(Context context) {
		// Double-checked locking on the volatile instance; the context is handed to a constructor
		// that ignores it.
		if (instance != null){
			return instance;
		}else{
			synchronized(FocusManager.class){
				if(instance==null)
					instance = new FocusManager(context);
			}
			return instance;
		}
	}

	/**
	 * Keeps no state, so the singleton only provides the two fetch methods.
	 */
	protected FocusManager(Context context) {
	}

	// 获取焦点图事件回调
	public interface FocusListener {

		/**
		 * 获焦点图回调
		 * 
		 * @param focusList 请求数据完成返回的数据
		 */
		void onGetFocusList(FocusList focusList);
	}

	//缓存时间
	private static final long VALID_TIME = 10000; // 设置数据的valid时间,单位是ms.
	
	/**
	 * 网络请求线程池,异步请求
	 * 
	 * @param context 上下文
	 * @param listener
	 */
	public void getFocusListAsync(final Context context,
			final FocusListener listener) {
		// No token check before submitting; a null listener simply drops the result.
		DataRequestThreadPool.submit(new Job() {
			FocusList mFocusList;

			@Override
			protected void run() {
				mFocusList = getFocusListSync(context);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetFocusList(mFocusList);
				}
			}
		});
	}
	
	/**
	 * 获焦点图
	 * 
	 * @param context 上下文
	 * @return 焦点图数据
	 */
	public FocusList getFocusListSync(Context context) {
		FocusList obj = new FocusList();

		// The focus request takes no parameters, so null is passed instead of a map.
		HashMap<String, String> params = null;// 无参数

		DataAcquirer<FocusList> dataAcquirer = new DataAcquirer<FocusList>();
		// Cached for VALID_TIME, 10000 ms, so calls within 10 seconds may reuse the last response.
		obj=dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/plaza/getFocusPic?", params, obj, VALID_TIME);
		return obj;
	}
}

/*
 * Manages advertising for a player: it fetches ad tactics and ad material from remote endpoints on
 * a worker pool, keeps the latest of each in shared fields, and sends start and feedback reports.
 * Every request builds a parameter map and passes it to DataAcquirer. A sandbox flag is added
 * whenever AdvertiseMentUtil reports sandbox mode. The async methods run the request in a Job's
 * run and do follow-up work in onPostRun, which starts only after run has stored its result.
 * Playback-state changes come in through notifyAdStatusChanged and become feedback reports or
 * material handling, while display, click, pause and resume calls are passed straight to
 * AdvertiseMentMaterialHandler.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.baidu.music.advertisement.AdvertiseMentMaterialHandler;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.log.LogHelper;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.AdData;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.model.AdTactics;
import com.baidu.music.model.BaseObject;
import com.baidu.music.util.DeviceUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.AdvertiseMentUtil;

import java.util.HashMap;
import java.util.Map;

public class AdvertiseMentManager {

	public static final String PLAY_STATUS_FEEDBACK_OVER = "1";
	public static final String PLAY_STATUS_FEEDBACK_NOTOVER = "2";
	public static final String ACTION_FEEDBACK_PLAY = "1";
	public static final String ACTION_FEEDBACK_CLICK = "2";

	/**
	 * Volatile so that the unsynchronized first check in getInstance sees a fully built instance
	 * published by another thread.
	 */
	private static volatile AdvertiseMentManager instance;
	/**
	 * Comes from the first getInstance call only; device id, network state, logging and the report
	 * requests all use this context.
	 */
	private Context mContext;

	private AdMaterial mAdMaterial = null;
	private AdTactics mAdTactics = null;
	private AdvertiseMentMaterialHandler mAdvertiseMentMaterialHandler;

	private static final String URL_TACTICS = "http://openapi.baidu.com/rest/2.0/music/cube/tactics?";
	private static final String URL_MATERIAL = "http://openapi.baidu.com/rest/2.0/music/cube/material?";
	private static final String URL_FEEDBACK = "http://openapi.baidu.com/rest/2.0/music/cube/action?";
	private static final String URL_START = "http://openapi.baidu.com/rest/2.0/music/cube/start?";

	private static final String KEY_PLATFORM = "platform";
	private static final String KEY_VERSION = "version";
	private static final String KEY_CUID = "cuid";
	private static final String KEY_UA = "ua";
	private static final String KEY_NET = "net";
	private static final String KEY_COM_ID = "com_id";
	private static final String KEY_ACTION = "action";
	private static final String KEY_PS = "ps";
	private static final String KEY_PT = "pt";

	private AdvertiseMentManager(Context context) {
		mContext = context;
		mAdvertiseMentMaterialHandler = new AdvertiseMentMaterialHandler(context);
	}

	/**
	 * Double-checked locking: the fast path returns without locking, and the second null check
	 * inside the lock stops two racing callers from both constructing. Contexts passed after the
	 * first call are ignored.
	 */
	public static AdvertiseMentManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (AdvertiseMentManager.class) {
			if (instance == null) {
				instance = new AdvertiseMentManager(context);
			}
		}
		LogUtil.d("AdManager", "getInstance");
		return instance;
	}

	public AdMaterial getCurrentAdMaterial() {
		return mAdMaterial;
	}

	public AdTactics getCurrentAdTactics() {
		return mAdTactics;
	}

	public interface OnGetAdvertisMentMaterialListener {
		void onUpdateAdvertisMentDuration(int duration);
		void onDisplayAdvertisMent(AdData addata);
	}

	public interface AdvertiseMentTacticsCallback {
		void onGetAdTactics(AdTactics mAdTactics);
	}

	public void getAdvertiseMentAsync(final Context context, final AdvertiseMentTacticsCallback listener) {
		//初始化
		LogHelper.createInstance(mContext).resetAdTimeStamp();
		DataRequestThreadPool.submit(new Job() {
			@Override
			protected void run() {
				// Runs on a pool thread and overwrites the shared tactics field, which
				// getCurrentAdTactics then returns.
				mAdTactics = getAdvertiseMentSync(context);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetAdTactics(mAdTactics);
				}
				// The tactics id is recorded only for a non-null result, but the tactics log below
				// is sent either way.
				if (mAdTactics != null) {
					LogHelper.createInstance(mContext).setCurrentTacticsId(mAdTactics.mTacticsId);//返回广告策略获取当前id
				}
				OnlineDataLog.createInstance(mContext).sendAdTactics();//获取广告策略发送日志
			}
		});
	}

	public AdTactics getAdvertiseMentSync(Context context) {
		AdTactics item = new AdTactics();
		HashMap<String, String> map = new HashMap<String, String>();
		if (AdvertiseMentUtil.isSandBoxMode()) {
			map.put("sand_box", "1");
		}
		// The empty AdTactics is passed in as the object to fill; the method returns whatever
		// acquire gives back in its place. Unlike the other requests, this one sends no platform,
		// device or network keys.
		item = new DataAcquirer<AdTactics>().acquire(context, URL_TACTICS, map, item, 0l);
		return item;
	}

	/**
	 * Has no callback, so callers read the result through getCurrentAdMaterial once the job has
	 * finished.
	 */
	public void getAdMaterialAsync(final Context context) {
		LogHelper.createInstance(mContext).resetAdTimeStamp();
		DataRequestThreadPool.submit(new Job() {
			@Override
			protected void run() {
				mAdMaterial = getAdMaterial(context);
			}

			@Override
			protected void onPostRun() {
				OnlineDataLog.createInstance(mContext).sendAdMatieral();//获取广告素材发送日志
			}
		});
	}

	public AdMaterial getAdMaterial(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEY_PLATFORM, "android");
		map.put(KEY_VERSION, "3.2.5");
		map.put(KEY_CUID, DeviceUtil.getDeviceId(mContext));
		map.put(KEY_UA, DeviceUtil.getPhoneVersion());
		map.put(KEY_NET, NetworkUtil.getNetworkState(mContext));
		if (AdvertiseMentUtil.isSandBoxMode()) {
			map.put("sand_box", "1");
		}

		// This local shadows the field, so the method itself leaves the shared material unchanged;
		// only getAdMaterialAsync stores the result.
		AdMaterial mAdMaterial = new AdMaterial();
		mAdMaterial = new DataAcquirer<AdMaterial>().acquire(context,
				URL_MATERIAL, map, mAdMaterial, 0l);
		return mAdMaterial;
	}

	public void destroyAdvertisement(boolean isReset) {
		// A reset clears only the tactics and keeps the loaded material; any other call clears
		// both.
		if (isReset) {
			mAdTactics = null;
		}
		else {
			mAdTactics = null;
			mAdMaterial = null;
		}
	}

	/**
	 * Fire-and-forget: onPostRun is empty and the reply is not passed back.
	 */
	public void sendAdFeedBackAsync(final String adId, final String action,
			final String ps, final String pt) {
		DataRequestThreadPool.submit(new Job() {
			@Override
			protected void run() {
				sendAdFeedBackSync(adId, action, ps, pt);
			}

			@Override
			protected void onPostRun() {
			}
		});
	}

	public void sendAdFeedBackSync(final String adId, final String action,
			final String ps, final String pt) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEY_PLATFORM, "android");
		map.put(KEY_VERSION, "3.2.5");
		map.put(KEY_CUID, DeviceUtil.getDeviceId(mContext));
		map.put(KEY_UA, DeviceUtil.getPhoneVersion());
		map.put(KEY_NET, NetworkUtil.getNetworkState(mContext));
		// Ad id, action, play status and play time are what separate a feedback report from the
		// start report below.
		map.put(KEY_COM_ID, adId);
		map.put(KEY_ACTION, action);
		map.put(KEY_PS, ps);
		map.put(KEY_PT, pt);
		if (AdvertiseMentUtil.isSandBoxMode()) {
			map.put("sand_box", "1");
		}

		BaseObject bs = new BaseObject();
		// The reply object is assigned but never read.
		bs = new DataAcquirer<BaseObject>().acquire(mContext, URL_FEEDBACK, map, bs, 0l);
	}

	public void sendAdStartAsync() {
		DataRequestThreadPool.submit(new Job() {

			@Override
			protected void run() {
				sendAdStartSync();
			}

			@Override
			protected void onPostRun() {

			}
		});
	}

	public void sendAdStartSync() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEY_PLATFORM, "android");
		map.put(KEY_VERSION, "3.2.5");
		map.put(KEY_CUID, DeviceUtil.getDeviceId(mContext));
		map.put(KEY_UA, DeviceUtil.getPhoneVersion());
		map.put(KEY_NET, NetworkUtil.getNetworkState(mContext));
		if (AdvertiseMentUtil.isSandBoxMode()) {
			map.put("sand_box", "1");
		}

		BaseObject bs = new BaseObject();
		bs = new DataAcquirer<BaseObject>().acquire(mContext, URL_START, map, bs, 0l);
	}

	public void notifyAdStatusChanged(int state, int mCompId, int duration) {
		// Any other state is ignored. For example, state 8 with id 12 and duration 30 sends com_id
		// "12", action "1", ps "2" and pt "30". State 6 sends ps "1" with an empty pt, and state 5
		// hands the id to the material handler instead of reporting.
		switch (state) {
		case 8:   				 //广告关闭
			sendAdFeedBackAsync(String.valueOf(mCompId), String.valueOf(AdvertiseMentManager.ACTION_FEEDBACK_PLAY),
					String.valueOf(AdvertiseMentManager.PLAY_STATUS_FEEDBACK_NOTOVER), String.valueOf(duration));
			break;
		case 5:   				   //广告播放
			Log.v("AdDebug", "AD_PLAYING");
			mAdvertiseMentMaterialHandler.handerAdMaterial(mCompId);
			break;
		case 6:   					//广告播放完毕
			sendAdFeedBackAsync(String.valueOf(mCompId), String.valueOf(AdvertiseMentManager.ACTION_FEEDBACK_PLAY),
					String.valueOf(AdvertiseMentManager.PLAY_STATUS_FEEDBACK_OVER), "");
			break;
		}
	}

	/**
	 * 获取广告素材成功后，点击进行跳转
	 *
	 * @param mAdData
	 */
	public void onAdvertisMentClick(AdData mAdData) {
		mAdvertiseMentMaterialHandler.onAdvertisMentClick(mAdData);
	}

	/**
	 * 点击关闭播放广告
	 */
	public void onAdvertisMentClose() {
		mAdvertiseMentMaterialHandler.onAdvertisMentClose();
	}

	/**
	 * 设置广告显示Layout
	 *
	 * @param vAdvertisMentDisplay
	 */
	public void setAdvertiseMentDisplayerView(View vAdvertisMentDisplay) {
		mAdvertiseMentMaterialHandler.setAdvertiseMentDisplayerView(vAdvertisMentDisplay);
	}

	/**
	 * 获取广告素材回调
	 *
	 * @param onGetAdvertisMentMaterialListener
	 */
	public void setOnGetAdvertisMentMaterialListener(
			OnGetAdvertisMentMaterialListener onGetAdvertisMentMaterialListener) {
		mAdvertiseMentMaterialHandler.setOnGetAdvertisMentMaterialListener(onGetAdvertisMentMaterialListener);
	}

	/**
	 * 暂停广告播放
	 */
	public void pauseAdvertisMent() {
		mAdvertiseMentMaterialHandler.pauseAdvertisMent();
	}

	/**
	 * 继续广告播放
	 */
	public void resumeAdvertisMent() {
		mAdvertiseMentMaterialHandler.resumeAdvertisMent();
	}
}

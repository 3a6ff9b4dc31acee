/*
 * Runs a paid purchase of a lossless song. payLosslessSong checks the account token, the login
 * state and the mobile pay service; a background Job then requests order info and, back on the
 * main thread, hands it to MobileSecurePayer with this object as callback. onFinish parses the
 * payer's result status, and a success triggers a second background request that reports the
 * payment content to the server. Each outcome reaches the single registered
 * LosslessPaymentListener as an integer code.
 */
package com.baidu.music.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.login.LoginManager;
import com.baidu.music.model.VirtualObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.payment.alipay.MobileSecurePayHelper;
import com.baidu.music.payment.alipay.MobileSecurePayer;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 无损音乐支付管理
 */
public class LosslessPaymentManager implements MobileSecurePayer.PayCallback {

	private static final String TAG = "LosslessPaymentManager";
	private Context context;
	private LosslessPaymentListener listener;
	/**
	 * Singleton that keeps the context given on the first getInstance call; contexts passed later
	 * are ignored.
	 */
	private static volatile LosslessPaymentManager manager;

	public static final String server_url = "https://msp.alipay.com/x.htm";// 该值固定，不需要修改
	private static final String NETWORK_ERROR = "6002";// 网络连接出错
	private static final String USER_CANCEL = "6001"; // 用户主动取消支付或者点返回键
	private static final String PAYMENT_SUCCESS = "9000";// 支付成功
	private static final String UNKNOW_ERROR = "4000";// 系统异常

	private LosslessPaymentManager(Context context) {
		this.context = context;
	}

	/**
	 * 注册支付结果监听
	 */
	public void registerPaymentListener(LosslessPaymentListener listener) {
		// Only one listener is held; registering replaces the previous one.
		this.listener = listener;
	}

	public void unregisterPaymentListener() {
		listener = null;
	}

	public static LosslessPaymentManager getInstance(Context context) {

		if (manager != null) {
			return manager;
		}
		synchronized (LosslessPaymentManager.class) {
			if (manager == null) {
				manager = new LosslessPaymentManager(context);
			}
		}
		return manager;
	}

	/**
	 * 购买歌曲请求，返回订单信息。
	 * 异常就返回{@link VirtualObject#getErrorCode()}
	 * 
	 * @return
	 */
	private String buyLosslessSong(String songId) {
		VirtualObject obj = new VirtualObject();
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("song_id", songId);
		params.put("partner_type", "sdk");
		// getClientId may return null when no token is stored, and that value goes into the
		// parameters as is.
		params.put("appid", getClientId());
		try {
			// Build.MODEL is URL-encoded; Java always supports UTF-8, so the catch does not run in
			// practice.
			params.put("partner_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int readTryCount = 3;
		acquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/lossless/buysong?", params,
				obj, 0L, readTryCount);
		// Returns whatever orderInfo the acquire call left on obj; payLosslessSong passes it
		// straight to the payer.
		return obj.orderInfo;
	}

	/**
	 * 支付的回调 . 异常返回 {@link VirtualObject#getErrorCode()}
	 * 
	 * @return
	 */
	private boolean payCallBackSync(String content) {
		VirtualObject obj = new VirtualObject();
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("appid", getClientId());
		params.put("partner_type", "sdk");
		try {
			params.put("partner_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int readTryCount = 3;
		acquirer.acquire(context,
				"https://openapi.baidu.com/rest/2.0/music/lossless/paycallback?", params, obj, 0L,
				readTryCount);
		// Only error code 50000 from the server counts as confirmation.
		return obj.getErrorCode() == 50000;
	}

	/**
	 * 支付的回调
	 * 
	 * @return
	 */
	private boolean payCallBack(final String content) {
		// The result is computed on a worker thread and read in onPostRun on the main thread; 1
		// means confirmed and -8 means the report failed.
		Job job = new Job() {

			boolean isOk = false;

			@Override
			protected void run() {
				isOk = payCallBackSync(content);
			}

			protected void onPostRun() {
				if (listener == null) {
					return;
				}
				if (isOk) {
					listener.onGetResult(1);
				} else {
					listener.onGetResult(-8);
				}
			};

		};
		DataRequestThreadPool.submit(job);
		// Always true; the outcome arrives later through the listener.
		return true;
	}

	/**
	 * 支付接口 <br>
	 * 用户点击时调用，出现支付页面，如果支付成功或失败会有回调到 {@link LosslessPaymentListener}
	 * {@link #registerPaymentListener(LosslessPaymentListener)}</br>
	 * 
	 * @param songId
	 *            需要支付的歌曲 id.
	 * @param activity
	 *            发起支付的 activty
	 */
	public void payLosslessSong(final String songId, final Activity activity) {
		// Stops silently when the stored token check fails; isValid has already notified the SDK
		// interface.
		if (!isValid(context)) {
			return;
		}

		if (activity == null) {
			throw new IllegalArgumentException("param: activity is null");
		}
		// A negative login check reports -6 to the listener and skips payment.
		if (LoginManager.getInstance(activity.getApplicationContext())
				.validate() < 0) {
			if (listener != null) {
				listener.onGetResult(-6);
			}
			return;
		}

		// When the pay service is not installed, the call only logs and returns, with no listener
		// callback.
		if (!new MobileSecurePayHelper(context).detectMobile_sp()) {
			LogUtil.d(TAG, "service is not install");
			return;
		}

		// run fetches the order on a worker thread; onPostRun then starts the payer on the main
		// thread with the calling activity.
		Job job = new Job() {
			private String orderInfo;

			@Override
			protected void run() {
				orderInfo = buyLosslessSong(songId);
			}

			@Override
			protected void onPostRun() {
				final MobileSecurePayer msp = new MobileSecurePayer();
				// start pay for this order.
				msp.pay(orderInfo, LosslessPaymentManager.this, activity);
			};
		};
		DataRequestThreadPool.submit(job);
	}

	private void handleResult(String result) {
		LogUtil.d(TAG, "handleResult result = " + result);
		// Without a listener the result is only logged, and no confirmation request is sent.
		if (listener == null) {
			LogUtil.d(TAG, "handleResult the listener is null");
			return;
		}
		if (TextUtil.isEmpty(result)) {
			listener.onGetResult(-8);
			return;
		}
		String status = "resultStatus=";
		int statusPos = result.indexOf(status);
		String memo = "};memo=";
		int memoPos = result.indexOf(memo);
		// Takes the text between "resultStatus={" and "};memo=". For
		// "resultStatus={6001};memo=..." the start is 0 + 14 and the end is 18, giving "6001",
		// which maps to -9.
		String rs = result.substring(statusPos + "resultStatus={".length(),
				memoPos);
		// Only success goes on to server confirmation; cancel gives -9, a network error gives -7,
		// and anything else gives -8.
		if (rs.equals(PAYMENT_SUCCESS)) {
			// 支付结果回调
			payCallBack(result);
		} else if (rs.equals(USER_CANCEL)) {
			listener.onGetResult(-9);
		} else if (rs.equals(NETWORK_ERROR)) {
			listener.onGetResult(-7);
		} else {
			listener.onGetResult(-8);
		}
	}

	/**
	 * 支付回调
	 */
	@Override
	public void onFinish(String result) {
		handleResult(result);
	}

	private String getClientId() {
		OAuthToken token = OAuthHelper.getToken(context,
				"user_implicit_grant_token");
		return token != null ? token.getClientId() : null;
	}

	/**
	 * 检查用户登录
	 * 
	 * @param context
	 * @return
	 */
	private boolean isValid(Context context) {
		// 验证用户登录是否有效
		long validate = OAuthHelper.validate(context,
				"user_implicit_grant_token");
		// A result of zero or less marks the token invalid, and the SDK interface is told before
		// returning false.
		if (validate <= 0) {
			SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
			return false;
		}
		return true;
	}

	public interface LosslessPaymentListener {
		public void onGetResult(int errorCode);
	}
}

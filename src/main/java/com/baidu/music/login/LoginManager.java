/*
 * Wraps implicit-grant OAuth login and the calls for fetching user information. login passes the
 * app key, secret and scope from SDKEngine to OAuthHelper. logout, validate and getClientId all
 * work on the token stored under the name "user_implicit_grant_token". Each user fetch first calls
 * validate and returns null when it is negative, then requests data through DataAcquirer with a
 * cache time of 0. Each async variant wraps the blocking fetch in a Job on DataRequestThreadPool,
 * whose run stores the result and whose onPostRun hands it to the listener.
 */
package com.baidu.music.login;

import android.app.Activity;
import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.User;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
	private static String TAG = "LoginManager";

	public static final int CHECKUSER_CODE_ERROR = 8;
	public static final int CHECKUSER_CODE_OK = 0;

	public static final int USER_NORMALIZE_HAS_BIND = 23200;
	public static final int USER_NO_BIND_BAIDU = 23201;
	public static final int USER_WRONG_PHONE = 23202;
	public static final int USER_PHONE_USED = 23203;
	public static final int USER_EMAIL_USED = 23204;
	public static final int USER_WRONG_EMAIL = 23205;
	public static final int USER_NORMALIZE_WRONG_CAPTCHA = 23206;
	public static final int USER_NORMALIZE_WEAK_PASSWORD = 23207;

	private static volatile LoginManager instance = null;
	private Context mContext = null;

	public interface LoginInterface {
		void onLoginSuccess();

		void onLoginFailed();

		void onCancel();

		public interface onGetUserListener {
			public void onGetUser(User user);

			public void onGetUserLevel(User user);
		};
	}

	public interface UserBindListener {
		public void onCheckUserInfo(int code);

		public void onSendBindCode(int code);

		public void onBindCode(int code);

	}

	private LoginManager(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking on a volatile field creates exactly one instance. Only the first
	 * caller's Context is kept, and the context passed on any later call is ignored.
	 */
	public static LoginManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (LoginManager.class) {
			if (instance == null) {
				instance = new LoginManager(context);
			}
			return instance;
		}
	}

	/**
	 * 
	 * @param activity
	 * @param redirectUrl
	 * @param loginListener
	 */
	public void login(Activity activity, String redirectUrl,
			LoginInterface loginListener) {
		LogUtil.d(TAG, "login");
		OAuthHelper.requestImplicitGrantToken(activity, SDKEngine
				.getInstance().getAppkey(), SDKEngine.getInstance()
				.getSecretKey(), SDKEngine.getInstance().getScope(),
				redirectUrl, loginListener);
	}

	public void logout() {
		LogUtil.d(TAG, "logout");
		// The token name must match the one read in validate and getClientId, or logout would
		// leave the checked token in place.
		OAuthHelper.clearToken(mContext,
				"user_implicit_grant_token");
	}

	public User getUser(Context ctx) {
		// If the token is invalid (negative), the method returns null without any network request.
		if (validate() < 0) {
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		User user = new User();
		// Both requests share one empty params map and use a cache time of 0. The first result is
		// passed as the target object of the second acquire call, and only the second call's
		// return value is returned.
		user = new DataAcquirer<User>().acquire(ctx,
				"https://openapi.baidu.com/rest/2.0/music/user/getUserBaseInfo?", params, user, 0,
				HttpHelper.HTTPS_IG_TYPE);

		// 第三方用户信息
		user = new DataAcquirer<User>().acquire(ctx,
				"https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?", params, user, 0,
				HttpHelper.HTTPS_IG_TYPE);

		return user;
	}

	private User getThirdUser(Context ctx) {
		if (validate() < 0) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		// 第三方用户信息
		User user = new User();
		user = new DataAcquirer<User>().acquire(ctx,
				"https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?", params, user, 0,
				HttpHelper.HTTPS_IG_TYPE);

		return user;
	}

	public void getUser(Context context,
			final LoginInterface.onGetUserListener listener) {

		// This fetch runs on the pool instead of the caller's thread. The anonymous field user
		// carries the result from run to onPostRun.
		DataRequestThreadPool.submit(new Job() {
			User user = null;

			@Override
			protected void run() {
				user = getUser(context);
			}

			@Override
			protected void onPostRun() {
				// A null listener is allowed, and in that case the fetched user is simply dropped.
				if (listener != null) {
					listener.onGetUser(user);
				}
			}
		});
	}

	private User getUserVipLevelImp(Context ctx) {
		if (validate() < 0) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		// VIP等级
		User user = new User();
		// Unlike getUser, this call passes transport type 3 instead of HttpHelper.HTTPS_IG_TYPE.
		user = (User) new DataAcquirer<User>().acquire(ctx,
				"https://openapi.baidu.com/rest/2.0/music/vip/uservipinfo?", params, user, 0,
				3);

		return user;
	}

	public User getUserVipLevel(Context context) {
		return getUserVipLevelImp(context);
	}

	/**
	 * Despite the name, this runs asynchronously on the pool in the same way as getUser(Context,
	 * listener). It reports through onGetUserLevel instead of onGetUser.
	 */
	public void getUserVipLevelSync(Context context,
			final LoginInterface.onGetUserListener listener) {
		DataRequestThreadPool.submit(new Job() {
			User user = null;

			@Override
			protected void run() {
				user = getUserVipLevel(context);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetUserLevel(user);
				}
			}
		});
	}

	private String getClientId(Context context) {
		OAuthToken oauthToken = OAuthHelper.getToken(context,
				"user_implicit_grant_token");
		// The method returns null when no token is stored under the shared name.
		return oauthToken != null ? oauthToken.getClientId() : null;
	}

	/**
	 * 验证token是否有效
	 * 
	 * @return < 0，无效；否则为有效
	 */
	public long validate() {
		// Every user fetch in this class depends on this check and treats any negative value as
		// not logged in.
		return OAuthHelper.validate(mContext,
				"user_implicit_grant_token");
	}

}

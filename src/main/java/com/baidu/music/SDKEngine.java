package com.baidu.music;

import android.content.Context;

import com.baidu.music.oauth.OAuthHelper;

/**
 * Holds the app's credentials for the music OpenAPI and tells the app when a token is rejected.
 * init must be called before any request is made.
 */
public class SDKEngine {

    /**
     * Told when the server rejects a token. By default the rejected token is dropped, so the
     * ordinary one is fetched anew on the next request and the user must log in again.
     */
    public interface SDKInterface {
        void onOrdinaryInvalid();

        void onAccountTokenInvalid();
    }

    private static SDKEngine sInstance;

    private Context mContext;
    private String mAppkey;
    private String mSecretKey;
    private String mScope;
    private int mAllResource;
    private SDKInterface mInterface = new SDKInterface() {
        @Override
        public void onOrdinaryInvalid() {
            if (mContext != null) {
                OAuthHelper.clearToken(mContext, "public_client_credentials_token");
            }
        }

        @Override
        public void onAccountTokenInvalid() {
            if (mContext != null) {
                OAuthHelper.clearToken(mContext, "user_implicit_grant_token");
            }
        }
    };

    public static synchronized SDKEngine getInstance() {
        if (sInstance == null) {
            sInstance = new SDKEngine();
        }
        return sInstance;
    }

    public void init(Context context, String appkey, String secretKey, String scope) {
        mContext = context.getApplicationContext();
        mAppkey = appkey;
        mSecretKey = secretKey;
        mScope = scope;
    }

    public String getAppkey() {
        return mAppkey;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    public String getScope() {
        return mScope;
    }

    /**
     * When above 0, sent as all_resource with every request.
     */
    public int getAllResource() {
        return mAllResource;
    }

    public SDKInterface getInterface() {
        return mInterface;
    }
}

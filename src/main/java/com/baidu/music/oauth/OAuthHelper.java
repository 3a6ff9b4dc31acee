/*
 * Keeps each token as a JSON string in the private preferences file "baidu_music_oauth", written
 * by save and read back by load through OAuthToken's toJson and fromJson. getToken returns the
 * stored token, but for the client-credentials name it first fetches a new one over HTTP when
 * needed. validate and clearToken only read or remove the stored value. requestImplicitGrantToken
 * runs the authorize page in a WebView dialog, watches for the redirect and stores the token found
 * in its fragment. getToken is synchronized so concurrent callers do not fetch two
 * client-credentials tokens at once.
 */
package com.baidu.music.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.music.Config;
import com.baidu.music.SDKEngine;
import com.baidu.music.login.LoginManager;
import com.baidu.music.util.EntityUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets, stores and checks the OAuth 2.0 tokens of the music OpenAPI. Tokens are kept in shared
 * preferences under their name: "public_client_credentials_token" (client credentials grant,
 * fetched on demand with the app key and secret of SDKEngine) and "user_implicit_grant_token"
 * (implicit grant, obtained when the user logs in through the authorize page).
 */
public class OAuthHelper {

    private static final String TAG = "OAuthHelper";
    private static final String PREFS = "baidu_music_oauth";
    private static final String CLIENT_CREDENTIALS = "public_client_credentials_token";
    private static final String IMPLICIT_GRANT = "user_implicit_grant_token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stored JSON that cannot be parsed is treated as no token rather than thrown.
     */
    private static OAuthToken load(Context context, String name) {
        String json = prefs(context).getString(name, null);
        if (json == null) {
            return null;
        }
        try {
            return OAuthToken.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void save(Context context, String name, OAuthToken token) {
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once, so an immediate load already sees it.
        prefs(context).edit().putString(name, token.toJson()).apply();
    }

    /**
     * The stored token of that name. An expired or missing client-credentials token is fetched
     * anew first; null when none can be had.
     */
    public static synchronized OAuthToken getToken(Context context, String name) {
        OAuthToken token = load(context, name);
        // Only the client-credentials token is refreshed here. An expired implicit-grant token is
        // returned as is, and expiry exactly at the current millisecond counts as expired. If the
        // fetch fails, null is returned even when an expired token was stored.
        if (CLIENT_CREDENTIALS.equals(name)
                && (token == null || token.getExpiresAt() <= System.currentTimeMillis())) {
            token = requestClientCredentialsToken(context);
        }
        return token;
    }

    /**
     * Seconds the stored token stays valid; -1 when there is none, 0 or less once expired.
     */
    public static long validate(Context context, String name) {
        OAuthToken token = load(context, name);
        if (token == null) {
            return -1;
        }
        // Integer division truncates toward zero: 1999 ms left gives 1 and 999 ms gives 0, so a
        // token with under a second left already reads as 0.
        return (token.getExpiresAt() - System.currentTimeMillis()) / 1000;
    }

    public static void clearToken(Context context, String name) {
        prefs(context).edit().remove(name).apply();
    }

    private static OAuthToken requestClientCredentialsToken(Context context) {
        SDKEngine engine = SDKEngine.getInstance();
        // Without an app key no request is made at all.
        if (TextUtil.isEmpty(engine.getAppkey())) {
            LogUtil.e(TAG, "SDKEngine not initialised: no app key");
            return null;
        }
        try {
            // The client id, secret and scope are all URL-encoded. A null scope is sent as an
            // empty parameter.
            String url = Config.OAUTH_BASE + "token?grant_type=client_credentials&client_id="
                    + URLEncoder.encode(engine.getAppkey(), Config.ENCODING) + "&client_secret="
                    + URLEncoder.encode(engine.getSecretKey(), Config.ENCODING) + "&scope="
                    + URLEncoder.encode(engine.getScope() == null ? "" : engine.getScope(), Config.ENCODING);
            // A new DefaultHttpClient is created for each fetch.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(Config.apiUrl(url)));
            String body = EntityUtil.toString(response.getEntity());
            // A non-200 status or a missing body is logged and yields null, and nothing is stored.
            if (response.getStatusLine().getStatusCode() != 200 || body == null) {
                LogUtil.e(TAG, "client credentials token refused: " + body);
                return null;
            }
            JSONObject o = new JSONObject(body);
            // A 200 reply without access_token, such as an error object, is refused the same way.
            if (!o.has("access_token")) {
                LogUtil.e(TAG, "client credentials token refused: " + body);
                return null;
            }
            // expires_in is in seconds and is turned into an absolute time in ms: 3600 becomes now
            // + 3,600,000. A missing expires_in gives 0, which makes the token expired at once, so
            // the next getToken fetches again.
            OAuthToken token = new OAuthToken(o.optString("access_token"), o.optString("session_key"),
                    o.optString("session_secret"), engine.getAppkey(),
                    System.currentTimeMillis() + o.optLong("expires_in") * 1000);
            // Only a successful reply overwrites the stored token.
            save(context, CLIENT_CREDENTIALS, token);
            return token;
        } catch (IOException e) {
            LogUtil.e(TAG, "client credentials token: " + e.getMessage());
        } catch (JSONException e) {
            LogUtil.e(TAG, "client credentials token: " + e.getMessage());
        }
        // Network and JSON failures are logged and end here with null.
        return null;
    }

    /**
     * Shows the authorize page in a dialog. When it redirects to redirectUrl the token in the
     * fragment is stored as "user_implicit_grant_token" and the listener told of success; an error
     * redirect reports failure and closing the dialog reports a cancel.
     */
    public static void requestImplicitGrantToken(final Activity activity, final String appKey,
                                                 String secretKey, String scope, final String redirectUrl,
                                                 final LoginManager.LoginInterface listener) {
        String url;
        try {
            url = Config.OAUTH_BASE + "authorize?response_type=token&display=mobile&client_id="
                    + URLEncoder.encode(appKey, Config.ENCODING) + "&redirect_uri="
                    + URLEncoder.encode(redirectUrl, Config.ENCODING) + "&scope="
                    + URLEncoder.encode(scope == null ? "" : scope, Config.ENCODING);
        } catch (java.io.UnsupportedEncodingException e) {
            // An unsupported Config.ENCODING is a setup error, so it is rethrown unchecked instead
            // of being reported to the listener.
            throw new IllegalStateException(e);
        }
        final Dialog dialog = new Dialog(activity);
        // A one-element array gives the anonymous callbacks a shared flag they can change. It is
        // set once the redirect arrives and tells the dismiss listener not to report a cancel.
        final boolean[] done = new boolean[1];
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                // Every other navigation, such as the login pages themselves, loads normally
                // inside the WebView.
                if (loadUrl == null || !loadUrl.startsWith(redirectUrl)) {
                    return false;
                }
                done[0] = true;
                Uri uri = Uri.parse(loadUrl);
                // The token arrives in the URL fragment, not the query. Prefixing "?" lets Uri
                // read the fragment's pairs as query parameters: #access_token=abc&expires_in=3600
                // gives access_token "abc" and expires_in "3600".
                Uri fragment = Uri.parse("?" + (uri.getFragment() == null ? "" : uri.getFragment()));
                String accessToken = fragment.getQueryParameter("access_token");
                // done is already set at this point, so this dismiss does not add a cancel after
                // the success or failure callback.
                dialog.dismiss();
                if (TextUtil.isEmpty(accessToken)) {
                    if (listener != null) {
                        listener.onLoginFailed();
                    }
                    return true;
                }
                // A missing or non-numeric expires_in leaves 0, so the stored token counts as
                // expired at once. Long.parseLong(null) also throws NumberFormatException, which
                // lands in the catch below.
                long expiresIn = 0;
                try {
                    expiresIn = Long.parseLong(fragment.getQueryParameter("expires_in"));
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "no expires_in in " + loadUrl);
                }
                save(activity, IMPLICIT_GRANT, new OAuthToken(accessToken,
                        fragment.getQueryParameter("session_key"),
                        fragment.getQueryParameter("session_secret"), appKey,
                        System.currentTimeMillis() + expiresIn * 1000));
                if (listener != null) {
                    listener.onLoginSuccess();
                }
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Any dismissal not caused by the redirect handler leaves done false and is
                // reported as a cancel.
                if (!done[0] && listener != null) {
                    listener.onCancel();
                }
            }
        });
        // The WebView is set as the content before the page starts loading and the dialog is
        // shown.
        dialog.setContentView(webView);
        webView.loadUrl(Config.apiUrl(url));
        dialog.show();
    }
}

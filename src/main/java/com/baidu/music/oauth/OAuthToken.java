/*
 * Holds one token as an immutable value. toJson and fromJson give the package-private format
 * OAuthHelper keeps in preferences. Unlike a token reply, the stored form keeps expires_at, an
 * absolute time in ms, instead of a duration.
 */
package com.baidu.music.oauth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OAuth 2.0 token of the music OpenAPI: the access token, the session key and secret that
 * sign requests, the client id it was issued to and the time it expires (ms since epoch).
 */
public class OAuthToken {

    private final String mAccessToken;
    private final String mSessionKey;
    private final String mSessionSecret;
    private final String mClientId;
    private final long mExpiresAt;

    public OAuthToken(String accessToken, String sessionKey, String sessionSecret,
                      String clientId, long expiresAt) {
        mAccessToken = accessToken;
        mSessionKey = sessionKey;
        mSessionSecret = sessionSecret;
        mClientId = clientId;
        mExpiresAt = expiresAt;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public String getSessionSecret() {
        return mSessionSecret;
    }

    public String getClientId() {
        return mClientId;
    }

    public long getExpiresAt() {
        return mExpiresAt;
    }

    /**
     * With string keys and a long value none of these puts can fail, so the checked exception is
     * wrapped unchecked. A null field is left out of the object and reads back through fromJson as
     * an empty string.
     */
    String toJson() {
        try {
            return new JSONObject().put("access_token", mAccessToken).put("session_key", mSessionKey)
                    .put("session_secret", mSessionSecret).put("client_id", mClientId)
                    .put("expires_at", mExpiresAt).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Missing keys become empty strings and a missing expires_at becomes 0, a time long past, so
     * OAuthHelper treats such a token as expired. Only malformed JSON throws.
     */
    static OAuthToken fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new OAuthToken(o.optString("access_token"), o.optString("session_key"),
                o.optString("session_secret"), o.optString("client_id"), o.optLong("expires_at"));
    }
}

package com.baidu.music;

/**
 * Fixed settings of the music SDK.
 */
public class Config {

    public static final String ENCODING = "UTF-8";

    /**
     * Base of the OAuth 2.0 endpoints (token and authorize).
     */
    public static final String OAUTH_BASE = "https://openapi.baidu.com/oauth/2.0/";

    /**
     * The URL as it is reached. The system property baidu.music.origins, a comma-separated list of
     * origin=replacement pairs (e.g. http://openapi.baidu.com=http://127.0.0.1:8720), names where
     * the SDK's outside hosts are reached; URLs of other origins are kept.
     */
    public static String apiUrl(String url) {
        String origins = System.getProperty("baidu.music.origins");
        if (origins != null) {
            for (String pair : origins.split(",")) {
                int eq = pair.indexOf('=');
                String origin = eq > 0 ? pair.substring(0, eq).trim() : null;
                if (origin != null && url.startsWith(origin + "/")) {
                    return pair.substring(eq + 1).trim() + url.substring(origin.length());
                }
            }
        }
        return url;
    }
}

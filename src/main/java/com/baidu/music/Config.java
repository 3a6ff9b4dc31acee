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
}

/*
 * Fills a model object from a network request. The acquire overloads supply a default lifetime and
 * the default request type. acquireFromNetwork then checks connectivity, parses the HTTP response
 * into the object, stores it in the data cache, and reports token failures through the SDK
 * engine's interface. The object passed in is the one returned, holding either the parsed data or
 * an error code.
 */
package com.baidu.music.helper;

import android.content.Context;

import com.baidu.cache.DataCache;
import com.baidu.music.SDKEngine;
import com.baidu.music.model.BaseObject;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.util.Map;

public class DataAcquirer<T extends BaseObject> {
    private static final String TAG = "DataAcquirer";

    // 缺省缓存时间2小时
    private static final long VALID_TIME = 2 * 60 * 60 * 1000;

    public T acquire(final Context context, String url, Map<String, String> params, T object) {
        return acquire(context, url, params, object, VALID_TIME);
    }

    public T acquire(final Context context, String url, Map<String, String> params, T object,
                     long validTime) {
        return acquire(context, url, params, object, validTime, HttpHelper.HTTP_CC_TYPE);
    }

    public T acquire(final Context context, String url, Map<String, String> params, T object,
                     long validTime, int type) {
        // A null object or an empty url skips the request, and the object is returned as given
        // (null stays null).
        if (object != null && !TextUtil.isEmpty(url)) {
            return acquireFromNetwork(context, url, type, params, object, validTime, null);
        }
        return object;
    }

    private T acquireFromNetwork(final Context context, String url, int type,
                                 Map<String, String> params, T object, long validTime, String cacheKey) {
        if (object != null) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                // With no connection, no request is made and nothing is cached; the object only
                // gets this error code.
                object.setErrorCode(-900);
            } else {
                object.resetState();
                String paramsString = HttpHelper.buildParamsString(params);
                LogUtil.d("load from net key : " + url + paramsString);
                object.parse(HttpHelper.execute(context, url, type, params, object));
                DataCache.getInstance(context).put(cacheKey, object, validTime);
                // After parsing, code -905 triggers a callback chosen by request type: the
                // ordinary-token callback for HTTP_CC_TYPE and the account-token callback for
                // HTTP_IG_TYPE. For other types the code is only left on the object.
                if (object.getErrorCode() == -905) {
                    if (type == HttpHelper.HTTP_CC_TYPE) {
                        LogUtil.d(TAG, "the ordinary  token is invalid");
                        SDKEngine.getInstance().getInterface().onOrdinaryInvalid();
                    } else if (type == HttpHelper.HTTP_IG_TYPE) {
                        LogUtil.d(TAG, "the account  token is invalid");
                        SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
                    }

                }
            }
        }
        return object;
    }

    private String buildCacheKey(String url, Map<String, String> params) {
        String paramsString = HttpHelper.buildParamsString(params);
        return MD5Util.encode(url + paramsString);
    }


}

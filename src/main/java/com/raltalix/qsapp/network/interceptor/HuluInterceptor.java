/*
 * An OkHttp interceptor that rewrites each request in two steps before sending it. First it merges
 * in the parameters from getCommonParams; then it swaps the host for an address from HttpDns.
 * getCommonParams reads the account afresh on every call, so signing in or out takes effect from
 * the next request on. When mDebug is set, the method, final URL and response code are logged.
 */
package com.raltalix.qsapp.network.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters to every API request (as form fields of a form POST, as URL query
 * parameters otherwise; a name the request already carries is left alone), and connects to the
 * IP HttpDns resolved for the host, keeping the host name in the Host header.
 */
public class HuluInterceptor implements Interceptor {
    private static final String TAG = "HuluInterceptor";

    private final HttpDnsService mHttpDns;
    /**
     * Turns on only the two log lines and never changes the request.
     */
    private boolean mDebug;

    public HuluInterceptor(HttpDnsService httpDns) {
        mHttpDns = httpDns;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * The parameters every request carries: the signed-in user's uid and token (when there is
     * one), the app id, the device id, the app version and the platform.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // Null when no one is signed in; uid and token are then left out altogether.
        User user = Account.getUser();
        if (user != null) {
            params.put("uid", user.uid);
            params.put("token", user.token);
        }
        params.put("appid", String.valueOf(LibApp.getInstance().getAppId()));
        params.put("device_id", SystemUtils.getDeviceId());
        params.put("app_ver", SystemUtils.getVersionName(LibApp.getAppContext()));
        params.put("build_num", String.valueOf(SystemUtils.getVersionCode(LibApp.getAppContext())));
        params.put("platform", "android");
        return params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The parameters are added before the host swap, so the debug log shows the final URL with
        // the IP.
        Request request = addCommonParams(chain.request());
        request = resolveHost(request);
        if (mDebug) {
            L.d(TAG, "--> " + request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (mDebug) {
            L.d(TAG, "<-- " + response.code() + " " + request.url());
        }
        return response;
    }

    private Request addCommonParams(Request request) {
        Map<String, String> params = getCommonParams();
        // The form is rebuilt with a new builder. Existing fields are copied in encoded form, so
        // they are not encoded twice, and their decoded names are recorded for the duplicate
        // check.
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            Set<String> names = new HashSet<>();
            for (int i = 0; i < body.size(); i++) {
                builder.addEncoded(body.encodedName(i), body.encodedValue(i));
                names.add(body.name(i));
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped, and a field the form already has wins. For example, a
                // form that carries its own uid keeps it, and the account's uid is not added.
                if (entry.getValue() != null && !names.contains(entry.getKey())) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            // The original method is kept, with the merged body in place of the old one.
            return request.newBuilder().method(request.method(), builder.build()).build();
        }
        HttpUrl url = request.url();
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // queryParameter gives null when the name is absent, so a name already in the query
            // string is not added a second time.
            if (entry.getValue() != null && url.queryParameter(entry.getKey()) == null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return request.newBuilder().url(builder.build()).build();
    }

    private Request resolveHost(Request request) {
        if (mHttpDns == null) {
            return request;
        }
        String host = request.url().host();
        String ip = mHttpDns.getIpByHostAsync(host);
        // An empty answer, or one that equals the host itself, leaves the request going to the
        // host name.
        if (TextUtils.isEmpty(ip) || ip.equals(host)) {
            return request;
        }
        // The URL now holds the IP, so the Host header carries the original name for the server to
        // route on.
        return request.newBuilder()
                .url(request.url().newBuilder().host(ip).build())
                .header("Host", host)
                .build();
    }
}

package com.baidu.music.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.music.helper.PreferencesHelper;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * Network state and proxy settings for the SDK's requests.
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isUsingMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "1" on wifi, "2" on a mobile network, "0" otherwise.
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "2";
        }
        return "0";
    }

    /**
     * True when the SIM belongs to China Unicom (operators 46001, 46006, 46009).
     */
    public static boolean isUniomSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return "46001".equals(op) || "46006".equals(op) || "46009".equals(op);
    }

    /**
     * On a mobile network, routes the client through the system's http proxy when one is set.
     */
    @SuppressWarnings("deprecation")
    public static void fillProxy(Context context, HttpParams params) {
        if (!isUsingMobileNetwork(context)) {
            return;
        }
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (!TextUtils.isEmpty(host) && port > 0) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        }
    }

    /**
     * The carrier free-data proxy stored by the flow check, when the flow service is on and the
     * phone uses its mobile network; null otherwise.
     */
    public static HttpHost getUnicomProxy(Context context) {
        PreferencesHelper preferences = PreferencesHelper.getPreferences(context);
        if (!preferences.getFlowService() || !isUsingMobileNetwork(context)) {
            return null;
        }
        String url = preferences.getFlowProxyUrl();
        String port = preferences.getFlowProxyPort();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(port)) {
            return null;
        }
        try {
            return new HttpHost(url, Integer.parseInt(port.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

// Stand-in for com.alibaba.sdk.android.httpdns.HttpDns (Aliyun HTTPDNS, a closed outside service).
// Hosts are resolved from the system property "httpdns.hosts", a comma-separated list of host=ip
// pairs (e.g. "apiuser.app-backend.example=127.0.0.1"; host "*" matches every host). A host without an
// entry resolves to null, so the caller uses the system's DNS. The property is read at each lookup.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public final class HttpDns {
    public static final String HOSTS_PROPERTY = "httpdns.hosts";

    private static final HttpDnsService SERVICE = new HttpDnsService() {
        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
        }

        @Override
        public String getIpByHostAsync(String host) {
            String wildcard = null;
            for (String entry : System.getProperty(HOSTS_PROPERTY, "").split(",")) {
                int eq = entry.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String name = entry.substring(0, eq).trim();
                String ip = entry.substring(eq + 1).trim();
                if (name.equalsIgnoreCase(host)) {
                    return ip;
                }
                if (name.equals("*")) {
                    wildcard = ip;
                }
            }
            return wildcard;
        }
    };

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICE;
    }
}

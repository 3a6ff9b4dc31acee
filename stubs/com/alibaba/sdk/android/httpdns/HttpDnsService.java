// Stand-in for com.alibaba.sdk.android.httpdns.HttpDnsService (Aliyun HTTPDNS, a closed outside service):
// answers host names from a setting instead of the HTTPDNS server. See HttpDns for the setting.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    /** Names the hosts the app will look up; the stand-in has nothing to fetch ahead. */
    void setPreResolveHosts(ArrayList<String> hosts);

    /** The IP set for host, or null when none is set, so the caller falls back to the system's DNS. */
    String getIpByHostAsync(String host);
}

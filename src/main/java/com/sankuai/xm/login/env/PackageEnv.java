package com.sankuai.xm.login.env;

/**
 * 一个环境的IM服务地址与LBS(DNS)服务地址. 地址是设置项, 默认都指向本机.
 */
public class PackageEnv {

    private final EnvType mType;
    private String mIp = "127.0.0.1";
    private short mPort = 9100;
    private String mDNS = null;
    private short mDNSPort = 0;
    private boolean mTcp = true;

    public PackageEnv(EnvType type) {
        mType = type;
    }

    public EnvType getType() {
        return mType;
    }

    public String getIp() {
        return mIp;
    }

    public short getPort() {
        return mPort;
    }

    public void setAddress(String ip, short port) {
        mIp = ip;
        mPort = port;
    }

    /** LBS服务地址, 为空时直接使用 getIp/getPort */
    public String getDNS() {
        return mDNS;
    }

    public short getDNSPort() {
        return mDNSPort;
    }

    public void setDNS(String dns, short port, boolean tcp) {
        mDNS = dns;
        mDNSPort = port;
        mTcp = tcp;
    }

    /** true: tcp, false: udp */
    public boolean getTcpOrUdp() {
        return mTcp;
    }
}

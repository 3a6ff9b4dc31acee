/*
 * Integer URIs that tag login-channel packets. The key-exchange request and reply take adjacent
 * values, 0x30066 and 0x30067, and PExchangeReq and PExchangeRes stamp them in marshall.
 */
package com.sankuai.xm.proto.login;

public class LoginUris {
    /**
     * 服务端发送，用于T人
     */
    public static final int URI_LOGIN_KICKOFF = 0x30064;       //196708
    /**
     * 服务端发送，用于T人之外的断开连接
     */
    public static final int URI_LOGIN_DISCONNECT = 0x30065;    //196709
    /**
     * 客户端发送，交换秘钥
     */
    public static final int URI_PEXCHANGREQ = 0x30066;         //196710
    /**
     * 服务端相应交换秘钥
     */
    public static final int URI_PEXCHANGRES = 0x30067;         //196711

}

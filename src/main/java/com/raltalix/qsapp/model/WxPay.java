package com.raltalix.qsapp.model;

import java.io.Serializable;

/**
 * The WeChat account bound for withdrawal, and the auth scope used to bind one.
 */
public class WxPay implements Serializable {
    public String scope;
    public String state;
    public String avatar;
    public String nickname;
}

package com.raltalix.qsapp.model;

import java.io.Serializable;

/**
 * The Alipay account bound for withdrawal, and the sign used to start binding one.
 */
public class AliPay implements Serializable {
    public String sign;
    public String avatar;
    public String nickname;
}

package com.sankuai.xm.login;

/**
 * LoginStatus 的简写, 供上层判断/监听IM连接状态.
 */
public class S extends LoginStatus {
}

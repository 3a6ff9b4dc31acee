/*
 * Integer URIs for a monitor query request and its result, which are two apart.
 */
package com.sankuai.xm.proto.monitor;

public class PMonUris {
    //客户端发送查询
    public final static int URI_MON_QUERY_REQ = 45940737;
    //服务端返回查询结果
    public final static int URI_MON_QUERY_RES = 45940739;
}

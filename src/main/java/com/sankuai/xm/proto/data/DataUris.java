package com.sankuai.xm.proto.data;

/**
 * 数据层uri
 */
public class DataUris {   
    /**
     * 数据层发送请求URI
     */
    public final static int URI_DATA_SEND_REQ= 0x044D0001;
}

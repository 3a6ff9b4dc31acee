/*
 * Holds packet URI codes; PBaseGenIdReq.marshall stamps the request code onto every packet it
 * builds.
 */
package com.sankuai.xm.proto.base;


public class NewBaseUris {

    public static final int URI_BASE_GENID_REQ = 1966125001;
    public static final int URI_BASE_GENID_RES = 1966125002;

}

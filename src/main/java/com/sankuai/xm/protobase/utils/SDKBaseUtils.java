/*
 * Computes an upload wait time of one minute plus one minute per full million bytes, clamped to
 * between thirty seconds and ten minutes.
 */
package com.sankuai.xm.protobase.utils;

public class SDKBaseUtils {
    public static final int HALF_MIN = 30 * 1000;
    public static final int THREE_MIN = 180 * 1000;
    public static final int FIVE_MIN = 300 * 1000;
    public static final int TEN_MIN = 600 * 1000;

    /*
     * 获取上传等待的时间, 每M超时1分钟, 限制在半分钟到十分钟之间
     * */
    public static int getUploadTimeOut(long size) {
        int timeout = 60 * 1000;
        // For example, 2,500,000 bytes gives 2+1=3 minutes, which is 180000 ms, and 12,000,000
        // bytes gives 13 minutes, which is clamped to 600000 ms.
        timeout *= (int) (size / (1000 * 1000)) + 1;
        timeout = timeout > TEN_MIN ? TEN_MIN : timeout;
        timeout = timeout >= HALF_MIN ? timeout : HALF_MIN;
        return timeout;
    }
}

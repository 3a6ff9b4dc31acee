package com.sankuai.xm.im;

/**
 * 录音结果回调
 */
public interface IRecordListener {

    /** 录音完成, duration 为毫秒 */
    void onRecordFinished(String path, long duration);

    void onRecordError(int code);
}

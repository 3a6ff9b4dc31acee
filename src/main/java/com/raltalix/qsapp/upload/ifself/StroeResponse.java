package com.raltalix.qsapp.upload.ifself;

/**
 * Answer of the Hulu store to an upload: code 0 is success, 614 means the key is already stored.
 */
public class StroeResponse<T> {

    public static final int CODE_OK = 0;
    public static final int CODE_EXISTS = 614;

    public int code = -1;
    public String msg;
    public T data;

    public boolean isOk() {
        return code == CODE_OK;
    }

    public boolean isExists() {
        return code == CODE_EXISTS;
    }

    public String getErrorMsg() {
        return msg;
    }
}

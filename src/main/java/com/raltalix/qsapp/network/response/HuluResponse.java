package com.raltalix.qsapp.network.response;

/**
 * The backend's reply envelope {errno, errmsg, data}. errno 0 means success.
 */
public class HuluResponse<T> {
    public int errno;
    public String errmsg;
    public T data;

    public boolean isOk() {
        return errno == 0;
    }
}

package com.raltalix.qsapp.datasource.base;

import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Response;

/**
 * Why a data source call failed: the server's errno and errmsg, or code -1 for a request that got
 * no answer. The tag keeps what the error came from (the response body or the exception).
 */
public class DataSourceError<T> {
    public static final int CODE_NO_ANSWER = -1;

    private final int code;
    private final String errorMsg;
    private T tag;

    public DataSourceError(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public DataSourceError(int code, String errorMsg, T tag) {
        this(code, errorMsg);
        this.tag = tag;
    }

    @SuppressWarnings("unchecked")
    public DataSourceError(Throwable t) {
        this(CODE_NO_ANSWER, t.getMessage() != null ? t.getMessage() : t.toString(), (T) t);
    }

    /** From an answer whose body is not ok; the tag is the body. */
    @SuppressWarnings("unchecked")
    public DataSourceError(Response<? extends HuluResponse> response) {
        this(response.body() != null ? response.body().errno : response.code(),
                response.body() != null ? response.body().errmsg : response.message(),
                (T) response.body());
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "DataSourceError{code=" + code + ", errorMsg=" + errorMsg + "}";
    }
}

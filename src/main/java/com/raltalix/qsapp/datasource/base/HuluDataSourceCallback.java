package com.raltalix.qsapp.datasource.base;

import android.support.annotation.NonNull;

import retrofit2.SafeCaller;

/**
 * The answer of a data source call. A data source reports through onCache, onSuccess and
 * onFaile; the matching onFromCache, onSafeSuccess and onSafeFaile run only while the caller
 * (if any) is not cancelled.
 */
public abstract class HuluDataSourceCallback<T> {

    private final SafeCaller mCaller;

    public HuluDataSourceCallback() {
        this(null);
    }

    public HuluDataSourceCallback(SafeCaller caller) {
        mCaller = caller;
    }

    /** The caller, to hand on to the network callbacks this call makes. */
    public SafeCaller getCaller() {
        return mCaller;
    }

    public boolean isCancel() {
        return mCaller != null && mCaller.isCancel();
    }

    /** Stored data, given before the fresh answer arrives. */
    public void onCache(T data) {
        if (!isCancel()) {
            onFromCache(data);
        }
    }

    public void onSuccess(T data) {
        if (!isCancel()) {
            onSafeSuccess(data);
        }
    }

    public void onFaile(DataSourceError error) {
        if (!isCancel()) {
            onSafeFaile(error);
        }
    }

    /** Stored data; ignored unless overridden. */
    protected void onFromCache(T data) {
    }

    protected abstract void onSafeSuccess(@NonNull T data);

    /** Ignored unless overridden. */
    protected void onSafeFaile(DataSourceError error) {
    }
}

/*
 * Routes each event of a service Observable to one of two callbacks. A HuluResponse or Data whose
 * isOk() is false becomes a HuluException for onSafeFailure, and so does any stream error; every
 * other value goes to onSafeResponse. The Disposable from onSubscribe is kept so that the stream
 * can be ended once the caller reports it is cancelled.
 */
package com.raltalix.qsapp.network.convert.rxjava2;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.response.HuluResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.SafeCaller;

/**
 * Observer of a service Observable. A body whose own isOk flag is false goes to onSafeFailure
 * with the server's errmsg; nothing is delivered once the caller reports isCancel().
 */
public abstract class HuluObserver<T> implements Observer<T> {

    private final SafeCaller mSafeCaller;
    private Disposable mDisposable;

    public HuluObserver() {
        this(null);
    }

    public HuluObserver(SafeCaller safeCaller) {
        mSafeCaller = safeCaller;
    }

    public abstract void onSafeResponse(T t);

    public abstract void onSafeFailure(HuluException e);

    /**
     * Checked at each event rather than once, so a caller that closes mid-request has the stream
     * disposed at its next event, and nothing is delivered.
     */
    private boolean isCallerGone() {
        if (mSafeCaller != null && mSafeCaller.isCancel()) {
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
        if (isCallerGone()) {
            return;
        }
        if (t instanceof HuluResponse && !((HuluResponse) t).isOk()) {
            onSafeFailure(new HuluException(((HuluResponse) t).errmsg));
        } else if (t instanceof Data && !((Data) t).isOk()) {
            onSafeFailure(new HuluException(((Data) t).errmsg));
        } else {
            onSafeResponse(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (isCallerGone()) {
            return;
        }
        // An error that is already a HuluException, such as an HTTP error from the call adapter,
        // is passed on as it is. Any other error is wrapped, keeping its message.
        onSafeFailure(e instanceof HuluException ? (HuluException) e : new HuluException(e));
    }

    @Override
    public void onComplete() {
    }
}

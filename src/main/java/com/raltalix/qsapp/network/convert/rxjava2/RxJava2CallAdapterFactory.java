/*
 * A Retrofit call adapter for methods that return Observable. Each subscription clones the Call
 * and enqueues it, then reports the answer through one Callback: a non-null 2xx body gives onNext
 * followed by onComplete, and anything else gives onError with a HuluException. The Disposable
 * handed to the observer wraps the cloned call, so disposing cancels the request and every later
 * callback is dropped.
 */
package com.raltalix.qsapp.network.convert.rxjava2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return Observable&lt;T&gt;: subscribing enqueues the call, the body of a
 * successful answer is emitted once, and an HTTP error code or a network failure ends the stream
 * with a HuluException. Disposing cancels the call.
 */
public class RxJava2CallAdapterFactory extends CallAdapter.Factory {

    public static RxJava2CallAdapterFactory createAsync() {
        return new RxJava2CallAdapterFactory();
    }

    private RxJava2CallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next adapter factory, so methods that return Call
        // fall through to the default adapter.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        // For Observable<HuluResponse<X>>, the response type is HuluResponse<X>, and that is the
        // type the converter factory parses.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<?> adapt(Call<Object> call) {
                return new CallEnqueueObservable<>(call);
            }
        };
    }

    private static final class CallEnqueueObservable<T> extends Observable<T> {
        private final Call<T> call;

        CallEnqueueObservable(Call<T> call) {
            this.call = call;
        }

        @Override
        protected void subscribeActual(final Observer<? super T> observer) {
            // A Retrofit Call can run only once, so each subscription gets its own clone; without
            // the clone, a second subscribe would fail.
            final Call<T> call = this.call.clone();
            final Disposable disposable = new Disposable() {
                @Override
                public void dispose() {
                    call.cancel();
                }

                @Override
                public boolean isDisposed() {
                    return call.isCanceled();
                }
            };
            // onSubscribe comes first, so the observer holds the Disposable before any callback
            // can arrive. If the observer disposes at once, the call is never enqueued.
            observer.onSubscribe(disposable);
            if (disposable.isDisposed()) {
                return;
            }
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, Response<T> response) {
                    // The observer may have disposed while the request was in flight, so the check
                    // is repeated before anything is delivered.
                    if (disposable.isDisposed()) {
                        return;
                    }
                    // A 2xx answer with a null body also goes to onError. For example, a 204
                    // reports "HTTP 204" followed by the status message.
                    if (response.isSuccessful() && response.body() != null) {
                        observer.onNext(response.body());
                        observer.onComplete();
                    } else {
                        observer.onError(new HuluException("HTTP " + response.code() + " " + response.message()));
                    }
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    if (!disposable.isDisposed()) {
                        observer.onError(t instanceof HuluException ? t : new HuluException(t));
                    }
                }
            });
        }
    }
}

/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** The adapter for methods returning Call&lt;T&gt;: the Call as it is, with callbacks run on the main thread. */
final class MainThreadCallAdapterFactory extends CallAdapter.Factory {
    private static Handler sMain;

    private static synchronized Handler main() {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                return new MainThreadCall<>(call);
            }
        };
    }

    static final class MainThreadCall<T> implements Call<T> {
        private final Call<T> delegate;

        MainThreadCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    // A call cancelled after its answer arrived still gets onResponse here; public
                    // Retrofit's main-thread wrapper reports such a call through onFailure with an
                    // IOException instead.
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(MainThreadCall.this, response);
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(MainThreadCall.this, t);
                        }
                    });
                }
            });
        }

        @Override
        public Response<T> execute() throws java.io.IOException {
            return delegate.execute();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            return new MainThreadCall<>(delegate.clone());
        }
    }
}

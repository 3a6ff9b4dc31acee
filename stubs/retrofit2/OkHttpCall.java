/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

/** Runs one request on OkHttp and converts its answer; callbacks come on OkHttp's thread. */
final class OkHttpCall<T> implements Call<T> {
    private final okhttp3.Call.Factory client;
    private final Request request;
    private final Converter<ResponseBody, T> converter;
    private okhttp3.Call rawCall;
    private volatile boolean canceled;

    OkHttpCall(okhttp3.Call.Factory client, Request request, Converter<ResponseBody, T> converter) {
        this.client = client;
        this.request = request;
        this.converter = converter;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        okhttp3.Call call;
        synchronized (this) {
            if (rawCall != null) {
                throw new IllegalStateException("Already executed.");
            }
            call = rawCall = client.newCall(request);
        }
        if (canceled) {
            call.cancel();
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(OkHttpCall.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    response = parse(rawResponse);
                } catch (Throwable t) {
                    callback.onFailure(OkHttpCall.this, t);
                    return;
                }
                callback.onResponse(OkHttpCall.this, response);
            }
        });
    }

    @Override
    public Response<T> execute() throws IOException {
        okhttp3.Call call;
        synchronized (this) {
            if (rawCall != null) {
                throw new IllegalStateException("Already executed.");
            }
            call = rawCall = client.newCall(request);
        }
        if (canceled) {
            call.cancel();
        }
        return parse(call.execute());
    }

    private Response<T> parse(okhttp3.Response rawResponse) throws IOException {
        ResponseBody rawBody = rawResponse.body();
        try {
            int code = rawResponse.code();
            if (code < 200 || code >= 300) {
                ResponseBody errorBody = ResponseBody.create(rawBody.contentType(), rawBody.bytes());
                return new Response<>(rawResponse, null, errorBody);
            }
            if (code == 204 || code == 205) {
                return new Response<>(rawResponse, null, null);
            }
            // Unlike public Retrofit, which swaps in an empty body, the Response keeps the raw
            // OkHttp response with its original body, and the finally block closes that body.
            return new Response<>(rawResponse, converter.convert(rawBody), null);
        } finally {
            rawBody.close();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new OkHttpCall<>(client, request, converter);
    }
}

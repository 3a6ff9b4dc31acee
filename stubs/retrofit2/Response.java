/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

import okhttp3.ResponseBody;

/** An HTTP answer: the converted body for a 2xx code, otherwise the raw error body. */
public final class Response<T> {
    private final okhttp3.Response raw;
    private final T body;
    private final ResponseBody errorBody;

    Response(okhttp3.Response raw, T body, ResponseBody errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int code() {
        return raw.code();
    }

    public String message() {
        return raw.message();
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}

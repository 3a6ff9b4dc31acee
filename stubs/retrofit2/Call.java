/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

/** One HTTP request of a service method, sent at most once. */
public interface Call<T> {
    /** Sends the request in the background; the callback runs on the main thread. */
    void enqueue(Callback<T> callback);

    /** Sends the request on the calling thread and waits for the answer. */
    Response<T> execute() throws java.io.IOException;

    void cancel();

    boolean isCanceled();

    /** A new, unsent call for the same request. */
    Call<T> clone();
}

/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

/** One HTTP request of a service method, sent at most once. */
public interface Call<T> {
    /** Sends the request in the background; the callback runs on the main thread. */
    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();
}

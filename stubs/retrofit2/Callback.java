/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

/** Receives the outcome of Call.enqueue on the main thread. */
public interface Callback<T> {
    /** Any HTTP answer, successful or not; see Response.isSuccessful(). */
    void onResponse(Call<T> call, Response<T> response);

    /** No HTTP answer: network error, or a body that could not be converted. */
    void onFailure(Call<T> call, Throwable t);
}

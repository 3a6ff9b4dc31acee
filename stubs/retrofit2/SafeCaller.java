/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

/**
 * Whoever started a request: once it reports isCancel() (a closed screen, a detached fragment),
 * the answer is no longer delivered to it.
 */
public interface SafeCaller {
    boolean isCancel();
}

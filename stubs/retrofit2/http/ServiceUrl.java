/* Stands in for the app's changed Retrofit fork (retrofit2.http), written from this project's callers. */
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The base URL of one service interface: debugurl in develop mode, releaseurl otherwise
 * (see Retrofit.switchDevelopMode). An empty value falls back to the Retrofit base URL.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceUrl {
    String debugurl();

    String releaseurl();
}

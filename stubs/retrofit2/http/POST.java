/* Stands in for the app's changed Retrofit fork (retrofit2.http), written from this project's callers. */
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An HTTP POST to a path relative to the service's base URL (or root-relative, or absolute). Without @Body the request carries a form body. */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface POST {
    String value();
}

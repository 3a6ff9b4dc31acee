// Stand-in for permissions.dispatcher.NeedsPermission (PermissionsDispatcher 2.x, not served by Maven Central).
// Marks the method that needs these permissions; it runs once they are granted.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}

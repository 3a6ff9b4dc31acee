// Stand-in for permissions.dispatcher.OnPermissionDenied (PermissionsDispatcher 2.x, not served by Maven Central).
// Marks the method run when these permissions are refused.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}

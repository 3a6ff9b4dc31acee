// Stand-in for permissions.dispatcher.RuntimePermissions (PermissionsDispatcher 2.x, not served by Maven Central).
// Marks a class whose @NeedsPermission methods get a <Class>PermissionsDispatcher helper.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}

/*
 * Builds a runtime-permission request through with(...), setRequestCode and permission, and then
 * request() asks the system only for the permissions not yet granted. The answer is not returned.
 * The host must forward its onRequestPermissionsResult to the static method here, which decides
 * between success and failure. It then calls, by reflection, the no-argument method on the host
 * whose annotation carries the same request code. If nothing is missing at request time, the
 * success method runs at once with no system dialog.
 */
package com.raltalix.qsapp.permissionhelp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.raltalix.qsapp.LibApp;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The result comes back to the activity's or fragment's method
 * annotated @PermissionSuccess(requestCode) or @PermissionFail(requestCode); the host forwards
 * onRequestPermissionsResult here.
 */
public class PermissionHelp {
    private final Object mTarget;
    private int mRequestCode;
    /**
     * Empty by default, so request() with no permissions set goes straight to the success method.
     */
    private String[] mPermissions = new String[0];

    private PermissionHelp(Object target) {
        mTarget = target;
    }

    public static PermissionHelp with(Activity activity) {
        return new PermissionHelp(activity);
    }

    public static PermissionHelp with(Fragment fragment) {
        return new PermissionHelp(fragment);
    }

    public PermissionHelp setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionHelp permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions not granted yet; when all are granted already, the success method
     * runs at once.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            invokeAnnotated(mTarget, PermissionSuccess.class, mRequestCode);
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        // A support fragment must request through itself so the result arrives in its own
        // onRequestPermissionsResult; any other target is cast to Activity.
        if (mTarget instanceof Fragment) {
            ((Fragment) mTarget).requestPermissions(asked, mRequestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) mTarget, asked, mRequestCode);
        }
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(LibApp.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // A null or empty result array, as when the request is cancelled, counts as failure, not
        // success.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        invokeAnnotated(target, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invokeAnnotated(Object target, Class<? extends Annotation> type, int requestCode) {
        // Walks from the target's class up to but not including Object, so annotated methods
        // declared in a base activity or fragment are found too. The first match runs and the
        // search stops there.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                // Only one annotation type is looked up, so at most one branch applies; -1 means
                // no annotation and is guarded by the null check below.
                int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).value()
                        : annotation instanceof PermissionFail ? ((PermissionFail) annotation).value() : -1;
                // Methods that take parameters are skipped even when annotated.
                if (annotation != null && code == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (Exception e) {
                        // Exceptions thrown inside the callback are rethrown unchecked rather than
                        // swallowed.
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}

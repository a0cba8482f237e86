/*
 * Checks whether a permission is granted, using the application context of the Shequ singleton.
 */
package com.vellatra.sq.util;

import android.content.pm.PackageManager;

import com.vellatra.sq.Shequ;

public class PermissionUtils {
    public static boolean hasPermission(String permission) {
        return Shequ.getInstance().getApplicationContext().checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}

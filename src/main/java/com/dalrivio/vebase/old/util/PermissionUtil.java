/*
 * Checks whether every permission in an array is granted, requiring both ContextCompat and
 * PermissionChecker to report a grant for each one.
 */
package com.dalrivio.vebase.old.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * 权限检查
 */

public class PermissionUtil {

    public static boolean hasPermission(Context context, String[] permissions) {
        // An empty array returns false, because the flag starts false and the loop never runs;
        // otherwise the loop stops at the first permission that fails either check.
        boolean all = false;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
                all = true;
            } else {
                all = false;
                break;
            }
        }

        return all;
    }
}

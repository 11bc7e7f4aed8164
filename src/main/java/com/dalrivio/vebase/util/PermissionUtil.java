/*
 * Reports whether every permission in the array is granted, requiring each to pass both the
 * ContextCompat check and the PermissionChecker check.
 */
package com.dalrivio.vebase.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * 权限工具类
 */
public class PermissionUtil {

    /**
     * 检查是否有 permissions
     * 检查 SelfPermission 和 PermissionChecker
     *
     * @param permissions permissions
     * @return 是否有权限
     */
    public static boolean hasPermission(Context context, String[] permissions) {

        // Starts false, so an empty array returns false; it turns true only once a permission
        // passes both checks, and any failure returns false at once.
        boolean result = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (PermissionChecker.checkSelfPermission(context, permission) ==
                        PermissionChecker.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return result;
    }

}

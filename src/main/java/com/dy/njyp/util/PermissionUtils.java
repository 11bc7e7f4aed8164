/*
 * Runs runtime permission requests and reports an answer for each requested permission.
 * EasyPermission collects permissions in order and checks which are missing. When none are
 * missing, or the device is below Android M, it answers at once from the current state. Otherwise
 * it commits a headless RequestFragment that asks the system and delivers the answer to the
 * listener. GrantResult values are compared by identity, so GRANT and DENIED are the only values a
 * result map holds.
 */
package com.dy.njyp.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: EasyPermission.with(activity).addPermissions(...).request(listener) asks the
 * system for the missing ones and reports every requested permission as GRANT or DENIED in onGrant.
 * onCancel(permission) is called instead when no answer can be had (no activity, or the request was
 * interrupted).
 */
public class PermissionUtils {

    /** Answer for one permission: GRANT or DENIED (the only two instances). */
    public static final class GrantResult {
        /**
         * The constructor is private, so these two objects are the only instances, and callers can
         * compare with == as onGrant does.
         */
        public static final GrantResult GRANT = new GrantResult("GRANT");
        public static final GrantResult DENIED = new GrantResult("DENIED");
        private final String name;

        private GrantResult(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Override onGrant for the answer per permission, or the summary hooks: onGranted/permissionGranted
     * when all were granted, onDenied/permissionDenied with the first denied permission otherwise.
     */
    public interface PermissionRequestListener {
        /**
         * The map keeps the order in which permissions were added. The first entry that is not
         * GRANT fires onDenied and then permissionDenied with request code 0, and the method
         * returns, so later denials are not reported. For example {CAMERA=GRANT,
         * RECORD_AUDIO=DENIED} gives onDenied(RECORD_AUDIO) only.
         */
        default void onGrant(Map<String, GrantResult> result) {
            for (Map.Entry<String, GrantResult> e : result.entrySet()) {
                if (e.getValue() != GrantResult.GRANT) {
                    onDenied(e.getKey());
                    permissionDenied(0, e.getKey());
                    return;
                }
            }
            onGranted();
            permissionGranted(0);
        }

        default void onCancel(String stopPermission) {
        }

        default void onGranted() {
        }

        default void onDenied(String permission) {
        }

        default void permissionGranted(int requestCode) {
        }

        default void permissionDenied(int requestCode, String permission) {
        }
    }

    public static class EasyPermission {
        private final Activity activity;
        /**
         * Holds no nulls and no duplicates, and keeps insertion order, so the result map has one
         * key per entry in this order.
         */
        private final List<String> permissions = new ArrayList<>();

        private EasyPermission(Activity activity) {
            this.activity = activity;
        }

        public static EasyPermission with(Activity activity) {
            return new EasyPermission(activity);
        }

        public EasyPermission addPermissions(String... permission) {
            if (permission != null) {
                for (String p : permission) {
                    if (p != null && !permissions.contains(p)) permissions.add(p);
                }
            }
            return this;
        }

        public void request(PermissionRequestListener listener) {
            // With no listener or no permissions, nothing is reported at all, not even onCancel.
            if (listener == null || permissions.isEmpty()) {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                // Only the first added permission is named as the stopped one.
                listener.onCancel(permissions.get(0));
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!isPermissionGrant(activity, p)) missing.add(p);
            }
            // Below M, permissions are granted at install time, so the current state is final. The
            // result covers every requested permission, not only the missing ones.
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Map<String, GrantResult> result = new LinkedHashMap<>();
                for (String p : permissions) {
                    result.put(p, isPermissionGrant(activity, p) ? GrantResult.GRANT : GrantResult.DENIED);
                }
                listener.onGrant(result);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            // The fields are set directly before the commit, not as fragment arguments, so a
            // recreated fragment has them null and removes itself in onCreate.
            fragment.permissions = permissions.toArray(new String[0]);
            fragment.listener = listener;
            FragmentManager fm = activity.getFragmentManager();
            // The nanoTime suffix keeps the tags of overlapping requests distinct.
            // commitAllowingStateLoss does not throw after the activity has saved its state.
            fm.beginTransaction().add(fragment, RequestFragment.TAG + System.nanoTime()).commitAllowingStateLoss();
        }

        /**
         * Returns true only when every permission passed is granted, so an empty argument list
         * gives true. A null context or array gives false.
         */
        public static boolean isPermissionGrant(Context context, String... permissions) {
            if (context == null || permissions == null) {
                return false;
            }
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Opens this app's page in the system settings (where permissions are switched on by hand).
         */
        public static void openSettingPage(Context context, boolean newTask) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            // A start from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // If the app details page cannot be opened, the general settings screen opens
                // instead. This second start has no catch of its own.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * Headless fragment that owns one system permission request and removes itself after the answer.
     */
    @SuppressWarnings("deprecation")
    public static class RequestFragment extends Fragment {
        static final String TAG = "EasyPermission";
        /**
         * Callbacks carrying any other request code are ignored in onRequestPermissionsResult.
         */
        private static final int REQUEST_CODE = 0x5e5;
        String[] permissions;
        PermissionRequestListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This case covers a fragment the system recreated without its fields.
            if (permissions == null || listener == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            // The listener is cleared before delivery, so a repeated callback returns early at the
            // check above and the answer goes out at most once.
            PermissionRequestListener l = listener;
            listener = null;
            remove();
            // Empty arrays come back when the system request was interrupted. This is reported as
            // a cancel naming the first permission.
            if (perms == null || perms.length == 0 || grantResults == null || grantResults.length == 0) {
                l.onCancel(permissions[0]);
                return;
            }
            Map<String, GrantResult> result = new LinkedHashMap<>();
            List<String> asked = Arrays.asList(perms);
            for (String p : permissions) {
                // Matches by name, because the system arrays may differ from the requested list. A
                // permission missing from the answer is read from the current state instead.
                int i = asked.indexOf(p);
                boolean granted = i >= 0 && i < grantResults.length
                        ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                        : ContextCompat.checkSelfPermission(getActivity(), p) == PackageManager.PERMISSION_GRANTED;
                result.put(p, granted ? GrantResult.GRANT : GrantResult.DENIED);
            }
            l.onGrant(result);
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

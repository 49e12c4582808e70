/* Stand-in for the getActivity XXPermissions library (not served here): how each permission is checked on the
 * running Android version (newer runtime permissions map to what older versions asked for; special permissions
 * read their settings) and which settings page grants a special one. */
package com.hjq.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

final class PermissionChecker {

    private PermissionChecker() {}

    static boolean isSpecial(String p) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(p) || Permission.SYSTEM_ALERT_WINDOW.equals(p)
                || Permission.NOTIFICATION_SERVICE.equals(p) || Permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(p);
    }

    /** The runtime permission to ask Android for on this version, or null when nothing needs asking. */
    static String runtimeName(String p) {
        int sdk = Build.VERSION.SDK_INT;
        switch (p) {
            case Permission.BLUETOOTH_SCAN:
                return sdk >= 31 ? p : Permission.ACCESS_FINE_LOCATION;
            case Permission.BLUETOOTH_CONNECT:
            case Permission.BLUETOOTH_ADVERTISE:
                return sdk >= 31 ? p : null;
            case Permission.NEARBY_WIFI_DEVICES:
                return sdk >= 33 ? p : Permission.ACCESS_FINE_LOCATION;
            case Permission.POST_NOTIFICATIONS:
                return sdk >= 33 ? p : null;
            case Permission.READ_MEDIA_IMAGES:
            case Permission.READ_MEDIA_VIDEO:
            case Permission.READ_MEDIA_AUDIO:
                return sdk >= 33 ? p : Permission.READ_EXTERNAL_STORAGE;
            case Permission.ACTIVITY_RECOGNITION:
                return sdk >= 29 ? p : null;
            case Permission.ACCESS_BACKGROUND_LOCATION:
                return sdk >= 29 ? p : Permission.ACCESS_FINE_LOCATION;
            case Permission.ANSWER_PHONE_CALLS:
                return sdk >= 26 ? p : null;
            default:
                return p;
        }
    }

    static boolean isGranted(Context context, String p) {
        int sdk = Build.VERSION.SDK_INT;
        switch (p) {
            case Permission.MANAGE_EXTERNAL_STORAGE:
                if (sdk >= 30) return isExternalStorageManager(context);
                return granted(context, Permission.READ_EXTERNAL_STORAGE) && granted(context, Permission.WRITE_EXTERNAL_STORAGE);
            case Permission.SYSTEM_ALERT_WINDOW:
                return sdk < 23 || Settings.canDrawOverlays(context);
            case Permission.NOTIFICATION_SERVICE:
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            case Permission.BIND_NOTIFICATION_LISTENER_SERVICE:
                return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
            case Permission.POST_NOTIFICATIONS:
                if (sdk < 33) return NotificationManagerCompat.from(context).areNotificationsEnabled();
                return granted(context, p);
            default:
                String name = runtimeName(p);
                return name == null || granted(context, name);
        }
    }

    /** All-files access as Android decides it: the app op, or the permission itself while the op is at its default. */
    private static boolean isExternalStorageManager(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid,
                context.getPackageName());
        return mode == AppOpsManager.MODE_DEFAULT ? granted(context, Permission.MANAGE_EXTERNAL_STORAGE) : mode == AppOpsManager.MODE_ALLOWED;
    }

    private static boolean granted(Context context, String p) {
        return ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
    }

    /** The settings page for a special permission (the app's details page when there is none better). */
    static Intent settingsIntent(Context context, String p) {
        Uri pkg = Uri.parse("package:" + context.getPackageName());
        Intent intent = null;
        int sdk = Build.VERSION.SDK_INT;
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p) && sdk >= 30) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, pkg);
        } else if (Permission.SYSTEM_ALERT_WINDOW.equals(p) && sdk >= 23) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pkg);
        } else if ((Permission.NOTIFICATION_SERVICE.equals(p) || Permission.POST_NOTIFICATIONS.equals(p)) && sdk >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(p)) {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg);
        }
        return intent;
    }
}

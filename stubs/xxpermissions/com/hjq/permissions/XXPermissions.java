/* Stand-in for the getActivity XXPermissions library (not served here): checks permissions with Android and asks
 * for the missing ones through a view-less fragment of the calling activity, reporting the outcome to an
 * OnPermissionCallback. */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity() != null ? fragment.getActivity() : fragment.requireContext());
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) for (String p : permissions) add(p);
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        if (groups != null) for (String[] g : groups) permission(g);
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        if (permissions != null) for (String p : permissions) add(p);
        return this;
    }

    private void add(String p) {
        if (p != null && !mPermissions.contains(p)) mPermissions.add(p);
    }

    public void request(OnPermissionCallback callback) {
        if (mContext == null || mPermissions.isEmpty()) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : mPermissions) {
            if (PermissionChecker.isGranted(mContext, p)) granted.add(p);
            else denied.add(p);
        }
        if (denied.isEmpty()) {
            report(callback, granted, denied, false);
            return;
        }
        Activity activity = findActivity(mContext);
        // When no FragmentActivity that is still running can be found, this stub reports the
        // current granted and denied lists to the callback at once, unlike the XXPermissions
        // library, which returns without calling the callback when it finds no usable activity.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            PermissionFragment.launch((FragmentActivity) activity, mPermissions, callback);
        } else {
            // Nowhere to show Android's dialog from: report the current state.
            report(callback, granted, denied, false);
        }
    }

    static void report(OnPermissionCallback callback, List<String> granted, List<String> denied, boolean doNotAskAgain) {
        if (callback == null) return;
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        callback.onDenied(denied, doNotAskAgain);
        if (!granted.isEmpty()) callback.onGranted(granted, false);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, permissions == null ? Collections.<String>emptyList() : Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, String[]... groups) {
        List<String> all = new ArrayList<>();
        if (groups != null) for (String[] g : groups) all.addAll(Arrays.asList(g));
        return isGranted(context, all);
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) return false;
        for (String p : permissions) {
            if (!PermissionChecker.isGranted(context, p)) return false;
        }
        return true;
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) if (!PermissionChecker.isGranted(context, p)) denied.add(p);
        return denied;
    }

    /** Opens the page where the user can grant these by hand: a special one's own page, else the app's details. */
    public static void startPermissionActivity(Context context, String... permissions) {
        startPermissionActivity(context, permissions == null ? Collections.<String>emptyList() : Arrays.asList(permissions));
    }

    public static void startPermissionActivity(Context context, String[]... groups) {
        List<String> all = new ArrayList<>();
        if (groups != null) for (String[] g : groups) all.addAll(Arrays.asList(g));
        startPermissionActivity(context, all);
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        if (context == null) return;
        Intent intent = null;
        if (permissions != null && permissions.size() == 1 && PermissionChecker.isSpecial(permissions.get(0))) {
            intent = PermissionChecker.settingsIntent(context, permissions.get(0));
        }
        if (intent == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
            // No settings app to open.
        }
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        startPermissionActivity(fragment.requireContext(), permissions);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

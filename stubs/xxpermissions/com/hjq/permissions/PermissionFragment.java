/* Stand-in for the getActivity XXPermissions library (not served here): a view-less fragment that asks Android for
 * the runtime permissions, then opens the settings page of each special one still missing, and finally reports
 * what is granted and what is not. */
package com.hjq.permissions;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final int REQUEST_RUNTIME = 0x3a1;
    private static final int REQUEST_SPECIAL = 0x3a2;

    private List<String> mPermissions;
    private OnPermissionCallback mCallback;
    private final List<String> mSpecialQueue = new ArrayList<>();
    private boolean mDoNotAskAgain;
    private boolean mStarted;

    static void launch(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment f = new PermissionFragment();
        f.mPermissions = new ArrayList<>(permissions);
        f.mCallback = callback;
        f.setRetainInstance(true);
        activity.getSupportFragmentManager().beginTransaction().add(f, PermissionFragment.class.getName() + "@" + f.hashCode())
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStarted) return;
        mStarted = true;
        if (mPermissions == null) {
            detach();
            return;
        }
        LinkedHashSet<String> runtime = new LinkedHashSet<>();
        for (String p : mPermissions) {
            if (PermissionChecker.isGranted(requireContext(), p)) continue;
            if (PermissionChecker.isSpecial(p)) {
                mSpecialQueue.add(p);
            } else {
                String name = PermissionChecker.runtimeName(p);
                if (name != null) runtime.add(name);
            }
        }
        if (!runtime.isEmpty()) {
            requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
        } else {
            nextSpecial();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_RUNTIME) return;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[i])) {
                mDoNotAskAgain = true;
            }
        }
        nextSpecial();
    }

    private void nextSpecial() {
        if (mSpecialQueue.isEmpty()) {
            finish();
            return;
        }
        String p = mSpecialQueue.remove(0);
        try {
            startActivityForResult(PermissionChecker.settingsIntent(requireContext(), p), REQUEST_SPECIAL);
        } catch (RuntimeException e) {
            nextSpecial();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPECIAL) nextSpecial();
    }

    private void finish() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : mPermissions) {
            if (PermissionChecker.isGranted(requireContext(), p)) granted.add(p);
            else denied.add(p);
        }
        OnPermissionCallback cb = mCallback;
        detach();
        XXPermissions.report(cb, granted, denied, mDoNotAskAgain);
    }

    private void detach() {
        mCallback = null;
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions == null) detach();
    }
}

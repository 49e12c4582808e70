/* Stand-in for the getActivity XXPermissions library (not served here): the result of XXPermissions.request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some (allGranted false) or all of the asked permissions are granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** These were refused; doNotAskAgain when Android will no longer show its dialog for one of them. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}

/*
 * Handles the permission result before a route sync. When every permission is granted, it shows a
 * syncing WaitDialog and downloads the GPX for the activity's current line detail. Partial grants
 * and denials are only logged.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.eldeza.app.R
import com.eldeza.app.util.LogUtils
import com.hjq.permissions.OnPermissionCallback
import com.kongzue.dialogx.dialogs.WaitDialog

class FtpPermissionCallback(
    private val activity: RouteLocusDetailAc
) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        if (all) {
            WaitDialog.show(activity.resources.getString(R.string.common_syncing))
            // If lineDetail is null, no download starts and the dialog shown above stays open.
            activity.lineDetail?.let {
                activity.downLoadGpx(it)
            }
        } else {
            LogUtils.d(activity.TAG, "ftp权限申请失败")
        }
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        super.onDenied(permissions, never)
        LogUtils.d(activity.TAG, "ftp拒绝权限申请")
    }
}

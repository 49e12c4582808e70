/*
 * Handles the permission result for CommonH5Ac. After a full grant, type 0 sets host.isPm and any
 * other type starts the host's service.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import android.util.Log
import com.hjq.permissions.OnPermissionCallback

/**
 * description 权限回调监听对象
 */
class PmPermissionCallback(private val type: Int,private val host: CommonH5Ac) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        // A partial grant is only logged and triggers nothing.
        if (!all) {
            Log.d("EVOC-", "授权部分的权限")
            return
        }
        if(type == 0){
            host.isPm = true
        }else{
            host.startMyService()
        }
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        super.onDenied(permissions, never)
    }
}

package com.eldeza.app.task.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.eldeza.app.util.LogUtils

/**
 * App installs and removals (MainActivity registers it for PACKAGE_ADDED / PACKAGE_REMOVED with the
 * "package" scheme): logs the package that changed.
 */
class MyInstalledReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "MyInstalledReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> LogUtils.i(TAG, "installed: $packageName")
            Intent.ACTION_PACKAGE_REMOVED -> LogUtils.i(TAG, "removed: $packageName")
        }
    }
}

package com.eldeza.app.base

import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.eldeza.app.util.LogUtils

/**
 * Phone and app facts, read once at start-up (SplAc, after LogUtils.init) and written to the log,
 * so every log file starts with the device it came from.
 */
object SystemInfo {
    private const val TAG = "SystemInfo"

    var brand: String = ""
        private set
    var model: String = ""
        private set
    var osVersion: String = ""
        private set
    var appVersion: String = ""
        private set

    @JvmStatic
    fun init() {
        brand = Build.BRAND ?: ""
        model = Build.MODEL ?: ""
        osVersion = "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"
        appVersion = "${AppUtils.getAppVersionName()} (${AppUtils.getAppVersionCode()})"
        LogUtils.i(TAG, "brand:$brand model:$model os:$osVersion app:$appVersion")
    }
}

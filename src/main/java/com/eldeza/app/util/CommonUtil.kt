/*
 * Reads device and app details through the application context: the package of the top running
 * task, that package's version name, and the wlan0 MAC address. Each function catches its lookup
 * exception, logs it and returns a fallback instead of throwing.
 */
package com.eldeza.app.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import com.eldeza.app.base.App
import java.net.NetworkInterface
import java.util.Collections

object CommonUtil {
    private const val TAG = "PhoneUtil"
    fun getPackageName(): String? {
        return try {
            (App.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).run {
                // An empty task list or a null topActivity throws here, and the catch turns that
                // into null.
                getRunningTasks(1)[0].topActivity!!.packageName
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getPackageName Exception e:${e.message}")
            null
        }
    }


    fun getAppVersion(packageName: String?): String? {
        val manager: PackageManager = App.context.packageManager
        try {
            // A null packageName returns null without a lookup.
            val info = manager.getPackageInfo(packageName ?: return null, 0)
            return info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(TAG, "getPackageName NameNotFoundException e:${e.message}")
        }
        // Reached only when the lookup fails, and it then returns the package name itself instead
        // of a version.
        return packageName
    }

    fun getAppVersionEx() : String? {
        return getAppVersion(getPackageName())
    }

    fun getMacFromHardware(): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the interface named wlan0 is read, in any letter case; if it has no
                // hardware address the result is "".
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.hardwareAddress ?: return ""
                val mac = java.lang.StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, and the trailing
                    // colon is removed, so bytes 0x0A and 0x1B give "0A:1B".
                    mac.append(String.format("%02X:", b))
                }
                if (mac.isNotEmpty()) {
                    mac.deleteCharAt(mac.length - 1)
                }
                return mac.toString()
            }
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "macFromHardware Exception e:${e.message}")
        }
        // Returned when no wlan0 interface exists or the enumeration throws.
        return "00:00:00:00:00:00"
    }

}

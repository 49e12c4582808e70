package com.eldeza.app.ota

import android.app.AppOpsManager
import android.content.Context
import com.lordanix.sifliotasdk.manager.SFOtaV3Manager
import com.lordanix.siflireadersdk.reader.SFReaderManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Shared step of the watch-SDK tests. */
object OtaSupport {
    /** "all files access" granted, as the SDK screens ask (Environment.isExternalStorageManager reads the first external dir and the app op) */
    fun allFilesAccess() {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("external")
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    /** the SDK's managers are process-wide: a transfer or link of one test must not reach the next test's watch */
    fun releaseSdk() {
        SFOtaV3Manager.getInstance().stop()
        SFReaderManager.getInstance().stop()
        Thread.sleep(100)
    }
}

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

    /**
     * The SDK's own thread has ended its transfer (it clears its module after telling the app): released before
     * that, both threads would clear the same module at once.
     */
    fun sdkIdle() = com.eldeza.app.TestSupport.waitFor("the watch SDK to end its transfer") {
        val reader = org.robolectric.util.ReflectionHelpers.getField<Any>(SFReaderManager.getInstance(), "readerShell")
        !SFOtaV3Manager.getInstance().isBusy && !org.robolectric.util.ReflectionHelpers.callInstanceMethod<Boolean>(reader, "isBusy")
    }

    /** the SDK's managers are process-wide: a transfer or link of one test must not reach the next test's watch */
    fun releaseSdk() {
        SFOtaV3Manager.getInstance().stop()
        SFReaderManager.getInstance().stop()
        Thread.sleep(100)
    }
}

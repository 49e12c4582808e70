/*
 * Runs when the update-failure tip closes and, based on the activity's stored version info, may
 * reopen the update prompt through dialogUpdateApp.
 */
package com.eldeza.app.ui.activity

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class UpdateErrorDismissCallback(
    private val activity: MainActivity
) : DialogLifecycleCallback<WaitDialog>() {

    override fun onDismiss(dialog: WaitDialog?) {
        super.onDismiss(dialog)
        val version = activity.appUpdateVersion
        // A null version means there is no update info on the activity, so nothing is reopened.
        if (version != null) {
            // Show the update dialog again when the update type is 0
            if (version.data!!.upgradeType == 0) {
                activity.dialogUpdateApp(version)
            }
        }
    }
}

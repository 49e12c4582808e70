/*
 * Lifecycle callback used by the last download stage; its dismiss handler only defers to the base
 * class.
 */
package com.eldeza.app.ui.activity

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class GpsUpdateDismissCallback : DialogLifecycleCallback<WaitDialog?>() {
    override fun onDismiss(dialog: WaitDialog?) {
        super.onDismiss(dialog)
    }
}

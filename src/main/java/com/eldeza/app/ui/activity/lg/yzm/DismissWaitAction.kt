/*
 * Closes whatever wait dialog is showing when called as a no-argument function.
 */
package com.eldeza.app.ui.activity.lg.yzm

import com.kongzue.dialogx.dialogs.WaitDialog

object DismissWaitAction : () -> Unit {
    override fun invoke() {
        WaitDialog.dismiss()
    }
}

/*
 * Dismisses the wait dialog first, then calls getGvCode on the given YzmAc's presenter.
 */
package com.eldeza.app.ui.activity.lg.yzm

import com.kongzue.dialogx.dialogs.WaitDialog

class PrivacyResendGvCodeAction(private val ac: YzmAc) : () -> Unit {
    override fun invoke() {
        WaitDialog.dismiss()
        ac.presenter.getGvCode()
    }
}

/*
 * Dismisses the wait dialog, then calls getGvCode on the YzmAc presenter.
 */
package com.eldeza.app.ui.activity.lg.yzm

import com.kongzue.dialogx.dialogs.WaitDialog

class ResendGvCodeAction(private val ac: YzmAc) : () -> Unit {
    override fun invoke() {
        WaitDialog.dismiss()
        ac.presenter.getGvCode()
    }
}

/*
 * Closes the wait dialog, then shows the given message as a long-duration pop notification whose
 * title text is centered.
 */
package com.eldeza.app.ui.activity.lg.yzm

import android.view.Gravity
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo

object ShowErrorNotice : (String?) -> Unit {
    override fun invoke(msg: String?) {
        WaitDialog.dismiss()
        PopNotification.show(msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }
}

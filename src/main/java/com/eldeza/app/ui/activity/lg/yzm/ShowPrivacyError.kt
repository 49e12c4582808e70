/*
 * Closes any wait dialog and shows the message in a long-duration pop notification with centered
 * title text.
 */
package com.eldeza.app.ui.activity.lg.yzm

import android.view.Gravity
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo

object ShowPrivacyError : (String?) -> Unit {
    override fun invoke(msg: String?) {
        WaitDialog.dismiss()
        PopNotification.show(msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }
}

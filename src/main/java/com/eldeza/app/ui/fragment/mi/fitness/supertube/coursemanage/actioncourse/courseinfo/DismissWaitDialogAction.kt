/*
 * Singleton no-argument callback that closes the shown DialogX WaitDialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import com.kongzue.dialogx.dialogs.WaitDialog

object DismissWaitDialogAction : () -> Unit {
    override fun invoke() {
        WaitDialog.dismiss()
    }

}

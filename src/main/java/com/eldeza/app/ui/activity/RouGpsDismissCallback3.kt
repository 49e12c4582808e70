/*
 * Attaches to a WaitDialog and, on dismissal, just calls the base DialogX callback and does
 * nothing else.
 */
package com.eldeza.app.ui.activity

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class RouGpsDismissCallback3(

) : DialogLifecycleCallback<WaitDialog>() {
    override fun onDismiss(dialog: WaitDialog?) {
                                super.onDismiss(dialog)



    }
}

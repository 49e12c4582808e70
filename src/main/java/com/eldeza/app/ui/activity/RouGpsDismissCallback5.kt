/*
 * Forwards a WaitDialog's dismiss event to the base DialogX callback and does nothing more.
 */
package com.eldeza.app.ui.activity

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class RouGpsDismissCallback5 : DialogLifecycleCallback<WaitDialog>() {

    override fun onDismiss(dialog: WaitDialog?) {
        super.onDismiss(dialog)
    }
}

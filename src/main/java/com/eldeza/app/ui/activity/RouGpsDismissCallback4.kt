/*
 * WaitDialog lifecycle listener whose only override, onDismiss, delegates straight to the DialogX
 * superclass with no further action.
 */
package com.eldeza.app.ui.activity

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class RouGpsDismissCallback4:DialogLifecycleCallback<WaitDialog>() {

                        override fun onDismiss(dialog: WaitDialog?) {
                            super.onDismiss(dialog)
                        }
}

/*
 * Lifecycle callback for a WaitDialog, where onDismiss forwards to the DialogX base implementation
 * and runs no extra code after it.
 */
package com.eldeza.app.ui.activity

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class RouGpsDismissCallback2 : DialogLifecycleCallback<WaitDialog>() {
                        override fun onDismiss(dialog: WaitDialog?) {
                            super.onDismiss(dialog)

                        }
                    }

/*
 * A WaitDialog lifecycle callback whose dismiss handler only passes the event to the DialogX base
 * class and adds nothing.
 */
package com.eldeza.app.ui.activity

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class RouGpsDismissCallback1: DialogLifecycleCallback<WaitDialog>() {
                        override fun onDismiss(dialog: WaitDialog?) {
                            super.onDismiss(dialog)
                        }
                    }

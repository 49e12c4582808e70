/*
 * Lifecycle callback for a WaitDialog whose dismiss handling only defers to the base class.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/**
 * OTA 等待框弹窗监听
 */
class OtaDismissCallback : DialogLifecycleCallback<WaitDialog>() {
    override fun onDismiss(dialog: WaitDialog?) {
        super.onDismiss(dialog)
    }
}

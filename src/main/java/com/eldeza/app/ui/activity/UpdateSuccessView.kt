/*
 * Custom view for the update-success dialog that schedules its own dismissal on the UI thread when
 * bound.
 */
package com.eldeza.app.ui.activity

import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class UpdateSuccessView : OnBindView<CustomDialog>(R.layout.layout_custom_dialog_update_success) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        // Close the success dialog after three seconds
        ThreadUtils.runOnUiThreadDelayed({
            // DialogX passes a nullable dialog here, and a null one just skips the dismiss.
            dialog?.dismiss()
        }, 3000L)
    }
}

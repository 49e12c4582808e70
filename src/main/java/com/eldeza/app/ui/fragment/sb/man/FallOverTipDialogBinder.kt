/*
 * Binds the fall-detection explanation bottom sheet: it inflates its layout, and the cancel row
 * closes the dialog it was bound to.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.view.View
import android.widget.RelativeLayout

import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class FallOverTipDialogBinder : OnBindView<BottomDialog>(R.layout.dialog_marathon_fall_over_des) {

    override fun onBind(dialog: BottomDialog, v: View) {

        v.findViewById<RelativeLayout>(R.id.cancel_layout).setOnClickListener {
            dialog.dismiss()
        }

    }
}

package com.eldeza.app.ui.fragment.mi.gywm

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 文件列表获取: confirms, then asks the watch for its file list. The dialog stays up until DevAc's
 * rouFileList closes it once the list has been saved.
 */
class FileListBindView(private val ac: DevAc) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {

    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.tvMsg).text = "获取手表文件列表"
        v.findViewById<TextView>(R.id.tvCancel1).text = ac.getString(R.string.common_cancel)
        v.findViewById<TextView>(R.id.tvGh).text = ac.getString(R.string.common_know)
        v.findViewById<TextView>(R.id.tvCancel1).setOnClickListener { dialog.dismiss() }
        v.findViewById<TextView>(R.id.tvGh).setOnClickListener {
            v.findViewById<TextView>(R.id.tvMsg).text = "文件列表获取中"
            BleUtils.sIntance.getFileList()
        }
    }
}

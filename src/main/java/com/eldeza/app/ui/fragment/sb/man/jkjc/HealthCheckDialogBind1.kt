/*
 * Fills a bottom dialog built from R.layout.layout_custom_xl with a fixed title and description
 * from the owning activity's string resources. Tapping txBc closes it; nothing else is read or
 * saved.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class HealthCheckDialogBind1(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_xl) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        var listTile = v.findViewById<TextView>(R.id.listTitle)
        listTile.text = owner.resources.getString(R.string.sentiment_monitor_des)
        tvMsg.text = owner.resources.getString(R.string.sentiment_desc_content)
        v.findViewById<TextView>(R.id.txBc).setOnClickListener { dialog!!.dismiss()}
    }
}

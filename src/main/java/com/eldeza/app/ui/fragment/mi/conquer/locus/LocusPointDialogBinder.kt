/*
 * Binds the assembly-point detail sheet for LocusAc. It shows the point's name with its assembly
 * time, its place name, formatted coordinates, the creation time and the creator, and restyles the
 * text sizes and colors. A red delete button appears only when LocusAc reports leader or captain
 * status. Pressing it only flags deletion on LocusAc and closes the sheet, leaving the actual
 * deletion to the activity.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ColorUtils
import com.eldeza.app.R
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 集合点弹窗绑定
 */
class LocusPointDialogBinder internal constructor(
    private val pointName: String, private val assemblyTime: String,
    private val assemblyPointName: String, private val latLngLocus: LatLng,
    private val createTime: String, private val createName: String, private val locus: LocusAc
) : OnBindView<BottomDialog>(R.layout.item_locus_point) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        val avatar: CircleImageView = v.findViewById(R.id.imageView)
        val imAvatar: ImageView = v.findViewById(R.id.imAvatar)
        imAvatar.visibility = View.GONE
        val tvName: TextView = v.findViewById(R.id.tvName)
        var tvDriver: TextView = v.findViewById(R.id.tvDriver)
        var tvLat: TextView = v.findViewById(R.id.tvLat)
        var tvTime: TextView = v.findViewById(R.id.tvTime)
        var tvCreateName: TextView = v.findViewById(R.id.tvCreateName)
        // Square brackets and every space are stripped, e.g. "[North Gate]" becomes "NorthGate".
        val plainName = pointName.replace("[", "").replace("]", "").replace(" ", "")
        // Cutting at the last colon drops the final time field, so hours:minutes:seconds keeps
        // only hours:minutes; a string with no colon makes lastIndexOf return -1 and substring
        // throw.
        val date = assemblyTime.substring(0, assemblyTime.lastIndexOf(":"))
        // Dashes in the date part become slashes, and the trimmed time is shown in parentheses
        // after the name.
        tvName.text = "$plainName (${date.replace("-", "/")})"
        tvDriver.text = assemblyPointName
        tvDriver.textSize = 16f
        tvLat.setTextColor(ColorUtils.getColor(R.color.color_ff707070))
        tvTime.setTextColor(ColorUtils.getColor(R.color.color_ff707070))
        tvCreateName.setTextColor(ColorUtils.getColor(R.color.color_ff707070))
        tvLat.textSize = 14f
        tvCreateName.textSize = 14f
        tvTime.textSize = 14f
        // Same six-decimal hemisphere format as the bottom dialog, e.g. -33.8688 and 151.2093 give
        // "33.868800°S, 151.209300°E".
        val latLng = String.format(
            "%.6f°%s, %.6f°%s",
            Math.abs(latLngLocus.latitude), if (latLngLocus.latitude < 0) "S" else "N",
            Math.abs(latLngLocus.longitude), if (latLngLocus.longitude < 0) "W" else "E"
        )
        tvLat.text = latLng
        // The creation time gets the same last-colon cut and the same slash substitution as the
        // assembly time.
        val createdAt = createTime.substring(0, createTime.lastIndexOf(":"))
        tvTime.text = createdAt.replace("-", "/")
        tvCreateName.text = createName + locus.context.resources.getString(R.string.common_create)
        val button: ShapeButton = v.findViewById(R.id.txDelete)
        // The visibility is decided once at bind time, so a role change while the sheet is open
        // does not update it.
        button.visibility =
            if (locus.isLeader || locus.isCaptain) View.VISIBLE else View.GONE
        button.shapeDrawableBuilder
            .setSolidGradientColors(
                locus.resources.getColor(R.color.conquer_shape_button_start_red_color),
                locus.resources.getColor(R.color.conquer_shape_button_end_red_color)
            ).intoBackground()
        // The click only calls setDelete(true) and dismisses; any confirmation or request happens
        // in LocusAc.
        button.setOnClickListener { v ->
            locus.setDelete(true)
            dialog!!.dismiss()
        }
    }

}

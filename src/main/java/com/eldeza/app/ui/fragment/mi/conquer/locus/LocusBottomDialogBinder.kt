/*
 * Fills one shared bottom-dialog layout in a mode chosen by the type string, such as viewing or
 * deleting an assembly point, adding a location, a leader notice, a quit confirmation, an SOS
 * alert or a delete prompt. onBind shows or hides the title, three content lines, an image and two
 * buttons for that mode. It also sets whether LocusAc's bottomDialog can be dismissed without a
 * button, and colors the confirm button red for delete-style modes. The confirm click then runs
 * the mode's action against LocusAc, such as a presenter request, deleteAssemblyPoint, or a BLE
 * command followed by returning to ConquerTeamAc, and always dismisses. An unrecognized type keeps
 * the layout defaults, and its confirm button only closes the dialog.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.conquer.ConquerTeamAc
import com.eldeza.app.util.AllUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * LocusAc 底部弹窗绑定
 */
class LocusBottomDialogBinder internal constructor(
    private val type: String, private val locus: LocusAc,
    private val fullAddressLocus: String,
    private val latLngLocus: LatLng, private val cityName: String
) : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
    /**
     * The lint suppression covers the texts built by concatenation in the local and SOS branches.
     */
    @SuppressLint("SetTextI18n")
    override fun onBind(dialog: BottomDialog?, v: View) {
        //标题
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        //文本内容
        val tvContent: TextView = v.findViewById(R.id.tvContent)
        val tvContent2: TextView = v.findViewById(R.id.tvContent2)
        val tvContent3: TextView = v.findViewById(R.id.tvContent3)
        val civ: ImageView = v.findViewById(R.id.image)
        val llContent: LinearLayout = v.findViewById(R.id.llContent)
        //左按钮
        val shapeBtnCancel: ShapeButton = v.findViewById(R.id.txQx)
        //右按钮
        val shapeBtnConfirm: ShapeButton = v.findViewById(R.id.txBc)
        // Confirm is forced visible for every mode, while most branches hide cancel; del is the
        // only listed branch that leaves the cancel button untouched.
        shapeBtnConfirm.visibility = View.VISIBLE
        // A type matching no branch skips all of this text and visibility setup.
        when (type) {
            "seeDelete" -> {
                llContent.gravity = Gravity.NO_GRAVITY
                tvContent.visibility = View.VISIBLE
                tvContent2.visibility = View.VISIBLE
                tvContent3.visibility = View.GONE
                tvContent.text = fullAddressLocus
                // Six decimals with hemisphere suffixes, e.g. latitude 31.2304 and longitude
                // 121.4737 give "31.230400°N, 121.473700°E".
                tvContent2.text = String.format(
                    "%.6f°%s, %.6f°%s",
                    Math.abs(latLngLocus.latitude), if (latLngLocus.latitude < 0) "S" else "N",
                    Math.abs(latLngLocus.longitude), if (latLngLocus.longitude < 0) "W" else "E"
                )
                tvTitle.visibility = View.GONE
                shapeBtnCancel.visibility = View.GONE
                shapeBtnCancel.text = locus.context.getString(R.string.common_cancel)
                shapeBtnConfirm.text = locus.context.getString(R.string.common_delete)
                // Cancelable dialogs can be closed without pressing a button; setLeader, quitSure
                // and SOS pass false, so the user must tap confirm.
                if (locus.bottomDialog != null) locus.bottomDialog!!.setCancelable(true)
            }
            "local" -> {
                llContent.gravity = Gravity.NO_GRAVITY
                tvContent.visibility = View.VISIBLE
                tvContent2.visibility = View.VISIBLE
                tvContent3.visibility = View.VISIBLE
                tvTitle.text = locus.context.getString(R.string.conquer_new_Leader)
                //内容
                tvContent.text = fullAddressLocus
                // Unlike the see modes, local shows raw, unrounded values joined by a comma, e.g.
                // 31.2304 and 121.4737 give "31.2304,121.4737".
                tvContent2.text = java.lang.String.valueOf(latLngLocus.latitude)+"," + latLngLocus.longitude
                //内容2
                tvContent.visibility = View.VISIBLE
                tvContent2.visibility = View.VISIBLE
                // These later assignments win, so tvContent3 ends hidden even though it was made
                // visible above, and the title is hidden as well.
                tvContent3.visibility = View.GONE
                tvTitle.visibility = View.GONE
                shapeBtnCancel.visibility = View.GONE
                shapeBtnCancel.text = locus.context.getString(R.string.common_cancel)
                //取消
                shapeBtnConfirm.text = locus.context.getString(R.string.weight_add)
                //确定
                if (locus.bottomDialog != null) locus.bottomDialog!!.setCancelable(true)
            }
            "see" -> {
                llContent.gravity = Gravity.NO_GRAVITY
                tvContent.visibility = View.VISIBLE
                tvContent2.visibility = View.VISIBLE
                tvContent3.visibility = View.GONE
                shapeBtnConfirm.visibility = View.VISIBLE
                //内容
                tvContent.text = fullAddressLocus
                tvContent2.text = String.format(
                    "%.6f°%s, %.6f°%s",
                    Math.abs(latLngLocus.latitude), if (latLngLocus.latitude < 0) "S" else "N",
                    Math.abs(latLngLocus.longitude), if (latLngLocus.longitude < 0) "W" else "E"
                )
                //内容2
                tvTitle.visibility = View.GONE
                shapeBtnCancel.visibility = View.GONE
                shapeBtnCancel.text = locus.context.getString(R.string.common_cancel)
                //取消
                shapeBtnConfirm.text = locus.context.getString(R.string.common_delete)
                //确定
                if (locus.bottomDialog != null) locus.bottomDialog!!.setCancelable(true)
            }
            "setLeader" -> {
                llContent.gravity = Gravity.NO_GRAVITY
                tvContent.visibility = View.VISIBLE
                tvContent2.visibility = View.VISIBLE
                tvContent3.visibility = View.VISIBLE
                shapeBtnCancel.visibility = View.GONE
                // setLeader shows the title and three permission lines in the card background
                // color; its confirm click only dismisses.
                tvTitle.text = locus.context.getString(R.string.conquer_new_Leader)
                tvContent.text = locus.context.getString(R.string.conquer_Leader_permissions)
                tvContent2.text = locus.context.getString(R.string.conquer_Leader_permissions2)
                tvContent3.text = locus.context.getString(R.string.conquer_Leader_permissions3)
                tvContent.setTextColor(ColorUtils.getColor(R.color.cardView_background_color))
                tvContent2.setTextColor(ColorUtils.getColor(R.color.cardView_background_color))
                tvContent3.setTextColor(ColorUtils.getColor(R.color.cardView_background_color))
                shapeBtnCancel.text = locus.context.getString(R.string.common_cancel)
                //取消
                shapeBtnConfirm.text = locus.context.getString(R.string.common_known)
                //确定
                if (locus.bottomDialog != null) locus.bottomDialog!!.setCancelable(false)
            }
            "quitSure" -> {
                // quitSure hides the title, so only the content line and the confirm button
                // remain.
                tvContent.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
                shapeBtnCancel.visibility = View.GONE
                tvTitle.text = locus.context.getString(R.string.conquer_dissolve_team_sure)
                tvContent.text = locus.context.getString(R.string.conquer_team_quit_sure)
                shapeBtnCancel.text = locus.context.getString(R.string.common_cancel)
                //取消
                shapeBtnConfirm.text = locus.context.getString(R.string.common_known)
                //确定
                if (locus.bottomDialog != null) locus.bottomDialog!!.setCancelable(false)
            }
            "SOS" -> {
                tvContent.visibility = View.VISIBLE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                // The SOS text is the opening tip, then the address, then what
                // AllUtils.originalDateStringNumeralHourMinute returns for cityName, then the
                // closing tip, with no separators added.
                tvContent.text = locus.context.getString(R.string.conquer_sos_tip)+
                        fullAddressLocus +
                        AllUtils.originalDateStringNumeralHourMinute(cityName) +
                        locus.context.getString(R.string.conquer_sos_tip2)
                tvTitle.visibility = View.GONE
                shapeBtnCancel.visibility = View.GONE
                civ.visibility = View.VISIBLE
                // SOS is the only mode that reveals the image view.
                civ.setImageResource(R.mipmap.icon_locus_sos)
                shapeBtnCancel.text =
                    locus.context.getString(R.string.common_cancel) //取消
                shapeBtnConfirm.text = locus.context.getString(R.string.common_known)
                //确定
                if (locus.bottomDialog != null) locus.bottomDialog!!.setCancelable(false)
            }
            "del" -> {
                tvContent.visibility = View.VISIBLE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                // del shows a single prompt line; its confirm click delegates to
                // locus.deleteAssemblyPoint().
                tvContent.text = locus.context.getString(R.string.conquer_point_del_tip)
                tvTitle.visibility = View.GONE
                shapeBtnCancel.text =
                    locus.context.getString(R.string.common_cancel) //取消
                shapeBtnConfirm.text = locus.context.getString(R.string.common_delete)
                //确定
                if (locus.bottomDialog != null) locus.bottomDialog!!.setCancelable(true)
            }
        }
        // 删除类弹窗用红色按钮，其余用默认渐变
        if ("del" != type && "seeDelete" != type && "see" != type) {
            shapeBtnConfirm.shapeDrawableBuilder.setSolidGradientColors(
                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
            ).intoBackground()
        } else {
            shapeBtnConfirm.shapeDrawableBuilder.setSolidGradientColors(
                locus.resources.getColor(
                    R.color.conquer_shape_button_start_red_color
                ),
                locus.resources.getColor(R.color.conquer_shape_button_end_red_color)
            ).intoBackground()
        }
        // Only quitSure, see, seeDelete and del trigger an action. Every type, including ones not listed,
        // then dismisses.
        shapeBtnConfirm.setOnClickListener {
            when (type) {
                "quitSure" -> {
                    // Sends the command string "04" through the BleUtils singleton before leaving;
                    // a null instance throws here.
                    BleUtils.getSIntance()!!.setConquerModifyApp(
                        "04"
                    )
                    //退出当前车队
                    ActivityUtils.finishToActivity(ConquerTeamAc::class.java, false)
                }
                "see", "seeDelete" -> {
                    // The team id comes from the hosting activity's intent; if that extra is
                    // absent, toString() on the null value sends the text "null".
                    locus.presenter.delTeamMemberAssemblyPoint(
                        locus.assemblyPointId,
                        locus.intent.getStringExtra("teamId").toString(),
                        locus.assemblyPointName
                    )
                }
                "del" -> locus.deleteAssemblyPoint()
            }
            // Dismissal runs after the mode's action for every type, so a failing action above
            // skips it.
            dialog!!.dismiss()
        }
        shapeBtnCancel.setOnClickListener {
            // Cancel performs no action of its own.
            dialog!!.dismiss()
        }
    }

}

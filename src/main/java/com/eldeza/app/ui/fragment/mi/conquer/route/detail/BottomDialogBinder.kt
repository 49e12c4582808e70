/*
 * Fills the shared fitness bottom-dialog layout for the route detail screen, where the type string
 * picks which views show and which texts they carry. After the type branch, the confirm button
 * gets a red gradient for the two delete types and the fitness gradient for every other type. The
 * confirm click then runs the action for that type, through the activity's presenter or through
 * BleUtils, and closes the dialog. The cancel click only closes it. Addresses, the line id and the
 * presenter are all read from the activity passed in as ac.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 底部弹窗
 */
class BottomDialogBinder(
    private val type: String,
    private val ac: RouteLocusDetailAc,
    private val name: String,
    private val elevation: String,
    private val latLng: LatLng?,
    private val address: String
) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
    /**
     * v is asserted non-null. A type that matches no branch leaves every view as the layout
     * inflates it, but it still gets the gradient and both click handlers below.
     */
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
        val tvContent1: TextView = v.findViewById(R.id.tvContent1)
        val tvContent2: TextView = v.findViewById(R.id.tvContent2)
        val tvContent3: TextView = v.findViewById(R.id.tvContent3)
        val imageTop: ImageView = v.findViewById(R.id.imageTop)
        val txQx: ShapeButton = v.findViewById(R.id.txQx)
        val txBc: ShapeButton = v.findViewById(R.id.txBc)
        val llContent: LinearLayout = v.findViewById(R.id.llContent)

        // Branches set only the views they care about. A view a branch leaves out, such as
        // imageTop in "snyDelete", "publish" and "cancelPublish", keeps the visibility the layout
        // gives it.
        when (type) {
            "delete" -> {
                tvContent1.visibility = View.VISIBLE
                imageTop.visibility = View.GONE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                txQx.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
                // name doubles as a flag here. The literal "腕表删除" picks the watch hint text, and
                // in the click handler it picks the BleUtils delete path instead of the presenter.
                if (name == "腕表删除") {
                    tvContent1.text = ac.context.getString(R.string.conquer_delete_watch_route_hint)
                } else {
                    tvContent1.text = ac.context.getString(R.string.conquer_delete_route_hint)
                }
                txQx.text = ac.context.getString(R.string.common_cancel) //取消
                txBc.text = ac.context.getString(R.string.common_delete) //删除
            }

            "snyDelete" -> {
                tvContent1.visibility = View.VISIBLE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                tvTitle.visibility = View.GONE
                // These strings come from whichever activity ActivityUtils reports as topmost, not
                // from ac, so they follow that activity's resources.
                tvContent1.setText((ActivityUtils.getTopActivity().resources.getString(R.string.conquer_delete_route_hint2)))
                txQx.setText((ActivityUtils.getTopActivity().resources.getString(R.string.common_cancel))) //取消
                txBc.setText((ActivityUtils.getTopActivity().resources.getString(R.string.common_delete))) //删除
            }

            "marker" -> {
                // Marker mode shows point details with no buttons. Gravity is cleared so the three
                // text lines fall back to the container's default placement.
                llContent.gravity = Gravity.NO_GRAVITY
                tvContent1.visibility = View.VISIBLE
                tvContent1.textSize = 16.0f
                imageTop.visibility = View.GONE
                tvContent2.visibility = View.VISIBLE
                tvContent3.visibility = View.VISIBLE
                txQx.visibility = View.GONE
                txBc.visibility = View.GONE
                tvTitle.visibility = View.GONE

                tvContent2.setTextColor(ColorUtils.getColor(R.color.clearEditText_hintTextColor))
                // The sentinel "无海拔" means there is no altitude, so only the name is shown.
                // Otherwise the altitude label, the value and the meter unit are appended at 12 sp
                // in the hint color. For example, elevation "120" gives the name, two spaces, the
                // label, "120" and the unit.
                if (elevation == "无海拔") {
                    SpanUtils.with(tvContent1).append(name).setForegroundColor(ColorUtils.getColor(R.color.app_hei_333))
                        .create()
                } else {
                    SpanUtils.with(tvContent1).append(name).setForegroundColor(ColorUtils.getColor(R.color.app_hei_333))
                        .append("  " + ac.context.resources.getString(R.string.sportRecord_altitude) + "" + elevation + ac.resources.getString(
                        R.string.common_meter))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.clearEditText_hintTextColor)).create()
                }

                // Gives six decimals in the default locale, e.g. "39.908823°N, 116.397470°E". The
                // labels follow the hemisphere, so a southern latitude shows as "33.868800°S". A null
                // latLng prints "null".
                tvContent2.text =
                    String.format(
                        "%.6f°%s, %.6f°%s",
                        latLng?.latitude?.let { Math.abs(it) }, if ((latLng?.latitude ?: 0.0) < 0) "S" else "N",
                        latLng?.longitude?.let { Math.abs(it) }, if ((latLng?.longitude ?: 0.0) < 0) "W" else "E"
                    )
                // Start and end markers prefer the addresses held on the activity and fall back to
                // the address passed in when those are empty. Any other marker uses the passed
                // address directly.
                if (name == ac.context.getString(R.string.conquer_route_starting_point)) {
                    tvContent3.text = if (ac.startAddress.isEmpty()) address else ac.startAddress
                } else if (name == ac.context.getString(R.string.conquer_route_end_point)) {
                    tvContent3.text = if (ac.endAddress.isEmpty()) address else ac.endAddress
                } else {
                    tvContent3.text = address
                }
            }

            "bleDisconnect" -> {
                tvContent1.visibility = View.VISIBLE
                tvContent1.visibility = View.VISIBLE
                imageTop.visibility = View.VISIBLE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                txQx.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
                // The icon is forced to 100 by 100 in layout-params units, which are pixels. The
                // params object is assigned back so the view picks up the new size.
                imageTop.setImageResource(R.mipmap.icon_route_tan)
                with(imageTop.layoutParams) {
                    width = 100
                    height = 100
                    imageTop.layoutParams = this
                }
                // The disconnect notice has a title and a single visible "known" button, because
                // cancel is hidden above.
                tvTitle.text = ac.context.getString(R.string.IDS_map_deliver_fail)
                tvContent1.text =
                    ac.context.getString(R.string.marathon_course_disconnect_hint)
                txQx.text = ac.context.getString(R.string.common_cancel) //取消
                txBc.text = ac.context.getString(R.string.common_known) //知道了
            }

            "publish" -> {
                tvContent1.visibility = View.VISIBLE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = ActivityUtils.getTopActivity().resources.getString(R.string.conquer_route_sure_publish_tis)
                tvContent1.text = ActivityUtils.getTopActivity().resources.getString(R.string.conquer_route_sure_publish_tis2)
                txQx.text = ActivityUtils.getTopActivity().resources.getString(R.string.common_cancel) //"取消"
                txBc.text = ActivityUtils.getTopActivity().resources.getString(R.string.conquer_route_sure_publish) //发布
            }

            "cancelPublish" -> {
                tvContent1.visibility = View.VISIBLE
                tvContent2.visibility = View.VISIBLE
                tvContent3.visibility = View.GONE
                tvTitle.visibility = View.GONE
                tvContent1.text = ActivityUtils.getTopActivity().resources.getString(R.string.conquer_delete_route_pub_hint)
                tvContent2.text =
                    ActivityUtils.getTopActivity().resources.getString(R.string.conquer_delete_route_pub_hint2)
                txQx.text = ActivityUtils.getTopActivity().resources.getString(R.string.common_cancel) //"取消"
                txBc.text = ActivityUtils.getTopActivity().resources.getString(R.string.common_confirm)
            }

            "sport" -> {
                // This uses the same icon, title and single-button layout as "bleDisconnect", with
                // only the body text changed to the sport tip.
                tvContent1.visibility = View.VISIBLE
                imageTop.visibility = View.VISIBLE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                txQx.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
                imageTop.setImageResource(R.mipmap.icon_route_tan)
                with(imageTop.layoutParams) {
                    width = 100
                    height = 100
                    imageTop.layoutParams = this
                }
                tvTitle.text = ac.context.getString(R.string.IDS_map_deliver_fail)
                tvContent1.text = ac.context.getString(R.string.marathon_course_sport_tip)
                txQx.text = ac.context.getString(R.string.common_cancel) //取消
                txBc.text = ac.context.getString(R.string.common_known) //知道了
            }
        }

        // The two delete types get a red gradient to mark a destructive action. All others,
        // including "marker" where the button is hidden, get the fitness gradient.
        if (type == "delete" || type == "snyDelete") {
            txBc.shapeDrawableBuilder.setSolidGradientColors(
                ac.getResources().getColor(R.color.conquer_shape_button_start_red_color),
                ac.getResources().getColor(R.color.conquer_shape_button_end_red_color)
            ).intoBackground()
        } else {
            txBc.shapeDrawableBuilder.setSolidGradientColors(
                ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                ColorUtils.getColor(R.color.btn_click_end_color_fitness)
            ).intoBackground()
        }

        // The action runs before the dialog is dismissed. "bleDisconnect" and "sport" have no
        // action, so for them confirm only closes the dialog.
        txBc.setOnClickListener {
            when (type) {
                "delete" -> {
                    //腕表删除
                    if (name == "腕表删除") {
                        // The watch deletion goes over Bluetooth with the activity's current
                        // lineId and never reaches the presenter.
                        BleUtils.getSIntance().deleteConquerRoute(ac.lineId)
                    } else {
                        ac.presenter.trainersDelete(ac.lineId)
                    }
                }

                "snyDelete" -> ac.presenter.trainersDelete(ac.lineId)
                "bleDisconnect" -> {

                }

                "sport" -> {

                }

                "publish" -> {
                    // The boolean selects the direction: true publishes the route here, and false
                    // below withdraws it.
                    ac.presenter.issueOrCance(ac.lineId, true)
                }

                "cancelPublish" -> {
                    ac.presenter.issueOrCance(ac.lineId, false)
                }
            }
            // dialog is asserted non-null and is closed on every path once the action call
            // returns.
            dialog!!.dismiss()
        }

        txQx.setOnClickListener { dialog!!.dismiss() }
    }
}

/*
 * Shows blood sugar history grouped into month rows that expand and collapse, each hosting a
 * nested BloodSugarAllDataContentAdapter list of that month's records. Expansion state lives on
 * each BloodSugarHistoryMothItem's isExpend flag: convert draws from it, and the header click
 * handler flips it and redraws the same views in place. Taps on a record's content open
 * BloodSugarDetailAc with a BloodSugarBean built from that record. Taps on its delete button open
 * a confirmation BottomDialog. Confirming the delete reports the month position and then the
 * record through OnControlItemDataListener, which the host sets with setMyListener or the listener
 * property.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarBean
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistoryData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistoryMothItem
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.detail.BloodSugarDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.Locale
import skin.support.content.res.SkinCompatResources

class BloodSugarAllDataByMonthAdapter(data: MutableList<BloodSugarHistoryMothItem>?)
    : BaseQuickAdapter<BloodSugarHistoryMothItem, BaseViewHolder>(R.layout.sport_record_by_month_item, data), LoadMoreModule {

        /**
         * Stays null until a host sets it; each call goes through ?. so header clicks and deletes
         * still work locally, and callbacks are skipped, when no listener is set.
         */
        var listener: OnControlItemDataListener? = null
        interface OnControlItemDataListener {
            fun onParentClick(parentPosition: Int)
            fun onDeleteItem(item: BloodSugarHistoryData, itemPosition: Int)
        }
        fun setMyListener(listener: OnControlItemDataListener){
            this.listener = listener
        }

        override fun convert(holder: BaseViewHolder, item: BloodSugarHistoryMothItem) {
            val line = holder.getView<View>(R.id.line)
            val sllAllContent = holder.getView<SkinCompatShapeLinearLayout>(R.id.sllAllContent)
            val tvTitle = holder.getView<TextView>(R.id.title)
            val llContent = holder.getView<LinearLayout>(R.id.llContent)
            val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)

            // Draws a divider above every month row except the first one in the list.
            line.isVisible = getItemPosition(item) != 0
            tvTitle.setText(item.time)
            // The title's text colour follows the expanded state, using the same helper the click
            // handler calls after toggling.
            AllUtils.switchFitnessTextColor(tvTitle,item.isExpend)

            recyclerView.isVisible = item.isExpend
            if(item.isExpend){
                ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
            }else{
                ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
            }

            // Expanded rows get the skin gradient background and collapsed rows a transparent one.
            // Only the expanded first row gets rounded top corners, with radius 10 on the first
            // two corners and 0 on the last two, so the list's top edge is rounded.
            if(item.isExpend) {
                //判断是否为第一个item
                if (getItemPosition(item) == 0) {
                    sllAllContent.shapeDrawableBuilder.setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ), SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_end_color
                        )
                    )
                        .setRadius(
                            10f,
                            10f,
                            0f,
                            0f
                        )
                        .intoBackground()
                } else {
                    sllAllContent.shapeDrawableBuilder.setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ), SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_end_color
                        )
                    )
                        .setRadius(
                            0f,
                            0f,
                            0f,
                            0f
                        )
                        .intoBackground()
                }
            }else {
                sllAllContent.setBackgroundResource(R.color.transparent)
            }

            // Toggles the model flag and updates this holder's views directly without a rebind, so
            // both branches must keep matching what convert draws from isExpend; otherwise a later
            // rebind would change the row's look.
            llContent.setOnClickListener {
                // Reports the group's position as it was before the toggle, for either direction
                // of the toggle.
                listener?.onParentClick(getItemPosition(item))
                if(item.isExpend){
                    item.isExpend = false
                    recyclerView.isVisible = false
                    sllAllContent.setBackgroundResource(R.color.transparent)
                    ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
                    AllUtils.switchFitnessTextColor(tvTitle,item.isExpend)
                }else {
                    item.isExpend = true
                    recyclerView.isVisible = true
                    ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)

                    if (getItemPosition(item) == 0) {
                        sllAllContent.shapeDrawableBuilder.setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ), SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_end_color
                            )
                        )
                            .setRadius(
                                10f,
                                10f,
                                0f,
                                0f
                            )
                            .intoBackground()
                    } else {
                        sllAllContent.shapeDrawableBuilder.setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ), SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_end_color
                            )
                        )
                            .setRadius(
                                0f,
                                0f,
                                0f,
                                0f
                            )
                            .intoBackground()
                    }

                    AllUtils.switchFitnessTextColor(tvTitle,item.isExpend)
                }
            }

            // A new inner adapter is built on every bind, so nested rows always reflect this
            // month's current item.data rather than a recycled holder's previous list.
            var adapter = BloodSugarAllDataContentAdapter(ArrayList())
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            adapter.setList(item.data)

            // Both ids are routed to the child-click listener below, whose position is the
            // record's index within this month, not within the outer list.
            adapter.addChildClickViewIds(R.id.btnDel,R.id.content)
            adapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.content -> {
                        // Dates are reformatted for display using a month/day pattern with Chinese
                        // units when the app locale equals Locale.CHINA, and MM-dd otherwise.
                        val startDate = DateUtils.getFormatDate(
                            item.data[position].inputDateStart,
                            "MM-dd",
                            if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
                        )
                        val endDate = DateUtils.getFormatDate(
                            item.data[position].inputDateEnd,
                            "MM-dd",
                            if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
                        )
                        // dataValue is the same code the content adapter turns into a risk label,
                        // passed to the bean as text.
                        val value = item.data[position].dataValue.toString()

                        // The !! assertions mean a null formatted date throws here instead of
                        // opening the detail screen.
                        val bean = BloodSugarBean(value,startDate!!,endDate!!)

                        val bundle = Bundle()
                        // The bean goes to the new activity as a Serializable extra under the key
                        // bloodSugarData.
                        bundle.putSerializable("bloodSugarData",bean)
                        ActivityUtils.startActivity(bundle,BloodSugarDetailAc::class.java)
                    }
                    R.id.btnDel -> {
                        // Binds the custom bottom sheet: a title, txQx as the cancel button and
                        // txBc as the confirm-delete button.
                        val callback =
                            object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
                                override fun onBind(dialog: BottomDialog?, v: View) {
                                    //自定义 UI 效果
                                    val tvTitle = v.findViewById<TextView>(R.id.title)
                                    val txQx = v.findViewById<ShapeButton>(R.id.txQx)
                                    val txBc = v.findViewById<ShapeButton>(R.id.txBc)

                                    // The labels are read through the adapter's own context, which
                                    // the explicit this@ label names from inside the anonymous
                                    // OnBindView.
                                    tvTitle.setText(this@BloodSugarAllDataByMonthAdapter.context.getString(R.string.golfRecord_delete))
                                    txQx.setText(this@BloodSugarAllDataByMonthAdapter.context.getString(R.string.common_cancel))
                                    txBc.setText(this@BloodSugarAllDataByMonthAdapter.context.getString(R.string.common_delete))

                                    txBc.shapeDrawableBuilder.setSolidGradientColors(
                                        ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                        ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                                    ).intoBackground()

                                    // Confirm sends onParentClick with the month position first
                                    // and then onDeleteItem, so a host can find the group before
                                    // removing the record.
                                    txBc.setOnClickListener {
                                        listener?.onParentClick(getItemPosition(item))
                                        // The record comes from this bind's inner adapter, and
                                        // position is its index inside the month, which the host
                                        // needs alongside the parent position to locate it.
                                        listener?.onDeleteItem(
                                            adapter.getItem(position),
                                            position
                                        )
                                        // The dialog is dismissed only after both callbacks have
                                        // run.
                                        dialog!!.dismiss()
                                    }
                                    txQx.setOnClickListener {
                                        dialog!!.dismiss()
                                    }
                                }
                            }

                        // A new dialog is built for each delete tap, with the light DialogX theme.
                        BottomDialog(callback)
                            .setAllowInterceptTouch(false)
                            .setTheme(DialogX.THEME.LIGHT)
                            .show()
                    }
                }
            }
        }
}

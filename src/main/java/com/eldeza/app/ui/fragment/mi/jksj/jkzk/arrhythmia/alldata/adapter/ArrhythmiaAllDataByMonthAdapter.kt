/*
 * Binds the month rows of the arrhythmia history list, each with a collapsible nested list of
 * days. Expansion state lives in each month item's isExpend: convert restores it on every bind,
 * and the header click flips it and updates the views in place. Each bind builds a fresh day
 * adapter. In it, the delete button asks for confirmation and then passes the day to the listener,
 * and the content area opens the detail screen with that day's records as JSON. This adapter
 * removes nothing itself; whoever owns the listener must change the data.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.ArrhythmiaAllDataDetailAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryDayItem
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryMothItem
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources

class ArrhythmiaAllDataByMonthAdapter(data: MutableList<ArrhythmiaHistoryMothItem>?) : BaseQuickAdapter<ArrhythmiaHistoryMothItem, BaseViewHolder>(R.layout.sport_record_by_month_item, data), LoadMoreModule {




    /**
     * Receives month header taps and confirmed day deletions. Every call uses ?., so an unset
     * listener silently drops these events.
     */
    var listener: OnControlItemDataListener? = null
    fun setMyListener(listener: OnControlItemDataListener) {
        this.listener = listener
    }



    override fun convert(holder: BaseViewHolder, item: ArrhythmiaHistoryMothItem) {
        val line = holder.getView<View>(R.id.line)
        val sllAllContent = holder.getView<SkinCompatShapeLinearLayout>(R.id.sllAllContent)
        val tvTime = holder.getView<TextView>(R.id.tv_title)
        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
        val rv = holder.getView<RecyclerView>(R.id.rv)

        // getItemPosition looks the item up in the adapter's current list, so only the first month
        // hides its divider.
        line.visibility = if (getItemPosition(item) == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tvTime.text = item.time

        AllUtils.switchFitnessTextColor(tvTime, item.isExpend)

        rv.visibility = if (item.isExpend) {
            View.VISIBLE
        } else {
            View.GONE
        }


        if (item.isExpend) {
            ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
        } else {
            ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
        }
        //内容区域
        if (item.isExpend) {
            // Only the first expanded month gets rounded top corners (radius 10); every later
            // expanded month gets square corners.
            if (getItemPosition(item) == 0) {
                sllAllContent.shapeDrawableBuilder
                    .setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color), SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                    .setRadius(10f, 10f, 0f, 0f)
                    .intoBackground()
            } else {
                sllAllContent.shapeDrawableBuilder.setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color), SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                    .setRadius(0f, 0f, 0f, 0f)
                    .intoBackground()
            }

        } else {
            sllAllContent.setBackgroundResource(R.color.transparent)
        }

        // Toggles the month in place. The click writes isExpend on the item and updates the views
        // directly instead of notifying the adapter, so a later bind of this row shows the same
        // state. The listener is told of the tap, with the month's current position, before the
        // toggle happens.
        llContent.setOnClickListener {

            listener?.onParentClick(getItemPosition(item))

            if (item.isExpend) {
                item.isExpend = false

                rv.visibility = View.GONE
                //内容区域
                sllAllContent.setBackgroundResource(R.color.transparent)
                ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
                AllUtils.switchFitnessTextColor(tvTime, item.isExpend)
            } else {
                item.isExpend = true

                rv.visibility = View.VISIBLE
                ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)

                //内容区域
                if (getItemPosition(item) == 0) {
                    sllAllContent.shapeDrawableBuilder
                        .setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color), SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                        .setRadius(10f, 10f, 0f, 0f)
                        .intoBackground()
                } else {
                    sllAllContent.shapeDrawableBuilder.setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color), SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                        .setRadius(0f, 0f, 0f, 0f)
                        .intoBackground()
                }
                AllUtils.switchFitnessTextColor(tvTime, item.isExpend)
            }

        }


        // A new inner adapter is created on every bind. It receives a copy of item.data, so
        // removing rows from it leaves item.data unchanged, while the content click below still
        // indexes item.data by the inner position.
        val adapter = ArrhythmiaAllDataContentAdapter(ArrayList())
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        adapter.setList(item.data?.toMutableList())


        adapter.addChildClickViewIds(R.id.btnDel,R.id.content)


        // position is the row's index within this month's day list.
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.btnDel -> {
                    BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
                        override fun onBind(dialog: BottomDialog?, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                            val txQx = v.findViewById<ShapeButton>(R.id.txQx)
                            val txBc = v.findViewById<ShapeButton>(R.id.txBc)
                            tvTitle.text = context.getString(R.string.golfRecord_delete)
                            txQx.text = context.getString(R.string.common_cancel)
                            txBc.text = context.getString(R.string.common_delete)
                            txBc.shapeDrawableBuilder
                                .setSolidGradientColors(ColorUtils.getColor(R.color.btn_click_start_color_fitness),ColorUtils.getColor(R.color.btn_click_end_color_fitness))
                                .intoBackground()
                            // Reports the parent month first, then the chosen day with its inner
                            // position, and closes the dialog. The row stays on screen until the
                            // listener's owner changes the data.
                            txBc.setOnClickListener {
                                listener?.onParentClick(getItemPosition(item))
                                listener?.onDeleteItem(adapter.getItem(position), position)
                                dialog!!.dismiss()
                            }
                            txQx.setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }

                    }).setAllowInterceptTouch(false)
                        .setTheme(DialogX.THEME.LIGHT).show()
                }
                R.id.content -> {


                    val intent = Intent(context, ArrhythmiaAllDataDetailAc::class.java)
                    // Passes the tapped day's records as a JSON string under the key data, which
                    // the detail screen must parse back. item.data must be non-null here, or the
                    // !! throws.
                    intent.putExtra("data", GsonUtils.toJson(item.data!![position].data))
                    context.startActivity(intent)

                }
            }
        }
    }


    /**
     * onParentClick receives the month's adapter position. onDeleteItem receives the day item and
     * its index inside that month's day list.
     */
    interface OnControlItemDataListener {
        fun onParentClick(parentPosition: Int)
        fun onDeleteItem(arrhythmiaHistoryDayItem: ArrhythmiaHistoryDayItem, itemPosition: Int)
    }
}

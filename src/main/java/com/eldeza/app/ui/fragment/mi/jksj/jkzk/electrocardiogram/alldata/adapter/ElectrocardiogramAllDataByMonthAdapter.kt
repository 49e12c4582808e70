/*
 * Shows ECG records grouped by month. Each group is a header that expands to show its records in a
 * nested list. The expanded state is stored in the item's isExpend field. A header tap flips that
 * field and restyles the views directly, without notifying the adapter, and any later rebind
 * rebuilds the same look from the flag. Every bind creates a new
 * ElectrocardiogramAllDataContentAdapter for the group's records. A delete tap asks for
 * confirmation in a bottom dialog before reporting to the listener. A tap on the record content
 * opens the detail screen with the record's id.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistoryData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistoryMothItem
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.ElectrocardiogramDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import skin.support.content.res.SkinCompatResources

class ElectrocardiogramAllDataByMonthAdapter(data: MutableList<ElectrocardiogramHistoryMothItem>?) : BaseQuickAdapter<ElectrocardiogramHistoryMothItem, BaseViewHolder>(R.layout.sport_record_by_month_item, data),LoadMoreModule{

    /**
     * Optional. When it is null, headers still toggle and the dialog still closes, but no click or
     * delete reaches the screen.
     */
    var listener: OnControlItemDataListener ?= null

    fun setMyListener(listener: OnControlItemDataListener){
        this.listener = listener
    }
    override fun convert(holder: BaseViewHolder, item: ElectrocardiogramHistoryMothItem) {

        val line = holder.getView<View>(R.id.line)
        val sllAllContent = holder.getView<SkinCompatShapeLinearLayout>(R.id.sllAllContent)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
        val rvContent = holder.getView<RecyclerView>(R.id.rvContent)

        // The separator is hidden only above the first group.
        line.visibility = if (getItemPosition(item) != 0) VISIBLE else GONE

        tvTitle.text = item.time

        AllUtils.switchFitnessTextColor(tvTitle, item.isExpend)

        // The arrow, the nested list's visibility and the background are all derived from isExpend
        // here, so a rebind reproduces the state left by an earlier header tap.
        rvContent.visibility = if (item.isExpend) VISIBLE else GONE

        if(item.isExpend){
            ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
        }else{
            ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
        }

        if(item.isExpend) {
            // An expanded first group rounds only its top corners (10, 10, 0, 0), while later
            // groups get square corners. A collapsed group has a transparent background.
            if (getItemPosition(item) == 0) {
                sllAllContent.shapeDrawableBuilder
                    .setSolidGradientColors(SkinCompatResources.getColor(context,R.color.btn_click_start_color), SkinCompatResources.getColor(context,R.color.btn_click_end_color))
                    .setRadius(10f, 10f, 0f, 0f)
                    .intoBackground()
            } else {
                sllAllContent.shapeDrawableBuilder
                    .setSolidGradientColors(SkinCompatResources.getColor(context,R.color.btn_click_start_color), SkinCompatResources.getColor(context,R.color.btn_click_end_color))
                    .setRadius(0f, 0f, 0f, 0f)
                    .intoBackground()
            }
        }else{
            sllAllContent.setBackgroundResource(R.color.transparent)
        }

        // The listener gets the group's position before the toggle, at the moment of the tap. The
        // toggle then repeats the bind-time styling by hand, so any change to the styling above
        // has to be mirrored in both branches here.
        llContent.setOnClickListener {
            listener?.onParentClick(getItemPosition(item))
            if(item.isExpend){ //do-close
                // Writing to the item, and not just the views, is what keeps the state when this
                // row is recycled and bound again.
                item.isExpend = false
                rvContent.visibility = GONE
                sllAllContent.setBackgroundResource(R.color.transparent)
                ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)

                AllUtils.switchFitnessTextColor(tvTitle, item.isExpend)
            }else{ //undo-open
                item.isExpend = true
                rvContent.visibility = VISIBLE
                ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)

                if (getItemPosition(item) == 0) {
                    sllAllContent.shapeDrawableBuilder
                        .setSolidGradientColors(SkinCompatResources.getColor(context,R.color.btn_click_start_color), SkinCompatResources.getColor(context,R.color.btn_click_end_color))
                        .setRadius(10f, 10f, 0f, 0f)
                        .intoBackground()
                } else {
                    sllAllContent.shapeDrawableBuilder
                        .setSolidGradientColors(SkinCompatResources.getColor(context,R.color.btn_click_start_color), SkinCompatResources.getColor(context,R.color.btn_click_end_color))
                        .setRadius(0f, 0f, 0f, 0f)
                        .intoBackground()
                }

                AllUtils.switchFitnessTextColor(tvTitle, item.isExpend)
            }
        }

        // A new nested adapter is attached on every bind, and its contents are replaced with this
        // group's item.data.
        val itemAdapter = ElectrocardiogramAllDataContentAdapter(mutableListOf())
        rvContent.layoutManager = LinearLayoutManager(context)
        rvContent.adapter =itemAdapter
        itemAdapter.setList(item.data)
        // Only the delete button and the content area report child clicks, and the handler below
        // branches on exactly these two ids.
        itemAdapter.addChildClickViewIds(R.id.btnDel, R.id.content)

        itemAdapter.setOnItemChildClickListener { _, view, position -> // 子控件的点击事件
            when(view.id){
                R.id.btnDel -> {
                    BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
                        @SuppressLint("SetTextI18n")
                        override fun onBind(dialog: BottomDialog?, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val cancel = v.findViewById<ShapeButton>(R.id.txQx)
                            val submit =  v.findViewById<ShapeButton>(R.id.txBc)

                            tvTitle.text = context.getString(R.string.golfRecord_delete)
                            cancel.text = context.getString(R.string.common_cancel)
                            submit.text = context.getString(R.string.common_delete)

                            submit.shapeDrawableBuilder
                                .setSolidGradientColors(ColorUtils.getColor(R.color.btn_click_start_color_fitness), ColorUtils.getColor(R.color.btn_click_end_color_fitness))
                                .intoBackground()

                            // On confirm, the group's position is reported first. Then come the
                            // record and its position within this group's nested list, both taken
                            // from the tap that opened the dialog. The dialog is dismissed
                            // afterwards, and removing the row is left to the listener.
                            submit.setOnClickListener {
                                listener?.onParentClick(getItemPosition(item))
                                listener?.onDeleteItem(itemAdapter.getItem(position),position)
                                dialog!!.dismiss()
                            }
                            cancel.setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }
                    })
                        .setAllowInterceptTouch(false)
                        .setTheme(DialogX.THEME.LIGHT)
                        .show()
                }
                R.id.content -> {
                    val bundle = Bundle()
                    // The detail screen receives only the record id, under the bundle key "id".
                    bundle.putString("id", itemAdapter.getItem(position).id)
                    ActivityUtils.startActivity(bundle,ElectrocardiogramDetailAc::class.java)
                }
            }
        }
    }

    /**
     * Implemented by the screen that hosts this adapter. onParentClick is called on every header
     * tap and again before each confirmed delete, and onDeleteItem receives the record to remove.
     */
    interface OnControlItemDataListener{

        fun onParentClick(parentPosition: Int)
        fun onDeleteItem(item: ElectrocardiogramHistoryData, itemPosition: Int)
    }
}

/*
 * Shows fitness history grouped by month, where each header row expands to reveal a nested list of
 * that month's records. The expanded flag lives on the item itself, so a header tap flips it and
 * restyles the row's views directly, and later binds read the same flag back. Every bind builds a
 * fresh RosecareRecordContentAdapter for the nested list. Child taps either open a bottom delete
 * dialog or start FitnessDataAc with the record. Parent taps and deletions reach the outside only
 * through the listener, so it must be set before the user interacts.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryItem
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.FitnessDataAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources
import com.blankj.utilcode.util.ColorUtils
import com.hjq.shape.view.ShapeButton

class RosecareRecordByMonthAdapter(data: MutableList<FitnessHistoryItem>?) : BaseQuickAdapter<FitnessHistoryItem, BaseViewHolder>(
    R.layout.sport_record_by_month_item, data), LoadMoreModule {

    /**
     * When null, header taps still toggle and the delete dialog still closes, but neither parent
     * taps nor deletions are reported.
     */
    var listener: OnControlItemDataListener? = null


    var type = 1
    /**
     * Same effect as assigning the listener property directly.
     */
    fun setMyListener(listener: OnControlItemDataListener) {
        this.listener = listener
    }

    /**
     * Holders are recycled, so each bind sets every visual piece from item.isExpend instead of
     * relying on the holder's previous state.
     */
    override fun convert(holder: BaseViewHolder, item: FitnessHistoryItem) {
        val line: View = holder.getView(R.id.line)
        val sllContent: SkinCompatShapeLinearLayout = holder.getView(R.id.sllAllContent)
        val txMonth: TextView = holder.getView(R.id.tv_title)
        val llContent: LinearLayout = holder.getView(R.id.llContent)
        val ivTop: ImageView = holder.getView(R.id.ivTop)
        val rvContentList: RecyclerView = holder.getView(R.id.rvContentList)
        // The divider is hidden only above the first month group.
        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE


        txMonth.text = item.time
        AllUtils.switchFitnessTextColor(txMonth, item.isExpend)
        rvContentList.visibility = if (item.isExpend()) View.VISIBLE else View.GONE
        if (item.isExpend) {
            ivTop.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
        } else {
            ivTop.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
        }

        // An expanded header gets the skin gradient. Only position 0 rounds its top two corners by
        // 10 so it fits the list's top edge, while later groups stay square. A collapsed header is
        // transparent.
        if (item.isExpend()) {
            if (getItemPosition(item) == 0) {
                sllContent.shapeDrawableBuilder
                    .setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color),
                        SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                    .setRadius(10f, 10f, 0f, 0f)
                    .intoBackground()
            } else {
                sllContent.shapeDrawableBuilder
                    .setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color),
                        SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                    .setRadius(0f, 0f, 0f, 0f)
                    .intoBackground()
            }

        } else {
            sllContent.setBackgroundResource(R.color.transparent)
        }

        // The listener is told first, with the group's current position. Then the flag is flipped
        // and the same styling as the bind path is applied to the views directly, so no rebind is
        // requested.
        llContent.setOnClickListener {
            if (listener != null) {
                listener!!.onParentClick(getItemPosition(item))
            }
            if (item.isExpend()) {
                item.isExpend = false
                rvContentList.visibility = View.GONE
                sllContent.setBackgroundResource(R.color.transparent)
                ivTop.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
                AllUtils.switchFitnessTextColor(txMonth, item.isExpend)
            } else {
                item.isExpend = true
                rvContentList.visibility = View.VISIBLE
                ivTop.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
                if (getItemPosition(item) == 0) {
                    sllContent.shapeDrawableBuilder
                        .setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color),
                            SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                        .setRadius(10f, 10f, 0f, 0f)
                        .intoBackground()
                } else {
                    sllContent.shapeDrawableBuilder
                        .setSolidGradientColors(SkinCompatResources.getColor(context, R.color.btn_click_start_color),
                            SkinCompatResources.getColor(context, R.color.btn_click_end_color))
                        .setRadius(0f, 0f, 0f, 0f)
                        .intoBackground()
                }
                AllUtils.switchFitnessTextColor(txMonth, item.isExpend)
            }
        }
        // A new nested adapter and layout manager are created on every bind, filled from
        // item.data.
        val adapter =RosecareRecordContentAdapter(mutableListOf())
        rvContentList.layoutManager = LinearLayoutManager(context)
        rvContentList.adapter = adapter
        adapter.setList(item.data)
        // Registering both ids sends taps on the delete button and on the row body to the child
        // click listener below.
        adapter.addChildClickViewIds(R.id.btnDel,R.id.content);
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.btnDel->{
                    // Asks for confirmation in a bottom sheet built from the custom dialog layout.
                    BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            val title: TextView = v!!.findViewById(R.id.tv_title)
                            val tvCancel: ShapeButton = v!!.findViewById(R.id.txQx)
                            val tv_delete: ShapeButton = v!!.findViewById(R.id.txBc)
                            title.text = context.getString(R.string.rosecareRecord_delete_fitness)
                            tvCancel.text = context.getString(R.string.common_cancel)
                            tv_delete.text = context.getString(R.string.common_delete)
                            tv_delete.shapeDrawableBuilder.setSolidGradientColors(ColorUtils.getColor(R.color.btn_click_start_color),
                                ColorUtils.getColor(R.color.btn_click_end_color)).intoBackground()
                            // Confirming reports the group position first and then the record with
                            // its index inside this month's nested list. This adapter removes
                            // nothing from either list itself, so the listener has to update the
                            // data.
                            tv_delete.setOnClickListener {
                                if (listener != null) {
                                    listener!!.onParentClick(getItemPosition(item))
                                }
                                if (listener != null) {
                                    listener!!.onDeleteItem(adapter.getItem(position),position)
                                }

                                dialog!!.dismiss()
                            }
                            // Cancel only closes the dialog without any callback.
                            tvCancel.setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }
                    })
                        .setAllowInterceptTouch(false)
                        .setTheme(DialogX.THEME.LIGHT).show()

                }
                // Opens the detail screen with the record under "data" and "rosecare" under
                // "type". putExtra requires the record type to be Serializable or Parcelable.
                R.id.content->{
                    var intent=Intent(context,FitnessDataAc::class.java)
                    intent.putExtra("data",adapter.getItem(position))
                    intent.putExtra("type","rosecare")
                    context.startActivity(intent)
                }


            }
        }

    }

    /**
     * Callbacks the host uses to learn about header taps and confirmed deletions.
     */
    interface OnControlItemDataListener {




        /**
         * @param parentPosition 点击的parent的position
         */
        fun onParentClick(parentPosition: Int)
        /**
         * itemPosition indexes the nested record list of one month, not the outer month list.
         */
        fun onDeleteItem(item: FitnessHistoryData.Data,itemPosition: Int)

    }
}

/*
 * Shows a month's fitness history as collapsible groups. Each FitnessHistoryItem row has a title
 * holding its time and a nested list of sessions drawn by FitnessRecordContentAdapter. Tapping the
 * header tells the listener through onParentClick, flips the item's isExpend flag, and restyles
 * the arrow, background and title in place. Inside the nested list, the delete button opens a
 * confirmation bottom dialog that reports the session through onDeleteItem. Tapping a session
 * opens FitnessDataAc in "mi" or "coach" mode, chosen by type. The expanded state is stored on the
 * item itself, so convert redraws it correctly whenever the row is bound again.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter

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

open class FitnessRecordByMonthAdapter(pevData: MutableList<FitnessHistoryItem>?) : BaseQuickAdapter<FitnessHistoryItem,
        BaseViewHolder>(R.layout.sport_record_by_month_item,pevData), LoadMoreModule {

    /**
     * Only the value 2 makes a tapped session open FitnessDataAc in "mi" mode; the default 1 and
     * any other value use "coach".
     */
    private var type = 1

    interface OnControlItemDataListener{
        /**
         * 控制父item展开
         */
        fun onParentClick(parentPosition: Int)

        /**
         * 删除子item
         */
        fun onDeleteItem(item: FitnessHistoryData.Data, itemPosition:Int)
    }

    /**
     * When this is null, header taps still toggle the row locally and the delete dialog just
     * closes, with nothing reported to the host.
     */
    var listener:OnControlItemDataListener?=null

    fun setMyListener(listener: OnControlItemDataListener){
        this.listener=listener
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: FitnessHistoryItem) {

        val line=holder.getView<View>(R.id.line)
        val sllAllContent=holder.getView<SkinCompatShapeLinearLayout>(R.id.sllAllContent)
        val tvTitle=holder.getView<TextView>(R.id.tvTitle)
        val llContent=holder.getView<LinearLayout>(R.id.llContent)
        val ivArrow=holder.getView<ImageView>(R.id.ivArrow)

        val recyclerView=holder.getView<RecyclerView>(R.id.recyclerView)

        // The divider is hidden on the first group so the list does not open with a line.
        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE

        tvTitle.text = item.time

        // The title colour follows isExpend and is set again on every bind, because holders are
        // recycled between groups.
        AllUtils.switchFitnessTextColor(tvTitle, item.isExpend())

        recyclerView.visibility = if (!item.isExpend()) View.GONE else View.VISIBLE

        if(item.isExpend()){
            ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)//展开向上
        }else{
            ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)//折叠向下
        }
        //第一项圆角
        if (item.isExpend()) {
            // The first group's highlight gets 10f on its first two radii and 0 on the others, so
            // only its top corners are rounded. Every other expanded group is square.
            if (getItemPosition(item) == 0) {
                sllAllContent.shapeDrawableBuilder.setSolidGradientColors(
                    SkinCompatResources.getColor(context, R.color.btn_click_start_color),
                    SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                )
                    .setRadius(10f, 10f, 0f, 0f)
                    .intoBackground()
            } else {
                sllAllContent.shapeDrawableBuilder.setSolidGradientColors(
                    SkinCompatResources.getColor(context, R.color.btn_click_start_color),
                    SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                ).setRadius(
                    0f,
                    0f,
                    0f,
                    0f
                ).intoBackground()

            }

        }else{
            // A collapsed row gets a transparent background in place of the gradient, so a
            // recycled holder never keeps an earlier group's highlight.
            sllAllContent.setBackgroundResource(R.color.transparent)
        }

        // The handler is rebuilt on each bind and captures this binding's item and views.
        // onParentClick fires before isExpend flips, so the host sees the state from before the
        // tap.
        llContent.setOnClickListener {

            listener?.onParentClick(getItemPosition(item))

            // This applies the same styling as the bind code above directly to the views, so the
            // row changes without waiting for a rebind.
            if(item.isExpend()){
                //折叠当前item
                item.isExpend=false
                recyclerView.visibility=View.GONE
                sllAllContent.setBackgroundResource(R.color.transparent)
                ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
                AllUtils.switchFitnessTextColor(tvTitle, item.isExpend())

            }else{
                //如果当前item是折叠状态,//展开当前item的子item
                item.isExpend=true
                recyclerView.visibility=View.VISIBLE
                ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)//展开向上
                //第一项圆角
                if (getItemPosition(item) == 0) {
                    sllAllContent.shapeDrawableBuilder.setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ),
                        SkinCompatResources.getColor(context, R.color.btn_click_end_color)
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
                        SkinCompatResources.getColor(context, R.color.btn_click_start_color),
                        SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                    ).setRadius(
                        0f,
                        0f,
                        0f,
                        0f
                    ).intoBackground()

                }
                AllUtils.switchFitnessTextColor(tvTitle, item.isExpend())
            }
        }


        // A new child adapter and layout manager are created on every bind and filled from
        // item.data; nothing from an earlier binding of this holder is reused.
        val adapter =FitnessRecordContentAdapter( arrayListOf())
        recyclerView.layoutManager=LinearLayoutManager(context)
        recyclerView.adapter=adapter
        adapter.setList(item.data)
        // Only taps on btnDel and content reach the child listener below. Its position is the
        // session's index inside this group, not in the outer list.
        adapter.addChildClickViewIds(R.id.btnDel,R.id.content)
        adapter.setOnItemChildClickListener { _, view, position ->

            when(view.id){

                R.id.btnDel -> {
                    // Deletion waits for confirmation in a light-themed bottom dialog, with
                    // setAllowInterceptTouch(false) applied before show.
                    BottomDialog(
                        object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
                            override fun onBind(dialog: BottomDialog?, v: View?) {

                                // v is the view the dialog inflated from
                                // layout_custom_dialog_fitness and is assumed to be non-null.
                                val tvTitle         =v!!.findViewById<TextView>(R.id.tvTitle)
                                val btnNegativeMy   =v.findViewById<TextView>(R.id.txQx)
                                val btnPositiveMy   =v.findViewById<TextView>(R.id.txBc)
                                tvTitle.text = context.getString(R.string.fitnessRecord_delete_fitness)
                                btnNegativeMy.text = context.getString(R.string.common_cancel)
                                btnPositiveMy.text = context.getString(R.string.common_delete)


                                btnPositiveMy.setOnClickListener {
                                    // The host first gets the group's outer position, then the
                                    // session, looked up when the user confirms, along with its
                                    // index within the group. The dialog closes only after both
                                    // calls.
                                    listener?.onParentClick(getItemPosition(item))
                                    listener?.onDeleteItem(adapter.getItem(position),position)

                                    dialog!!.dismiss()
                                }

                                btnNegativeMy.setOnClickListener {
                                    dialog!!.dismiss()
                                }

                            }
                        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
                }

                R.id.content->{
                    // Both branches pass the same session under "data" and differ only in the
                    // "type" extra.
                    if(type==2){
                        val intent=Intent(context,FitnessDataAc::class.java)
                        intent.putExtra("data",adapter.getItem(position))
                        intent.putExtra("type","mi")
                        context.startActivity(intent)
                    }else{
                        val intent=Intent(context,FitnessDataAc::class.java)
                        intent.putExtra("data",adapter.getItem(position))
                        intent.putExtra("type","coach")
                        context.startActivity(intent)
                    }

                }

            }
        }

    }
}

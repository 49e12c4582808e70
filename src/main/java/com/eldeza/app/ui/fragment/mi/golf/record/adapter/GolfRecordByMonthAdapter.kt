/*
 * Draws one row per month group of golf records: a tappable header showing the group's time text
 * and an arrow, plus a nested list of that group's records drawn by GolfRecordContentAdapter. Each
 * GolfHistoryItem's isExpend flag holds the open or closed state. convert redraws the header from
 * that flag, and a header tap flips the flag and restyles the same views directly. Events leave
 * through the listener: a header tap reports the parent position. A child's delete button opens a
 * bottom confirmation dialog that reports the parent position and then the child record with its
 * index. Tapping a child's content opens GolfDetailAc for that record.
 */
package com.eldeza.app.ui.fragment.mi.golf.record.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.detail.GolfDetailAc
import com.eldeza.app.ui.fragment.mi.golf.record.bean.GolfHistoryData
import com.eldeza.app.ui.fragment.mi.golf.record.bean.GolfHistoryItem
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import skin.support.content.res.SkinCompatResources

/**
 * 运动记录按月展示
 */
class GolfRecordByMonthAdapter(data: MutableList<GolfHistoryItem>?) :
    BaseQuickAdapter<GolfHistoryItem, BaseViewHolder>(R.layout.sport_record_by_month_item, data),
    LoadMoreModule {
    /**
     * Callbacks set through setMyListener. The adapter removes no data itself, so any deletion is
     * left to the implementer.
     */
    interface OnControlItemDataListener {
        //折叠
        fun onParentClick(parentPosition: Int)
        /**
         * Receives the child adapter's record and its position inside that month's nested list,
         * not a position in this adapter.
         */
        fun onDeleteItem(item: GolfHistoryData.Data, itemPosition: Int)
    }

    /**
     * While this is null, the ?. calls skip every callback, but toggling and the delete dialog
     * still run.
     */
    var listener: OnControlItemDataListener? = null

    fun setMyListener(listener: OnControlItemDataListener) {
        this.listener = listener
    }

    /**
     * Rows are recycled, so each visual state (divider, title colour, arrow, background, nested
     * list visibility) is set in both branches from item.isExpend. Leaving a branch out would keep
     * another month's look on the reused view.
     */
    override fun convert(holder: BaseViewHolder, item: GolfHistoryItem) {
        val line = holder.getView<View>(R.id.line)
        val sllAllContent = holder.getView<SkinCompatShapeLinearLayout>(R.id.sllAllContent)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
        val recyclerView = holder.getView<RecyclerView>(R.id.childRV)
        //第一行顶部横线不显示
        line.visibility = if (this.getItemPosition(item) != 0) View.VISIBLE else View.GONE
        tvTitle.text = item.time

        // Called here and again after each toggle, so the title colour always follows the current
        // flag. The colours themselves are chosen inside AllUtils.
        AllUtils.switchFitnessTextColor(tvTitle, item.isExpend)
        //展开收起列表
        if (item.isExpend) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
        //根据是否展开来设置图标
        if (item.isExpend) {
            ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
        } else {
            ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
        }
        //根据展开收起来设置对应布局
        if (item.isExpend) {
            // Only an expanded header in the first position gets rounded top corners (10 on both
            // top corners, 0 on the bottom ones). Expanded headers further down get square corners
            // with the same gradient.
            if (this.getItemPosition(item) == 0) {
                sllAllContent.getShapeDrawableBuilder()
                    .setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                    )
                    .setRadius(10f, 10f, 0f, 0f)
                    .intoBackground()
            } else {
                sllAllContent.getShapeDrawableBuilder()
                    .setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                    )
                    .setRadius(0f, 0f, 0f, 0f)
                    .intoBackground()
            }
        } else {
            // A collapsed header drops the gradient and uses a transparent background.
            sllAllContent.setBackgroundResource(R.color.transparent)
        }
        // The tap changes the item and its views in place without notifying the adapter, so
        // convert does not rerun. Every styling step below repeats a branch above, and both copies
        // must change together.
        llContent.setOnClickListener {
            // Fires before the flag flips, so a listener that reads the item at this position
            // still sees the old isExpend value.
            listener?.onParentClick(getItemPosition(item))
            if (item.isExpend) {//收起
                item.isExpend = false
                recyclerView.visibility = View.GONE
                sllAllContent.setBackgroundResource(R.color.transparent)
                ivArrow.setBackgroundResource(R.mipmap.icon_map_bottom_arrow)
                AllUtils.switchFitnessTextColor(tvTitle, item.isExpend)
            } else {//展开
                item.isExpend = true
                recyclerView.visibility = View.VISIBLE
                ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
                // Same corner rule as in the bind: rounded top corners only for position 0, square
                // corners everywhere else.
                if (this.getItemPosition(item) == 0) {
                    sllAllContent.getShapeDrawableBuilder()
                        .setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                        )
                        .setRadius(10f, 10f, 0f, 0f)
                        .intoBackground()
                } else {
                    sllAllContent.getShapeDrawableBuilder()
                        .setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                        )
                        .setRadius(0f, 0f, 0f, 0f)
                        .intoBackground()
                }
                AllUtils.switchFitnessTextColor(tvTitle, item.isExpend)
            }
        }
        //展开布局
        val adapter = GolfRecordContentAdapter(mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setList(item.data)
        // Registering both ids sends taps on the delete button and on the row body to the single
        // child-click listener below.
        adapter.addChildClickViewIds(R.id.btnDel, R.id.content)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btnDel -> {
                    // The dialog layout is inflated by DialogX and handed to onBind. The views are
                    // looked up by id there, so the layout must contain tvTitle, txQx and txBc.
                    BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
                            override fun onBind(dialog: BottomDialog?, view: View?) {
                                val tvTitle = view!!.findViewById<TextView>(R.id.tvTitle)
                                val btnCancel = view.findViewById<ShapeButton>(R.id.txQx)
                                val btnDelete = view.findViewById<ShapeButton>(R.id.txBc)
                                tvTitle.text = this@GolfRecordByMonthAdapter.context.getString(R.string.golfRecord_delete)
                                btnCancel.text = context.getString(R.string.common_cancel)
                                btnDelete.text = context.getString(R.string.common_delete)
                                btnDelete.getShapeDrawableBuilder()
                                    .setSolidGradientColors(
                                        ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                                        ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                                    )
                                    .intoBackground()
                                // Order on confirm: parent position, then the child record, then
                                // dismiss. position is the index captured from the tap that opened
                                // this dialog.
                                btnDelete.setOnClickListener {
                                    listener?.onParentClick(getItemPosition(item))
                                    listener?.onDeleteItem(adapter.getItem(position), position)
                                    dialog!!.dismiss()
                                }
                                // Cancel only closes the dialog, and no callback fires.
                                btnCancel.setOnClickListener { dialog!!.dismiss() }
                            }
                        })
                            .setAllowInterceptTouch(false)
                            .setTheme(DialogX.THEME.LIGHT).show()

                }

                R.id.content -> {
                    // All three extras come from the tapped child record. Renaming a key here
                    // changes the name under which GolfDetailAc receives the value.
                    val intent = Intent(context, GolfDetailAc::class.java)
                    intent.putExtra("sportType", adapter.getItem(position).sportType)
                    intent.putExtra("sportTypeName", adapter.getItem(position).sportTypeName)
                    intent.putExtra("countId", adapter.getItem(position).countId)
                    context.startActivity(intent)
                }
            }
        }

    }
}

/*
 * Renders diving records grouped by month as expandable rows, each row holding its own nested list
 * of dives built with DivingRecordContentAdapter. convert binds the month title, divider and
 * expanded state from the DivingDate, then builds a fresh inner adapter from item.items on every
 * bind. Tapping the header flips isExpanded and updates the views in place. Expanding a month with
 * no items asks the listener to load them. Taps inside the inner list either confirm a delete
 * through a bottom dialog and report it to the listener, or open DivingDetailAc for the tapped
 * dive.
 */
package com.eldeza.app.adapter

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
import com.eldeza.app.bean.diving.DivingBean
import com.eldeza.app.bean.diving.DivingDate
import com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail.DivingDetailAc
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources

class DivingRecordByMonthAdapter :
    BaseQuickAdapter<DivingDate, BaseViewHolder>(R.layout.diving_record_by_month_item),
    LoadMoreModule {
    /**
     * Callbacks the hosting screen supplies: deletion after the user confirms, and lazy loading of
     * a month's dives.
     */
    interface OnGetItemDataListener {
        /**
         * itemPosition is the dive's index inside the month's inner list, not the month's index in
         * this adapter.
         */
        fun onDeleteItem(id: String, itemPosition: Int)

        /**
         * position is the month's index in this adapter, from getItemPosition.
         */
        fun onGetData(position: Int)
    }

    var listener: OnGetItemDataListener? = null
    /**
     * Same effect as assigning listener directly; with no listener, delete confirmations and load
     * requests are dropped.
     */
    fun setMyListener(listener: OnGetItemDataListener) {
        this.listener = listener
    }

    /**
     * Overwritten on every convert, so it holds the items of whichever month row was bound last,
     * not of any particular row.
     */
    var list: MutableList<DivingBean> = mutableListOf()
    /**
     * Set only when a delete is confirmed, to the inner-list index of the dive being deleted.
     */
    var itemPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: DivingDate) {
        val line = holder.getView<View>(R.id.line)
        val sllAllContent = holder.getView<SkinCompatShapeLinearLayout>(R.id.sllAllContent)
        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // The first month gets no divider line above it, so lines appear only between months.
        if (getItemPosition(item) == 0) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }

        // Pads single-digit months, e.g. year 2021 and month 3 give "2021-03", month 11 gives
        // "2021-11"; month must not be null or the !! throws.
        tvTitle.text =
            "${item.year}-${if (item.month!! > 9) item.month else "0${item.month}"}"

        // Visibility, arrow and background are all set from isExpanded on each bind, so a recycled
        // view never keeps another month's state.
        recyclerView.visibility = if (item.isExpanded) View.VISIBLE else View.GONE
        ivArrow.setImageDrawable(
            SkinCompatResources.getDrawable(
                context,
                if (item.isExpanded) R.mipmap.sport_record_list_arrow_top else R.mipmap.sport_record_list_arrow_bottom
            )
        )
        if (item.isExpanded) {
            // Only the first month rounds its top corners (radius 10), matching the top of the
            // list; other expanded months get square corners.
            if (getItemPosition(item) == 0) {
                //分别设置显示背景渐变色的View的背景
                sllAllContent.shapeDrawableBuilder
                    .setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                    ) //设置角度
                    .setRadius(10f, 10f, 0f, 0f)
                    .intoBackground() //使用
            } else {
                //分别设置显示背景渐变色的View的背景
                sllAllContent.shapeDrawableBuilder
                    .setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                    ) //设置角度
                    .setRadius(0f, 0f, 0f, 0f)
                    .intoBackground() //使用
            }
        } else {
            // Collapsed months show no gradient.
            sllAllContent.setBackgroundResource(R.color.transparent)
        }

        // The toggle mutates the DivingDate itself, so the expanded state survives scrolling and
        // rebinding.
        llContent.setOnClickListener {
            if (item.isExpanded) {
                item.isExpanded = false
                recyclerView.visibility = View.GONE
                sllAllContent.setBackgroundResource(R.color.transparent)
                ivArrow.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        context,
                        R.mipmap.sport_record_list_arrow_bottom
                    )
                )
            } else {
                item.isExpanded = true
                recyclerView.visibility = View.VISIBLE
                ivArrow.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        context,
                        R.mipmap.sport_record_list_arrow_top
                    )
                )
                // Only an empty month triggers a load; the inner list set up in convert stays as
                // it was until convert runs again for this row.
                if (item.items.isNullOrEmpty()) {
                    listener?.onGetData(getItemPosition(item))
                }
                if (getItemPosition(item) == 0) {
                    //分别设置显示背景渐变色的View的背景
                    sllAllContent.shapeDrawableBuilder
                        .setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                        ) //设置角度
                        .setRadius(10f, 10f, 0f, 0f)
                        .intoBackground() //使用
                } else {
                    //分别设置显示背景渐变色的View的背景
                    sllAllContent.shapeDrawableBuilder
                        .setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ), SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                        ) //设置角度
                        .setRadius(0f, 0f, 0f, 0f)
                        .intoBackground() //使用
                }
            }
        }

        // A null or empty items list becomes an empty list, so the inner adapter never receives
        // null.
        list = if (item.items.isNullOrEmpty()) {
            mutableListOf()
        } else {
            item.items!!.toMutableList()
        }

        // A new inner adapter and layout manager are created on every bind instead of reusing the
        // previous ones.
        val itemAdapter = DivingRecordContentAdapter()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = itemAdapter
        itemAdapter.data = list


        //點擊刪除
        itemAdapter.addChildClickViewIds(R.id.llDelete, R.id.content)
        // Both clicks arrive here; position is the index within this month's inner list.
        itemAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.llDelete -> {
                    BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            val tvDelete = v!!.findViewById<TextView>(R.id.tvTitle)
                            val tvCancel = v.findViewById<TextView>(R.id.txQx)
                            val tvConfirm = v.findViewById<TextView>(R.id.txBc)

                            tvDelete.text = context.getString(R.string.divingRecord_data_delete)
                            tvCancel.text = context.getString(R.string.common_cancel)
                            tvConfirm.text = context.getString(R.string.common_delete)
                            tvConfirm.setOnClickListener {
                                // Recorded when the user confirms, not when the dialog opens; the
                                // dive's id must not be null or the !! throws.
                                itemPosition = position
                                listener?.onDeleteItem(
                                    itemAdapter.data[itemPosition].id!!,
                                    itemPosition
                                )
                                dialog!!.dismiss()
                            }
                            tvCancel.setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }
                    })
                        .setAllowInterceptTouch(false)
                        .show()
                }

                R.id.content -> {
                    val intent = Intent(context, DivingDetailAc::class.java)
                    // The id is passed as a string, or as null when the dive has no id.
                    intent.putExtra("divingId", itemAdapter.getItem(position).id?.toString())
                    intent.putExtra("divingName", itemAdapter.getItem(position).divingName)
                    context.startActivity(intent)
                }
            }
        }
    }
}

/*
 * Binds each monthly history group (SpoHistoryItem) as a collapsible header with a nested list of
 * that month's records. Tapping a header flips item.isExpend in the data item and restyles the
 * header views in place, then reports the group's position to the listener. Each bind builds a new
 * SportRecordContentAdapter from item.data. A record's delete callback opens a confirm dialog that
 * reports the parent position and then the record, and tapping a record's content view starts
 * SportDetailAc. Callbacks fire only after setMyListener has been called; with no listener,
 * headers still toggle but nothing is reported.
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
import com.eldeza.app.bean.SpoHistory
import com.eldeza.app.bean.SpoHistoryItem
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.SportDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources

class SportRecordByMonthAdapter(
    data: MutableList<SpoHistoryItem>?,
    private val onDel: (Int, SpoHistoryItem) -> Unit
) : BaseQuickAdapter<SpoHistoryItem, BaseViewHolder>(R.layout.sport_record_by_month_item, data),
    LoadMoreModule {
    /**
     * Every call goes through a safe call, so while this is null, header and delete taps change
     * only the views and report nothing.
     */
    var listener: OnControlItemDataListener? = null

    fun setMyListener(listener: OnControlItemDataListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: SpoHistoryItem) {
        val line = holder.getView<View>(R.id.line)
        val sllAllContent = holder.getView<SkinCompatShapeLinearLayout>(R.id.sllAllContent)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)

        // Only the first group hides its divider, so a line sits above every group except the top
        // one.
        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE
        tvTitle.text = item.time
        // Title colour, child list visibility, arrow and background are all restored from
        // item.isExpend on each bind, because a recycled holder may still show another group's
        // state.
        AllUtils.switchSportTextColor(tvTitle, item.isExpend)
        recyclerView.visibility = if (item.isExpend) View.VISIBLE else View.GONE
        if (item.isExpend) {
            ivArrow.setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.sport_record_list_arrow_top
                )
            )


            // Only the first group gets a radius of 10 on the first two corners passed to
            // setRadius, giving the top of the list a rounded edge; other expanded groups stay
            // square.
            if (getItemPosition(item) == 0) {
                sllAllContent.shapeDrawableBuilder
                    .setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ),
                        SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                    )
                    .setRadius(10f, 10f, 0f, 0f)
                    .intoBackground()
            } else {
                sllAllContent.shapeDrawableBuilder
                    .setSolidGradientColors(
                        SkinCompatResources.getColor(
                            context,
                            R.color.btn_click_start_color
                        ),
                        SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                    )
                    .setRadius(0f, 0f, 0f, 0f)
                    .intoBackground()
            }
        } else {
            // A collapsed header drops the gradient for a transparent background.
            sllAllContent.setBackgroundResource(R.color.transparent)
            ivArrow.setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.sport_record_list_arrow_bottom
                )
            )
        }
        // The toggle writes isExpend back into the data item, so the state survives scrolling and
        // rebinding. The views are updated here directly rather than through a rebind, so this
        // branch repeats the styling in convert and both must be changed together.
        llContent.setOnClickListener {
            // The parent position is reported before the toggle, for both expand and collapse.
            listener?.onParentClick(getItemPosition(item))
            if (item.isExpend) {
                item.isExpend = false
                recyclerView.visibility = View.GONE
                sllAllContent.setBackgroundResource(R.color.transparent)
                ivArrow.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        context,
                        R.mipmap.sport_record_list_arrow_bottom
                    )
                )
                AllUtils.switchSportTextColor(tvTitle, item.isExpend)
            } else {
                item.isExpend = true
                recyclerView.visibility = View.VISIBLE
                ivArrow.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        context,
                        R.mipmap.sport_record_list_arrow_top
                    )
                )
                if (getItemPosition(item) == 0) {
                    sllAllContent.shapeDrawableBuilder
                        .setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ),
                            SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                        )
                        .setRadius(10F, 10F, 0F, 0F)
                        .intoBackground()
                } else {
                    sllAllContent.shapeDrawableBuilder
                        .setSolidGradientColors(
                            SkinCompatResources.getColor(
                                context,
                                R.color.btn_click_start_color
                            ),
                            SkinCompatResources.getColor(context, R.color.btn_click_end_color)
                        )
                        .setRadius(0F, 0F, 0F, 0F)
                        .intoBackground()
                }
                AllUtils.switchSportTextColor(tvTitle, item.isExpend)
            }
        }

        // The callback receives the record's index within this group's child list and the record
        // itself, and both are handed to onDeleteItem when the user confirms.
        val itemAdapter = SportRecordContentAdapter(mutableListOf()) { position, data ->
            BottomDialog(object :
                OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    // The dialog layout's tvTitle, txQx and txBc views are reused as the title,
                    // cancel and confirm buttons, with their texts set here.
                    val tvDelete = v!!.findViewById<TextView>(R.id.tvTitle)
                    val tvCancel = v.findViewById<TextView>(R.id.txQx)
                    val tvConfirm = v.findViewById<TextView>(R.id.txBc)
                    tvDelete.text = context.getString(R.string.sportRecord_delete_record)
                    tvCancel.text = context.getString(R.string.common_cancel)
                    tvConfirm.text = context.getString(R.string.common_delete)
                    tvConfirm.setOnClickListener {
                        // Confirming reports the parent position first, then the record and its
                        // child index. Removing the record is left to the listener, and the dialog
                        // is dismissed in every case.
                        listener?.onParentClick(getItemPosition(item))
                        listener?.onDeleteItem(data, position)
                        dialog!!.dismiss()
                    }
                    tvCancel.setOnClickListener {
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()

        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = itemAdapter
        // setList replaces the child adapter's contents with this group's records.
        itemAdapter.setList(item.data)
        // Registering R.id.content is what routes taps on that view to the child click listener
        // below, which filters on the same id.
        itemAdapter.addChildClickViewIds(R.id.content)
        itemAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.content) {
                // The detail screen gets the tapped record's sportType, sportTypeName and countId
                // as extras.
                val intent = Intent(context, SportDetailAc::class.java)
                intent.putExtra("sportType", itemAdapter.getItem(position).sportType)
                intent.putExtra("sportTypeName", itemAdapter.getItem(position).sportTypeName)
                intent.putExtra("countId", itemAdapter.getItem(position).countId)
                context.startActivity(intent)
            }
        }
    }

    /**
     * onParentClick receives the group's adapter position, and onDeleteItem receives the record
     * together with its index inside that group's child list.
     */
    interface OnControlItemDataListener {
        fun onParentClick(parentPosition: Int)
        fun onDeleteItem(item: SpoHistory.Data, itemPosition: Int)
    }
}

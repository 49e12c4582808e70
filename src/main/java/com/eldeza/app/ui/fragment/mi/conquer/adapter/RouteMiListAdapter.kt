/*
 * Binds LinePageList route records into listitem_route_list rows, showing the name, a rounded
 * kilometre distance and a source label. The mode set through setType decides on each bind whether
 * the extra distance line appears.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.LinePageList
import com.eldeza.app.util.AllUtils
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeButton

/**
 * description : Route list with local / two-step source label.
 */
class RouteMiListAdapter : BaseQuickAdapter<LinePageList.DataBean.RecordsBean, BaseViewHolder>(R.layout.listitem_route_list) {

    /**
     * Mode 1 shows the extra distance line; any other value hides it.
     */
    private var type = 1

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: LinePageList.DataBean.RecordsBean) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val shape = holder.getView<ShapeLinearLayout>(R.id.shape)
        val tvDistance = holder.getView<TextView>(R.id.tvDistance)
        val tvDis = holder.getView<TextView>(R.id.tvDis)
        val tvSource = holder.getView<TextView>(R.id.tvSource)
        val ivArrow = holder.getView<ImageView>(R.id.tvArrow)
        val btnAction = holder.getView<ShapeButton>(R.id.btnAction)
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)

        tvName.text = item.lineName
        // Distance is divided by 1000 and then rounded to two places by AllUtils.roundDouble, so
        // 12345 becomes 12.345 before rounding.
        tvDistance.text = "${AllUtils.roundDouble((item.distance / 1000.0), 2)}km"
        // Source 0 picks the local label; every other value, unknown ones included, picks the
        // other label.
        tvSource.text = if (item.source == 0) context.resources.getString(R.string.conquer_route_local) else context.resources.getString(R.string.conquer_route_two_steps)
        ivIcon.visibility = View.VISIBLE

        if (type == 1){
            tvDis.visibility = View.VISIBLE
            // Unlike tvDistance, this text uses the raw quotient without rounding, so 12345 shows
            // as 12.345 between the prefix and the unit.
            tvDis.text = "${context.resources.getString(com.eldeza.app.R.string.conquer_route_dis)}${item.distance / 1000.0}${context.resources.getString(com.eldeza.app.R.string.sportRecord_kilometre)}"
        }else{
            tvDis.visibility = View.GONE
        }
    }
}

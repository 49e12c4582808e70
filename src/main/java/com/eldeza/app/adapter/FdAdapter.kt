/*
 * Lists per-lap swim rows from SportCircle entries. Each row numbers the lap from its position and
 * shows the stroke label, rounded distance, lap time, stroke count, rounded singleSwolf and pace.
 */
package com.eldeza.app.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

open class FdAdapter(data: MutableList<SportDetailBean.SportDetailData.SportCircle>) :
    BaseQuickAdapter<SportDetailBean.SportDetailData.SportCircle, BaseViewHolder>(
        R.layout.item_fd,data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SportDetailBean.SportDetailData.SportCircle) {
        // Lap numbers count from one using layoutPosition, so the first row shows 1.
        holder.getView<TextView>(R.id.tvJq).text = (holder.layoutPosition+1).toString()
        // The singlePosture codes 0 to 4 pick the unknown, freestyle, breaststroke, backstroke and
        // butterfly strings; any other code shows "--".
        val txt = when (item.singlePosture) {
            0 -> {
                context.getString(R.string.sportRecord_unKnow)
            }
            1 -> {
                context.getString(R.string.sportRecord_freestyle)
            }
            2 -> {
                context.getString(R.string.sportRecord_breaststroke)
            }
            3 -> {
                context.getString(R.string.sportRecord_backstroke)
            }
            4 -> {
                context.getString(R.string.sportRecord_butterfly_stroke)
            }
            else -> {
                "--"
            }
        }
        // The distance is rounded to a whole number before the metre unit is added. For example,
        // posture 1 with 24.6 shows the freestyle label, two spaces, then 25 and the unit.
        // roundToInt throws if the value is NaN.
        holder.getView<TextView>(R.id.tvPostrue).text = txt + "  "+item.singleDistance.roundToInt()+context.getString(R.string.common_meter)
        holder.getView<TextView>(R.id.tvZys).text = AllUtils.secondConvertHourMinSecond(item.singleTime.toLong())
        holder.getView<TextView>(R.id.tvHscs).text = item.singleStrokeNum.toString()
        holder.getView<TextView>(R.id.tvSwolf).text = item.singleSwolf.roundToInt().toString()
        // avgSpeedConversion is shown as given, followed by "/100" and the metre unit.
        holder.getView<TextView>(R.id.tvPs).text = item.avgSpeedConversion + "/100" +context.getString(R.string.common_meter)
    }

}

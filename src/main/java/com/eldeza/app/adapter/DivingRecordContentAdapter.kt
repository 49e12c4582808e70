/*
 * Binds one dive row in a month's list: an icon chosen by diving type, the dive name, a month/day
 * date, the time taken and the depth with a metre suffix.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.diving.DivingBean

class DivingRecordContentAdapter :
    BaseQuickAdapter<DivingBean, BaseViewHolder>(R.layout.listitem_diving_record_content),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DivingBean) {
        val tvName= holder.getView<TextView>(R.id.tvSign)
        val tvCostTime= holder.getView<TextView>(R.id.tvTime)
        val tvDepth= holder.getView<TextView>(R.id.tvHz)
        val tvDate= holder.getView<TextView>(R.id.tvDate)
        val ivIcon= holder.getView<ImageView>(R.id.ivIcon)
        // Only the type codes "4", "5" and "6" set an icon; any other value leaves ivIcon
        // untouched.
        when(item.divingType){
            "4" ->{//電腦潛水
                ivIcon.setImageResource(R.drawable.instrument_diving_ic)
            }
            "5" ->{//自由潛水
                ivIcon.setImageResource(R.drawable.free_diving_ic)
            }
            "6" ->{//狩猎潜水
                ivIcon.setImageResource(R.drawable.hunting_diving_ic)
            }
        }
        tvName.text= item.divingName
        // No zero padding here, e.g. month 3 and day 7 show "3/7".
        tvDate.text= "${item.month}/${item.day}"
        tvCostTime.text= item.costTime
        // Depth is shown as stored, followed by the localized metre unit string.
        tvDepth.text= "${item.depth}"+context.getString(R.string.common_meter)
    }

}

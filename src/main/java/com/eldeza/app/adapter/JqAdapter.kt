/*
 * Binds each SportCircle record to one item_jq row: order number, heart rate, distance, speed,
 * duration and a last column that holds either speed or frequency. Several cells show "/" when any
 * of the six imported AllUtils checks returns true, and the two riding sport types change the row
 * layout.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AllUtils.isAloneMan
import com.eldeza.app.util.AllUtils.isDOF7
import com.eldeza.app.util.AllUtils.isFitness2
import com.eldeza.app.util.AllUtils.isRunner2
import com.eldeza.app.util.AllUtils.isRunner3
import com.eldeza.app.util.AllUtils.isWoman

class JqAdapter(data: MutableList<SportDetailBean.SportDetailData.SportCircle>?) :
    BaseQuickAdapter<SportDetailBean.SportDetailData.SportCircle, BaseViewHolder>(
        R.layout.item_jq,
        data
    ), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SportDetailBean.SportDetailData.SportCircle) {
        val tvSd = holder.getView<TextView>(R.id.tvSd)
        holder.getView<TextView>(R.id.tvJq).text = item.orderNum.toString()
        // A non-zero avgHeartRate is always printed; 0 shows "/" only when one of the checks is
        // true.
        holder.getView<TextView>(R.id.tvXl)
            .setText(if ((item.avgHeartRate==0) && (isRunner2() || isRunner3() || isFitness2() || isDOF7() || isAloneMan() || isWoman())) "/" else item.avgHeartRate.toString())
        holder.getView<TextView>(R.id.tvJl)
            .setText(AllUtils.roundDouble(item.singleDistance / 1000,2)?.toString())
        // The zero test uses singleSpeed while the text shown is avgSpeedConversion.
        tvSd.text= if ((item.singleSpeed == 0.0) && (isRunner2() || isRunner3() || isFitness2() || isDOF7() || isAloneMan() || isWoman())) "/" else item.avgSpeedConversion
        holder.getView<TextView>(R.id.tvZys)
            .setText(
                AllUtils.secondConvertHourMinSecond(item.singleTime.toLong())
            )

        // Riding rows hide tvSd and put singleSpeed in tvPs; other rows make tvSd visible again,
        // which a recycled row that was hidden needs.
        if (item.sportType == "rider_outside" || item.sportType == "triation_rider") {
            tvSd.visibility=View.GONE
            //如果是骑行数据 配速显示速度
            holder.getView<TextView>(R.id.tvPs).text= if ((item.singleSpeed == 0.0) && (isRunner2() || isRunner3() || isFitness2() || isDOF7() || isAloneMan() || isWoman())) "/" else item.singleSpeed.toString()
        }else{
            tvSd.visibility=View.VISIBLE
            // Here "/" depends only on the checks, whatever avgFrequency is.
            holder.getView<TextView>(R.id.tvPs).text= if (isRunner2() || isRunner3() || isFitness2() || isDOF7() || isAloneMan() || isWoman()) "/" else item.avgFrequency.toString()
        }
    }
}

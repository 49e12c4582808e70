/*
 * Binds Records into statistics list rows. It formats the score date and picks the background,
 * color and value according to the type set through setType.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics.adpter

import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.Records
import com.eldeza.app.util.AllUtils

class BodyFatPercentageAdapter : BaseQuickAdapter<Records, BaseViewHolder>(R.layout.listitem_statistics_list){
    /**
     * Selects the metric shown: 1 is fitness score, 2 is body fat rate and 3 is BMI; it defaults
     * to 1.
     */
    private var type = 1
    fun setType(type: Int){
        this.type = type
    }

    override fun convert(
        holder: BaseViewHolder,
        item: Records
    ) {
        var tvDate: TextView = holder.getView(R.id.tvDate)
        var shape: LinearLayout = holder.getView(R.id.shape)
        var tvDf: TextView = holder.getView(R.id.tvDf)
        var time = item.scoreDate
        // scoreDate must be non-null here, because the !! throws otherwise.
        tvDate.text = AllUtils.displayDate(time!!)
        // A type outside 1..3 sets only the date text for the row.
        when(type){
            1->{
                shape.setBackgroundResource(R.mipmap.fitness)
                tvDf.setTextColor(ColorUtils.getColor(R.color.app_hei_333))
                tvDf.text = item.fitnessScore.toString()
            }
            2->{
                shape.setBackgroundResource(R.mipmap.qingtzl)
                tvDf.setTextColor(ColorUtils.getColor(R.color.color_ff22e1b6))
                // The fat rate gets a percent sign, so 23.5 is shown as "23.5%".
                tvDf.text = "${item.fatRate}%"
            }
            3->{
                shape.setBackgroundResource(R.mipmap.chengbmi)
                tvDf.setTextColor(ColorUtils.getColor(R.color.color_fff79a32))
                tvDf.text = item.bmi
            }
        }

    }

}

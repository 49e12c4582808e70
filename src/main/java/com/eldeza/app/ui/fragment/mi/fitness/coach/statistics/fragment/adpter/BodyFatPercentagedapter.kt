/*
 * Binds each Records row into listitem_statistics_list, showing its formatted date plus one metric
 * chosen by setType. Type 1 shows the fitness score, 2 the fat rate with a percent sign, and 3 the
 * BMI, each with its own circle background and text colour.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment.adpter

import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.Records
import com.eldeza.app.util.AllUtils

class BodyFatPercentagedapter : BaseQuickAdapter<Records, BaseViewHolder> {
    /**
     * Defaults to 1, the fitness score. Any value outside 1 to 3 leaves the background, colour and
     * value text as the recycled row last had them.
     */
    private var type = 1

    constructor() : super(R.layout.listitem_statistics_list)

    /**
     * Setting the type does not rebind rows already on screen; only rows bound afterwards use the
     * new value.
     */
    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: Records) {
        val tv_time = holder.getView<TextView>(R.id.tv_time)
        val ll_cricle = holder.getView<LinearLayout>(R.id.shape)
        val tvDf = holder.getView<TextView>(R.id.tvDf)
        // scoreDate must be non-null, since !! throws otherwise; the date is set the same way for
        // every type.
        tv_time.text =
            AllUtils.displayDate(item.scoreDate!!)

        // Only the value's field, its colour and the circle image differ between types; the number
        // is shown through toString with no rounding.
        when (type) {
            1->{
                ll_cricle.setBackgroundResource(R.mipmap.fitness)
                tvDf.setTextColor(ColorUtils.getColor(R.color.app_hei_333))
                tvDf.text = item.fitnessScore.toString()
            }
            2->{
                ll_cricle.setBackgroundResource(R.mipmap.qingtzl)
                tvDf.setTextColor(ColorUtils.getColor(R.color.color_ff22e1b6))
                tvDf.text = item.fatRate.toString()+"%"
            }
            3->{
                ll_cricle.setBackgroundResource(R.mipmap.chengbmi)
                tvDf.setTextColor(ColorUtils.getColor(R.color.color_fff79a32))
                tvDf.text = item.bmi.toString()
            }

        }




    }
}

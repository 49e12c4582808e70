/*
 * Fills one row per sport type in a monthly summary with the type name, session count, total time,
 * calories and strength time from a RecordMonthIndex detail entry, and opts into the adapter's
 * load-more support.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.util.AllUtils

import kotlin.math.roundToInt

open class FitnessAllInfoByMonthAdapter(data: MutableList<RecordMonthIndex.DataBean.DetailListBean>?) :
    BaseQuickAdapter<RecordMonthIndex.DataBean.DetailListBean, BaseViewHolder>(R.layout.fitness_all_info_by_month_item, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RecordMonthIndex.DataBean.DetailListBean) {

      val tvSportType = holder.getView<TextView>(R.id.tvTitle)
      val tvCs= holder.getView<TextView>(R.id.tvCs)
      val tvLjydys    = holder.getView<TextView>(R.id.tvLjydys)
      val tvCalorie  = holder.getView<TextView>(R.id.tvCalorie)
      val tvStrengthTime = holder.getView<TextView>(R.id.tvStrengthTime)

       tvSportType.text=item.sportTypeName
       tvCs.text="${item.totalFitnessNumber}"
       // totalTime is formatted by AllUtils.secondConvertHourMinSecond, while totalStrengthTime
       // below is shown as its raw value.
       tvLjydys.text=AllUtils.secondConvertHourMinSecond(item.totalTime)
       // The calorie total is rounded to the nearest whole number before the unit is added, so
       // 245.6 shows as "246kcal".
       tvCalorie.text="${item.totalCalorie.roundToInt()}kcal"
       tvStrengthTime.text="${item.totalStrengthTime}"

    }

}

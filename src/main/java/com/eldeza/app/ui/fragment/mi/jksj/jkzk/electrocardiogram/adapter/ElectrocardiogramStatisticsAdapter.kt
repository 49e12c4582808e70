/*
 * Binds each ElectrocardiogramStatisticsBean to a row of listitem_electrocardiogram_statistics,
 * putting its name and its count as text into the row's two TextViews, and adds the list's
 * load-more support through LoadMoreModule.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramStatisticsBean

class ElectrocardiogramStatisticsAdapter :
    BaseQuickAdapter<ElectrocardiogramStatisticsBean, BaseViewHolder>(R.layout.listitem_electrocardiogram_statistics),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ElectrocardiogramStatisticsBean) {
        val mStatisticsType: TextView = holder.getView(R.id.tvStatisticsType)
        val mStatisticsTimes: TextView = holder.getView(R.id.tvStatisticsTimes)
        mStatisticsType.text = item.statisticsName
        // statisticsTimes is converted with toString because the text property takes a
        // CharSequence, not a number.
        mStatisticsTimes.text = item.statisticsTimes.toString()

    }
}

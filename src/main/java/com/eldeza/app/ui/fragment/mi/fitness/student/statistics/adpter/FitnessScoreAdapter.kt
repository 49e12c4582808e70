/*
 * Binds StudentBean items into statistics list rows, showing each account and a sex label.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics.adpter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean

class FitnessScoreAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.listitem_statistics_list) {
    private var type = 1
    fun setType(type: Int){
        this.type = type
    }

    override fun convert(
        holder: BaseViewHolder,
        item: StudentBean
    ) {
        var tvDate: TextView = holder.getView(R.id.tvDate)
        var tvDf: TextView = holder.getView(R.id.tvDf)
        // The row's date slot is used here to show the account.
        tvDate.text = item.account
        // Only sex code 1 maps to "女"; every other value, including 0, maps to "男".
        tvDf.text = if (item.sex == 1)"女" else "男"
    }

}

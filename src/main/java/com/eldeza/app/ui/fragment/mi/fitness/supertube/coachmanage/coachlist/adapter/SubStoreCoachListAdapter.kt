/*
 * Shows coaches grouped by branch. Each row prints branchName and fills a nested RecyclerView with
 * that branch's fitnessTrainerList through a CoachListAdapter. A delete tap in any nested row
 * passes up through the onDel callback given to this adapter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean.SubStoreCoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

class SubStoreCoachListAdapter(private val onDel: (CoachBean) -> Unit) :
    BaseQuickAdapter<SubStoreCoachBean, BaseViewHolder>(
        R.layout.listitem_coach_manage_coach_list,
        null
    ) {
    override fun convert(holder: BaseViewHolder, item: SubStoreCoachBean) {
        val tvSubStoreName = holder.getView<TextView>(R.id.tvSubStore)
        val rvCoach = holder.getView<RecyclerView>(R.id.rvCoach)
        tvSubStoreName.text = item.branchName
        // A new inner adapter and layout manager are created on every bind, replacing whatever the
        // recycled row held before.
        val adapter = CoachListAdapter {
            onDel.invoke(it)
        }
        rvCoach.layoutManager = LinearLayoutManager(context)
        rvCoach.adapter = adapter
        adapter.setList(item.fitnessTrainerList)
    }
}

/*
 * Shows a coach's specialties as list items built from listitem_coach_good_at. Each
 * CoachGoodAtBean contributes only its goodAtName, placed in the tv_name ShapeTextView; no other
 * item data is bound.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachGoodAtBean
import com.hjq.shape.view.ShapeTextView

class CoachGoodAtAdapter : BaseQuickAdapter<CoachGoodAtBean, BaseViewHolder>(R.layout.listitem_coach_good_at){
    override fun convert(holder: BaseViewHolder, item: CoachGoodAtBean) {
        holder.getView<ShapeTextView>(R.id.tv_name).text = item.goodAtName
    }
}

/*
 * Binds each CoachLabelBean to a row of listitem_coach_label by writing its labelName into the
 * tvLabel ShapeTextView; the adapter starts with no data until the caller supplies a list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachLabelBean
import com.hjq.shape.view.ShapeTextView

class CoachLabelGridAdapter :
    BaseQuickAdapter<CoachLabelBean, BaseViewHolder>(R.layout.listitem_coach_label, null) {
    override fun convert(holder: BaseViewHolder, item: CoachLabelBean) {
        val tvLabel = holder.getView<ShapeTextView>(R.id.tvLabel)
        tvLabel.text = item.labelName
    }
}

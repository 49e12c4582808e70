/*
 * Lists training parts by category name, each row showing a checked or unchecked icon taken from
 * its isChoose flag, the same flag that AddActionAcPresenter.getChooseList filters on.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean

class TrainingPartAdapter: BaseQuickAdapter<CourseActionTypeBean, BaseViewHolder>(R.layout.listitem_training_part) {

    override fun convert(holder: BaseViewHolder, item: CourseActionTypeBean) {
        val tvPartName = holder.getView<TextView>(R.id.tvPartName)
        val tvRightIcon = holder.getView<ImageView>(R.id.tvRightIcon)
        tvPartName.text=item.categoryName;
        // The icon is set on every bind, so a recycled row never keeps another item's state.
        tvRightIcon.setBackgroundResource(if(item.isChoose) R.mipmap.icon_fitness_checked else R.mipmap.icon_fitness_not_check);
    }
}

/*
 * Binds StudentBean items into a grid of member avatars with names, where the last position in
 * data is drawn as a remove icon instead of a student. The bean at that position is never shown,
 * so the list needs a trailing entry for the control. Other items get their avatar URL through
 * Glide, or a bundled placeholder chosen by sex and userStatus. Status 3 adds the cancelled suffix
 * to the name.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean

/**
 * desc   : 班级列表
 */
class SetClassListAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.listitem_set_class) {
    private var type: Int = 1

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        val name = holder.getView<TextView>(R.id.title)
        val image = holder.getView<ImageView>(com.hjq.shape.R.id.image)
        name.text = item.learnerName
        // the last item is the remove button
        if (holder.layoutPosition == data.size - 1) {
            // Clearing cancels any avatar request still tied to this recycled view before the
            // fixed icon is set.
            Glide.with(context).clear(image)
            image.setImageResource(R.mipmap.jianshao)
            name.visibility = View.GONE
        } else {
            // Visibility is restored because this view may earlier have been the hidden last item.
            name.visibility = View.VISIBLE
            if (!item.avatar.isNullOrEmpty()) {
                Glide.with(context).load(item.avatar).into(image)
            } else {
                // Sex 0 takes the male placeholders. A userStatus other than 0 or 3 loads nothing
                // here.
                if (item.sex == 0) {
                    if (item.userStatus == 0) {
                        Glide.with(context).load(R.mipmap.icon_student_man).into(image)
                    } else if (item.userStatus == 3) {
                        Glide.with(context).load(R.mipmap.icon_nan_hui).into(image)
                        name.text = item.learnerName + context.resources.getString(R.string.cancelled)
                    }
                } else {
                    if (item.userStatus == 0) {
                        Glide.with(context).load(R.mipmap.icon_student_woman).into(image)
                    } else if (item.userStatus == 3) {
                        Glide.with(context).load(R.mipmap.icon_nv_hui).into(image)
                        name.text = item.learnerName + context.resources.getString(R.string.cancelled)
                    }
                }
            }
        }
    }
}

/*
 * Binds each StudentBean to a row of a student picker, showing the name, a check icon that follows
 * isChoose, and an avatar. A non-empty avatar URL is loaded with Glide. Otherwise a bundled
 * placeholder is chosen by sex and userStatus, and status 3 also adds the cancelled suffix to the
 * name. The check icon changes only when the bean's isChoose changes and the row is bound again.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean

/**
 * desc   : 学生选择列表
 */
class ChooseStudentAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.listitem_choose_student) {
    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        val name = holder.getView<TextView>(R.id.title)
        val check = holder.getView<ImageView>(R.id.check)
        val avatar = holder.getView<ImageView>(R.id.image)
        // The plain name is set first, so the cancelled suffix below is added only in the
        // no-avatar branch.
        name.text = item.learnerName
        check.setImageResource(if (item.isChoose) R.mipmap.icon_fitness_choosed else R.mipmap.icon_fitness_not_choose)
        if (!item.avatar.isNullOrEmpty()) {
            Glide.with(context).load(item.avatar).into(avatar)
        } else {
            // Clearing cancels any URL request still tied to this recycled ImageView. If
            // userStatus is neither 0 nor 3, nothing else is loaded and the view stays empty.
            Glide.with(context).clear(avatar)
            // Sex 0 takes the male placeholders, and any other value takes the female ones.
            if (item.sex == 0) {
                if (item.userStatus == 0) {
                    Glide.with(context).load(R.mipmap.icon_student_man).into(avatar)
                } else if (item.userStatus == 3) {
                    Glide.with(context).load(R.mipmap.icon_nan_hui).into(avatar)
                    name.text = item.learnerName + context.resources.getString(R.string.cancelled)
                }
            } else {
                if (item.userStatus == 0) {
                    Glide.with(context).load(R.mipmap.icon_student_woman).into(avatar)
                } else if (item.userStatus == 3) {
                    Glide.with(context).load(R.mipmap.icon_nv_hui).into(avatar)
                    name.text = item.learnerName + context.resources.getString(R.string.cancelled)
                }
            }
        }
    }
}

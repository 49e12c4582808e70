/*
 * Binds each course in a swipe-to-delete list. The row shows the Chinese title and a formatted
 * creation time. Delete and row taps go to callbacks supplied by the owner, and the adapter does
 * not change its own data.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseBean
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/**
 * Neither callback removes the row here, so the owner must update the list after onDelete fires.
 */
class CourseRunningAdapter(private val onDelete: (id: String, position: Int) -> Unit, private val onItemClick: (position: Int) -> Unit) : BaseQuickAdapter<MarathonCourseBean, BaseViewHolder>(R.layout.listitem_marathon_course_running) {

    override fun convert(holder: BaseViewHolder, item: MarathonCourseBean) {
        val ivSport = holder.getView<ImageView>(R.id.ivSport)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        val btnDel = holder.getView<ShapeButton>(R.id.btnDel)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        val sclItem = holder.getView<ShapeConstraintLayout>(R.id.sclItem)

        tvTitle.text = item.courseTitleCn
        tvTime.text = String.format(context.getString(R.string.marathon_course_createtime), item.createTime)

        btnDel.setOnClickListener {
            // The position is looked up from the adapter when the button is pressed rather than
            // captured at bind time, so it reflects later insertions or removals.
            onDelete(item.courseId, getItemPosition(item))
            swipeMenuLayout.quickClose()
        }

        sclItem.setOnClickListener { 
            onItemClick(getItemPosition(item))
        }

    }
}

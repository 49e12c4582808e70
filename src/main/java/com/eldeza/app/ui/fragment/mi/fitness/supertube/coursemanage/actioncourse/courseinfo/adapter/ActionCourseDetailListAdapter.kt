/*
 * Binds each CourseActionBean to a list row that holds both an action panel and a rest panel, and
 * shows only the panel chosen by itemType. The action name, image, count or timed-group text and
 * rest seconds are filled on every row, whichever panel is visible. The first row hides its top
 * images and the last row hides its bottom images, so the edge rows differ from the ones in
 * between.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean

class ActionCourseDetailListAdapter : BaseQuickAdapter<CourseActionBean, BaseViewHolder>(R.layout.listitem_action_course_detail) {
    override fun convert(holder: BaseViewHolder, item: CourseActionBean) {

        val clAction: ConstraintLayout = holder.getView(R.id.clAction)
        val clRest: ConstraintLayout = holder.getView(R.id.clRest)
        val tvActionName: TextView = holder.getView(R.id.tvActionName)
        val ivActionImage: ImageView = holder.getView(R.id.ivActionImage)
        val tvCourseDetail: TextView = holder.getView(R.id.tvCourseDetail)
        val tvRestDetail: TextView = holder.getView(R.id.tvRestDetail)
        val ivActionTop: ImageView = holder.getView(R.id.ivActionTop)
        val ivActionBottom: ImageView = holder.getView(R.id.ivActionBottom)
        val ivRestTop: ImageView = holder.getView(R.id.ivRestTop)
        val ivRestBottom: ImageView = holder.getView(R.id.ivRestBottom)



        tvActionName.text = item.actionName
        Glide.with(context)
            .load(item.imageUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .placeholder(R.drawable.ps_image_placeholder)
            .into(ivActionImage)
        // actionType 1 counts repetitions, so actionNumber 10 shows "10" and then the times
        // string. Any other value is timed: actionTime 30 and actionNumber 3 give "30", the
        // seconds string, " X3" and the group string.
        when (item.actionType) {
            1-> tvCourseDetail.text = "${item.actionNumber}${context.getString(R.string.common_times)}"
            else->{
                //"X1组"
                //秒
                tvCourseDetail.text = "${item.actionTime}${context.getString(R.string.common_seconds)} X${item.actionNumber}${context.getString(R.string.common_group)}"

            }
        }
        //秒
        tvRestDetail.text = "${item.restTime}${context.getString(R.string.common_seconds)}"



        // The position comes from looking the item up in the adapter's data, not from the holder.
        // A one-item list is both first and last, so all four edge images are hidden.
        if (getItemPosition(item) == 0) {
            ivActionTop.visibility = View.GONE
            ivRestTop.visibility = View.GONE
        } else {
            ivActionTop.visibility = View.VISIBLE
            ivRestTop.visibility = View.VISIBLE
        }
        // itemCount - 1 is the last index. For five rows, only the row at position 4 hides its
        // bottom images.
        if (getItemPosition(item) == (itemCount - 1)) {
            ivActionBottom.visibility = View.GONE
            ivRestBottom.visibility = View.GONE
        } else {
            ivActionBottom.visibility = View.VISIBLE
            ivRestBottom.visibility = View.VISIBLE
        }
        // itemType 0 shows the action panel and 1 shows the rest panel. Any other value changes
        // neither panel, so the row keeps whatever visibility the recycled view last had.
        when(item.itemType){
            0 ->{
                clAction.visibility = View.VISIBLE
                clRest.visibility = View.GONE
            }
            1 ->{
                clAction.visibility = View.GONE
                clRest.visibility = View.VISIBLE
            }

        }


    }
}

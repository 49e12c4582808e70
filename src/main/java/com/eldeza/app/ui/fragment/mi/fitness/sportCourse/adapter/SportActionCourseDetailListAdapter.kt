/*
 * Binds one row of a course's step list, where each row is either an exercise card or a rest card,
 * picked by itemType. SportActionCourseInfoAcPresenter.getActionList produces that split by
 * setting 0 on actions and 1 on the rest beans it inserts. Every row fills the views of both cards
 * and then shows only one of them. The cover comes from a source chosen by fileType, and the
 * connector images above and below each card are hidden at the ends of the list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.QueryFitnessGeneralCourseDetail
import com.eldeza.app.util.AllUtils

class SportActionCourseDetailListAdapter :
    BaseQuickAdapter<QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean, BaseViewHolder>(
        R.layout.listitem_action_course_detail
    ) {

    override fun convert(
        holder: BaseViewHolder,
        item: QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean
    ) {
        val clAction = holder.getView<ConstraintLayout>(R.id.clAction)
        val clRest = holder.getView<ConstraintLayout>(R.id.clRest)
        val tvActionName = holder.getView<TextView>(R.id.tvActionName)
        val ivCover = holder.getView<ImageView>(R.id.ivCover)
        val tvCourseDetail = holder.getView<TextView>(R.id.tvCourseDetail)
        val tvRestDetail = holder.getView<TextView>(R.id.tvRestDetail)
        val ivActionTop = holder.getView<ImageView>(R.id.ivActionTop)
        val ivActionBottom = holder.getView<ImageView>(R.id.ivActionBottom)
        val ivRestTop = holder.getView<ImageView>(R.id.ivRestTop)
        val ivRestBottom = holder.getView<ImageView>(R.id.ivRestBottom)

        tvActionName.text = item.actionName
        when (item.fileType) {
            // fileType 1 ignores the item's own URLs and loads the URL stored under the "coverUrl"
            // key in SPUtils, so every such row shows the same picture.
            1 -> {
                Glide.with(context)
                    .load(SPUtils.getInstance().getString("coverUrl"))
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(ivCover)
            }
            2 -> {
                // actionUrl may hold several comma-separated URLs and only the first is shown,
                // e.g. "a.jpg,b.jpg" loads "a.jpg". A value without a comma loads as it is.
                val arrayListOf =
                    if (item.actionUrl.contains(",")) item.actionUrl.split(",") else listOf(item.actionUrl)
                Glide.with(context)
                    .load(arrayListOf[0])
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(ivCover)
            }
            3 -> {
                // fileType 3 has no picture URL: the first character of remark is drawn into a
                // generated bitmap, which Glide then crops and rounds like the other covers.
                val ivName = item.remark.substring(0, 1)
                val firstLetterPlaceholder: Bitmap = AllUtils.generateAvatar(context, ivName, 100, 80, 60)
                Glide.with(context)
                    .load(firstLetterPlaceholder)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(ivCover)
            }
        }

        // actionType 1 counts repetitions, e.g. groupNumber 3 gives "3" plus the times string. Any
        // other type is timed, e.g. actionTime 30 and groupNumber 4 give "30", the seconds string,
        // " X4" and the group string.
        if (item.actionType == 1) {
            tvCourseDetail.text =
                item.groupNumber.toString() + context.getString(R.string.common_times)
        } else {
            tvCourseDetail.text =
                item.actionTime.toString() + context.getString(R.string.common_seconds) + " X" + item.groupNumber + context.getString(
                    R.string.common_group
                )
        }

        tvRestDetail.text = item.restTime.toString() + context.getString(R.string.common_seconds)
        // getItemPosition looks the item up in the adapter's data. With three rows, row 0 hides
        // the top connectors, row 2 hides the bottom ones and row 1 shows both; a single row hides
        // all four.
        if (getItemPosition(item) == 0) {
            ivActionTop.visibility = View.GONE
            ivRestTop.visibility = View.GONE
        } else {
            ivActionTop.visibility = View.VISIBLE
            ivRestTop.visibility = View.VISIBLE
        }
        if (getItemPosition(item) == itemCount - 1) {
            ivActionBottom.visibility = View.GONE
            ivRestBottom.visibility = View.GONE
        } else {
            ivActionBottom.visibility = View.VISIBLE
            ivRestBottom.visibility = View.VISIBLE
        }
        // itemType 1 marks a rest bean inserted by getActionList and shows only the rest card,
        // whose text comes from restTime; 0 shows only the action card.
        when (item.itemType) {
            1 -> {
                clAction.visibility = View.GONE
                clRest.visibility = View.VISIBLE
            }
            0 -> {
                clAction.visibility = View.VISIBLE
                clRest.visibility = View.GONE
            }
        }
    }
}

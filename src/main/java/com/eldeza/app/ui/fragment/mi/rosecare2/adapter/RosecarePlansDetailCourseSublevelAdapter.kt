/*
 * Renders a course's segments as a vertical timeline in the same row layout as the day course
 * list. Connector images above and below the centre marker are hidden at the ends of the list.
 * Every marker uses the not-finished images, and title, cover and duration come from the segment.
 * Unlike the days adapter, it keeps no lock or rest state.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.SegmentVO
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import java.util.Locale

class RosecarePlansDetailCourseSublevelAdapter :
    BaseQuickAdapter<SegmentVO, BaseViewHolder>(R.layout.listitem_plans_detail_course_list) {
    override fun convert(holder: BaseViewHolder, item: SegmentVO) {
        val tvActionTitle=holder.getView<TextView>(R.id.tvActionTitle)
        val tvActionTime=holder.getView<TextView>(R.id.tvActionTime)
        val ivActionCover=holder.getView<ImageView>(R.id.ivActionCover)
        val ivCourseTop=holder.getView<ImageView>(R.id.ivCourseTop)
        val ivCourseCenter=holder.getView<ImageView>(R.id.ivCourseCenter)
        val ivCourseBottom=holder.getView<ImageView>(R.id.ivCourseBottom)
        val ivActionFinish=holder.getView<ImageView>(R.id.ivActionFinish)
        // The top connector is hidden only on the first row and the bottom only on the last, so a
        // single-segment list hides both. INVISIBLE keeps the connector's space, so the marker
        // stays in the same place on every row.
        if (holder.layoutPosition==0){
            ivCourseTop.visibility= View.INVISIBLE
        }else{
            ivCourseTop.visibility= View.VISIBLE
        }
        // This compares with itemCount, the adapter's total row count. For example, with three
        // segments and no header or footer, position 2 hides its bottom connector.
        if (holder.layoutPosition==itemCount-1){
            ivCourseBottom.visibility= View.INVISIBLE
        }else{
            ivCourseBottom.visibility= View.VISIBLE
        }
        ivCourseTop.setImageResource(R.mipmap.icon_plan_item_bottom)
        ivCourseBottom.setImageResource(R.mipmap.icon_plan_item_bottom)
        ivCourseCenter.setImageResource(R.mipmap.icon_shape_rest_n_semicircle)
        // Only the title depends on the locale; both branches load the same imageUrl.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH){
            tvActionTitle.text=item.segmentNameEn
            Glide.with(context).load(item.imageUrl).transform(CenterCrop(), RoundedCorners(2)).into(ivActionCover)
        }else{
            tvActionTitle.text=item.segmentNameCn
            Glide.with(context).load(item.imageUrl).transform(CenterCrop(), RoundedCorners(2)).into(ivActionCover)
        }
        // The finish marker is always hidden, because segments carry no completion state here.
        ivActionFinish.visibility=View.GONE
        tvActionTime.text = AllUtils.secondConvertHourMinSecond1(item.segmentTime.toLong())
    }
}

/*
 * Renders the course rows of one plan day. Two adapter-wide flags, set through setRest, apply to
 * every row. The rest flag swaps the course content for the rest views. lockFlag chooses between
 * the unlocked look (connector images by finish state, no overlays, dark title) and the locked
 * look (lock icon, overlays, grey title). Per-row data supplies only the title, cover, finish
 * state and duration, and title and cover follow the app locale.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.PlanCourseDetail
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.hjq.shape.view.ShapeTextView
import java.util.Locale

class RosecarePlansDetailCourseListDaysAdapter :
    BaseQuickAdapter<PlanCourseDetail, BaseViewHolder>(R.layout.listitem_plans_detail_course_list) {
    /**
     * Both flags are read only inside convert, so changing them affects rows only when they are
     * next bound. The defaults draw a non-rest row in the locked branch, because lockFlag 0 is not
     * 1.
     */
    private var rest=false
    private var lockFlag=0
    /**
     * The flags are set together so a caller cannot update the rest state without also stating the
     * lock state.
     */
    fun setRest(rest:Boolean,lockFlag: Int){
        this.rest=rest
        this.lockFlag=lockFlag
    }
    override fun convert(holder: BaseViewHolder, item: PlanCourseDetail) {
        val tvActionTitle=holder.getView<TextView>(R.id.tvActionTitle)
        val tvActionTime=holder.getView<TextView>(R.id.tvActionTime)
        val ivActionCover=holder.getView<ImageView>(R.id.ivActionCover)
        val ivCourseTop=holder.getView<ImageView>(R.id.ivCourseTop)
        val ivCourseCenter=holder.getView<ImageView>(R.id.ivCourseCenter)
        val ivCourseBottom=holder.getView<ImageView>(R.id.ivCourseBottom)
        val ivActionFinish=holder.getView<ImageView>(R.id.ivActionFinish)
        val ivLock=holder.getView<ImageView>(R.id.ivLock)
        val llCourseContent=holder.getView<LinearLayout>(R.id.llCourseContent)
        val llCourseProgress=holder.getView<LinearLayout>(R.id.llCourseProgress)
        val tvCourseRest=holder.getView<ShapeTextView>(R.id.tvCourseRest)
        val flCourseRest=holder.getView<FrameLayout>(R.id.flCourseRest)
        val overlayCourseCover=holder.getView<View>(R.id.overlayCourseCover)
        val overlayCourseRest=holder.getView<View>(R.id.overlayCourseRest)
        // Rest rows only hide the content block. The title, cover and duration bindings below
        // still run for them on the hidden views, using the placeholder item's fields.
        if (rest){
            llCourseContent.visibility=View.GONE
            tvCourseRest.visibility=View.VISIBLE
            flCourseRest.visibility=View.VISIBLE
        }else{
            llCourseContent.visibility=View.VISIBLE
            tvCourseRest.visibility=View.GONE
            flCourseRest.visibility=View.GONE
        }
        // Title and cover are chosen by the app locale, and each language has its own image
        // URL.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH){
            tvActionTitle.text=item.courseNameEn
            Glide.with(context).load(item.imageUrlEn).transform(CenterCrop(), RoundedCorners(2)).into(ivActionCover)
        }else{
            tvActionTitle.text=item.courseNameCn
            Glide.with(context).load(item.imageUrlCn).transform(CenterCrop(), RoundedCorners(2)).into(ivActionCover)
        }
        // Only exactly 1 counts as unlocked; 0 or any other value takes the locked branch.
        if (lockFlag==1){
            // In the unlocked state, finishFlag 1 reuses ivLock to show the finish icon and draws
            // both connectors from icon_plan_item_top. Any other finishFlag uses the bottom
            // connector images and hides ivLock.
            if (item.finishFlag==1){
                ivLock.visibility=View.VISIBLE
                ivLock.setImageResource(R.mipmap.rosecare_icon_course_finish)
                ivCourseTop.setImageResource(R.mipmap.icon_plan_item_top)
                ivCourseBottom.setImageResource(R.mipmap.icon_plan_item_top)
                ivCourseCenter.setImageResource(R.mipmap.icon_shape_semicircle)

            }else{
                ivCourseTop.setImageResource(R.mipmap.icon_plan_item_bottom)
                ivCourseBottom.setImageResource(R.mipmap.icon_plan_item_bottom)
                ivCourseCenter.setImageResource(R.mipmap.icon_shape_rest_n_semicircle)
                ivLock.visibility=View.GONE
            }
            // The overlays, ivActionFinish and the title colour are set in both branches, so a
            // recycled holder does not keep the other state's look.
            overlayCourseCover.visibility=View.GONE
            overlayCourseRest.visibility=View.GONE
            ivActionFinish.visibility=View.VISIBLE
            tvActionTitle.setTextColor(ColorUtils.getColor(R.color.app_hei_333))
        }else{
            ivCourseTop.setImageResource(R.mipmap.icon_plan_item_bottom)
            ivCourseBottom.setImageResource(R.mipmap.icon_plan_item_bottom)
            ivCourseCenter.setImageResource(R.mipmap.icon_shape_rest_n_semicircle)
            ivLock.visibility=View.VISIBLE
            overlayCourseCover.visibility=View.VISIBLE
            overlayCourseRest.visibility=View.VISIBLE
            ivActionFinish.visibility=View.GONE
            tvActionTitle.setTextColor(ColorUtils.getColor(R.color.text_color_ABABAB))
        }

        // The duration text is set for rest rows too, so it comes from the placeholder's
        // videoTime.
        tvActionTime.text = AllUtils.secondConvertHourMinSecond1(item.videoTime.toLong())
    }
}

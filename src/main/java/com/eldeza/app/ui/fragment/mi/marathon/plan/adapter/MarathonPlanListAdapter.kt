/*
 * Binds one marathon plan per list row. It picks the English or Chinese name, shows a status badge
 * only for plans the user has joined, and shows distance in km and period in weeks. It loads a
 * rounded course image and shows circular progress with a percentage only when progress is above
 * zero. convert runs on every bind of a recycled row, so it resets each view's visibility.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.circleprogress.CircleProgress
import java.util.Locale
import kotlin.math.roundToInt

class MarathonPlanListAdapter :
    BaseQuickAdapter<MarathonPlanBean, BaseViewHolder>(R.layout.listitem_marathon_plan_running) {
    override fun convert(holder: BaseViewHolder, item: MarathonPlanBean) {
        val courseImg = holder.getView<ImageView>(R.id.ivCourse)
        val imgStatus = holder.getView<ImageView>(R.id.iv_status)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvTotalDis = holder.getView<TextView>(R.id.tv_total_dis)
        val tvPeriod = holder.getView<TextView>(R.id.tv_period)
        val progress = holder.getView<CircleProgress>(R.id.progress)
        val tvProgress = holder.getView<TextView>(R.id.tv_progress)
        // Only an exact match with Locale.ENGLISH picks the English name; for example en_US
        // compares unequal and gets the Chinese name.
        tvName.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) item.pnameEn else item.pnameCh
        //状态
        imgStatus.visibility = if (item.userPlanFlag == 1) View.VISIBLE else View.INVISIBLE
        val status = item.userPlanStatus
        // 0 shows not started and 1 shows underway; any other value shows the ended icon.
        val status_bg = when(status){
            0-> R.mipmap.icon_marathon_plan_list_not_start
            1-> R.mipmap.icon_task_detail_underway
            else-> R.mipmap.icon_marathon_plan_list_end
        }
        imgStatus.setBackgroundResource(status_bg)
        //总距离
        tvTotalDis.text = "${AllUtils.roundDouble(item.totalDistance?.div(1000),2)}" + "km"
        //计划周期
        tvPeriod.text = item.period.toString() + context.getString(R.string.statistics_common_week)
        //课程图片
        Glide.with(context)
            .load(item.imageUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .placeholder(R.mipmap.bg_plan_list)
            .into(courseImg)
        //进度
        progress.visibility = if (item.proceed > 0.0f) View.VISIBLE else View.GONE
        // Both views are hidden when progress is zero or below, so a recycled row never keeps an
        // earlier plan's progress.
        tvProgress.visibility = if (item.proceed > 0.0f) View.VISIBLE else View.GONE
        if (item.proceed > 0.0f){
            // proceed is a fraction. For example, 0.456 gives setProgress(45.6) and the label
            // "46%".
            progress.setProgress(item.proceed * 100)
            tvProgress.text = "${(item.proceed * 100).roundToInt()}%"
        }
    }
}

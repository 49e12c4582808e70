/*
 * Binds one row per plan day: a day label built from the key, a remind marker for newly unlocked
 * days, a status icon, and a nested vertical list of that day's courses drawn by
 * RosecarePlansDetailCourseListDaysAdapter. Each bind creates a new child adapter, gives it the
 * day's rest state and lockFlag through setRest, then hands it the course list. Tapping a child
 * row opens RosecareCourseInfoAc with that course as the "data" extra. This happens only when the
 * row is not the rest placeholder and the day's lockFlag is nonzero.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.PlanCourseDetail
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecarePlanCourseDay
import com.eldeza.app.ui.fragment.mi.rosecare2.coursedes.RosecareCourseInfoAc
import com.eldeza.app.util.LanguageUtil
import java.util.Locale

class RosecarePlansDetailCourseListAdapter :
    BaseQuickAdapter<RosecarePlanCourseDay, BaseViewHolder>(R.layout.listitem_plans_detail_course) {
    override fun convert(holder: BaseViewHolder, item: RosecarePlanCourseDay) {
        val tvActionDays = holder.getView<TextView>(R.id.tvActionDays)
        val tvActionRemind = holder.getView<TextView>(R.id.tvActionRemind)
        val recyclerViewList = holder.getView<RecyclerView>(R.id.recyclerViewList)
        val ivActionIcon = holder.getView<ImageView>(R.id.ivActionIcon)
        // Locale equality compares every field, so only a bare Locale.ENGLISH takes the English
        // label. Any other locale, including English with a country such as en_US, gets the
        // Chinese-format label.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            tvActionDays.text = "Day ${item.key}"
        } else {
            tvActionDays.text = "第${item.key}天"
        }
        // A fresh child adapter per bind means a recycled row never keeps the rest or lock state
        // of the day it showed before.
        val planCourseListDaysAdp = RosecarePlansDetailCourseListDaysAdapter()
        if (item.newUnLockFlag) {
            tvActionRemind.visibility = View.VISIBLE
        } else {
            tvActionRemind.visibility = View.GONE
        }
        // Copying keeps the placeholder added below out of the item's own appPlanCourseDetailVOS,
        // so rebinding the same day does not pile up extra placeholders.
        val dayCourses = ArrayList(item.appPlanCourseDetailVOS)
        dayCourses.run {
            // An empty day gets one rest placeholder added to a copy of the item's list. The child
            // adapter is then given that copy.
            if (isEmpty()) {
                // A day without courses is shown as a single rest entry
                add(
                    PlanCourseDetail(
                        "", 0, 0, "", "休息", "", "", "", 0, "", "", "", "", "", 0, 0, "",
                        ArrayList()
                    )
                )
                planCourseListDaysAdp.setRest(true,item.lockFlag)
                ivActionIcon.setImageResource(R.mipmap.icon_shape_rest_semicircle)
                // Runs after the newUnLockFlag check above, so a rest day never shows the remind
                // marker, even if it is flagged as newly unlocked.
                tvActionRemind.visibility = View.GONE
            } else {
                planCourseListDaysAdp.setRest(false,item.lockFlag)
            }
        }
        // The final icon depends only on lockFlag: 0 gives the semicircle and any other value the
        // round shape. For empty days this replaces the icon set inside the run block.
        if (item.lockFlag == 0) {
            ivActionIcon.setImageResource(R.mipmap.icon_shape_rest_semicircle)
        } else {
            ivActionIcon.setImageResource(R.mipmap.icon_shape_round)
        }
        // Layout manager and adapter are set again on every bind, because the adapter instance is
        // new each time.
        recyclerViewList.layoutManager = LinearLayoutManager(context)
        recyclerViewList.adapter = planCourseListDaysAdp
        planCourseListDaysAdp.setNewInstance(dayCourses)
        planCourseListDaysAdp.setOnItemClickListener { adapter, view, position ->
            if (planCourseListDaysAdp.getItem(position).courseNameCn != "休息"&&item.lockFlag!=0) {
                val intent=Intent()
                // This putExtra overload needs PlanCourseDetail to be Parcelable or Serializable.
                intent.putExtra("data",planCourseListDaysAdp.getItem(position))
                intent.setClass(context,RosecareCourseInfoAc::class.java)
                context.startActivity(intent)
            }
        }
    }

}

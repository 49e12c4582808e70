/*
 * Binds pending plan entries to rows with the sport type name, a shortened remind time and an
 * optional icon. A tap on the content image expands the row's swipe menu.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.view.SwipeMenuLayout

open class PlanNoCompleteAdapter(data: ArrayList<PlanListByDate.Data.PlanInfo>?) :
        BaseQuickAdapter<PlanListByDate.Data.PlanInfo, BaseViewHolder>(R.layout.plan_no_complete_item, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PlanListByDate.Data.PlanInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val content = holder.getView<ImageView>(R.id.content)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        tvName.text = item.sportTypeName

        // Everything from the last colon onward is dropped, so 08:30:00 shows as 08:30. remindTime
        // must be non-null and contain a colon.
        tvDesc.text = item.remindTime!!.substring(0, item.remindTime!!.lastIndexOf(":"))
        // A null icon clears whatever image the view already shows.
        item.icon?.let { ivIcon.setImageResource(it) } ?: ivIcon.setImageDrawable(null)
        content.setOnClickListener {
            // A tap on the image opens this row's swipe menu.
            swipeMenuLayout.smoothExpand()
        }
    }

}

/*
 * Binds finished plan entries to rows showing the sport type name, the remind time as given and
 * the entry's icon. Tapping the content image expands the row's swipe menu.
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

open class PlanCompleteAdapter(data: ArrayList<PlanListByDate.Data.PlanInfo>?) :
        BaseQuickAdapter<PlanListByDate.Data.PlanInfo, BaseViewHolder>(R.layout.plan_complete_item, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PlanListByDate.Data.PlanInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val content = holder.getView<ImageView>(R.id.content)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        tvName.text = item.sportTypeName
        tvDesc.text = item.remindTime
        // icon must be non-null here; it is used as a drawable resource id.
        ivIcon.setImageResource(item.icon!!)
        content.setOnClickListener {
            // A tap on the image opens this row's swipe menu.
            swipeMenuLayout.smoothExpand()
        }
    }

}

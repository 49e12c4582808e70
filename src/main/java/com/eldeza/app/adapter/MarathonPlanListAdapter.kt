/*
 * Shows a list of strings in layout_marathon_plan rows, but the string itself is never put on
 * screen. Tapping any row's item view opens MarathonPlanDetailNewAc with no extras, so every row
 * leads to the same screen.
 */
package com.eldeza.app.adapter

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail.MarathonPlanDetailNewAc
import com.hjq.shape.layout.ShapeLinearLayout

class MarathonPlanListAdapter(data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_marathon_plan, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ShapeLinearLayout>(R.id.item).setOnClickListener {
            ActivityUtils.startActivity(MarathonPlanDetailNewAc::class.java)
        }
    }
}

/*
 * Shows plan types as a name and an icon, choosing the selected or plain drawable from each item's
 * isSelect flag. Selection state lives in the items, so the caller changes isSelect and refreshes
 * the adapter to move the highlight.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.PlanType

open class PlanTypeAdapter(data: ArrayList<PlanType>?) :
    BaseQuickAdapter<PlanType, BaseViewHolder>(R.layout.plan_select_item, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PlanType) {
        var ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        holder.getView<TextView>(R.id.tvName).text=item.name
        if (item.isSelect){
            ivIcon.setImageResource(item.iconSelect)
        }else{
            ivIcon.setImageResource(item.icon)
        }

    }

}

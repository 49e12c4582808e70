/*
 * Binds one swing record to each row of item_golf_practice_count. The row shows the sequence
 * number as plain text and four timing and speed values, each passed through AllUtils.roundDouble
 * with 2. The holder looks up its five TextViews on every bind, and the items come from whatever
 * list the owning screen hands to setList.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.count

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.sp.golf.GolfPracticeData
import com.eldeza.app.util.AllUtils

class GolfPracticeCountAdapter :
    BaseQuickAdapter<GolfPracticeData.EntityBean.TrainSwingDTOSBean, BaseViewHolder>(
        R.layout.item_golf_practice_count
    ) {
    override fun convert(
        holder: BaseViewHolder,
        item: GolfPracticeData.EntityBean.TrainSwingDTOSBean
    ) {
        val tvIndex = holder.getView<TextView>(R.id.tvIndex)
        val tvSwingRhythm = holder.getView<TextView>(R.id.tvSwingRhythm)
        val tvGolfUpTime = holder.getView<TextView>(R.id.tvGolfUpTime)
        val tvGolfDownTime = holder.getView<TextView>(R.id.tvGolfDownTime)
        val tvGolfSwingSpeed = holder.getView<TextView>(R.id.tvGolfSwingSpeed)
        tvIndex.text = item.swingSequenceNumber.toString()
        // All four measurements use this helper with the same argument; change them together so
        // the columns keep one format.
        tvSwingRhythm.text = AllUtils.roundDouble(item.swingRhythm, 2)
        tvGolfUpTime.text = AllUtils.roundDouble(item.upswingTime, 2)
        tvGolfDownTime.text = AllUtils.roundDouble(item.downswingTime, 2)
        tvGolfSwingSpeed.text = AllUtils.roundDouble(item.swingSpeed, 2)
    }
}

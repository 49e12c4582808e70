/*
 * Binds fitness message records to list rows, picking each row's layout from the item's itemType
 * as registered in init. NORMAL and TEAM_COURSE rows share one layout with an action button, TASK
 * rows show an avatar with text, and HEART_HIGH rows show text only. Whether the button can be
 * pressed depends on the item's status. Pressing it passes the bound item to the constructor's
 * onAgree callback, and the caller decides what happens next.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.hjq.shape.view.ShapeButton
import de.hdodenhof.circleimageview.CircleImageView

class FitnessMessageAdapter(private var onAgree: (FitnessMessageBean) -> Unit) :
    BaseMultiItemQuickAdapter<FitnessMessageBean, BaseViewHolder>(null) {

    /**
     * TEAM_COURSE reuses the NORMAL layout, so convert must handle both types in one branch with
     * the same view ids.
     */
    init {
        addItemType(FitnessMessageBean.NORMAL, R.layout.listitem_fitness_message_normal)
        addItemType(FitnessMessageBean.TASK, R.layout.listitem_fitness_message_task)
        addItemType(FitnessMessageBean.TEAM_COURSE, R.layout.listitem_fitness_message_normal)
        addItemType(FitnessMessageBean.HEART_HIGH, R.layout.listitem_fitness_message_heart_rate_high_single)
    }

    /**
     * Runs for each row as it is bound and branches on the holder's itemViewType. Every id looked
     * up in a branch must exist in the layout registered for that type, or getView will fail.
     */
    override fun convert(holder: BaseViewHolder, item: FitnessMessageBean) {
        holder.run {
            when (itemViewType) {
                FitnessMessageBean.NORMAL, FitnessMessageBean.TEAM_COURSE -> {
                    val tvTitle: TextView = getView(R.id.tvTitle)
                    val tvTime: TextView = getView(R.id.tvTime)
                    val tvDesc: TextView = getView(R.id.tvDesc)
                    val sbControl: ShapeButton = getView(R.id.sbControl)
                    val ivAvatar: CircleImageView = getView(R.id.ivAvatar)
                    // A status of 1 gives a grey "joined" button with no action. Any other status,
                    // including the default 0, gives the gradient agree button.
                    if (item.status == 1) {
                        sbControl.shapeDrawableBuilder.setSolidGradientColors(
                            ColorUtils.getColor(R.color.color_ffe4e4e4),
                            ColorUtils.getColor(R.color.color_ffcdcdcd)
                        ).intoBackground()
                        sbControl.text = context.getString(R.string.fitness_joined)
                        // A recycled holder may still carry the listener of a previous item
                        sbControl.setOnClickListener(null)
                    } else {
                        sbControl.shapeDrawableBuilder.setSolidGradientColors(
                            ColorUtils.getColor(R.color.fitness_shape_button_start_color),
                            ColorUtils.getColor(R.color.fitness_shape_button_end_color)
                        ).intoBackground()
                        sbControl.text = context.getString(R.string.common_agree)
                        // The lambda captures the item bound now. Because the listener is set
                        // again on every bind, a recycled row never reports the item it showed
                        // before.
                        sbControl.setOnClickListener {
                            onAgree(item)
                        }
                    }
                    Glide.with(context).load(item.noticeAvatar).into(ivAvatar)
                    tvTitle.text = item.noticeTitle
                    tvDesc.text = item.noticeContent
                    tvTime.text = item.createTimeString
                }
                FitnessMessageBean.TASK -> {
                    val tvTime: TextView = getView(R.id.tvTime)
                    val tvTitle: TextView = getView(R.id.tvTitle)
                    val tvDesc: TextView = getView(R.id.tvDesc)
                    val ivAvatar: CircleImageView = getView(R.id.ivAvatar)
                    tvTitle.text = item.noticeTitle
                    tvDesc.text = item.noticeContent
                    tvTime.text = item.createTimeString
                    Glide.with(context).load(item.noticeAvatar).into(ivAvatar)
                }
                // The heart rate layout has no avatar, so only the three text views are filled.
                FitnessMessageBean.HEART_HIGH ->{
                    val tvTime: TextView = getView(R.id.tvTime)
                    val tvTitle: TextView = getView(R.id.tvTitle)
                    val tvDesc: TextView = getView(R.id.tvDesc)
                    tvTitle.text = item.noticeTitle
                    tvDesc.text = item.noticeContent
                    tvTime.text = item.createTimeString
                }
                else -> {}
            }
        }
    }

}

/*
 * Draws one day cell of a calendar grid from a CalendarBean. A day of 0 marks an empty cell with
 * no number, no icon and a transparent background. Other cells show the number, an optional icon,
 * and a highlight that depends on whether the day is chosen and whether it is today.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.CalendarBean

import skin.support.content.res.SkinCompatResources

class CalendarDayAdapter : BaseQuickAdapter<CalendarBean, BaseViewHolder>(R.layout.griditem_calendar_day) {

    override fun convert(holder: BaseViewHolder, item: CalendarBean) {
        val tvDay: TextView = holder.getView(R.id.tvDay)
        val ivDay: ImageView = holder.getView(R.id.ivDay)
        tvDay.text = if (item.day != 0) item.day.toString() else ""
        if (item.day != 0) {
            // An icon value of 0 means the cell has no icon. INVISIBLE still keeps the image
            // view's layout space.
            if (item.icon == 0) {
                ivDay.visibility = View.INVISIBLE
            } else {
                ivDay.visibility = View.VISIBLE
                ivDay.setBackgroundResource(item.icon)
            }
            // A chosen cell for today gets white text on a filled oval. A chosen cell for another
            // day gets only an outlined oval and the skin's default text colour.
            if (item.isChoose) {
                if (item.isToday) {
                    tvDay.setTextColor(context.resources.getColor(R.color.white))
                    tvDay.setBackgroundResource(R.drawable.public_shape_oval_ff6618)
                } else {
                    tvDay.setBackgroundResource(R.drawable.shape_oval_solid_transparent_stroke_ff6618_2)
                    // Colours read through SkinCompatResources follow the active skin, unlike the
                    // plain resource colour used for today's white text.
                    tvDay.setTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
                }
            } else {
                tvDay.setBackgroundResource(R.color.transparent)
                tvDay.setTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
            }
        } else {
            tvDay.setBackgroundResource(R.color.transparent)
            ivDay.visibility = View.INVISIBLE
        }
    }

}

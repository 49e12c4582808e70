/*
 * Binds team list rows, styling each row by whether the team has expired and filling in its name,
 * member count and validity text. For an expired record the card gets a grey fill, grey name text
 * and the expired label. Otherwise it gets a white fill, black name text and a composed "valid
 * until" date. The status label is shown only for status 1.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.PageList
import com.eldeza.app.util.AllUtils
import com.hjq.shape.layout.ShapeLinearLayout

class ConquerTeamAdapter : BaseQuickAdapter<PageList.Data.Record, BaseViewHolder>(R.layout.listitem_conquer_team_list) {

    override fun convert(holder: BaseViewHolder, item: PageList.Data.Record) {

        val tv_team_name: TextView = holder.getView(R.id.tv_team_name)
        val tv_team_status: TextView = holder.getView(R.id.tv_team_status)
        val tv_date: TextView = holder.getView(R.id.tv_date)
        val tv_team_persons: TextView = holder.getView(R.id.tvTeamPersons)
        val shape: ShapeLinearLayout = holder.getView(R.id.shape)

        // Both branches set the background, text colour and date text, so a recycled row never
        // keeps the look of an expired or active team it showed before.
        if (item.expiredFlag == 1){
            shape.shapeDrawableBuilder.setSolidColor(ColorUtils.getColor(R.color.color_f0f0f0)).intoBackground()
            tv_team_name.setTextColor(ColorUtils.getColor(R.color.color_ff797979))
            tv_date.text = context.getString(R.string.conquer_team_expired)
        }else{
            shape.shapeDrawableBuilder.setSolidColor(ColorUtils.getColor(R.color.white)).intoBackground()
            tv_team_name.setTextColor(ColorUtils.getColor(R.color.black))
            //有效期至xxx月xx日
            val month = context.resources.getString(R.string.common_month)
            val day = context.resources.getString(R.string.common_day)
            // If the helper returns something like "3/15", the slash is replaced by the localized
            // month string and the day string is appended, giving "3" + month + "15" + day.
            tv_date.text = context.resources.getString(R.string.conquer_route_expiration_date) + AllUtils.originalDateStringNumeralMonthDay(item.validTime).replace("/", month) + day
        }

        // Status 0 and 2 hide the label and 1 shows it; any other value leaves the visibility as
        // it was last set on this recycled view.
        when(item.status){
            0->{
                //不显示
                tv_team_status.visibility = View.GONE
            }1->{
                tv_team_status.visibility = View.VISIBLE
            }2->{
                //不显示
                tv_team_status.visibility = View.GONE
            }
        }
        tv_team_name.text = item.teamName
        // The member count is followed directly by the localized "people" string, with no space
        // added in between.
        tv_team_persons.text = item.memberNum.toString() + context.resources.getString(R.string.people)
    }

}

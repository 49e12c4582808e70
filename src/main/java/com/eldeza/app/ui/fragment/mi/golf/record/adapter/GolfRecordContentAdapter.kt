/*
 * Draws one golf record row inside a month group: a type icon, duration, date, calories and a
 * title line that carries the score. Records whose sportType is "golf_training" show the name and
 * total strokes. All other records show strokes plus their difference from par. The delete button
 * and row body use ids that the parent adapter registers for child clicks, so this adapter only
 * draws the row.
 */
package com.eldeza.app.ui.fragment.mi.golf.record.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.record.bean.GolfHistoryData
import com.eldeza.app.util.AllUtils
import com.hjq.shape.view.ShapeButton

import skin.support.content.res.SkinCompatResources

class GolfRecordContentAdapter(data: MutableList<GolfHistoryData.Data>?) :
    BaseQuickAdapter<GolfHistoryData.Data, BaseViewHolder>(R.layout.golf_record_content_item, data),
    LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: GolfHistoryData.Data) {
        val line = holder.getView<View>(R.id.line)
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val tvTitle = holder.getView<TextView>(R.id.tvName)
        val btnDel = holder.getView<ShapeButton>(R.id.btnDel)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        val icKcal = holder.getView<ImageView>(R.id.ivKcal)
        val tvKcal = holder.getView<TextView>(R.id.tvkcal)
        // The calorie icon and text are set visible on every bind.
        icKcal.visibility = View.VISIBLE
        tvKcal.visibility = View.VISIBLE
        // The literal "golf_training" selects the training icon. Any other sportType, including
        // null, gets the course icon.
        if ("golf_training" == item.sportType) {
            ivIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.golf_ic))
        } else {
            ivIcon.setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.drawable.ic_golf_course
                )
            )
        }

        val tvDate = holder.getView<TextView>(R.id.tvDate)
        holder.getView<ImageView>(R.id.ivSpeed).setBackgroundResource(R.mipmap.icon_sport_time)
        holder.getView<LinearLayout>(R.id.linContent).setBackgroundColor(context.getColor(R.color.white))
        //时长
        tvTime.text =
            AllUtils.secondConvertHourMinSecond(item.totalTime.toLong())
        tvTitle.setTextColor(context.getColor(R.color.app_hei_333))
        tvDate.setTextColor(context.getColor(R.color.app_hei_333))
        btnDel.getShapeDrawableBuilder()
            .setSolidColor(ColorUtils.string2Int("#ffbdbd"))
            .intoBackground()


        btnDel.getTextColorBuilder()
            .setTextColor(-0x10000)
            .intoTextColor()


        //日期
        tvDate.text = item.sportDay?.replace("-", "/")
        // Only the first row of the nested list hides its top divider.
        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE
        if ("golf_training" == item.sportType) {

            tvTitle.text =
                item.sportTypeName + "  " + item.totalStrokes + "  " + context.getString(R.string.golf_score)
        } else {
            // For 76 strokes on par 72 the bracket shows "4", and for 70 it shows "-2" (there is
            // no plus sign over par). When score equals par it shows "E".
            val score = item.totalStrokes
            val par = item.totalPar
            val length: String = if (score == par) {
                "E"
            } else {
                (score - par).toString()
            }

            tvTitle.text =
                item.sportTypeName + "  " + score + "(" + length + ")" + "  " + context.getString(R.string.golf_score)
        }

        // toInt truncates the calories, so 123.9 is shown as 123 followed by the kcal string.
        tvKcal.text = "${item.totalCalorie.toInt()}${context.getString(R.string.sportRecord_kcal)}"
    }
}

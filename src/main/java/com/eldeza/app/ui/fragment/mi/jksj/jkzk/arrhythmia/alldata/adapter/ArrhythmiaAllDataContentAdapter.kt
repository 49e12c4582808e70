/*
 * Binds one day's arrhythmia history item into a list row. The row shows the month and day cut
 * from the item's time string, and a count line built from the total number of readings and the
 * number whose dataValue is 1 or 2. It also styles the delete button and hides the divider above
 * the first row. LoadMoreModule lets the list page in more days.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryDayItem
import com.hjq.shape.view.ShapeButton

class ArrhythmiaAllDataContentAdapter(data: MutableList<ArrhythmiaHistoryDayItem>?) :
    BaseQuickAdapter<ArrhythmiaHistoryDayItem, BaseViewHolder>(R.layout.arrhythmia_all_data_content_item, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ArrhythmiaHistoryDayItem) {
        val line = holder.getView<View>(R.id.line)
        val tvNum = holder.getView<TextView>(R.id.tvNum)
        val btnDel = holder.getView<ShapeButton>(R.id.btnDel)
        val tvMonthday = holder.getView<TextView>(R.id.tvMonthday)
        val linContent = holder.getView<LinearLayout>(R.id.linContent)

        // Sets fixed colors on every bind, so a reused row never keeps another row's look.
        linContent.setBackgroundColor(context.getColor(R.color.white))

        tvNum.setTextColor(context.getColor(R.color.app_hei_333))
        tvMonthday.setTextColor(context.getColor(R.color.app_hei_333))


        // Expects time to begin in yyyy-MM-dd form, with at least 10 characters. Characters 5 to 9
        // give "MM-dd", which is shown as "MM/dd".
        tvMonthday.setText(item.time.substring(5,10).replace("-","/"))

        // count covers every reading, but num counts only values 1 or 2. For example, values
        // [0,1,2,0] give count 4 and num 2.
        val count = item.data.size
        var num = 0
        for (data in item.data) {
            if (data.dataValue == 1 || data.dataValue == 2) {
                num++
            }
        }

        tvNum.setText(
            String.format(
                context.getString(R.string.heart_health_arrhythmia_list_times),
                count,
                num
            )
        )

        btnDel.shapeDrawableBuilder.setSolidColor(ColorUtils.string2Int("#ffbdbd")).intoBackground()
        btnDel.textColorBuilder.setTextColor(Color.RED).intoTextColor()

        // getItemPosition finds the item in the adapter data, and only the first row hides its top
        // line.
        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE
    }

}

/*
 * Binds one drink record row: the amount with a millilitre unit, and the input time shown in the
 * HOUR_MIN_FORMAT layout.
 */
package com.eldeza.app.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.drink.DrinkRecordBean
import com.eldeza.app.util.DateUtils

class DrinkRecordAdapter :
    BaseQuickAdapter<DrinkRecordBean, BaseViewHolder>(R.layout.listitem_drink_record) {
    override fun convert(holder: BaseViewHolder, item: DrinkRecordBean) {
        val tvMills = holder.getView<TextView>(R.id.tvMills)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        // The amount is printed as stored and followed by the localized millilitre string.
        tvMills.text = item.drinks.toString() + context.getString(R.string.sportRecord_milliliter)
        // inputTime goes through DateUtils.getFormatDate with the full date-time format and the
        // hour-minute format, so the row shows only the time of day.
        tvTime.text = DateUtils.getFormatDate(item.inputTime, DateUtils.YEAR_MONTH_DAY_HOUR_MIN_FORMAT, DateUtils.HOUR_MIN_FORMAT)
    }

}

/*
 * Binds each SpoHistoryItem as one month label in the shared selector row layout, hiding the
 * divider on the first row. item.time is read as yyyy-MM and written out in a format chosen by the
 * app locale.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.SpoHistoryItem
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import java.util.Locale

class SportSelectorTimeAdapter(data: MutableList<SpoHistoryItem>?) :
    BaseQuickAdapter<SpoHistoryItem, BaseViewHolder>(R.layout.sport_selector_item, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SpoHistoryItem) {
        val line = holder.getView<View>(R.id.line)
        val tvTitle = holder.getView<TextView>(R.id.tvSelectorText)

        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE
        // The check is exact equality with Locale.ENGLISH, so a locale with a country part such as
        // en_US takes the other branch. That branch places the localized year and month unit
        // strings after the yyyy and MM digits, while the English branch keeps yyyy-MM as it is.
        tvTitle.text =
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH)
                DateUtils.getFormatDate(item.time, "yyyy-MM", "yyyy-MM")
            else
                DateUtils.getFormatDate(
                    item.time,
                    "yyyy-MM",
                    "yyyy${context.getString(R.string.statistics_date_year)}MM${context.getString(
                        R.string.statistics_date_month
                    )}"
                )

    }
}

/*
 * Shows AMap PoiItem results in listitem_route_list rows, with keyword hits coloured in the title
 * and a distance line that depends on location permission. Only the name and distance views are
 * written; the other views of the shared layout are never touched here. setKeyword stores the
 * search text for later binds.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.util.AllUtils
import com.hjq.permissions.XXPermissions
import java.util.regex.Pattern

class SearchRouteAdapter :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.listitem_route_list) {
    private var keyword: String = ""
    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvDistance = holder.getView<TextView>(R.id.tvDistance)
        val tvSource = holder.getView<TextView>(R.id.tvSource)
        val tvDis = holder.getView<TextView>(R.id.tvDis)

        tvDis.visibility = View.VISIBLE
        tvName.text = highlightKeyword(item.title,keyword)
        // Unless XXPermissions reports these location permissions as granted, a "--" placeholder
        // stands in for the number.
        if (!XXPermissions.isGranted(
                App.context,
                arrayOf(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            )
        ) {
            tvDis.text =
                "${context.resources.getString(com.eldeza.app.R.string.conquer_route_dis)}--${context.resources.getString(com.eldeza.app.R.string.sportRecord_kilometre)}"
        } else {
            // PoiItem.distance is divided by 1000 and rounded to two places before the unit
            // suffix, so 1500 gives 1.5.
            tvDis.text = "${context.resources.getString(com.eldeza.app.R.string.conquer_route_dis)}${AllUtils.roundDouble((item.distance / 1000.0), 2)}${context.resources.getString(com.eldeza.app.R.string.sportRecord_kilometre)}"
        }

    }

    /**
     * Blank keyword returns plain text; otherwise each literal, case-insensitive, non-overlapping
     * match gets a colour span, as in the other search adapters.
     */
    private fun highlightKeyword(text: String, keyword: String): SpannableString {
        val spannableString = SpannableString(text)

        if (keyword.isBlank()) {
            return spannableString
        }

        val pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(text)

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()

            spannableString.setSpan(
                ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff3dbaf4)), // 设置关键字颜色
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }

    /**
     * Only stores the text; visible rows change after they are bound again.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

}

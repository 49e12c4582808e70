/*
 * Shows AMap PoiItem search results in item_search_point rows and colours every match of the
 * current keyword in both title and snippet. setKeyword only stores the text; rows use it when
 * they are next bound.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import java.util.regex.Pattern

class SearchPointAdapter :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_search_point) {

    private var keyword: String = ""
    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvSnippet = holder.getView<TextView>(R.id.tvSnippet)
        // Title and snippet go through the same highlighting, so a keyword found only in the
        // snippet is still coloured there.
        tvTitle.text = highlightKeyword(item.title, keyword)
        tvSnippet.text = highlightKeyword(item.snippet, keyword)
    }
    /**
     * Returns the text unstyled when the keyword is blank. Otherwise Pattern.quote makes the
     * keyword literal, and each case-insensitive, non-overlapping match gets a foreground colour
     * span. For example, "Park" in "park gate" colours 0..4.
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
     * Does not refresh the list; rows pick up the new keyword on their next bind.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

}

/*
 * Shows one country string per row, split at its first "+" into a name part and a code part.
 */
package com.eldeza.app.ui.activity.lg.country.adapter

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

class CountryListAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_country) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val tvCountry: TextView = holder.getView(R.id.tvCountry)
        val tvCode: TextView = holder.getView(R.id.tvCode)
        // An empty string sets neither view, so a recycled row keeps its earlier text.
        if (!TextUtils.isEmpty(item)) {
            // For "France +33", the name is "France " with its trailing space kept, and the code
            // is "+33".
            val country = item.substring(0, item.indexOf("+"))
            tvCountry.text = country
            val code = item.substring(item.indexOf("+"), item.length)
            tvCode.text = code
        }
    }
}

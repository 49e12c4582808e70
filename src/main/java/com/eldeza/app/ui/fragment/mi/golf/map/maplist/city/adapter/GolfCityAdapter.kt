/*
 * Binds one city row: it shows cityNameEn when the app locale equals Locale.ENGLISH, and
 * clubNameStr otherwise.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.eldeza.app.util.LanguageUtil
import java.util.Locale

class GolfCityAdapter :
    BaseQuickAdapter<GolfCityListData, BaseViewHolder>(R.layout.listitem_golf_city) {

    override fun convert(holder: BaseViewHolder, data: GolfCityListData) {
        val tvOpening = holder.getView<TextView>(R.id.tvCountry)
        // The locale is read on every bind, so a language change affects only rows bound after it.
        tvOpening.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            data.cityNameEn
        } else {
            data.clubNameStr
        }
    }
}

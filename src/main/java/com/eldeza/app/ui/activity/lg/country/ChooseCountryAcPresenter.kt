/*
 * Filters the country groups for the search box. It returns the matches merged into one group, or
 * an empty list.
 */
package com.eldeza.app.ui.activity.lg.country

import android.text.TextUtils
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.CountryBean

class ChooseCountryAcPresenter : BasePresenter<ChooseCountryActView>() {
    /**
     * 从allData中查询包含searchStr的条目并返回
     */
    fun searchCountry(
        searchStr: String,
        allData: List<CountryBean>
    ): MutableList<CountryBean> {
        val list: MutableList<String> = ArrayList()
        // Groups with an empty title are skipped. The match is a case-sensitive substring test, so
        // "an" finds "Japan" but not "Angola".
        for (s in allData) {
            if (!TextUtils.isEmpty(s.title)) {
                for (item in s.items) {
                    if (item.contains(searchStr)) {
                        list.add(item)
                    }
                }
            }
        }
        val data: MutableList<CountryBean> = ArrayList()
        if (list.isNotEmpty()) {
            // Every match goes into a single group with an empty title, in source order.
            data.add(CountryBean("", list.toTypedArray()))
        }
        return data
    }
}

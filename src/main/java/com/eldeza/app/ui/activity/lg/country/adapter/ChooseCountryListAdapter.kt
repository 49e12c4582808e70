/*
 * Shows each CountryBean group as an optional title above a nested vertical list of its country
 * strings. When an entry in any group's list is tapped, its dialling code is passed to the
 * callback given to the constructor. Every bind creates a fresh CountryListAdapter for that group,
 * so a click handler only ever sees its own group's entries.
 */
package com.eldeza.app.ui.activity.lg.country.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.CountryBean
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class ChooseCountryListAdapter(private val onItemClick: (String) -> Unit) :
    BaseQuickAdapter<CountryBean, BaseViewHolder>(R.layout.item_choose_country) {
    override fun convert(holder: BaseViewHolder, item: CountryBean) {
        val tvGroupName: TextView = holder.getView(R.id.tvGroupName)
        val rvList: RecyclerView = holder.getView(R.id.rvList)
        // TextUtils.isEmpty treats null and "" alike, so a group with no title hides the header.
        tvGroupName.visibility =
            if (!TextUtils.isEmpty(item.title)) View.VISIBLE else View.GONE
        tvGroupName.text = item.title
        val adapter = CountryListAdapter()
        val adapterContext = this@ChooseCountryListAdapter.context
        rvList.run {
            layoutManager = LinearLayoutManager(adapterContext)
            // Recycled holders keep their RecyclerView, so the divider is added only on first
            // bind; otherwise dividers would stack up on every rebind.
            if (itemDecorationCount == 0) addItemDecoration(
                HorizontalDividerItemDecoration.Builder(adapterContext).color(
                    adapterContext.resources.getColor(R.color.clearEditText_hintTextColor)
                ).sizeResId(R.dimen.dp_0_5)
                    .marginResId(R.dimen.dp_0_5).build()
            )
            this.adapter = adapter
        }
        adapter.setList(item.items.toMutableList())
        // The position is within this group's inner list, not the outer list.
        adapter.setOnItemClickListener { _, _, position ->
            val countryStr = adapter.getItem(position)
            // Pass on the dialling code, which starts at the "+"
            val code = countryStr.substring(countryStr.indexOf("+"), countryStr.length)
            onItemClick.invoke(code)
        }
    }
}

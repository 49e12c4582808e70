/*
 * Renders each letter group as a header above a nested list of cities, and forwards a tap on a
 * nested city row to the onItemClick callback supplied by the owner. Each bind creates a fresh
 * GolfCityAdapter for the row's inner RecyclerView and fills it with a copy of the group's items.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.adapter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.bean.GolfCityBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class GolfChooseCityAdapter(private val onItemClick: (GolfCityListData) -> Unit) :
    BaseQuickAdapter<GolfCityBean, BaseViewHolder>(R.layout.item_choose_country) {

    override fun convert(holder: BaseViewHolder, data: GolfCityBean) {
        val tvPlace = holder.getView<TextView>(R.id.tv_place)
        val rvCountry = holder.getView<RecyclerView>(R.id.rv_country)

//       title属性 index索引后，记录当前集合标题字母 或者 搜索结果标题（“”） 如果不为空,则展示
        if (!TextUtils.isEmpty(data.title)) {
//          显示首字母
            tvPlace.visibility = View.VISIBLE
        } else {
//          隐藏首字母
            tvPlace.visibility = View.GONE
        }
        tvPlace.text = data.title

        //当前字母分组的城市项适配器
        val infoAdapter = GolfCityAdapter()
        rvCountry.layoutManager = LinearLayoutManager(context)
        // Rows are recycled, so the divider is added only when none is present. Without this
        // check, every rebind would stack another divider.
        if (rvCountry.itemDecorationCount == 0) rvCountry.addItemDecoration(
            HorizontalDividerItemDecoration
                .Builder(context)
                .color(context.resources.getColor(R.color.clearEditText_hintTextColor))
                .sizeResId(R.dimen.dp_0_5)
                .marginResId(R.dimen.dp_0_5)
                .build()
        )
        rvCountry.adapter = infoAdapter
        infoAdapter.setList(data.items?.toMutableList())

        // 监听信息项点击
        infoAdapter.setOnItemClickListener { _, _, position ->
            val golfCityInfo = infoAdapter.getItem(position)
            // position counts rows inside this inner adapter, so the callback receives the tapped
            // city of this group, not an item of the outer list.
            onItemClick(golfCityInfo)
        }
    }
}

/*
 * Binds each GolfClubBean to a row of the golf map list, picking which icons and texts show from
 * the bean's type, flags and the app locale. showType is fixed per adapter and decides for every
 * row whether the state block shows.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.bean.GolfMapTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.util.LanguageUtil

import java.util.Locale

class GolfMapAdapter(var showType: Int) : BaseQuickAdapter<GolfClubBean, BaseViewHolder>(R.layout.listitem_golf_map) {
    override fun convert(holder: BaseViewHolder, item: GolfClubBean) {
        val llState = holder.getView<LinearLayout>(R.id.llState)
        val tvUpdate = holder.getView<TextView>(R.id.tvUpdate)
        val tvClubName = holder.getView<TextView>(R.id.tvClubName)
        val tvDistance = holder.getView<TextView>(R.id.tvDistance)
        val ivChoose = holder.getView<ImageView>(R.id.ivChoose)
        val ivCollected = holder.getView<ImageView>(R.id.ivCollected)
        val ivUpdate = holder.getView<ImageView>(R.id.ivUpdate)

        // The favourite icon appears only for NORMAL clubs that are collected.
        ivCollected.visibility = if (item.type == GolfMapTypeEnum.NORMAL && item.isCollected) View.VISIBLE else View.GONE
        llState.visibility = if (showType == 1) View.VISIBLE else View.GONE
        ivChoose.setBackgroundResource(if (item.isChoose) R.mipmap.icon_map_checked else R.mipmap.icon_map_not_check)
        // Only CONTROL rows show the checkbox. Its image follows isChoose and is set even while
        // the checkbox is hidden.
        ivChoose.visibility = if (item.type == GolfMapTypeEnum.CONTROL) View.VISIBLE else View.GONE
        ivUpdate.visibility = if (item.updateFlag == "2") View.VISIBLE else View.GONE
        // The text is cleared rather than left unset because row views are reused and would
        // otherwise keep an earlier item's update label.
        tvUpdate.text = if (item.updateFlag == "2") context.getString(R.string.golf_map_has_update) else ""
        // Names that contain a region marker use the marker-derived Str fields. Other names use
        // clubNameEN only in English and only when it is non-empty, otherwise clubName.
        tvClubName.text = if (item.clubName.contains("*CN") || item.clubName.contains("*zh-TW/HK/MO")) {
            if (LanguageUtil.appLocale == Locale.ENGLISH) item.clubNameENStr else item.clubNameStr
        } else {
            if (LanguageUtil.appLocale == Locale.ENGLISH && !TextUtils.isEmpty(item.clubNameEN)) item.clubNameEN else item.clubName
        }
        // A distance of 3.5, for example, renders as "3.5km".
        tvDistance.text = "${item.distance}km"
    }
}

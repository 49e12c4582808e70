/*
 * Binds Music items into swipe-menu rows, each showing the name, the artist, a round letter badge
 * and a selected or unselected mark. BaseQuickAdapter calls convert per row. The adapter only
 * reads item.isSelect and never changes it, so toggling a song means updating the item and
 * refreshing its row elsewhere.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.female.Music
import com.eldeza.app.util.AllUtils
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import skin.support.content.res.SkinCompatResources

class MusicAddAdapter(data: MutableList<Music>?) :
    BaseQuickAdapter<Music, BaseViewHolder>(R.layout.music_add_item, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Music) {

        val ivIcon = holder.getView<ImageView>(R.id.ivUpdate)
        val iconIv = holder.getView<ImageView>(R.id.ivIcon)
        holder.getView<TextView>(R.id.tvName).apply {
            text = item.musicName
        }
        holder.getView<TextView>(R.id.tvDesc).apply {
            text = item.artist
        }

        val contintPauseTv = holder.getView<ImageView>(R.id.content)
        val mswipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)

        // The badge is a 40dp circle with a translucent fill, drawn with the first character of
        // item.title in white 16sp text. A null title throws at !!, and an empty title throws at
        // substring.
        iconIv.setImageDrawable(
            AllUtils.createCircleDrawableWithText(
                context.resources,
                ConvertUtils.dp2px(40F),
                ColorUtils.string2Int("#33747480"),
                item.title!!.substring(0, 1),
                ConvertUtils.sp2px(16F).toFloat(),
                ColorUtils.getColor(R.color.white)
            )
        )

        // Tapping the content view opens the swipe menu from code, so the hidden actions can be
        // reached without swiping.
        contintPauseTv.setOnClickListener { mswipeMenuLayout.smoothExpand() }

        // Both marks are loaded through SkinCompatResources so that they follow the active skin.
        if (item.isSelect) {

            ivIcon.setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.plan_complete_ic
                )
            )

        } else {

            ivIcon.setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.plan_no_complete_ic
                )
            )
        }

    }
}

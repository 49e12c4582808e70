/*
 * Binds a reminder-type option row whose look depends on drinkType: type 0 shows only a title with
 * single-choice check images, type 1 also shows a subtitle and uses the other pair of check
 * images. isChoose picks between the chosen and unchosen image within each pair.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.drink.DrinkRemindTypeBean

class DrinkRemindTypeAdapter :
    BaseQuickAdapter<DrinkRemindTypeBean, BaseViewHolder>(R.layout.listitem_drink_remind_type) {
    override fun convert(holder: BaseViewHolder, item: DrinkRemindTypeBean) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvSubTitle = holder.getView<TextView>(R.id.tvSubTitle)
        val ivIcon = holder.getView<ImageView>(R.id.ivChoose)
        tvTitle.text = item.title

        // Only types 0 and 1 are handled; for any other value the subtitle visibility and the icon
        // keep whatever they were set to before.
        when (item.drinkType) {
            0 -> {
                tvSubTitle.visibility = View.GONE


                // The check image is set as the view's background, not through setImageResource.
                ivIcon.setBackgroundResource(
                    if (item.isChoose) R.mipmap.drink_water_single_choose else R.mipmap.drink_water_single_unchoose
                )
            }

            1 -> {
                tvSubTitle.visibility = View.VISIBLE
                // The subtitle is filled only for type 1, because type 0 hides it.
                tvSubTitle.text = item.subTitle

                ivIcon.setBackgroundResource(
                    if (item.isChoose) R.mipmap.drink_water_choosed else R.mipmap.drink_water_unchoose
                )
            }
        }
    }
}

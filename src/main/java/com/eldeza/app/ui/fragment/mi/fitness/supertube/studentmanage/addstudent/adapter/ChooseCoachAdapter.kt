/*
 * Binds each CoachBean to a list row. The name comes from trainerName, the check icon from
 * isChoose, and the avatar is loaded by Glide with a gender-based placeholder. A skills line is
 * built from the comma-separated trainerTag, using dark bullets and grey tag names and capped at
 * four tags.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachGoodAtBean

import de.hdodenhof.circleimageview.CircleImageView

class ChooseCoachAdapter :
    BaseQuickAdapter<CoachBean, BaseViewHolder>(R.layout.listitem_super_tube_choose_coach) {
    override fun convert(holder: BaseViewHolder, item: CoachBean) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val ivChoose = holder.getView<ImageView>(R.id.ivChoose)
        val tvSkill = holder.getView<TextView>(R.id.tvSkill)
        val ivQrCodeScan = holder.getView<CircleImageView>(R.id.ivQrCodeScan)
        tvName.text = item.trainerName
        ivChoose.setImageResource(
            if (item.isChoose) R.mipmap.icon_fitness_choosed
            else R.mipmap.icon_fitness_not_choose
        )
        // sex equal to 0 gives the male placeholder; null or any other value gives the female one.
        Glide.with(context).load(item.avatar)
            .placeholder(if (item?.sex == 0) R.mipmap.coach_man else R.mipmap.coach_woman)
            .into(ivQrCodeScan)
        // When trainerTag is null or empty, tvSkill is cleared.
        if (!TextUtils.isEmpty(item.trainerTag)) {
            // A tag string without commas becomes a single entry. split keeps empty pieces, so
            // "a,,b" yields an empty middle tag that still gets its own bullet.
            val list = if (item.trainerTag!!.contains(",")) {
                item.trainerTag!!.split(",").map { CoachGoodAtBean(it) }
            } else {
                listOf(CoachGoodAtBean(item.trainerTag!!))
            }
            val result = SpannableStringBuilder()
            // Only indices 0–3 are rendered, and each bullet after the first has a leading space.
            // For example, "a,b,c,d,e" shows "•a •b •c •d..." because the list size of 5 exceeds
            // 4.
            list.forEachIndexed { index, category ->
                if (index < 4) {
                    val symbol = SpannableString(if (index == 0) "•" else " •")
                    symbol.setSpan(
                        ForegroundColorSpan(Color.parseColor("#333333")),
                        0,
                        symbol.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    result.append(symbol)

                    val type = SpannableString(
                        category.goodAtName
                    )
                    type.setSpan(
                        ForegroundColorSpan(Color.parseColor("#ABABAB")),
                        0,
                        type.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    result.append(type)
                }
            }
            if (list.size > 4) result.append("...")
            tvSkill.text = result
        } else {
            tvSkill.text = ""
        }
    }
}

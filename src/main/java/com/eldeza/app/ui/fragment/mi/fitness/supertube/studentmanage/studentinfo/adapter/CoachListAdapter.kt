/*
 * Binds each CoachBean to a coach row showing the name, an avatar with a sex-based placeholder,
 * and a coloured skill line. The skill line is built from the comma-separated trainerTag string.
 * That string is split into CoachGoodAtBean items, and at most the first four are drawn as dark
 * bullets followed by grey names.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachGoodAtBean

import de.hdodenhof.circleimageview.CircleImageView

class CoachListAdapter : BaseQuickAdapter<CoachBean, BaseViewHolder>(
    R.layout.listitem_student_info_coach
) {

    override fun convert(holder: BaseViewHolder, item: CoachBean) {
        val label: TextView = holder.getView(R.id.label)
        val tvSkill: TextView = holder.getView(R.id.tvSkill)
        val civIcon: CircleImageView = holder.getView(R.id.civIcon)

        label.text = item.trainerName

        // 头像
        var defaultIconId = if (item.sex == 0) R.mipmap.coach_man else R.mipmap.coach_woman
        Glide.with(context).load(item.avatar)
            .placeholder(defaultIconId)
            .into(civIcon)

        // 特长list
        tvSkill.text = ""
        item.trainerTag?.takeIf { !TextUtils.isEmpty(it) }?.let {
            // Example: "swim,yoga" gives two items, and a string without a comma becomes one item.
            // Empty pieces, as in "a,,b", are kept and show as a bullet with no name.
            var trainerTagList: List<CoachGoodAtBean> = if (it.contains(",")) {
                val stringList: List<String> = it.split(",")
                stringList.map { string -> CoachGoodAtBean(string) }
            } else {
                listOf(CoachGoodAtBean(it))
            }

            // 特长txt，最多显示4项
            val builder = SpannableStringBuilder()
            // Items from the fifth onward are skipped. For ["a","b","c"] the text reads "•a •b
            // •c". Each bullet and its leading space are #333333, and each name is #ABABAB.
            trainerTagList.forEachIndexed { index, skill ->
                if(index < 4){
                    var dotStr = if (0 == index) {
                        "\u2022"
                    } else {
                        " " + "\u2022"
                    }

                    val itemLast = SpannableString(dotStr)
                    //设置颜色
                    val itemLastColor = ForegroundColorSpan(Color.parseColor("#333333"))
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps this colour from spreading onto the text
                    // appended right after it.
                    itemLast.setSpan(itemLastColor, 0, itemLast.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(itemLast)

                    val itemOther = SpannableString(skill.goodAtName)
                    //设置颜色
                    val itemOtherColor = ForegroundColorSpan(Color.parseColor("#ABABAB"))
                    itemOther.setSpan(itemOtherColor, 0, itemOther.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(itemOther)
                }
            }
            tvSkill.text = builder
        }
    }
}

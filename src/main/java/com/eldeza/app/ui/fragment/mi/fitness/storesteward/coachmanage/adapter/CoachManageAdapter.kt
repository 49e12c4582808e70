/*
 * Binds each coach record to a list row: the name, an admin badge, the avatar, and a short line of
 * the coach's tags. The avatar loads through Glide with a placeholder chosen by the sex field, and
 * tapping a non-empty avatar opens PreviewAc with a one-image list. The comma-separated trainerTag
 * string is turned into CoachGoodAtBean entries, and at most four of them are shown as coloured
 * bullets.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.adapter

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachGoodAtBean
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.hjq.shape.view.ShapeTextView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

class CoachManageAdapter : BaseQuickAdapter<CoachBean, BaseViewHolder>(R.layout.listitem_store_steward_coach_manage) {

    override fun convert(holder: BaseViewHolder, item: CoachBean) {
        item.run {
            val tvName = holder.getView<TextView>(R.id.tvName)
            val tvAdmin = holder.getView<ShapeTextView>(R.id.tvAdmin)
            val ivAvatar = holder.getView<CircleImageView>(R.id.ivAvatar)
            val tvSkill = holder.getView<TextView>(R.id.tvSkill)

            tvName.text = trainerName
            // The row is hidden for any value other than 1; setting GONE explicitly also clears a
            // badge left on a recycled row.
            tvAdmin.visibility = if (isAdmin == 1) View.VISIBLE else View.GONE
            // A sex of 0 gets the coach_man placeholder; null or any other value gets coach_woman.
            Glide.with(context).load(avatar).placeholder(if (sex != null && sex == 0) R.mipmap.coach_man else R.mipmap.coach_woman).into(ivAvatar)
            ivAvatar.setOnClickListener {
                if (avatar.isNullOrEmpty().not()) {
                    // The preview receives a single-element list and position 0, so it always
                    // opens on this avatar.
                    val imageList = listOf(ImgBean(avatar))
                    context.startActivity(Intent(context, PreviewAc::class.java).apply {
                        putExtra("currentPosition", 0)
                        putExtra("imgList", imageList as Serializable)
                    })
                }
            }

            if (trainerTag.isNullOrEmpty().not()) {
                // A tag string with no comma becomes a one-entry list.
                val goodAtList = if (trainerTag!!.contains(","))
                    trainerTag!!.split(",").map { CoachGoodAtBean(it) }
                else listOf(CoachGoodAtBean(trainerTag!!))

                val arr = SpannableStringBuilder()
                goodAtList.forEachIndexed { index, coachGoodAt ->
                    if (index < 4) {
                        // Only the first bullet has no leading space, so entries read as "•a •b"
                        // with no space at the start.
                        val point = if (index == 0) "•" else " •"
                        val pointString = SpannableString(point)
                        pointString.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, pointString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        arr.append(pointString)

                        val skillString = SpannableString(coachGoodAt.goodAtName)
                        skillString.setSpan(ForegroundColorSpan(Color.parseColor("#ABABAB")), 0, skillString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        arr.append(skillString)
                    }
                }
                // With more than four tags the fifth and later are dropped and an ellipsis is
                // added: for "a,b,c,d,e" the text is "•a •b •c •d...".
                if (goodAtList.size > 4)
                    arr.append("...")
                tvSkill.text = arr
            } else {
                // This clears tags left over when the row view is reused for a coach with no tags.
                tvSkill.text = ""
            }
        }
    }
}

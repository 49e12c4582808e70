/*
 * Draws one coach per row in a swipeable list and sends taps out of it. convert styles each row by
 * userStatus. Status 3 gets a gray avatar chosen by sex, a gray name with a cancelled suffix, and
 * a toast instead of the detail screen. Other statuses show the avatar URL or a default image
 * chosen by sex. Deletion goes to the onDel callback from the constructor, an avatar tap opens
 * PreviewAc, and trainerTag becomes a colored bullet list of at most four skills.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.CoachInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachGoodAtBean
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

class CoachListAdapter(private val onDel: (CoachBean) -> Unit) :
    BaseQuickAdapter<CoachBean, BaseViewHolder>(
        R.layout.listitem_coach_manage_sub_store_coach_list,
        null
    ) {
    override fun convert(holder: BaseViewHolder, item: CoachBean) {
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvLabel = holder.getView<ShapeTextView>(R.id.tvLabel)

        val ivAvatar = holder.getView<CircleImageView>(R.id.ivAvatar)
        val tvSkill = holder.getView<TextView>(R.id.tvSkill)
        val btnDel = holder.getView<ShapeButton>(R.id.btnDel)
        val ivCoachCanceled = holder.getView<ImageView>(R.id.ivCoachCanceled)
        val llItem = holder.getView<ShapeConstraintLayout>(R.id.llItem)
        ivCoachCanceled.visibility = if (item.userStatus != 3) View.VISIBLE else View.GONE
        // The adapter never removes the row itself; the caller's onDel decides that, and the swipe
        // menu is then closed either way.
        btnDel.setOnClickListener {
            onDel.invoke(item)
            swipeMenuLayout.quickClose()
        }
        llItem.setOnClickListener {
            // Status 3 is the closed-account state, matching the toast text, so such coaches
            // cannot be opened.
            if (item.userStatus == 3) {
                ToastUtils.showShort(context.getString(R.string.the_account_has_been_closed))
                return@setOnClickListener
            }
            // These key strings are what CoachInfoAc receives as extras, so they must match the
            // names it reads.
            val bundle = Bundle()
            bundle.putLong("trainerId", item.trainerId)
            bundle.putInt("isAdmin", item.isAdmin)
            bundle.putLong("branchId", item.branchId)
            ActivityUtils.startActivity(bundle, CoachInfoAc::class.java)

        }
        // Both branches set the avatar, text color and name on every bind, because a recycled view
        // keeps whatever the previous item left there.
        if (item.userStatus == 3) {
            Glide.with(context)
                .load(if (item.sex == 0) R.mipmap.ic_coach_man_gray else R.mipmap.ic_coach_woman_gray)
                .into(ivAvatar)
            tvName.setTextColor(context.getColor(R.color.text_color_ABABAB))
            tvName.text = item.trainerName + context.getString(R.string.cancelled)
        } else {
            if (!TextUtils.isEmpty(item.avatar)) {
                Glide.with(context).load(item.avatar).into(ivAvatar)
            } else {
                // A sex of 0 selects the male default image; any other value selects the female
                // one.
                Glide.with(context)
                    .load(if (item.sex == 0) R.mipmap.coach_man else R.mipmap.coach_woman)
                    .into(ivAvatar)
            }
            tvName.setTextColor(context.getColor(R.color.color_231815))
            tvName.text = item.trainerName
        }
        if (item.isAdmin == 1) { //是店长
            tvLabel.visibility = View.VISIBLE

        } else {
            // GONE rather than leaving it as it was, so a recycled admin row does not keep showing
            // the label.
            tvLabel.visibility = View.GONE

        }
        ivAvatar.setOnClickListener {
            // Without an avatar URL there is nothing to preview, so the tap does nothing, even
            // while a default image is shown.
            if (TextUtils.isEmpty(item.avatar)) {
                return@setOnClickListener
            }
            // PreviewAc gets a one-image list and opens at index 0; the cast selects the
            // Serializable putExtra overload.
            val images = listOf(ImgBean(item.avatar))
            val intent = Intent(context, PreviewAc::class.java)
            intent.putExtra("currentPosition", 0)
            intent.putExtra("imgList", images as Serializable)
            context.startActivity(intent)
        }
        if (!TextUtils.isEmpty(item.trainerTag)) {
            val goodStrList =
                if (item.trainerTag!!.contains(",")) {
                    item.trainerTag!!.split(",")
                        .map { CoachGoodAtBean(it) }
                } else {
                    listOf(CoachGoodAtBean(item.trainerTag!!))
                }

            val spannableBuilder = SpannableStringBuilder()
            goodStrList.forEachIndexed { index, goodAtBean ->
                if (index >= 4) {
                    return@forEachIndexed
                }

                // The first bullet has no leading space, so "Yoga,Boxing" renders as "•Yoga
                // •Boxing", with bullets in #333333 and names in #ABABAB.
                val spacePointStr = SpannableString(if (index == 0) "\u2022" else " \u2022")
                spacePointStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#333333")),
                    0,
                    spacePointStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableBuilder.append(spacePointStr)
                val goodAtNameStr = SpannableString(goodAtBean.goodAtName)
                goodAtNameStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ABABAB")),
                    0,
                    goodAtNameStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableBuilder.append(goodAtNameStr)
            }
            // With five tags a,b,c,d,e the text becomes "•a •b •c •d...", which marks that some
            // tags are hidden.
            if (goodStrList.size > 4) {
                spannableBuilder.append("...")
            }
            tvSkill.text = spannableBuilder
        } else {
            // The text is cleared because the view may be recycled from a row that had skills.
            tvSkill.text = ""
        }
    }
}

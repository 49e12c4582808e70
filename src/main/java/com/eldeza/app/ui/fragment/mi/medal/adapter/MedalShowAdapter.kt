/*
 * Binds each medal's title, description and picture into item_medal. The isOne flag is fixed when
 * the adapter is built and applies to every row.
 */
package com.eldeza.app.ui.fragment.mi.medal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.MedalPush
import com.eldeza.app.util.LogUtils

class MedalShowAdapter(private val isOne: Boolean) :
    BaseQuickAdapter<MedalPush, BaseViewHolder>((R.layout.item_medal)) {
    override fun convert(holder: BaseViewHolder, item: MedalPush) {
        val tvMedalName = holder.getView<TextView>(R.id.tvMedalName)
        val tvMedalContent = holder.getView<TextView>(R.id.tvMedalContent)
        val ivMedal = holder.getView<ImageView>(R.id.ivMedal)
        tvMedalName.text = item.title
        tvMedalContent.text = item.content
        // The description is shown only in the single-medal layout and is removed from the layout
        // otherwise.
        tvMedalContent.visibility = if (isOne) View.VISIBLE else View.GONE
        // The top padding is dp_30 above the name for a single medal and dp_4 in the grid;
        // getDimension returns pixels, which toInt truncates.
        tvMedalName.setPadding(
            0,
            (if (isOne) context.resources.getDimension(R.dimen.dp_30) else context.resources.getDimension(R.dimen.dp_4)).toInt(),
            0,
            0
        )
        LogUtils.i("MedalShowAdapter", "pic:" + item.picture)
        // Glide fetches the picture URL and puts it into the image view.
        Glide.with(context).load(item.picture).into(ivMedal)
    }
}

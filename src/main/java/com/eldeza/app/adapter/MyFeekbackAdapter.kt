/*
 * Shows the user's feedback records in a paged list, each with its description, creation date, an
 * unread dot and its reply state. Each convert call fills one item_feekback row from one
 * MyFeedback.Data.Record.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.MyFeedback
import skin.support.content.res.SkinCompatResources

class MyFeekbackAdapter(data: MutableList<MyFeedback.Data.Record>?) :
    BaseQuickAdapter<MyFeedback.Data.Record, BaseViewHolder>(R.layout.item_feekback, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MyFeedback.Data.Record) {

        val problemDescriptionTv = holder.getView<TextView>(R.id.text2)
        val dateTv = holder.getView<TextView>(R.id.text3)
        val describeTv = holder.getView<TextView>(R.id.tvHf)
        val redIv = holder.getView<ImageView>(R.id.image1)
        problemDescriptionTv.text = item.problemDescription
        // Keeps only the first ten characters of createTime, which is the date part when the text
        // is a date followed by a time. A value shorter than ten characters throws.
        dateTv.text = item.createTime.subSequence(0, 10)

        if (item.scan) {
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // once a record is marked as seen.
            redIv.visibility = View.INVISIBLE
        } else {
            redIv.visibility = View.VISIBLE
        }


        // Only replyStatus 0 counts as pending. Any other value shows the answered label joined
        // directly to replyContent, with no separator added here.
        if (item.replyStatus == 0) {
            describeTv.setTextColor(SkinCompatResources.getColor(context, R.color.clearEditText_hintTextColor))
            describeTv.setText(context.resources.getString(R.string.qs_my_processing))
        } else {
            describeTv.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.defaultTextColor
                )
            )
            describeTv.setText(context.resources.getString(R.string.qs_my_Answered) + item.replyContent)


        }


    }

}

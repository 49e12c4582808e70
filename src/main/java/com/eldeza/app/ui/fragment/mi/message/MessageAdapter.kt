/*
 * Binds each notice record to a listitem_message row. It reformats createTime, picks the Chinese
 * or English title, description and image from the app locale, and shows the status badge for
 * unread items. A tap first reports an unread item's noticeId to the OnCallBack listener. It then
 * opens a report screen or MessageDetailAc, chosen by noticeJumpType and noticeType.
 */
package com.eldeza.app.ui.fragment.mi.message

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.reports.MsgRes
import com.eldeza.app.ui.fragment.mi.report.MonthAc
import com.eldeza.app.ui.fragment.mi.report.ReportAc
import com.eldeza.app.util.LanguageUtil
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeTextView
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class MessageAdapter :
    BaseQuickAdapter<MsgRes.MsgBean.Records, BaseViewHolder>(R.layout.listitem_message) {

    /**
     * May stay null; taps then still navigate, but no listener is told about unread items.
     */
    var callback: OnCallBack? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MsgRes.MsgBean.Records) {
        val itemMessage = holder.getView<ShapeRelativeLayout>(R.id.item_message)
        val status = holder.getView<ShapeTextView>(R.id.status)
        val title = holder.getView<TextView>(R.id.title)
        val date = holder.getView<TextView>(R.id.date)
        val content = holder.getView<TextView>(R.id.content)
        val img = holder.getView<ImageView>(R.id.img)

        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        // createTime must match yyyy-MM-dd HH:mm:ss exactly, or LocalDateTime.parse throws; the
        // row then shows it as MM-dd HH:mm, dropping year and seconds.
        val dateTime = LocalDateTime.parse(item.createTime, formatter)
        val outputFormatter = DateTimeFormatter.ofPattern("MM-dd HH:mm")
        val formattedDateTime = dateTime.format(outputFormatter)

        var titleS = ""
        var contentS = ""
        var imgS = ""

        // Matching uses Locale equality, so a locale such as en_US does not equal Locale.ENGLISH
        // and takes the else branch, leaving title, content and image empty.
        when (LanguageUtil.getAppLocale()) {
            Locale.CHINA, Locale.SIMPLIFIED_CHINESE -> {
                titleS = item.noticeTitle
                contentS = item.noticeDesc
                imgS = item.imageUrl
            }

            Locale.ENGLISH -> {
                titleS = item.noticeTitleEn
                contentS = item.noticeDescEn
                imgS = item.imageEnUrl
            }

            else -> {

            }
        }

        title.text = titleS
        content.text = contentS
        // Clearing both the Glide request and the drawable stops a recycled row from keeping the
        // previous item's picture.
        if (imgS.isNotEmpty()) {
            Glide.with(context).load(imgS).into(img)
        } else {
            Glide.with(context).clear(img)
            img.setImageDrawable(null)
        }
        date.text = formattedDateTime
        // Status 0 shows the badge; any other value hides it.
        if (item.status == 0) {
            status.visibility = View.VISIBLE
        } else {
            status.visibility = View.GONE
        }

        itemMessage.setOnClickListener {
            // Only items bound with status 0 report their noticeId, so taps on already-read items
            // do not call the listener.
            if (item.status == 0) {
                callback?.onClick(item.noticeId)
            }

            // Jump type 1 opens ReportAc for "weekly" or MonthAc for "monthly", passing
            // noticeMappingId as "id". Any other noticeType leaves intent null and nothing opens.
            // Type 0 opens the detail screen, and other values open nothing.
            if (item.noticeJumpType == 1) {
                var intent: Intent? = null
                when (item.noticeType) {
                    "weekly" -> {
                        intent = Intent(context, ReportAc::class.java)
                    }

                    "monthly" -> {
                        intent = Intent(context, MonthAc::class.java)
                    }
                }
                if (intent != null) {
                    intent.putExtra("id", item.noticeMappingId)
                    ActivityUtils.startActivity(intent)
                }
            } else if (item.noticeJumpType == 0) {
                // MessageDetailAc reads this "id" with getLongExtra and falls back to 0.
                val intent = Intent(context, MessageDetailAc::class.java).apply {
                    LogUtils.d("test", item.noticeId)
                    putExtra("id", item.noticeId)
                }
                ActivityUtils.startActivity(intent)
            }
        }

    }

    //设置监听器接口
    interface OnCallBack {
        /**
         * Receives the noticeId of an item whose status was 0 when it was bound.
         */
        fun onClick(id: Long)

    }

    //设置监听器
    fun setCallBack(callback: OnCallBack) {
        // Same as assigning the callback property; it replaces any earlier listener.
        this.callback = callback
    }
}

/*
 * Lists ProBean entries in listitem_promiss rows, each with an icon that Glide loads from
 * item.icon, plus a title and content text. The adapter is created with no data, so its items must
 * be supplied later through the adapter's data methods.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.ProBean

class MyProAdapter : BaseQuickAdapter<ProBean, BaseViewHolder>(R.layout.listitem_promiss) {
	override fun convert(holder: BaseViewHolder, item: ProBean) {
		val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
		val mTitle = holder.getView<TextView>(R.id.tvTitle)
		val mContent = holder.getView<TextView>(R.id.tvContent)

		Glide.with(context)
			.load(item.icon)
			.into(ivIcon)
		mTitle.text = item.title
		mContent.text = item.content
	}
}

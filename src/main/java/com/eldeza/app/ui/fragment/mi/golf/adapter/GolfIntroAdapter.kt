/*
 * Shows one intro entry per GolfIntroBean in an item_golf_intro row: the title and content go into
 * the two text views, and Glide loads the bean's image into ivIntro, showing a placeholder
 * drawable until that load finishes.
 */
package com.eldeza.app.ui.fragment.mi.golf.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.golf.bean.GolfIntroBean

class GolfIntroAdapter :
    BaseQuickAdapter<GolfIntroBean, BaseViewHolder>(R.layout.item_golf_intro) {

    override fun convert(helper: BaseViewHolder, item: GolfIntroBean) {
        val view = helper.getView<ImageView>(R.id.ivIntro)
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        tvTitle.text = item.title
        tvContent.text = item.content
        Glide.with(context).load(item.image).placeholder(R.drawable.ps_image_placeholder).into(view)
    }

}

/*
 * Supplies the pages of the course action banner. Each page inflates the item_banner layout and
 * passes its String to Glide as the image source for banner_image, with a center crop, 12-pixel
 * rounded corners and a placeholder shown while loading.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * 课程动作详情banner适配器
 */
class ActionBannerAdapter(var mContext: Context) :
    BaseBannerAdapter<String>() {

    /**
     * The layout must contain banner_image, because the !! throws if findViewById returns null.
     */
    override fun bindData(holder: BaseViewHolder<String>, data: String?, position: Int, pageSize: Int) {
        //获取某个控件，对此控件进行数据绑定
        val mImageView =
            holder.findViewById<ImageView>(R.id.banner_image)
        //对某个控件进行数据绑定
        // 使用 Glide 加载网络图片
        Glide.with(mContext)
            .load(data)
            .transform(CenterCrop(), RoundedCorners(12))
            .placeholder(R.drawable.ps_image_placeholder)
            .into(mImageView!!)
    }

    /**
     * Every view type gets the same layout, so all pages look alike.
     */
    override fun getLayoutId(viewType: Int): Int {
        //自定义布局的id
        return R.layout.item_banner
    }
}

/*
 * Banner adapter that loads each page's string into the banner_image view of item_banner with
 * Glide, using the context given at construction.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.video.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class StudentActionBannerAdapter(mContext: Context) :
    BaseBannerAdapter<String>() {
    var mContext: Context

    override fun bindData(
      holder: BaseViewHolder<String>,
      data: String?,
      position: Int,
      pageSize: Int
    ) {
        val imageView = holder.findViewById<ImageView>(R.id.banner_image)
        Glide.with(mContext).load(data).into(imageView)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }

    /**
     * Copies the constructor argument into the property, which has no initializer of its own.
     */
    init {
        this.mContext = mContext
    }
}

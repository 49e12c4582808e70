/*
 * Lists plain strings in layout_bp and logs each one as it is bound. A tap on a row opens BjbpAc
 * with that row's string passed as the "type" extra. LoadMoreModule adds BaseQuickAdapter's
 * load-more support to the list.
 */
package com.eldeza.app.adapter

import android.content.Intent
import android.util.Log

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.sb.man.xcbp.BjbpAc
import com.hjq.shape.layout.ShapeLinearLayout

import java.util.ArrayList

class BpAdapter(data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_bp, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: String) {
        Log.d("bp",item)
        // The listener is attached again on every bind, so a recycled row always launches with its
        // current item.
        holder.getView<ShapeLinearLayout>(R.id.item_bp)
            .setOnClickListener {
                val intent = Intent(context, BjbpAc::class.java)
                intent.putExtra("type", item)
                ActivityUtils.startActivity(intent)
            }
    }

}

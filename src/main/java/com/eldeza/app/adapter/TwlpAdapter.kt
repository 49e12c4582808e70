/*
 * Lists DeviceBle entries in item_tjwb rows, showing the device name and address. A ShapeTextView
 * reads watch_connected when isConnectedBySys is true and tj_join otherwise.
 */
package com.eldeza.app.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.DeviceBle
import com.hjq.shape.view.ShapeTextView

open class TwlpAdapter(data:MutableList<DeviceBle>?) :
  BaseQuickAdapter<DeviceBle, BaseViewHolder>(R.layout.item_tjwb, data),
  LoadMoreModule {
  override fun convert(holder: BaseViewHolder, item: DeviceBle) {
    val tvName=holder.getView<TextView>(R.id.tvName)
    val tvMac=holder.getView<TextView>(R.id.tvMac)
    val shaLj=holder.getView<ShapeTextView>(R.id.shaLj)
    // Each item needs a non-null device and isConnectedBySys, or the !! operators throw
    // NullPointerException during binding.
    tvName.text=item.device!!.name
    tvMac.text=item.device!!.address
    if ( item.isConnectedBySys!!){
      shaLj.text =context.getString(R.string.watch_connected)
    }
    else{
      shaLj.text =context.getString(R.string.tj_join)
    }
  }
}

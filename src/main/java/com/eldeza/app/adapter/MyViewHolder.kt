package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder

/**
 * Holds the four views of one draggable row, looked up once when the holder is created. Each cast
 * throws if the layout lacks that id or uses another view type.
 */
class MyViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {
    var ivIcon: ImageView = itemView.findViewById<View>(R.id.ivIcon) as ImageView
    var tvName: TextView = itemView.findViewById<View>(R.id.tvName) as TextView
    var ivFavorite = itemView.findViewById<View>(R.id.ivFavorite) as ImageView
    var skinCard = itemView.findViewById<View>(R.id.skinCard) as SkinCompatShapeRelativeLayout

}

/*
 * Holds the views of one draggable card row: icon, name, favorite icon and skinned card container.
 * All four are looked up once at construction. A layout missing any of these ids fails at the
 * cast.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.eldeza.app.R
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder

class MyViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {

    var ivIcon: ImageView
    var tvName: TextView
    var ivFavorite: ImageView
    var skinCard: SkinCompatShapeRelativeLayout

    init {
        ivIcon = itemView.findViewById(R.id.ivIcon) as ImageView
        tvName = itemView.findViewById(R.id.tvName) as TextView
        ivFavorite = itemView.findViewById(R.id.ivFavorite) as ImageView
        skinCard = itemView.findViewById(R.id.skinCard) as SkinCompatShapeRelativeLayout
    }
}

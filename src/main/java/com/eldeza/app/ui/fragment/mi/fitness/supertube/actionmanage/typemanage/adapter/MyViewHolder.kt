/*
 * Finds a category row's name label, edit and delete buttons and swipe menu once, when the holder
 * is created. The adapter then binds text and click handlers without repeating the lookups.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.eldeza.app.R
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.hjq.shape.view.ShapeButton
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/**
 * The draggable base class lets the drag library keep this row's drag state.
 */
class MyViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {
    val tvTypeName: TextView = itemView.findViewById<TextView>(R.id.tvTypeName)
    val btnEdit: Button = itemView.findViewById<Button>(R.id.btnEdit)
    val btnDel: ShapeButton = itemView.findViewById<ShapeButton>(R.id.btnDel)
    val swipeMenuLayout: SwipeMenuLayout = itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
}

/*
 * Holds the views of one draggable, expandable row for the advanced RecyclerView library: a title
 * area, the repeat-count text, and edit, reduce and add icons. The expand-state flags are stored
 * in one ExpandableItemState, so the library's expandable manager writes and reads them through
 * the three overrides.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.eldeza.app.R
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder

class MyViewHolder1(itemView: View) : AbstractDraggableItemViewHolder(itemView),
    ExpandableItemViewHolder {
    val llTitle: LinearLayout = itemView.findViewById(R.id.ll_title)
    val tvRepeat: TextView = itemView.findViewById(R.id.tv_repeat)
    val edit: ImageView = itemView.findViewById(R.id.img_edit_repeat)
    val imgReduce: ImageView = itemView.findViewById(R.id.img_reduce)
    val imgAdd: ImageView = itemView.findViewById(R.id.img_add)
    /**
     * Each holder has one instance, and setExpandStateFlags replaces its flags wholesale.
     */
    private val mExpandSate = ExpandableItemState()
    override fun setExpandStateFlags(flags: Int) {
        mExpandSate.flags = flags
    }

    override fun getExpandStateFlags(): Int {
        return mExpandSate.flags
    }

    override fun getExpandState(): ExpandableItemState {
        return mExpandSate
    }
}

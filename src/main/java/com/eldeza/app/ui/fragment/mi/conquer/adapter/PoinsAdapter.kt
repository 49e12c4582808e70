/*
 * Shows an ordered, drag-reorderable list of navigation points. The list passed in is used
 * directly, so moves change the caller's list. During a drag onMoveItem reorders the list. When a
 * drag ends at a new position, the whole list is sent to the team receiver through the router.
 * Taps on the favorite icon report the row position to the listener.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.navi.model.NaviPoi
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.router.RouConquerTeam
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.silencedut.router.Router

open class PoinsAdapter(
    appCompatActivity: Context,
    list: MutableList<NaviPoi>,
) : RecyclerView.Adapter<MyViewHolder>(), DraggableItemAdapter<MyViewHolder> {

    private var mOnItemClickListener: OnItemClickListener? = null
    private val mActivity: Context = appCompatActivity
    /**
     * Kept as the same reference passed to the constructor, so reordering mutates the caller's
     * list.
     */
    private var mItems: MutableList<NaviPoi> = list

    init {
        // DraggableItemAdapter required stable ID, and also
        // have to implement the getItemId() method appropriately.
        setHasStableIds(true)
    }

    fun getItem(position: Int): NaviPoi {
        return mItems[position]
    }

    /**
     * Stable IDs come from each point's hashCode, so two points with equal hash codes share an ID.
     */
    override fun getItemId(position: Int): Long {
        return mItems[position].hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.edit_card_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = mItems[position]
        holder.tvName.text = item.name
        holder.ivFavorite.setImageResource(R.mipmap.conquer_route_poins_d)
        holder.ivIcon.setImageResource(R.mipmap.conquer_more)
        // The lambda captures the position at bind time; notifyDataSetChanged after each move
        // rebinds rows so the captured positions stay current.
        holder.ivFavorite.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) {
            return
        }

        // Remove then insert: moving index 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
        val item = mItems.removeAt(fromPosition)
        mItems.add(toPosition, item)
        notifyDataSetChanged()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        // A cancelled drag, or one that ends where it started, sends nothing.
        if (result && fromPosition != toPosition) {
            Router.instance().getReceiver(RouConquerTeam::class.java).conquerNaviPoi(
                mItems
            )
        }
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        // Any row may be dropped at any position.
        return true
    }

    override fun onCheckCanStartDrag(holder: MyViewHolder, position: Int, x: Int, y: Int): Boolean {
        // Every row can start a drag from any touch point.
        return true
    }

    override fun onGetItemDraggableRange(holder: MyViewHolder, position: Int): ItemDraggableRange? {
        // No draggable range is imposed on the drag.
        return null
    }

    // 自定义点击事件接口
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onItemDragStarted(position: Int) {
    }

}

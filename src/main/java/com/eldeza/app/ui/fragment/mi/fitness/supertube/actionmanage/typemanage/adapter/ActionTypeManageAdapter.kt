/*
 * Shows action categories as swipeable rows with edit and delete buttons and lets the user reorder
 * rows by dragging. The list given to setData is kept by reference, so a drag reorders the
 * caller's own list and the items getter returns that same list. Clicks reach the
 * OnItemClickListener as row positions. setData does not notify the RecyclerView, so the caller
 * must refresh after setting data.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange

/**
 * @Description: 说明:分类管理适配器
 */
class ActionTypeManageAdapter :
    RecyclerView.Adapter<MyViewHolder>(), DraggableItemAdapter<MyViewHolder> {


    interface OnItemClickListener {
        /**
         * 删除
         * @param position
         */
        fun onItemDeleteClick(position: Int)

        /**
         * @param position 编辑
         */
        fun onItemEditClick(position: Int)
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private var mItems: MutableList<CourseActionTypeBean> = ArrayList()

    init {
        // Stable IDs come from getItemId, so each row's cardType must be non-null.
        setHasStableIds(true)
    }


    fun setData(list: MutableList<CourseActionTypeBean>) {
        mItems = list
    }

    fun getItem(position: Int): CourseActionTypeBean {
        return mItems[position]
    }

    val items: MutableList<CourseActionTypeBean> get() {
        return mItems
    }

    override fun getItemId(position: Int): Long {
        // A null cardType throws here.
        return mItems[position].cardType!!.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        //创建ViewHolder，返回每一项的布局
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.listitem_type_manage, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        //将数据和控件绑定
        val item = mItems[position]
        holder.tvTypeName.text = item.categoryName

        // The position is captured when the row is bound, so it is only correct until the rows are
        // rebound.
        holder.btnEdit.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemEditClick(position)
            }
            // Closes the swiped-open menu after the button is handled.
            holder.swipeMenuLayout.quickClose()
        }

        holder.btnDel.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemDeleteClick(position)
            }
            holder.swipeMenuLayout.quickClose()
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.mOnItemClickListener = listener
    }

//    拖拽部分↓↓↓↓↓↓↓


    override fun onMoveItem(fromPosition: Int, toPosition: Int) {

        //当拖拽完成
        val item: CourseActionTypeBean = mItems.removeAt(fromPosition) //拿到原来位置的值
        // Moving from 0 to 2 in [A,B,C] removes A to give [B,C], then inserts it to give [B,C,A].
        mItems.add(toPosition, item) //插入到现有位置

        // Rebinds every row, which also refreshes the positions captured by the click handlers.
        notifyDataSetChanged()
    }

    /**
     * Any row can start a drag from any touch point.
     */
    override fun onCheckCanStartDrag(holder: MyViewHolder, position: Int, x: Int, y: Int): Boolean {
        return true
    }

    /**
     * Returning null puts no extra limit on where the row may move.
     */
    override fun onGetItemDraggableRange(
        holder: MyViewHolder,
        position: Int
    ): ItemDraggableRange? {
        //返回NULL即可
        return null
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        //是否可放置
        return true
    }

    override fun onItemDragStarted(position: Int) {
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
    }

}

/*
 * Backs a drag-sortable course sequence that mixes actions (itemType 0) and rest periods (itemType
 * 1) in one RecyclerView, with each tap forwarded by position to a single OnItemClickListener. The
 * drag library is always allowed to start and drop, so onMoveItem enforces every arrangement rule.
 * It either moves the item and redraws, or it reports a hint through onResetItemMoveFirstOrFinally
 * and redraws the unchanged list. A rest must not end up first, last, or next to another rest or
 * an action whose isShowAddRest is set.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.util.LogUtils
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange

open class CourseArrangeAdapter(var context: Context) : RecyclerView.Adapter<MyViewHolder>(),
    DraggableItemAdapter<MyViewHolder> {

    private var TAG: String = "CourseArrangeAdapter"

    /**
     * Held by reference: setData replaces it without copying or notifying, and the items getter
     * returns this same list, so outside edits change what is shown and the caller must trigger a
     * refresh.
     */
    private var mItems: MutableList<CourseActionBean> = mutableListOf<CourseActionBean>()

    /**
     * Only decides whether the move icons are visible on bind; onCheckCanStartDrag does not read
     * it.
     */
    private var isCanMove: Boolean = true


    fun setIsMove(isMove: Boolean) {
        this.isCanMove = isMove
    }

    fun setData(list: MutableList<CourseActionBean>) {
        this.mItems = list
    }

    fun getItem(position: Int): CourseActionBean {
        return mItems[position]
    }

    val items: MutableList<CourseActionBean> get() {
        return mItems
    }


    init {
        setHasStableIds(true)
    }

    /**
     * Stable ids come from cardType, so every item needs a non-null cardType (the !! throws
     * otherwise) that is distinct within the list for rows to be tracked during drags.
     */
    override fun getItemId(position: Int): Long {
        return mItems[position].cardType!!
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.listitem_course_arrange, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return mItems.size
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        LogUtils.e(TAG, "onBindViewHolder")
        val bean = mItems[position]

        // item type 0 is an action, 1 is a rest period
        when (getItem(position).itemType) {

            0 -> {
                holder.ivMove.visibility = if (isCanMove) View.VISIBLE else View.GONE

                // The arrow and the unit click handler below are both limited to actionType 3, so
                // only that type lets the user change the unit.
                holder.ivUnitArrow.visibility = if (bean.actionType ==
                    3
                ) View.VISIBLE else View.GONE

                // Both cards live in one row view, so each branch shows its own card and hides the
                // other; otherwise a recycled row could show both.
                holder.clAction.visibility = View.VISIBLE
                holder.sclRest.visibility = View.GONE

                Glide.with(context)
                    .load(bean.imageUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(12)
                    )
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(holder.ivAction)


                if (bean.actionUnitValue == context.getString(R.string.common_computation_count)) {
                    holder.srlCount.visibility = View.VISIBLE
                    holder.rlTime.visibility = View.GONE
                    // The unit is matched against localized strings. For actionNumberCountValue 10
                    // and actionOnceTime 3, the text is 10, the times word, and then (30 followed
                    // by the seconds word).
                    holder.tvCountValue.text = bean.actionNumberCountValue.toString() + context.getString(R.string.common_times) + "(" + (bean.actionNumberCountValue * bean.actionOnceTime).toString() + context.getString(
                        R.string.common_seconds
                    ) + ")"
                } else if (bean.actionUnitValue == context.getString(R.string.common_computation_time)) {
                    holder.srlCount.visibility = View.GONE
                    holder.rlTime.visibility = View.VISIBLE

                    // For actionTimeValue 30 and actionNumberGroupValue 3, the two labels read 30
                    // plus the seconds word and 3 plus the group word.
                    holder.tvTimeValue.text = bean.actionTimeValue.toString() + context.getString(R.string.common_seconds)
                    holder.tvGroupValue.text = bean.actionNumberGroupValue.toString() + context.getString(R.string.common_group)

                }

                // onMoveItem also treats an action with isShowAddRest like a neighbouring rest.
                holder.rlAddRest.visibility =
                    if (getItem(position).isShowAddRest) View.VISIBLE else View.GONE

                holder.tvUnit.text = bean.actionUnitValue
                holder.tvActionName.text = bean.actionName

                // Listeners capture the position at bind time; they stay accurate only because
                // every change in onMoveItem ends in notifyDataSetChanged, which rebinds every
                // row.
                holder.srlUnit.setOnClickListener {
                    if (bean.actionType == 3) {
                        mOnItemClickListener?.onItemActionUnitClick(position)
                    }
                }

                holder.srlCount.setOnClickListener {
                    mOnItemClickListener?.onItemActionCountValueClick(position)
                }


                holder.ivExit.setOnClickListener {
                    mOnItemClickListener?.onItemDeleteActionClick(position)
                }

                holder.sbAddRest.setOnClickListener {
                    mOnItemClickListener?.onItemAddRestClick(position)
                }

                holder.srlTimeValue.setOnClickListener {
                    mOnItemClickListener?.onItemActionTimeValueClick(position)
                }

                holder.srlGroupValue.setOnClickListener {
                    mOnItemClickListener?.onItemActionGroupValueClick(position)
                }

            }

            1 -> {

                holder.ivResetMove.visibility = if (isCanMove) View.VISIBLE else View.GONE

                holder.clAction.visibility = View.GONE
                holder.sclRest.visibility = View.VISIBLE

                holder.tvRestValue.text = bean.restTimeValue.toString() + context.getString(R.string.common_seconds)


                // Rest deletes and edits are only reported by position; the listener must change
                // the list and refresh it.
                holder.ivRestExit.setOnClickListener {
                    mOnItemClickListener?.onItemDeleteResetClick(position)
                }

                holder.srlRestValue.setOnClickListener {
                    mOnItemClickListener?.onItemUpdateRestClick(position)
                }
            }
        }
    }

    /**
     * Positions passed here index mItems directly; onResetItemMoveFirstOrFinally instead receives
     * the localized hint explaining why a drag was refused.
     */
    interface OnItemClickListener {
        fun onItemActionUnitClick(position: Int)
        fun onItemAddRestClick(position: Int)
        fun onItemDeleteResetClick(position: Int)
        fun onItemDeleteActionClick(position: Int)
        fun onItemActionCountValueClick(position: Int)
        fun onItemRestValueClick(position: Int)
        fun onItemActionTimeValueClick(position: Int)
        fun onItemActionGroupValueClick(position: Int)
        fun onItemUpdateRestClick(position: Int)
        fun onResetItemMoveFirstOrFinally(tips:String)
    }


    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * Any row may start a drag regardless of isCanMove.
     */
    override fun onCheckCanStartDrag(holder: MyViewHolder, position: Int, x: Int, y: Int): Boolean {
        return true
    }

    override fun onGetItemDraggableRange(
        holder: MyViewHolder,
        position: Int
    ): ItemDraggableRange? {
        // Null places no range limit on where an item may be dragged.
        return null
    }


    /**
     * Rests take the first block of checks and actions the second. Each rejection calls
     * notifyDataSetChanged without touching mItems, so the rows redraw in their previous order.
     */
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        LogUtils.e(TAG, "fromPosition:" + getItem(fromPosition).itemType)
        if (getItem(fromPosition).itemType == 1) {//移动休息时间
            // Rejecting the first and last slots also keeps toPosition - 1 and toPosition + 1
            // inside the list for the lookups below.
            if (toPosition == 0) {
                mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_first_hint))
                notifyDataSetChanged()
                return
            }
            if (toPosition == itemCount - 1) {
                mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_finally_hint))
                notifyDataSetChanged()
                return
            }

            if ((getItem(toPosition).itemType == 1) || (getItem(toPosition).itemType == 0 && getItem(
                    toPosition
                ).isShowAddRest)
            ) {//重复
                mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
                notifyDataSetChanged()
                return
            }
            // Neighbour checks skip the index equal to fromPosition, because before removal that
            // slot holds the dragged rest itself.
            if ((getItem(toPosition - 1).itemType == 1) && (toPosition - 1) != fromPosition) {
                mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
                notifyDataSetChanged()
                return
            }
            if ((getItem(toPosition + 1).itemType == 1) && (toPosition + 1) != fromPosition) {
                mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
                notifyDataSetChanged()
                return
            }
            //上一位是 显示休息
            if ((getItem(toPosition - 1).itemType == 0 && getItem(toPosition - 1).isShowAddRest) && (toPosition - 1) != fromPosition) {
                mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
                notifyDataSetChanged()
                return
            }
            //下一位是 显示休息
            if (getItem(toPosition + 1).itemType == 0 && getItem(toPosition + 1).isShowAddRest && (toPosition + 1) != fromPosition) {
                mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
                notifyDataSetChanged()
                return
            }
            // Remove then insert: moving the rest from index 1 to 3 in [A0, R, A2, A3, A4] gives
            // [A0, A2, A3, R, A4], since indices shift after the removal.
            val bean = mItems.removeAt(fromPosition)
            mItems.add(toPosition, bean)

            notifyDataSetChanged()
            return
        }


        //移动动作
        if (fromPosition == 0 && getItem(1).itemType == 1) {
            // Moving the first action away while a rest follows it would leave that rest at the
            // head of the list.
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_first_hint))
            notifyDataSetChanged()
            return
        }
        // The last action also cannot leave while a rest, or an action with isShowAddRest, sits
        // just before it, since the list would then end on a rest.
        if (fromPosition == itemCount - 1 && getItem(itemCount - 2).itemType == 1) {
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_finally_hint))
            notifyDataSetChanged()
            return
        }
        if (fromPosition == itemCount - 1 && getItem(itemCount - 2).itemType == 0 && getItem(itemCount - 2).isShowAddRest) {
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_finally_hint))
            notifyDataSetChanged()
            return
        }
        // An action with isShowAddRest dropped last would end the list on its rest.
        if (getItem(fromPosition).isShowAddRest && (toPosition == itemCount - 1)) {
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_finally_hint))
            notifyDataSetChanged()
            return
        }

        //休息时间重复
        if (fromPosition != 0 && fromPosition + 1 < itemCount - 1 && getItem(fromPosition - 1).itemType == 1 && getItem(
                fromPosition + 1
            ).itemType == 1
        ) {
            // Pulling an action out from between two rests, or from between a rest and an action
            // with isShowAddRest (the next two checks), would make them adjacent; the itemCount
            // bound keeps fromPosition + 1 in range.
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
            notifyDataSetChanged()
            return
        }
        if (fromPosition != 0 && fromPosition + 1 < itemCount - 1 && getItem(fromPosition - 1).itemType == 0 && getItem(
                fromPosition - 1
            ).isShowAddRest && getItem(
                fromPosition + 1
            ).itemType == 1
        ) {
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
            notifyDataSetChanged()
            return
        }
        if (fromPosition != 0 && fromPosition + 1 < itemCount - 1 && getItem(fromPosition + 1).itemType == 0 && getItem(
                fromPosition + 1
            ).isShowAddRest && getItem(
                fromPosition - 1
            ).itemType == 1
        ) {
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
            notifyDataSetChanged()
            return
        }
        //动作移动到 休息时间位置
        if (getItem(fromPosition).isShowAddRest && (getItem(toPosition).itemType == 1 || (toPosition != fromPosition && mItems.getOrNull(if (toPosition > fromPosition) toPosition + 1 else toPosition - 1)?.itemType == 1))) {
            // The direction of travel picks the neighbour: moving down checks toPosition + 1,
            // moving up toPosition - 1, and getOrNull lets a neighbour beyond either end pass.
            mOnItemClickListener?.onResetItemMoveFirstOrFinally(context.getString(R.string.reset_repeat_hint))
            notifyDataSetChanged()
            return
        }

        // Every check passed, so the action uses the same remove-then-insert as rests, and the
        // whole list redraws.
        val bean = mItems.removeAt(fromPosition)
        mItems.add(toPosition, bean)

        notifyDataSetChanged()

    }


    /**
     * Every drop target is accepted here; refusals happen in onMoveItem instead.
     */
    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    /**
     * No work is needed at drag start or end, because onMoveItem already updates mItems and
     * redraws.
     */
    override fun onItemDragStarted(position: Int) {

    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {

    }


}

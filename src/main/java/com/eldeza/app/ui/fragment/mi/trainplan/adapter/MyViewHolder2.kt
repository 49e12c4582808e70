/*
 * Holds the views of one expandable, draggable train-plan action row and switches that row between
 * an edit look and a read-only look. The advanced RecyclerView library reads and writes the row's
 * expand flags through the three overrides, which all share one ExpandableItemState.
 * changeEditState reads the action's edit flag, restyles the row's borders, background and edit
 * controls to match, then flips the flag. Each call therefore alternates the row's state.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.trainplan.bean.GroupActions
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.hjq.shape.layout.ShapeConstraintLayout

class MyViewHolder2(itemView: View) : AbstractDraggableItemViewHolder(itemView), ExpandableItemViewHolder {

    /**
     * The only store of expand flags for this holder. The getters and setter below all use this
     * one instance, so the library always sees the flags it last wrote.
     */
    private val mExpandSate: ExpandableItemState = ExpandableItemState()


    /**
     * Each view is looked up once, when the holder is built, and reused on every bind.
     */
    val clEditTitle = itemView.findViewById<ShapeConstraintLayout>(R.id.cl_edit_title)
    val imgTitle = itemView.findViewById<ImageView>(R.id.img_title)
    val imgEditActionType = itemView.findViewById<ImageView>(R.id.img_edit_action_type)
    val title = itemView.findViewById<TextView>(R.id.tv_title)

    val clTarget = itemView.findViewById<ShapeConstraintLayout>(R.id.cl_target)
    val imgEditTarget = itemView.findViewById<ImageView>(R.id.img_edit_target)
    val tvTarget = itemView.findViewById<TextView>(R.id.tv_target)

    val clTargetData = itemView.findViewById<ShapeConstraintLayout>(R.id.cl_target_data)
    val imgEditTargetData = itemView.findViewById<ImageView>(R.id.img_edit_target_data)
    val tvTargetData = itemView.findViewById<TextView>(R.id.tv_target_data)

    val clType = itemView.findViewById<ShapeConstraintLayout>(R.id.cl_type)
    val imgEditType = itemView.findViewById<ImageView>(R.id.img_edit_type)

    val clTypeData = itemView.findViewById<ShapeConstraintLayout>(R.id.cl_type_data)
    val tvTypeData = itemView.findViewById<TextView>(R.id.tv_type_data)
    val imgEditTypeData = itemView.findViewById<ImageView>(R.id.img_edit_type_data)

    val imgState = itemView.findViewById<ImageView>(R.id.img_state)
    val tvDelete = itemView.findViewById<TextView>(R.id.tv_delete)

    /**
     * changeEditState does not touch these range and data views. They are only exposed for the
     * adapter to fill.
     */
    val tvHeart = itemView.findViewById<TextView>(R.id.tv_xl_range)
    val tvHeartRate = itemView.findViewById<TextView>(R.id.tv_xl_data)
    val tvP = itemView.findViewById<TextView>(R.id.tv_ps_range)
    val tvPace = itemView.findViewById<TextView>(R.id.tv_ps_data)
    val clRange = itemView.findViewById<ShapeConstraintLayout>(R.id.cl_range)


    override fun setExpandStateFlags(flags: Int) {
        mExpandSate.flags = flags
    }

    override fun getExpandStateFlags(): Int {
        return mExpandSate.flags
    }

    override fun getExpandState(): ExpandableItemState {
        return mExpandSate
    }

    //开关编辑
    fun changeEditState(context: Context, item: GroupActions.Action) {
        // The flag's value at call time picks the branch. When edit is true, this branch takes the
        // row out of edit mode: the arrow points down, borders go to width 0 and the type-data box
        // becomes transparent. For example, edit=false takes the other branch, giving 1-wide
        // borders and visible edit icons, and leaves edit=true.
        if (item.edit) {
            imgState.setImageResource(R.mipmap.icon_arrow_botom)
            clEditTitle.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            clTarget.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            clTargetData.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            clTypeData.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            clType.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            // The fill is set on the same builder after the stroke width. intoBackground applies
            // both to the view.
            clTypeData.shapeDrawableBuilder.setSolidColor(context.resources.getColor(R.color.transparent)).intoBackground()

            //隐藏编辑项
            imgEditType.visibility=View.GONE
            imgEditActionType.visibility=View.GONE
            imgEditTarget.visibility=View.GONE
            imgEditTargetData.visibility=View.GONE
            imgEditTypeData.visibility=View.GONE
            tvDelete.visibility = View.GONE
        } else {
            imgState.setImageResource(R.mipmap.icon_arrow_up)
            clEditTitle.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            clTarget.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            clTargetData.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            clTypeData.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            clType.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            // Edit mode gives the type-data box a fixed solid fill in place of the transparent
            // one, so it reads as an editable field.
            clTypeData.shapeDrawableBuilder.setSolidColor(Color.parseColor("#F7F7F7")).intoBackground()

            //显示编辑项
            imgEditType.visibility=View.VISIBLE
            imgEditActionType.visibility=View.VISIBLE
            imgEditTarget.visibility=View.VISIBLE
            imgEditTargetData.visibility=View.VISIBLE
            imgEditTypeData.visibility=View.VISIBLE
            tvDelete.visibility = View.VISIBLE
        }
        // The flag flips only after the views are restyled. Calling this twice in a row restores
        // both the look and the flag.
        item.edit = !item.edit
    }

}

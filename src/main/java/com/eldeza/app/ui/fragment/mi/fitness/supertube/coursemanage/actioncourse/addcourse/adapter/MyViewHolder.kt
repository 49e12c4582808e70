/*
 * Holds the views of one row in a draggable RecyclerView list, looking each child up once when the
 * holder is built so binding code can reuse the references. Each row carries both action controls
 * (unit, count, time, group values, exit) and rest controls (add-rest button, rest value, move
 * handles), so the inflated layout must contain every id used here.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.eldeza.app.R
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeButton

  /**
   * Extending AbstractDraggableItemViewHolder lets the advrecyclerview drag-and-drop adapter keep
   * drag state on this holder.
   */
  class MyViewHolder(itemView: View):AbstractDraggableItemViewHolder(itemView) {
    /**
     * Each lookup result is checked against the non-null property type, so a layout missing any of
     * these ids throws when the holder is constructed.
     */
    val clAction:ConstraintLayout = itemView.findViewById(R.id.clAction)
    var ivAction: ImageView = itemView.findViewById(R.id.ivAction)
    var tvActionName: TextView = itemView.findViewById(R.id.tvActionName)
    var srlUnit: ShapeRelativeLayout = itemView.findViewById(R.id.srlUnit)
    var srlCount: ShapeRelativeLayout = itemView.findViewById(R.id.srlCount)
    var rlTime: RelativeLayout = itemView.findViewById(R.id.rlTime)
    var tvUnit: TextView = itemView.findViewById(R.id.tvUnit)
    var tvCountValue: TextView = itemView.findViewById(R.id.tvCountValue)
    var tvTimeValue: TextView = itemView.findViewById(R.id.tvTimeValue)
    var tvGroupValue: TextView = itemView.findViewById(R.id.tvGroupValue)
    var ivExit: ImageView = itemView.findViewById(R.id.ivExit)
    val sbAddRest: ShapeButton = itemView.findViewById(R.id.sbAddRest)
    val rlAddRest: RelativeLayout = itemView.findViewById(R.id.rlAddRest)
    var srlTimeValue: ShapeRelativeLayout = itemView.findViewById(R.id.srlTimeValue)
    var srlGroupValue: ShapeRelativeLayout = itemView.findViewById(R.id.srlGroupValue)
    var ivUnitArrow: ImageView = itemView.findViewById(R.id.ivUnitArrow)

    /**
     * The rest-related properties below have no initializers; the init block assigns them, running
     * after the initializers above in declaration order.
     */
    val sclRest: ShapeConstraintLayout = itemView.findViewById(R.id.sclRest)
    var ivRestExit: ImageView
    val srlRestValue: ShapeRelativeLayout
    val tvRestValue: TextView
    val ivMove: ImageView
    val ivResetMove: ImageView

    init {
        ivRestExit=itemView.findViewById(R.id.ivRestExit)
        srlRestValue=itemView.findViewById(R.id.srlRestValue)
        tvRestValue=itemView.findViewById(R.id.tvRestValue)

        ivMove=itemView.findViewById(R.id.ivMove)

        ivResetMove=itemView.findViewById(R.id.ivResetMove)

    }
}

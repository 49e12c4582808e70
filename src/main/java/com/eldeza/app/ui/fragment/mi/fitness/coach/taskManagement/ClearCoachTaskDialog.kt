/*
 * Fills in the confirm dialog for removing one task in learner mode; the activity opens it when a
 * tapped row has isDeleted == 1. It uses the same layout as ClearAllTasksDialog, but here the
 * title carries the text and the message view is hidden. Confirm shows a progress message and
 * calls learnerDeleteFitnessTaskById with the row's taskId and the "learnerId" extra, which
 * defaults to 0. It then closes the dialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 删除任务的弹框
 *
 */
class ClearCoachTaskDialog(
    private var activity: CoachTaskManageAc,
    private var position: Int
) :
    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    /**
     * The view ids are shared with ClearAllTasksDialog, so both classes need that layout to define
     * tvTitle, shape, tvQx, tvGh and tvMsg.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
        val tvQx = v.findViewById<TextView>(R.id.tvQx)
        val tvGh = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        shape.getShapeDrawableBuilder().setSolidColor(activity.resources.getColor(R.color.white))
            .intoBackground()
        tvTitle.text = activity.getString(R.string.clear_coach_tast)
        tvQx.text = activity.getString(R.string.common_cancel)
        tvGh.text = activity.getString(R.string.common_delete)
        tvTitle.setTextColor(activity.resources.getColor(R.color.app_hei_333))
        tvMsg.setTextColor(activity.resources.getColor(R.color.app_hei_333))
        tvQx.setTextColor(activity.resources.getColor(R.color.app_hei_333))
        tvGh.setTextColor(activity.resources.getColor(R.color.color_3DBAF4))
        // The message is hidden instead of the title, which is the reverse of the other dialog
        // using this layout.
        tvMsg.setVisibility(View.GONE)

        //取消
        tvQx.setOnClickListener(View.OnClickListener { v1: View? -> dialog.dismiss() })
        //删除
        tvGh.setOnClickListener(View.OnClickListener { v12: View? ->
            val msg = activity.resources.getString(R.string.tip_progress)
            // No duration is passed here, unlike the 6000 ms given in ClearAllTasksDialog.
            AllUtils.showAndDismissSixDialog(msg)
            //学员进行单个删除
            activity.presenter.learnerDeleteFitnessTaskById(
                activity.adapter?.getItem(position)?.taskId!!,
                activity.intent.getLongExtra("learnerId", 0)
            )
            // The dialog closes as soon as the request is sent.
            dialog.dismiss()
        })
    }
}

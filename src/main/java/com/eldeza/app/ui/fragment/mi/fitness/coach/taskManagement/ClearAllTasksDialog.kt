/*
 * Fills in the confirm dialog that the task list's remove button opens, then deletes the task at
 * the given list position through the activity's presenter. The activity's "role" extra chooses
 * both the message text and the delete call. "coach" deletes by task id alone. Any other value,
 * including a missing extra, deletes by task id plus the "learnerId" extra. The item is looked up
 * in the activity's adapter when confirm is tapped, so the position passed in must still index the
 * intended row.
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
 *清除所有任务的弹框
 */
class ClearAllTasksDialog(
    private val activity: CoachTaskManageAc,
    private val position: Int
) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
        val tvQx = v.findViewById<TextView>(R.id.tvQx)
        val tvGh = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        tvTitle.text = activity.getString(R.string.delete_student_title)
        shape.shapeDrawableBuilder.setSolidColor(activity.resources.getColor(R.color.white))
            .intoBackground()
        // The comparison is plain string equality, so a null role falls into the learner message.
        if (activity.intent.getStringExtra("role") == "coach") {
            tvMsg.text = activity.getString(R.string.clear_all_tast_ing)
        } else {
            tvMsg.text = activity.getString(R.string.clear_coach_tast)
        }
        tvQx.text = activity.getString(R.string.common_cancel)
        tvGh.text = activity.getString(R.string.common_confirm)
        tvTitle.setTextColor(activity.resources.getColor(R.color.app_hei_333))
        tvMsg.setTextColor(activity.resources.getColor(R.color.app_hei_333))
        tvQx.setTextColor(activity.resources.getColor(R.color.app_hei_333))
        tvGh.setTextColor(activity.resources.getColor(R.color.color_3DBAF4))
        // The title text and colour are set above but the title is hidden, so only the message and
        // the two buttons are visible.
        tvTitle.visibility = View.GONE

        //取消
        tvQx.setOnClickListener(View.OnClickListener { v1: View? -> dialog.dismiss() })

        //删除
        tvGh.setOnClickListener(View.OnClickListener { v12: View? ->
            val msg = activity.getString(R.string.common_commiting)
            // A progress message goes up before the request, with a 6000 ms argument passed to the
            // helper.
            AllUtils.showAndDismissSixDialog(msg, 6000L)
            if (activity.intent.getStringExtra("role") == "coach") {
                //教练删除所有任务
                val adapter = activity.adapter?.getItem(position)
                if (adapter != null) {
                    adapter.taskId?.let { activity.presenter.deleteFitnessTaskById(it) }
                }
            } else {
                //学员删除所有任务
                activity.presenter.learnerDeleteFitnessTaskById(
                    activity.adapter?.data!!.get(position).taskId,
                    activity.intent.getLongExtra("learnerId", 0)
                )
            }
            // The dialog closes right after the request is sent, without waiting for its result.
            dialog.dismiss()
        })
    }

}

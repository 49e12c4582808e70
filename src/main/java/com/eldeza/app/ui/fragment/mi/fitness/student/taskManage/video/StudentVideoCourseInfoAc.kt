/*
 * Shows a screen whose action bar right icon opens a small drop-down popup, and whose delete entry
 * opens a confirmation dialog. Control runs from initListener to showControlCourseDialog to
 * showDeleteDialog. The popup is built fresh on each tap, and the dialog is full-screen and cannot
 * be cancelled. In the dialog, both the cancel and confirm buttons only dismiss it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.video

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import per.goweii.actionbarex.common.ActionBarCommon

@SuppressLint("NonConstantResourceId")
class StudentVideoCourseInfoAc : BaseActivity<StudentVideoCourseInfoAcPresenter>() , StudentVideoCourseInfoAcView{
    override fun loadData() {

    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_student_video_course_info
    }

    override fun initPresenter(): StudentVideoCourseInfoAcPresenter {
        return StudentVideoCourseInfoAcPresenter()
    }

    override fun initListener() {
        // The same action bar, looked up again by id, also anchors the popup, so both depend on
        // R.id.abc being in the layout.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener{
            showControlCourseDialog()
        }
    }
    private fun showControlCourseDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_task_detail_control, null)
        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)

        // Passing true makes the popup focusable, so it takes key input such as back while it is
        // shown.
        val window = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT, true)

        tvDelete.setOnClickListener {
            // The popup is dismissed before the dialog opens, so the two are never on screen
            // together.
            window.dismiss()
            showDeleteDialog()
        }

        // Anchored directly under the right icon with zero x and y offset.
        window.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).getRightIconView(), 0, 0)

    }
    private fun showDeleteDialog(){
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tv_msg_00 = v.findViewById<TextView>(R.id.tv_msg_00)
                val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
                // The confirm button is found by the tvGh id and relabelled as delete.
                val tv_ok = v.findViewById<TextView>(R.id.tvGh)
                val tv_msg = v.findViewById<TextView>(R.id.tvMsg)

                tv_msg_00.visibility=View.GONE
                tv_msg.text = getString(R.string.course_del_tip)
                tv_cancel.text = getString(R.string.common_cancel)
                tv_ok.text = getString(R.string.common_delete)

                tv_msg_00.setTextColor(resources.getColor(R.color.app_hei_333))
                tv_msg.setTextColor(resources.getColor(R.color.app_hei_333))
                tv_cancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tv_ok.setTextColor(resources.getColor(R.color.color_fff43d3d))

                tv_cancel.setOnClickListener {
                    dialog.dismiss()
                }
                tv_ok.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false).setBkgInterceptTouch(true).show()
    }

}

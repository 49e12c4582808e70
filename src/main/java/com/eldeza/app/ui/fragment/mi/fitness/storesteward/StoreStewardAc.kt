/*
 * Shows a branch home screen with the branch logo, name and trainer, learner, course and task
 * counts, plus tiles that open the management screens. Each resume asks StoreStewardAcPresenter
 * for the branch info. Its success callback fills the views and caches the bean in
 * storeStewardInfo, which the coach-management tile and the top-bar add icon need before they act.
 * A blank branch name instead raises a blocking dialog that sends the user to AVicFitnessAc.
 * Failures the presenter reports through getError swap the content for an empty state whose retry
 * repeats the request.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.AVicFitnessAc
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.CoachManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.RoleType
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.StoreStewardInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.CourseListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.AddRoleAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.TaskManageAc
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.layout.ShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import de.hdodenhof.circleimageview.CircleImageView
import per.goweii.actionbarex.common.ActionBarCommon

class StoreStewardAc : BaseActivity<StoreStewardAcPresenter>(), StoreStewardAcView, StatusAction {

    /**
     * Cached branch info from the last load that had a non-blank branch name. It stays null until
     * such a load, and while it is null the coach-management tile and the add-role icon do
     * nothing. The screens they open receive it serialized to JSON.
     */
    private var storeStewardInfo: StoreStewardInfoBean? = null

    /**
     * Stops repeated resumes that keep returning a blank branch name from stacking several
     * dialogs. Only the dialog's visible button clears it.
     */
    private var branchDelDialogShown = false

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_store_steward
    }

    override fun initPresenter(): StoreStewardAcPresenter? {
        return StoreStewardAcPresenter()
    }

    override fun initView() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the counts refresh after returning from the screens opened
        // below.
        getData()
    }

    /**
     * Keeps the status layout in its loading state until getData's callback calls showComplete or
     * getError shows the empty state.
     */
    override fun loadData() {
        // first argument keeps its default
        showLoading(type = 7)
        setBackground(resources.getColor(R.color.white))
    }

    fun getData() {
        presenter.getStoreStewardInfo() {
            showComplete()
            findViewById<ConstraintLayout>(R.id.clFitness).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clBottom).visibility = View.VISIBLE
            // TextUtils.isEmpty treats both null and an empty string as blank. In that case the
            // dialog is shown and the bean is not cached, so storeStewardInfo keeps its previous
            // value, which is null on a first load.
            if (TextUtils.isEmpty(it.branchName)) {
                showBranchDelDialog()
                return@getStoreStewardInfo
            }
            storeStewardInfo = it
            // Glide is bound to the application context, so the image request is not tied to this
            // activity's lifecycle.
            Glide.with(applicationContext)
                .load(it.logoUrl)
                .into(findViewById<CircleImageView>(R.id.ivHead))
            findViewById<TextView>(R.id.tvName).text = it.branchName
            findViewById<TextView>(R.id.tvCoachCount).text = it.trainerCount.toString()
            findViewById<TextView>(R.id.tvStudentCount).text = it.learnerCount.toString()
            findViewById<TextView>(R.id.tvCourseCount).text = it.courseCount.toString()
            findViewById<TextView>(R.id.tvTaskCount).text = it.taskCount.toString()
        }
    }

    private fun showBranchDelDialog() {
        // The dialog is full screen, not cancelable and intercepts background touches, so its
        // single visible button is the only way to leave it.
        if (branchDelDialogShown) {
            return
        }
        branchDelDialogShown = true
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(
                dialog: CustomDialog,
                v: View
            ) {
                val tvTitle: TextView = v.findViewById<TextView>(R.id.title)
                val shape: SkinCompatShapeLinearLayout = v.findViewById<View>(R.id.shape) as SkinCompatShapeLinearLayout
                val btnOk: TextView = v.findViewById<View>(R.id.ok_btn) as TextView
                val btnCancel: TextView = v.findViewById<View>(R.id.tvGh) as TextView
                val tvContent: TextView = v.findViewById<View>(R.id.tvMsg) as TextView
                tvTitle.text = getString(R.string.delete_student_title)
                // The title text is set and then hidden, so only the message is shown.
                tvTitle.visibility = View.GONE
                shape.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white)).intoBackground()
                tvContent.text = getString(R.string.fitness_branch_delete)
                btnOk.text = getString(R.string.common_cancel)
                btnCancel.text = getString(R.string.common_know)
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvContent.setTextColor(resources.getColor(R.color.app_hei_333))
                btnOk.setTextColor(resources.getColor(R.color.app_hei_333))
                btnCancel.setTextColor(resources.getColor(R.color.color_3DBAF4))
                // 确定按钮
                btnOk.visibility = View.GONE
                // This button is hidden above, so the user cannot reach its dismiss listener.
                btnOk.setOnClickListener(View.OnClickListener { v1: View? -> dialog.dismiss() })
                btnCancel.setOnClickListener(View.OnClickListener { v12: View? ->
                    val intent = Intent(this@StoreStewardAc.context, AVicFitnessAc::class.java)
                    // CLEAR_TOP finishes the activities above an existing AVicFitnessAc in the
                    // task, including this one, and brings that screen forward.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("fromSource", "branch")
                    ActivityUtils.startActivity(intent)
                    dialog.dismiss()
                    // Resetting the flag lets a later blank-name load show the dialog again.
                    branchDelDialogShown = false
                })
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    override fun initListener() {
        // Each tile ignores taps that come within 1000 ms of its last accepted tap.
        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.sllCoachManage), 1000L) {
            if (storeStewardInfo == null) {
                return@applySingleDebouncing
            }
            val intent = Intent(this, CoachManageAc::class.java)
            // Passes the branch id and the whole cached bean as JSON to the coach screen.
            intent.putExtra("branchId", storeStewardInfo?.branchId!!)
            intent.putExtra("storeStewardInfo", GsonUtils.toJson(storeStewardInfo))
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.sllStudentManage), 1000L) {
            val bundle = Bundle()
            // The branch id is added only when both the bean and its id are non-null. Otherwise
            // the student list opens with an empty bundle.
            storeStewardInfo?.branchId?.let { it1 -> bundle.putLong("branchId", it1) }
            ActivityUtils.startActivity(bundle, StudentListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.sllCourseManage), 1000L) {
            // The course and task screens open with no extras.
            ActivityUtils.startActivity(CourseListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.sllTaskManage), 1000L) {
            ActivityUtils.startActivity(TaskManageAc::class.java)
        }
        // Opens the add-role screen preset to the coach role, with the cached bean as JSON. Taps
        // are ignored until the info has loaded.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            if (storeStewardInfo == null) {
                return@setOnRightIconClickListener
            }
            val bundle = Bundle()
            bundle.putInt("roleType", RoleType.COACH.TYPE)
            bundle.putString("storeStewardInfo", GsonUtils.toJson(storeStewardInfo))
            ActivityUtils.startActivity(bundle, AddRoleAc::class.java)
        }
    }

    /**
     * The presenter calls this only when the load fails while the device is offline. It hides both
     * content areas and shows an empty state whose retry runs getData again.
     */
    override fun getError(message: String?) {
        findViewById<ConstraintLayout>(R.id.clFitness).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clBottom).visibility = View.GONE
        showEmpty(R.mipmap.marathon_no_network, R.string.common_data_fail, R.string.common_empty, object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                getData()
            }
        })
        // A toast is shown only when a message was given.
        if (message != null) {
            ToastUtils.showShort(message)
        }
    }
}

/*
 * Drives an admin dashboard screen that shows the admin's avatar, name and six per-category
 * counts, and opens the matching management screen when a tile is tapped. Each time the screen
 * resumes, getData asks the presenter for the admin info. The presenter's callback then fills the
 * views. Failures come back from the presenter through getError as a short toast. initListener
 * gives each tile its own one-second debounce, so a quick double tap opens only one screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.ActionManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.CoachListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.CourseListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.fitnessdetail.FitnessDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.BranchStoreListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.TaskManageAc
import com.hjq.shape.layout.ShapeLinearLayout

import de.hdodenhof.circleimageview.CircleImageView

class SuperTubeAc : BaseActivity<SuperTubeAcPresenter>(), SuperTubeAcView {
    override fun initPresenter(): SuperTubeAcPresenter = SuperTubeAcPresenter()

    /**
     * The fetch runs on every resume, not just once, so counts changed in the screens opened from
     * here are shown again on return.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * The lambda runs only when the response parsed and carried data; on any failure the views
     * keep whatever they showed before.
     */
    fun getData() {
        presenter.getFitnessAdminInfo {
            // Loading through the application context means Glide ties this request to the
            // application's lifecycle, not the activity's.
            Glide.with(applicationContext).load(it.avatar).into(findViewById<CircleImageView>(R.id.ivHead))

            findViewById<TextView>(R.id.tvName).text = it.fullName
            // Each count is a number turned into text, so a trainerCount of 5 shows as "5".
            findViewById<TextView>(R.id.tvCoachCount).text = it.trainerCount.toString()
            findViewById<TextView>(R.id.tvStudentCount).text = it.learnerCount.toString()
            findViewById<TextView>(R.id.tvCourseCount).text = it.courseCount.toString()
            findViewById<TextView>(R.id.tvActionCount).text = it.actionCount.toString()
            findViewById<TextView>(R.id.tvTaskCount).text = it.taskCount.toString()
            findViewById<TextView>(R.id.tvStoreCount).text = it.storeCount.toString()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun initListener() {
        // A second tap on the same view within 1000 ms is ignored.
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.sllStudentManage),
            1000
        ) {
            ActivityUtils.startActivity(StudentListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.sllCoachManage),
            1000
        ) {
            ActivityUtils.startActivity(CoachListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.sllBranchManage),
            1000
        ) {
            ActivityUtils.startActivity(BranchStoreListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.sllCourseManage),
            1000
        ) {
            ActivityUtils.startActivity(CourseListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.sllActionMange),
            1000
        ) {
            ActivityUtils.startActivity(ActionManageAc::class.java)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.sllTaskManage),
            1000
        ) {
            ActivityUtils.startActivity(TaskManageAc::class.java)
        }
        // The fitness header area is debounced like the tiles and opens the fitness detail screen.
        ClickUtils.applySingleDebouncing(
            findViewById<ConstraintLayout>(R.id.clFitness),
            1000
        ) {
            ActivityUtils.startActivity(FitnessDetailAc::class.java)
        }
    }


    override fun initView() {

    }

    /**
     * Left empty because all loading happens in onResume through getData.
     */
    override fun loadData() {
    }

    override fun getError(message: String?) {
        // A null message is dropped without a toast.
        message?.let { ToastUtils.showShort(it) }
    }

    override fun getLayoutId(): Int = R.layout.ac_super_tube


}

/*
 * Fitness entry screen that fetches the user's roles on every resume and shows only the entry rows
 * those roles allow. The presenter's success callback stores the enterprise id under ENTERPRISEID.
 * Then processRole joins the role list into Config.fitnessRole, and setData toggles the four rows.
 * Each row's debounced click checks the same shared role string, records the chosen role under
 * ROLE and opens that role's activity, or shows a no-permission toast. Failures show a generic
 * error toast, while the presenter's offline report arrives through getError.
 */
package com.eldeza.app.ui.fragment.mi.fitness

import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.coach.CoachAc
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.StoreStewardAc
import com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo.StudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.SuperTubeAc

class AVicFitnessAc : BaseActivity<AVicFitnessAcPresenter>(), AVicFitnessAcView {

    override fun getLayoutId(): Int {
        return R.layout.ac_avic
    }

    override fun initPresenter(): AVicFitnessAcPresenter {
        return AVicFitnessAcPresenter()
    }

    override fun initView() {

    }
    override fun onResume() {
        super.onResume()
        // Runs in onResume rather than loadData, so roles are fetched again each time the screen
        // returns to the foreground.
        presenter.getRoleInfo({
            SPUtils.getInstance().put("ENTERPRISEID", it.enterpriseId.toString())
            processRole(it)
        }, {
            ToastUtils.showLong(resources.getString(R.string.yy_other_errors))
        })
    }

    override fun loadData() {

    }

    // Shows only the entries whose role is contained in the stored role string
    private fun setData() {
        findViewById<RelativeLayout>(R.id.TvChamberlain).setVisibility(if (Config.fitnessRole.contains("branchAdmin")) View.VISIBLE else View.GONE)
        findViewById<RelativeLayout>(R.id.TvSuperAdmin).setVisibility(if (Config.fitnessRole.contains("superAdmin")) View.VISIBLE else View.GONE)
        findViewById<RelativeLayout>(R.id.TvStudents).setVisibility(if (Config.fitnessRole.contains("learner")) View.VISIBLE else View.GONE)
        findViewById<RelativeLayout>(R.id.TvInstructor).setVisibility(if (Config.fitnessRole.contains("trainer")) View.VISIBLE else View.GONE)
    }

    private fun processRole(data: RoleInfoBean) {
        // A null or empty role list leaves Config.fitnessRole and the rows' visibility as they
        // were.
        if (data.role != null && data.role!!.size != 0) {
            val sb = StringBuilder()
            var i = 0
            // Both branches append the bare item, so roles are joined with no separator:
            // ["learner", "trainer"] gives "learnertrainer", and the later contains checks match
            // by substring.
            for (item in data.role!!) {
                if (i < data.role!!.size - 1) {
                    sb.append(item)
                } else {
                    sb.append(item)
                }
                i++
            }
            Config.fitnessRole = sb.toString()
            setData()
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {

        // Taps within 1000 ms of the last accepted one are ignored, so a double tap opens one
        // screen. The role is checked again here because Config.fitnessRole is shared state that
        // can change after the rows were shown.
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.TvChamberlain), 1000
        ) {
            if (Config.fitnessRole.contains("branchAdmin")){
                // The chosen role is saved under ROLE before the activity starts.
                SPUtils.getInstance().put("ROLE","branchAdmin")
                ActivityUtils.startActivity(StoreStewardAc::class.java)
            }else {
                ToastUtils.showShort(getString(R.string.common_no_limits))
            }
        }
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.TvSuperAdmin), 1000
        ) {
            if (Config.fitnessRole.contains("superAdmin")){
                SPUtils.getInstance().put("ROLE","superAdmin")
                ActivityUtils.startActivity(SuperTubeAc::class.java)
            }else {
                ToastUtils.showShort(getString(R.string.common_no_limits))
            }
        }
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.TvStudents), 1000
        ) {
            if (Config.fitnessRole.contains("learner")){
                SPUtils.getInstance().put("ROLE","learner")
                ActivityUtils.startActivity(StudentInfoAc::class.java)
            }else {
                ToastUtils.showShort(getString(R.string.common_no_limits))
            }
        }
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.TvInstructor), 1000
        ) {
            if (Config.fitnessRole.contains("trainer")){
                SPUtils.getInstance().put("ROLE","trainer")
                ActivityUtils.startActivity(CoachAc::class.java)
            }else {
                ToastUtils.showShort(getString(R.string.common_no_limits))
            }
        }
    }

    /**
     * Null messages are dropped without any toast.
     */
    override fun getError(message: String?) {
        if (message != null) {
            ToastUtils.showShort(message)
        }
    }

}

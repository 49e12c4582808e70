/*
 * Step-count page that switches between three child FitnessBsFragment views, one for each of the
 * stWeek, stMonth and stYear buttons. The host must call setData with the member account id before
 * initView runs, because initView passes that id to all three children. initView loads the
 * children into flChild and marks the first as current. A button tap shows the chosen child and
 * hides the others, and currentTab together with the buttons' enabled state records which child is
 * visible.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessBs

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.util.LogUtils
import com.hjq.shape.view.ShapeTextView

/**
 * Desc: 步数
 */

class FitnessBsAc : BaseFragment<BasePresenter<BaseView>>() {

    private var TAG = "FitnessBsAc"

    /**
     * Each child keeps the id it was given at construction, so a setData call after initView does
     * not reach the children.
     */
    private lateinit var zFragment: FitnessBsFragment
    private lateinit var yFragment: FitnessBsFragment
    private lateinit var nFragment: FitnessBsFragment
    private var memberAccountId = ""
    /**
     * Tab index (Z, Y or N) of the visible child; starts at Z (0).
     */
    private var currentTab = 0

    override fun getLayoutRes(): Int = R.layout.ac_fitness_bs

    override fun initPresenter(): BasePresenter<BaseView>? = null
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    fun setData(memberAccountId: String) {
        this.memberAccountId = memberAccountId

    }

    override fun initView() {
        zFragment = FitnessBsFragment(FitnessBsAc.Z, memberAccountId)
        yFragment = FitnessBsFragment(FitnessBsAc.Y, memberAccountId)
        nFragment = FitnessBsFragment(FitnessBsAc.N, memberAccountId)
        loadMultipleRootFragment(
            R.id.flChild,
            currentTab,
            zFragment,
            yFragment,
            nFragment
        )
        checkTab(FitnessBsAc.Z)
    }

    override fun initListen() {
        view!!.findViewById<ShapeTextView>(R.id.stWeek).setOnClickListener {
            // The guard skips a tap on the tab already shown, so showHideFragment is never called
            // for the child that is already visible.
            if (currentTab != FitnessBsAc.Z) {
                showHideFragment(zFragment)
                checkTab(FitnessBsAc.Z)
            }
        }
        view!!.findViewById<ShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab != FitnessBsAc.Y) {
                showHideFragment(yFragment)
                checkTab(FitnessBsAc.Y)
            }
        }
        view!!.findViewById<ShapeTextView>(R.id.stYear).setOnClickListener {
            if (currentTab != FitnessBsAc.N) {
                showHideFragment(nFragment)
                checkTab(FitnessBsAc.N)
            }
        }
    }

    override fun loadData() {
    }
    override fun onPause() {
        LogUtils.i(TAG, "onPause to run")
        super.onPause()
    }

    /**
     * Records the tab, then disables that tab's button and enables the other two, leaving exactly
     * one button disabled. It dereferences view with !!, so it may run only while the fragment has
     * a view. A value other than 0, 1 or 2 updates currentTab but leaves the buttons unchanged.
     */
    private fun checkTab(tab: Int) {
        LogUtils.i(TAG, "checkTab tab:" + tab)
        currentTab = tab
        when (tab) {
            FitnessBsAc.Z -> {
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = false
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            FitnessBsAc.Y -> {
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = false
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            FitnessBsAc.N -> {
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = false
            }
        }
    }

    companion object {
        /**
         * Tab indices. In checkTab and initListen, Z pairs with stWeek, Y with stMonth and N with
         * stYear.
         */
        const val Z = 0
        const val Y = 1
        const val N = 2

        @JvmStatic
        fun create(): FitnessBsAc {
            val fitnessBsAc = FitnessBsAc()
            return fitnessBsAc

        }
    }
}

/*
 * Hosts four tab pages (day, week, month, year) in one container and switches between them from
 * four buttons. initView builds one FitnessXlRFragment for the day tab and three FitnessXlFragment
 * instances for the others, loads them all into the container, and marks the day tab selected.
 * Each click listener shows its page and calls checkTab, which stores currentTab and disables only
 * the selected button. setData has to run before initView, since the account id is handed to the
 * child fragments when they are built.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessXl

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.hjq.shape.view.ShapeTextView
import com.weikaiyun.fragmentation.ISupportFragment

class FitnessXlAc : BaseFragment<BasePresenter<BaseView>>() {
    private var TAG = "FitnessXlAc"

    companion object {
        @JvmStatic
        fun create() = FitnessXlAc()

        // Tab indices: day, week, month, year
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3

    }

    /**
     * Starts empty and is read only in initView, so a value set later does not reach child
     * fragments that already exist.
     */
    private var memberAccountId = ""
    fun setData(memberAccountId: String) {
        this.memberAccountId = memberAccountId
    }

    override fun getLayoutRes(): Int {
        return R.layout.ac_finess_xl
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        // The int passed to FitnessXlFragment is the tab index minus one: week Z = 1 gives 0,
        // month Y = 2 gives 1, year N = 3 gives 2.
        rFragment = FitnessXlRFragment(memberAccountId)
        zFragment = FitnessXlFragment(0,memberAccountId)
        yFragment = FitnessXlFragment(1,memberAccountId)
        nFragment = FitnessXlFragment(2,memberAccountId)

        // The argument order must match the tab constants, because currentTab (0 at this point)
        // picks which fragment is shown first; the rest are loaded hidden.
        loadMultipleRootFragment(
            R.id.containerFragment, currentTab, rFragment, zFragment
            , yFragment, nFragment
        )
        checkTab(RQ)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListen() {
        view!!.findViewById<ShapeTextView>(R.id.stDay).setOnClickListener {
            // Clicking the tab that is already selected does nothing.
            if (currentTab == RQ) {

            } else {
                showHideFragment(rFragment)
                checkTab(RQ)
            }

        }
        view!!.findViewById<ShapeTextView>(R.id.stWeek).setOnClickListener {
            if (currentTab == Z) {

            } else {
                showHideFragment(zFragment)
                checkTab(Z)
            }

        }
        view!!.findViewById<ShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab == Y) {

            } else {
                showHideFragment(yFragment)
                checkTab(Y)
            }

        }
        view!!.findViewById<ShapeTextView>(R.id.stYear).setOnClickListener {
            if (currentTab == N) {

            } else {
                showHideFragment(nFragment)
                checkTab(N)
            }

        }
    }

    private lateinit var rFragment: FitnessXlRFragment
    private lateinit var zFragment: FitnessXlFragment
    private lateinit var yFragment: FitnessXlFragment
    private lateinit var nFragment: FitnessXlFragment

    /**
     * Index of the visible page, matching RQ, Z, Y or N; it starts at 0 so the day page is shown
     * first.
     */
    private var currentTab = 0

    /**
     * Marks a tab as selected by disabling its button and enabling the other three; a value
     * outside 0..3 still updates currentTab but leaves the buttons as they were.
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (tab) {
            RQ -> {
                view!!.findViewById<ShapeTextView>(R.id.stDay).isEnabled = false
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            Z -> {
                view!!.findViewById<ShapeTextView>(R.id.stDay).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = false
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            Y -> {
                view!!.findViewById<ShapeTextView>(R.id.stDay).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = false
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            N -> {
                view!!.findViewById<ShapeTextView>(R.id.stDay).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = false
            }
        }
    }

    override fun loadData() {

    }

    override fun onPause() {
        super.onPause()
    }

}

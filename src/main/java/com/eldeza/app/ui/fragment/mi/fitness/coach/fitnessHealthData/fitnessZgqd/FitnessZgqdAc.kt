/*
 * Hosts three FitnessZgqdFragment children in R.id.fitness_container, one for each of the tab
 * constants Z, Y and N, and all three get the same memberAccountId. setData has to run before
 * initView, because each fragment copies memberAccountId when it is constructed. Clicking stWeek,
 * stMonth or stYear shows the matching fragment, then checkTab records the tab and disables only
 * the selected button.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessZgqd

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.hjq.shape.view.ShapeTextView

class FitnessZgqdAc : BaseFragment<BasePresenter<BaseView>?>() {
    private lateinit var zFragment: FitnessZgqdFragment
    private lateinit var yFragment: FitnessZgqdFragment
    private lateinit var nFragment: FitnessZgqdFragment
    /**
     * Holds Z, Y or N. It starts at 0, which is Z, so Z is the first tab shown.
     */
    private var currentTab = 0

    /**
     * 输入
     */
    private var memberAccountId: String = ""

    /**
     * Only takes effect if called before initView. Later calls change this field but not fragments
     * that already exist.
     */
    fun setData(memberAccountId: String){
        this.memberAccountId = memberAccountId
    }

    override fun getLayoutRes(): Int {
        return R.layout.ac_fitness_zgqd
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        zFragment = FitnessZgqdFragment(Z, memberAccountId)
        yFragment = FitnessZgqdFragment(Y, memberAccountId)
        nFragment = FitnessZgqdFragment(N, memberAccountId)

        // currentTab is still 0 here, so zFragment, the first of the three, is the one shown
        // initially. The other two are loaded but hidden.
        loadMultipleRootFragment(R.id.fitness_container, currentTab, zFragment, yFragment, nFragment)
        checkTab(Z)
    }

    override fun loadData() {}

    override fun initListen() {
        view!!.findViewById<ShapeTextView>(R.id.stWeek).setOnClickListener {
            // Skips re-showing the fragment that is already visible. A disabled button also will
            // not fire this listener.
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }
        view!!.findViewById<ShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }
        view!!.findViewById<ShapeTextView>(R.id.stYear).setOnClickListener {
            if (currentTab != N) {
                showHideFragment(nFragment)
                checkTab(N)
            }
        }
    }

    /**
     * Keeps the button state in step with currentTab. For example, checkTab(Y) sets currentTab to
     * 1 and disables only stMonth. A value other than 0, 1 or 2 updates currentTab but leaves
     * every button as it was.
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (tab) {
            Z -> {
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = false
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            Y -> {
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = false
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            N -> {
                view!!.findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                view!!.findViewById<ShapeTextView>(R.id.stYear).isEnabled = false
            }
        }
    }

    companion object {
        /**
         * These values also match each fragment's position in the list that initView passes to
         * loadMultipleRootFragment.
         */
        const val Z = 0
        const val Y = 1
        const val N = 2

        @JvmStatic
        fun create(): FitnessZgqdAc {
            return FitnessZgqdAc()
        }
    }
}

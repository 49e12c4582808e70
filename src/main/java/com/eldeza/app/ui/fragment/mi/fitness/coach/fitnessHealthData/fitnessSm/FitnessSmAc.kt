/*
 * Hosts four child fragments in one container and switches among them with four tab buttons
 * (stDay, stWeek, stMonth, stYear). setData must run before initView, because initView builds
 * every child with the memberAccountId held at that moment. currentTab records which child is
 * shown. checkTab keeps the shown tab's button disabled, and each click listener switches only
 * when a different tab is picked.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessSm

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.weikaiyun.fragmentation.ISupportFragment
import kotlinx.android.synthetic.main.ac_fitness_sm.*

class FitnessSmAc: BaseFragment<BasePresenter<BaseView>>() {
    private var TAG = "FitnessSmAc"
    // Stays empty until setData is called; the children copy it in initView, so a later setData
    // does not reach them.
    private var memberAccountId = ""
    private lateinit var dayFragment: FitnessSmRFragment
    private lateinit var weekFragment: FitnessSmFragment
    private lateinit var monthFragment: FitnessSmFragment
    private lateinit var yearFragment: FitnessSmFragment
    // Holds one of the companion constants RQ, Z, Y or N (0 to 3), which must match the fragment
    // order in fragmentList.
    private var currentTab = 0

    fun setData(memberAccountId: String){
        this.memberAccountId = memberAccountId
    }
    override fun initView() {
        dayFragment = FitnessSmRFragment(memberAccountId)
        // The three FitnessSmFragment children differ only in the first argument, 0, 1 or 2.
        weekFragment = FitnessSmFragment(0, memberAccountId)
        monthFragment = FitnessSmFragment(1, memberAccountId)
        yearFragment = FitnessSmFragment(2, memberAccountId)

        val fragmentList = arrayOf<ISupportFragment>(dayFragment, weekFragment, monthFragment, yearFragment)
        // On first creation currentTab is 0, so the first array entry, dayFragment, is shown and
        // the others are loaded hidden.
        loadMultipleRootFragment(R.id.flFragmentContainer, currentTab, *fragmentList)

        checkTab(RQ)
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initListen() {
        stDay.setOnClickListener {
            // Skipped when this tab is already shown, so the visible child is not shown again.
            if (currentTab != RQ) {
                showHideFragment(dayFragment)
                checkTab(RQ)
            }
        }

        stWeek.setOnClickListener {
            if (currentTab != Z) {
                showHideFragment(weekFragment)
                checkTab(Z)
            }
        }

        stMonth.setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(monthFragment)
                checkTab(Y)
            }
        }

        stYear.setOnClickListener {
            if (currentTab != N) {
                showHideFragment(yearFragment)
                checkTab(N)
            }
        }
    }


    // Stores index and enables every button except the one for index; an index outside 0 to 3
    // updates currentTab but leaves all buttons as they were.
    private fun checkTab(index: Int) {
        currentTab = index
        when (index) {
            RQ -> {
                stDay.isEnabled = false
                stWeek.isEnabled = true
                stMonth.isEnabled = true
                stYear.isEnabled = true
            }
            Z -> {
                stDay.isEnabled = true
                stWeek.isEnabled = false
                stMonth.isEnabled = true
                stYear.isEnabled = true
            }
            Y -> {
                stDay.isEnabled = true
                stWeek.isEnabled = true
                stMonth.isEnabled = false
                stYear.isEnabled = true

            }
            N -> {
                stDay.isEnabled = true
                stWeek.isEnabled = true
                stMonth.isEnabled = true
                stYear.isEnabled = false
            }
        }
    }

    override fun loadData() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.ac_fitness_sm
    }

    companion object {
        /**
         * Tab indices that double as positions in fragmentList: RQ 0, Z 1, Y 2, N 3.
         */
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3
        @JvmStatic
        fun create(): FitnessSmAc {
            return FitnessSmAc()
        }
    }

    override fun isRegisterEventBus(): Boolean = true
}

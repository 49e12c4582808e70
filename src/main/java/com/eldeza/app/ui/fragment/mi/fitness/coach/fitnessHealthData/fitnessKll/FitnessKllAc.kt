/*
 * Hosts three FitnessKllFragment pages for week, month and year calorie data in one container and
 * switches among them with three tab buttons. The account id given to setData is handed to each
 * page when initView builds them, so setData has to run before initView. initView loads all three
 * pages with the current tab shown, and each tab click shows its page and calls checkTab, which
 * records currentTab and disables the button of the visible tab.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessKll

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import kotlinx.android.synthetic.main.ac_fitness_kll.*

/**
 * @desc 卡路里 ac
 */
class FitnessKllAc : BaseFragment<BasePresenter<BaseView>>() {
    // Index of the visible page, one of Z, Y or N; its starting value 0 also picks the page shown
    // first by initView.
    private var currentTab: Int = 0

    private var TAG = "FitnessKllAc"

    //周 数据页面
    private lateinit var zFragment: FitnessKllFragment

    //月 数据页面
    private lateinit var yFragment: FitnessKllFragment

    //年 数据页面
    private lateinit var nFragment: FitnessKllFragment


    // Stays empty until setData runs; whatever it holds when initView runs is the value each page
    // receives, and later calls to setData do not reach pages already built.
    private var memberAccountId: String = ""

    companion object {
        /**
         * Tab indices, Z week, Y month and N year; each is also passed to its page's constructor
         * as the page's mode.
         */
        const val N = 2
        const val Y = 1
        const val Z = 0


        /**
         *获取实例
         */
        @JvmStatic
        fun create(): FitnessKllAc {
            return FitnessKllAc()
        }
    }


    /**
     * 数据传入
     */
    fun setData(memberAccountId: String) {
        this.memberAccountId = memberAccountId
    }

    override fun getLayoutRes(): Int {
        return R.layout.ac_fitness_kll
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        zFragment = FitnessKllFragment(Z, memberAccountId)
        yFragment = FitnessKllFragment(Y, memberAccountId)
        nFragment = FitnessKllFragment(N, memberAccountId)
        // currentTab is still 0 here, so the week page is the one left visible after loading.
        loadMultipleRootFragment(
            R.id.mContainer,
            currentTab,
            zFragment,
            yFragment,
            nFragment
        )
        checkTab(Z)
    }

    override fun initListen() {
        stWeek.setOnClickListener {
            // The guard skips re-showing a page that is already visible, on top of checkTab having
            // disabled the current tab's button.
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }
        stMonth.setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }
        stYear.setOnClickListener {
            if (currentTab != N) {
                showHideFragment(nFragment)
                checkTab(N)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    // Exactly one button ends up disabled, the one for tab; a value other than Z, Y or N updates
    // currentTab but leaves the buttons unchanged.
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (currentTab) {
            Z -> {
                stWeek.isEnabled = false
                stMonth.isEnabled = true
                stYear.isEnabled = true
            }

            Y -> {
                stWeek.isEnabled = true
                stMonth.isEnabled = false
                stYear.isEnabled = true
            }

            N -> {
                stWeek.isEnabled = true
                stMonth.isEnabled = true
                stYear.isEnabled = false
            }
        }
    }

    override fun loadData() {
    }
}

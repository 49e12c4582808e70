/*
 * Hosts three statistics pages (fitness score, body fat percentage and BMI) in a tabbed ViewPager.
 * initView builds the titles and fragments in matching order and hands each fragment the learner
 * id from the launching intent. It then wires the pager, its adapter and the tab strip. The tab
 * titles and fragment list are shared between initView and initViewPager, so both lists must be
 * filled before the pager is set up.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment.BmiFragment
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment.BodyFatPercentageFragment
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment.FitnessScoreFragment
import kotlinx.android.synthetic.main.ac_statistics.*

class StatisticsAc : BaseActivity<StatisticAcPresenter>(), StatisticAcView {

    // Index of the page last selected in the pager; it starts at 0, matching the initial tab.
    private var currentPosition = 0
    private lateinit var fitnessScoreFragment: Fragment
    private lateinit var bodyFatPercentageFragment: Fragment
    private lateinit var bmiFragment: Fragment
    private val mFragments = ArrayList<Fragment>()
    private val mTabTitles = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.ac_statistics

    override fun loadData() {

    }

    override fun initView() {
        mTabTitles.add(getString(R.string.fitness_score))
        mTabTitles.add(getString(R.string.body_fat_percentage))
        mTabTitles.add(getString(R.string.BMI))
        fitnessScoreFragment = FitnessScoreFragment.create()
        bodyFatPercentageFragment = BodyFatPercentageFragment.create()
        bmiFragment = BmiFragment.create()
        (bmiFragment as BmiFragment).setData(intent.getLongExtra("learnerId", 0).toString())
        (fitnessScoreFragment as FitnessScoreFragment).setData(intent.getLongExtra("learnerId", 0).toString())
        (bodyFatPercentageFragment as BodyFatPercentageFragment).setData(intent.getLongExtra("learnerId", 0).toString())
        mFragments.add(fitnessScoreFragment)
        mFragments.add(bodyFatPercentageFragment)
        mFragments.add(bmiFragment)
        initViewPager(mTabTitles.toTypedArray())
    }

    override fun initListener() {
    }

    private fun initViewPager(mTabTitles: Array<String>) {
        viewPagerFixed.setScrollable(false)
        // A limit equal to the page count (3) keeps every page's fragment alive while switching
        // tabs.
        viewPagerFixed.offscreenPageLimit = mTabTitles.size
        viewPagerFixed.adapter = MainPageAdapter(
            supportFragmentManager,
            mTabTitles, mFragments
        )
        viewPagerFixed.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })

        slidingTabLayout.setViewPager(viewPagerFixed, mTabTitles)
        slidingTabLayout.currentTab = 0
    }

    override fun initPresenter(): StatisticAcPresenter = StatisticAcPresenter()


    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()

    }

}

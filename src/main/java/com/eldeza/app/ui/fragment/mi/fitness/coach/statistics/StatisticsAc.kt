/*
 * Shows three tabbed statistics pages for one learner: fitness score, body fat percentage and BMI.
 * initView reads the "learnerId" intent extra and passes it to each page fragment through setData.
 * It then fills the tab titles and the fragment list in the same order, so index n of one matches
 * index n of the other. Last, initViewPager hands both lists to the pager and the sliding tab bar,
 * and records the selected page index.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment.BmiFragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment.BodyFatPercentageFragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment.FitnessScoreFragment
import com.eldeza.app.view.ViewPagerFixed
import com.flyco.tablayout.SlidingTabLayout

import per.goweii.actionbarex.common.ActionBarCommon

class StatisticsAc : BaseActivity<StatisticAcPresenter>(), StatisticAcView {

    /**
     * The pager adapter and tab bar pair titles with mFragments by index, so the two lists must
     * keep the same order.
     */
    private val mTabTitles = arrayListOf<String>()
    private val mFragments = arrayListOf<Fragment>()
    /**
     * The page-change listener in initViewPager updates this value.
     */
    private var currentPosition = 0
    private lateinit var fitnessScoreFragment: Fragment
    private lateinit var bodyFatPercentageFragment: Fragment
    private lateinit var bmiFragment: Fragment

    override fun getLayoutId() = R.layout.ac_statistics

    override fun initPresenter() = StatisticAcPresenter()
    override fun initView() {
        mTabTitles.add(getString(R.string.fitness_score))
        mTabTitles.add(getString(R.string.body_fat_percentage))
        mTabTitles.add(getString(R.string.BMI))
        findViewById<ActionBarCommon>( R.id.abc).titleTextView.text = getString(
            R.string.history)

        // Each fragment gets the learner id before the pager adapter receives it, so the id is
        // already set for its first query.
        fitnessScoreFragment = FitnessScoreFragment.create()
        bodyFatPercentageFragment = BodyFatPercentageFragment.create()
        bmiFragment = BmiFragment.create()
        (bmiFragment as BmiFragment).setData(intent.getStringExtra("learnerId").toString())
        (fitnessScoreFragment as FitnessScoreFragment).setData(intent.getStringExtra("learnerId").toString())
        (bodyFatPercentageFragment as BodyFatPercentageFragment).setData(intent.getStringExtra("learnerId").toString())

        mFragments.add(fitnessScoreFragment)
        mFragments.add(bodyFatPercentageFragment)
        mFragments.add(bmiFragment)

        // This call comes last so the adapter gets the fully filled mFragments list.
        initViewPager(mTabTitles.toTypedArray())
    }

    override fun initListener() {


    }

    override fun loadData() {
    }

    private fun initViewPager(mTabTitles: Array<String>) {
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(false)
        // The limit equals the tab count (3), so the ViewPager keeps every page alive once created
        // instead of recreating it on tab switches.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = mTabTitles.size
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter = MainPageAdapter(supportFragmentManager, mTabTitles, mFragments)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
        // The tab bar takes its titles from the same array as the adapter, and currentTab 0
        // selects the fitness score page first.
        findViewById<SlidingTabLayout>( R.id.slidingTabLayout).setViewPager(findViewById<ViewPagerFixed>(R.id.viewPagerFixed), mTabTitles)
        findViewById<SlidingTabLayout>( R.id.slidingTabLayout).currentTab = 0
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

/*
 * Hosts five health-data pages for one member account in a tabbed pager; the account id comes from
 * the launching Intent under memberAccountId. initView builds the tab titles and the pages in
 * matching order and gives each page the id through setData before any page is attached. It then
 * wires the pager to a SlidingTabLayout that opens on the first tab. The presenter, loadData and
 * initListener do no work here, so each page loads its own content.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessBs.FitnessBsAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessKll.FitnessKllAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessSm.FitnessSmAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessXl.FitnessXlAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessZgqd.FitnessZgqdAc
import com.eldeza.app.view.ViewPagerFixed
import com.flyco.tablayout.SlidingTabLayout

class FitnessHealthDataAc : BaseActivity<FitnessHealthDataAcPresenter>(), FitnessHealthDataAcView {

    /**
     * Pages in tab order. Index i must match mTabTitles[i], because both lists go to
     * MainPageAdapter and the tab strip together.
     */
    private var mFragments = ArrayList<Fragment>()//fragment
    private var mTabTitles: ArrayList<String> =
        ArrayList()//vp 的title

    private lateinit var fitnessXlAc: FitnessXlAc//心率

    private lateinit var fitnessKllAc: FitnessKllAc//卡路里

    /**
     * Page shown under the R.string.hd_high tab, third in order.
     */
    private lateinit var fitnessZgqdAc: FitnessZgqdAc

    private lateinit var fitnessSmAc: FitnessSmAc//睡眠
    private lateinit var fitnessBsAc: FitnessBsAc//步数

    /**
     * Index of the selected page, updated by the pager listener set up in initViewPager.
     */
    private var currentPosition: Int = 0


    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_health_data
    }

    override fun initListener() {

    }

    override fun initView() {

        mTabTitles.add(getString(R.string.sportRecord_heart_rate))//心率
        mTabTitles.add(getString(R.string.sportRecord_calorie))//卡路里
        mTabTitles.add(getString(R.string.hd_high))
        mTabTitles.add(getString(R.string.sy_sleep))//睡眠
        mTabTitles.add(getString(R.string.health_data_step_number))//步数
        //以下是fragment页面内容
        fitnessXlAc = FitnessXlAc.create()
        // setData runs before the pages are attached, so each page has the id when it builds its
        // view. If the extra is absent, toString on the null result yields the text "null", and
        // every page receives that.
        fitnessXlAc.setData(intent.getStringExtra("memberAccountId").toString())

        fitnessKllAc = FitnessKllAc.create()
        fitnessKllAc.setData(intent.getStringExtra("memberAccountId").toString())

        fitnessZgqdAc = FitnessZgqdAc.create()
        fitnessZgqdAc.setData(intent.getStringExtra("memberAccountId").toString())

        fitnessSmAc = FitnessSmAc.create()
        fitnessSmAc.setData(intent.getStringExtra("memberAccountId").toString())

        fitnessBsAc = FitnessBsAc.create()
        fitnessBsAc.setData(intent.getStringExtra("memberAccountId").toString())

        mFragments.add(fitnessXlAc)

        mFragments.add(fitnessKllAc)

        mFragments.add(fitnessZgqdAc)

        mFragments.add(fitnessSmAc)

        mFragments.add(fitnessBsAc)
        initViewPager(mTabTitles.toTypedArray())
    }

    /**
     * 初始化viewpager
     */
    private fun initViewPager(mTabTitles: Array<String>) {
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(false)
        // The limit equals the page count (5), so the pager keeps every page created instead of
        // rebuilding it when the user moves between distant tabs.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = mTabTitles.size
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter =
            MainPageAdapter(supportFragmentManager, mTabTitles, mFragments)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
            .setViewPager(findViewById<ViewPagerFixed>(R.id.viewPagerFixed), mTabTitles)
        // Opens on index 0, the heart-rate page.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).currentTab = 0
    }
    override fun initPresenter(): FitnessHealthDataAcPresenter =
        FitnessHealthDataAcPresenter()

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

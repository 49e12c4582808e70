/*
 * Hosts a two-page tab screen, with the official plan list on the first tab and the custom plan
 * list on the second. An add button opens TrainPlanAddAc, and it is shown only while the custom
 * tab is selected. The pages load their own data, because this screen supplies no presenter and
 * its loadData does nothing.
 */
package com.eldeza.app.ui.fragment.mi.trainplan

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.trainplan.fragment.CustomListFragment
import com.eldeza.app.ui.fragment.mi.trainplan.fragment.OfficialListFragment
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout

class TrainPlanListAc : BaseActivity<TrainPlanContract>(), TrainView {

    private val TAG = "Marathon3PlanListAc"
    /**
     * Tab titles, matched by index to the fragments below; their order decides which page counts
     * as the custom tab.
     */
    private val mTabList = arrayOf("官方课程", "自定义课程")
    /**
     * Index 0 is the official list and index 1 is the custom list.
     */
    private val mFragments = arrayListOf<Fragment>(OfficialListFragment(), CustomListFragment())
    private var currentPosition: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon3_plan_list
    }

    /**
     * Returns no presenter, so this screen makes no requests of its own.
     */
    override fun initPresenter(): TrainPlanContract? {
        return null
    }

    override fun initView() {
        LogUtils.d(TAG, "进入马拉松训练计划")

        // A limit of 2 keeps both pages alive when the user switches tabs.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = 2
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter = MainPageAdapter(supportFragmentManager, mTabList, mFragments)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                // Position 1 is the custom list, the only tab where the add button is shown.
                if (position == 1) {
                    findViewById<ImageView>(R.id.add).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.add).visibility = View.GONE
                }
            }
        })
        findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById<ViewPagerFixed>(R.id.viewPagerFixed), mTabList)
        // Opens on the official tab. The button's visibility before any page change comes from the
        // layout, since onPageSelected runs only when the page changes.
        findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).currentTab = 0
    }

    override fun loadData() {
    }

    override fun initListener() {
        // Opens the add screen without extras, so it starts with no plan ID.
        findViewById<ImageView>(R.id.add).setOnClickListener {
            ActivityUtils.startActivity(TrainPlanAddAc::class.java)
        }
    }

}

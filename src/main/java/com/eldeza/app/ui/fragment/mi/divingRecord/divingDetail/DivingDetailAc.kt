/*
 * Activity that shows one dive record as two swipeable tabs, a chart page and a detail page, each
 * given the dive id from the launching intent. initView reads the id and name from the intent,
 * puts the name in the action bar, then builds the pager. The pager adapter and the tab strip
 * share one titles array. The action bar's right icon calls share on both fragments, then opens
 * ShareDataChartAc with the dive name.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.sportRecord.share.ShareDataChartAc
import com.eldeza.app.view.ViewPagerFixed
import com.flyco.tablayout.SlidingTabLayout
import per.goweii.actionbarex.common.ActionBarCommon

class DivingDetailAc : BaseActivity<DivingDetailPresenter>(), DivingDetailView {
    private var divingId: String? = ""
    private lateinit var xxFragment: DivingXxFragment
    private lateinit var tbFragment: DivingTbFragment
    private var mFragments: ArrayList<Fragment> = ArrayList()
    private lateinit var mTabTitles: Array<String>
    private var divingName: String? = ""

    private fun initViewPager() {
        tbFragment = DivingTbFragment.create()
        xxFragment = DivingXxFragment.create()
        // getStringExtra returns null when the extra is absent, so a launch without "divingId"
        // throws here; initView must set divingId before this method runs.
        tbFragment.setData(divingId!!)
        xxFragment.setData(divingId!!)
        mFragments.add(tbFragment)
        mFragments.add(xxFragment)
        mTabTitles = arrayOf(
            getString(R.string.sportRecord_chart),
            getString(R.string.sportRecord_detail)
        )
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(true)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setAdapter(
            MainPageAdapter(
                supportFragmentManager,
                mTabTitles,
                mFragments
            )
        )
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

            }
        })
        // The tab strip uses the same titles as the adapter, so tab order follows fragment order:
        // chart first, then detail.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById<ViewPagerFixed>(R.id.viewPagerFixed), mTabTitles)
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).currentTab = 0

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_diving_detail
    }

    override fun initPresenter(): DivingDetailPresenter {
        return DivingDetailPresenter()
    }

    override fun loadData() {

    }

    override fun initView() {
        divingId = intent.getStringExtra("divingId")
        divingName = intent.getStringExtra("divingName")
        findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = divingName
        initViewPager()
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            // Both fragments are lateinit and are assigned in initViewPager; a tap before that has
            // run would throw.
            tbFragment.share()
            xxFragment.share()
            var intent = Intent(this, ShareDataChartAc::class.java)
            intent.putExtra("sportName", divingName)
            intent.putExtra("shareName", "")
            startActivity(intent)
        }
    }

}

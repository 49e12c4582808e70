/*
 * Shows one fitness history record on two tabs, reading the record from the intent extra "data"
 * and a mode string from "type". initView sets the title from the mode, builds the chart and
 * detail fragments, gives both the same record and mode, and then attaches them to the pager and
 * the sliding tab strip. The title list and the fragment list share indexes, so tab i shows
 * fragment i. The action bar's right icon opens a light bottom dialog that its own button closes.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fragment.FitnessChartFragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fragment.FitnessDataFragment
import com.eldeza.app.view.ViewPagerFixed
import com.flyco.tablayout.SlidingTabLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import per.goweii.actionbarex.common.ActionBarCommon

class FitnessDataAc:BaseActivity<BasePresenter<BaseView>>() {
    private var mFragments = ArrayList<Fragment>()
    private var mTabTitles = ArrayList<String>()
    // 当前选中的Tab
    private var currentPosition = 0


    override fun initView() {
        // The cast is to a nullable type, so a missing extra gives null, which both fragments
        // receive unchanged.
        val data = intent.getSerializableExtra("data") as FitnessHistoryData.Data?
        val type = "${intent.getStringExtra("type")}"
        if (type == "rosecare"){
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = resources.getString(R.string.rosecare_details)
        }else{
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = resources.getString(R.string.fitness_Details)
        }
        // Chart is index 0 and detail is index 1; mFragments below must be filled in this same
        // order.
        mTabTitles .add(getString(R.string.sportRecord_chart))
        mTabTitles .add(getString(R.string.common_detail))

        val fitnessDataFragment = FitnessDataFragment.create()
        val fitnessChartFragment = FitnessChartFragment.create()
        // Record and mode are stored on each fragment before it is attached, because the fragments
        // have no other source for them.
        fitnessDataFragment.setData(data,type)
        fitnessChartFragment.setData(data, type)
        mFragments.add(fitnessChartFragment)
        mFragments.add(fitnessDataFragment)
        initViewPager(mTabTitles.toTypedArray())
    }

    private fun initViewPager(mTabTitles: Array<String>) {
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(false)
        // A limit equal to the tab count (2 here) keeps both pages in memory instead of rebuilding
        // one whenever the other is shown.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = mTabTitles.size
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter =
            MainPageAdapter(supportFragmentManager, mTabTitles, mFragments)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Stores the index of the selected page; it starts at 0, which matches the tab
                // selected below.
                currentPosition = position
            }
        })
        // The tab strip gets the same title array as the adapter, so each label lines up with its
        // page.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById<ViewPagerFixed>(R.id.viewPagerFixed), mTabTitles)
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).currentTab = 0

    }

    override fun loadData() {

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.setOnClickListener {
            // onBind wires the txBc button in the custom layout to dismiss the dialog that shows
            // it.
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_sing) {
                override fun onBind(dialog: BottomDialog?, v: View) {
                    v.findViewById<ShapeButton>(R.id.txBc).setOnClickListener {
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false)
                .setTheme(DialogX.THEME.LIGHT).show()
        }
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        // No presenter is created, because the screen only displays what the intent carries.
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_data
    }
}

/*
 * Hosts three HdsFragment instances showing activity time by week, month and year, and switches
 * between them with three tab buttons. initView builds the fragments, loads all three into the
 * container with the one at index currentTab shown, and marks week as the current tab. Each click
 * handler swaps in its fragment only when it is not already current, then checkTab records the tab
 * and disables that tab's button. No presenter is created for the activity itself.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hds

import android.view.View
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.weikaiyun.fragmentation.ISupportFragment
import kotlinx.android.synthetic.main.ac_zgqd.*

/**
 * 活动时长
 */
class HdsAc : BaseActivity<BasePresenter<BaseView>>() {

    /*** 按周展示
     */
    private lateinit var zFragment: HdsFragment

    /*** 按月展示
     */
    private lateinit var yFragment: HdsFragment

    /*** 按年展示
     */
    private lateinit var nFragment: HdsFragment

    /*** 当前展示tab
     */
    private var currentTab = 0

    override fun getLayoutId(): Int {
        return R.layout.ac_zgqd
    }

    override fun initView() {
        zFragment = HdsFragment(Z)
        yFragment = HdsFragment(Y)
        nFragment = HdsFragment(N)

        // currentTab is still 0 here, so the week fragment is the one shown first; the checkTab(Z)
        // call below must agree with that.
        loadMultipleRootFragment(R.id.container, currentTab, zFragment, yFragment, nFragment)
        checkTab(Z)

        abc.rightIconView.visibility = View.GONE

        abc.titleTextView.text = resources.getString(R.string.hd_activities)
    }

    override fun initListener() {

        // The currentTab guard skips showHideFragment when the tapped tab is already showing.
        stWeek.setOnClickListener {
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

    override fun loadData() {}

    // Keeps the button states in step with currentTab; a value other than Z, Y or N still updates
    // currentTab but leaves every button as it was.
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (tab) {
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
            else -> {}
        }
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    // Tab ids, also passed to each HdsFragment; Z, Y and N equal the indexes of the week, month
    // and year fragments in the order loaded in initView.
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }
}

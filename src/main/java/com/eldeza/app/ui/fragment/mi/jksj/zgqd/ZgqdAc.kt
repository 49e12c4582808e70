/*
 * Hosts three ZgqdFragment instances, built with tab indices Z, Y and N, inside the fl container,
 * and switches between them with the week, month and year buttons. initView creates the fragments,
 * loads all three with currentTab as the starting index, then marks the week tab selected. A
 * button click shows its fragment only when it is not already the current tab, then calls
 * checkTab. checkTab records the tab and disables its button while enabling the other two. The
 * action bar's right icon opens LjzgqdAc.
 */
package com.eldeza.app.ui.fragment.mi.jksj.zgqd

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView

class ZgqdAc : BaseActivity<BasePresenter<BaseView>>() {

    /**
     * Starts at Z, so zFragment is the first one shown; checkTab keeps this in step with the
     * visible fragment.
     */
    private var currentTab = 0
    /**
     * Set in initView, and the click handlers read them, so they must be set before any tab click
     * arrives.
     */
    private lateinit var zFragment: ZgqdFragment
    private lateinit var yFragment: ZgqdFragment
    private lateinit var nFragment: ZgqdFragment

    companion object {
        /** Tab indices: Z = week, Y = month, N = year. */
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    override fun getLayoutId(): Int = R.layout.ac_zgqd

    override fun initPresenter(): BasePresenter<BaseView>? = null

    override fun initView() {
        zFragment = ZgqdFragment(Z)
        yFragment = ZgqdFragment(Y)
        nFragment = ZgqdFragment(N)

        loadMultipleRootFragment(R.id.fl, currentTab, zFragment, yFragment, nFragment)
        checkTab(Z)
    }

    override fun initListener() {
        // Clicks within 1000 ms of the previous one are ignored, so a double tap cannot open
        // LjzgqdAc twice.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000) {
            ActivityUtils.startActivity(LjzgqdAc::class.java)
        }

        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
            // Skips the switch when the week tab is already shown, which avoids a redundant
            // show/hide.
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stYear).setOnClickListener {
            if (currentTab != N) {
                showHideFragment(nFragment)
                checkTab(N)
            }
        }
    }

    private fun checkTab(tab: Int) {
        currentTab = tab
        // The disabled button marks the selected tab; any value other than Z, Y or N updates
        // currentTab but leaves all buttons as they were.
        when (tab) {
            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            N -> {
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = false
            }
        }
    }

    override fun loadData() {
    }
}

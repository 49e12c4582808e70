/*
 * Hosts the four weight views (day, week, month and year) in one container and switches between
 * them from a row of tab buttons. initView creates RFragment for the day tab and three TzFragment
 * instances in Z, Y and N modes. It loads all four at once, so a switch only shows one fragment
 * and hides the rest. currentTab records the visible tab, and checkTab disables that tab's button
 * so it cannot be chosen again. The action bar's right icon opens LjtzAc.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.weikaiyun.fragmentation.ISupportFragment

class TzAc : BaseActivity<BasePresenter<BaseView>>() {
    /**
     * These four fields are lateinit and assigned in initView, so the click handlers work only
     * after initView has run.
     */
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: TzFragment
    private lateinit var yFragment: TzFragment
    private lateinit var nFragment: TzFragment

    /**
     * Used as the start index for loadMultipleRootFragment, so it must match a fragment's position
     * in that call.
     */
    private var currentTab = RQ
    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_tz
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        rFragment = RFragment()
        zFragment = TzFragment(TzFragment.Z)
        yFragment = TzFragment(TzFragment.Y)
        nFragment = TzFragment(TzFragment.N)

        // Only the fragment at index currentTab is shown at first. The argument order must follow
        // the constants (RQ=0, Z=1, Y=2, N=3) for the index to pick the day fragment.
        loadMultipleRootFragment(
            R.id.flContainer,
            currentTab,
            rFragment,
            zFragment,
            yFragment,
            nFragment
        )
        // Syncs the button states with the fragment shown first.
        checkTab(RQ)
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000) {
            ActivityUtils.startActivity(LjtzAc::class.java)
        }

        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            // The guard skips the show/hide call when the tapped tab is already the visible one.
            if (currentTab != RQ) {
                showHideFragment(rFragment)
                checkTab(RQ)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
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

    /**
     * Stores the tab and enables every button except the selected one; for example, Y (2) disables
     * only stMonth. A value outside 0 to 3 still updates currentTab but leaves the buttons as they
     * were.
     */
    private fun checkTab(tab: Int) {
        currentTab = tab
        when (tab) {
            RQ -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled =true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
            }

            N -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = false
            }
        }
    }

    override fun loadData() {
    }

    /**
     * These constants are both tab ids and indices into the fragment list passed to
     * loadMultipleRootFragment.
     */
    companion object {
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3
    }
}

/*
 * Hosts three route tabs (search, mine, watch) in a pager and a sliding tab strip, and wires the
 * toolbar buttons. initView fills the title and fragment lists in matching order before building
 * the pager, because the adapter takes both lists and the page listener depends on tab positions.
 * The add button is shown only on the second tab. It opens a popup whose two rows each send a call
 * through Router to the RouFgSearch receiver and then close the popup. The search button opens
 * SearchRouteAc.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.adapter.RouteListAdapter
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteMiFragment
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteSearchFragment
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteWatchFragment
import com.eldeza.app.ui.fragment.mi.conquer.route.search.SearchRouteAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouFgSearch
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout
import com.silencedut.router.Router
import java.util.ArrayList

class RouteAc : BaseActivity<BasePresenter<BaseView>>() {

    private var TAG = "RouteAc"
    private val mTabTitles = ArrayList<String>()
    private val mFragments = ArrayList<Fragment>()
    private var currentPosition = 0
    private var mSmartRefreshUtils: SmartRefreshUtils? = null
    private var adapter: RouteListAdapter? = null
    var totalClimb = 0.0
    var totalDescent = 0.0
    var minElevation = Int.MAX_VALUE
    var maxElevation = Int.MIN_VALUE
    var lastElevation: Double? = null

    override fun getLayoutId(): Int =
        R.layout.ac_search_route

    override fun initPresenter(): BasePresenter<BaseView>? = null

    override fun initView() {
        // Titles and fragments are added at the same index so each tab label pairs with its
        // fragment; index 1 is the "mine" tab that the page listener checks.
        mTabTitles.add(getString(R.string.conquer_route_search))
        mTabTitles.add(getString(R.string.common_mine))
        mTabTitles.add(getString(R.string.watch))
        mFragments.add(RouteSearchFragment.create())
        mFragments.add(RouteMiFragment.create())
        mFragments.add(RouteWatchFragment.create())
        initViewPager(mTabTitles.toTypedArray())
    }

    private fun initViewPager(mTabTitles: Array<String>) {
        // Swiping is turned off, so pages change only when a tab in the strip is tapped.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(false)
        // With the limit equal to the tab count (3), every fragment stays attached while the user
        // switches tabs, so none is rebuilt.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = mTabTitles.size
        val mainPageAdapter = MainPageAdapter(supportFragmentManager, mTabTitles, mFragments)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter = mainPageAdapter
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                // Position 1 is RouteMiFragment given the add order in initView, so the add icon
                // shows only on that tab and is removed from layout on the others.
                if (position == 1) {
                    findViewById<ImageView>(R.id.ivAdd).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
                }
            }
        })
        // The strip is bound to the same pager and the same title array, so tab labels follow
        // adapter order.
        findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById<ViewPagerFixed>(R.id.viewPagerFixed), mTabTitles)
        findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).setCurrentTab(0)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Taps within 1000 ms of the last accepted one are ignored, so a quick double tap cannot
        // start the search screen twice.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivSearch), 1000) {
            val intent = Intent(this, SearchRouteAc::class.java)
            // The string "searchRoute" is passed under the key "type" for SearchRouteAc to read.
            intent.putExtra("type", "searchRoute")
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivAdd), 1000) {
            val view = layoutInflater.inflate(R.layout.layout_custom_add_route, null)
            // Both specs are UNSPECIFIED with size 0, so the popup content is measured at its
            // natural wrap-content size.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, 0),
                View.MeasureSpec.makeMeasureSpec(0, 0)
            )
            val tvMotionSetting = view.findViewById<TextView>(R.id.tvMotionSetting)
            tvMotionSetting.text = getResources().getString(R.string.conquer_route_import)
            val llSetting2 = view.findViewById<LinearLayout>(R.id.llSetting2)
            // The second row is made visible here, so this popup shows both options.
            llSetting2.visibility = View.VISIBLE
            val window = PopupWindow(
                view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true
            )
            // A transparent background is set on the focusable popup, so a tap outside it closes
            // it.
            window.setBackgroundDrawable(ColorDrawable(0))
            // Each row sends its call first and then dismisses the popup, so one tap triggers one
            // action and closes the menu.
            view.findViewById<LinearLayout>(R.id.llSetting).setOnClickListener {
                Router.instance().getReceiver(RouFgSearch::class.java).rouFgSearchDr()
                window.dismiss()
            }
            view.findViewById<LinearLayout>(R.id.llSetting2).setOnClickListener {
                Router.instance().getReceiver(RouFgSearch::class.java).rouFgSearchGj()
                window.dismiss()
            }
            // The popup is anchored below the add icon, shifted 20 px left and 15 px down from its
            // bottom-left corner.
            window.showAsDropDown(findViewById<ImageView>(R.id.ivAdd), -20, 15)
        }
    }

    override fun loadData() {

    }

}

/*
 * Shows the detail of one golf record as a set of tabs. loadData reads the sport type, record id
 * and title from the launching Intent, and loadDetail asks GolfDetailPresenter for practice or
 * course detail behind a wait dialog. The presenter answers through golfPracticeDetail,
 * golfCourseDetail or getError. On success the data is stored and showFragmentWithType fills
 * mTabTitles and mFragments in step before handing them to initViewPager. The share icon later
 * reads the same title list to learn which fragments exist, asks them to share, then opens
 * ShareDataChartAc.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean.GolfCourseDetailData
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.chart.GolfCourseTbFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.GolfCourseXxFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track.GolfCourseTrackFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.bean.GolfPracticeDetailBean.GolfPracticeDetailData
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.chart.GolfPracticeTbFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.count.GolfPracticeCountFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.detail.GolfPracticeXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.share.ShareDataChartAc
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout
import com.kongzue.dialogx.dialogs.TipDialog
import per.goweii.actionbarex.common.OnActionBarChildClickListener
import com.kongzue.dialogx.dialogs.WaitDialog
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_golf_detail.*

class GolfDetailAc : BaseActivity<GolfDetailPresenter>(), StatusAction, GolfDetailView {

    // Written by the page listener on each page change; no other shown code reads it.
    private var currentPosition: Int = 0
    // Chooses both the request that loadDetail sends and the tab set that showFragmentWithType
    // builds.
    private var spoType: String? = ""
    private var sportTypeName: String? = ""
    private var countId: String? = ""

    // Only one of these two is filled on a given screen, by whichever presenter callback runs.
    private var golfPracticeDetailData: GolfPracticeDetailData? = null
    private var golfCourseDetailData: GolfCourseDetailData? = null

    // Assigned only in showFragmentWithType, and only for the chosen type: gjFragment for courses,
    // jsFragment for practice. Reading one that was never assigned throws, so the share code
    // checks the tab titles first.
    private lateinit var gjFragment: Fragment
    private lateinit var tbFragment: Fragment
    private lateinit var xxFragment: Fragment
    private lateinit var jsFragment: Fragment

    // Kept parallel to mTabTitles. Each add pairs a title with the fragment at the same index, and
    // the adapter relies on that pairing.
    private var mFragments: ArrayList<Fragment> = ArrayList()
    private var mTabTitles: ArrayList<String> = ArrayList()
    private var lastClickTime = 0L
    // Debounce window in milliseconds for the share icon.
    private val INTERVAL_TIME = 2000L

    override fun getLayoutId(): Int {
        return R.layout.ac_golf_detail
    }

    override fun initView() {
    }

    override fun initPresenter(): GolfDetailPresenter {
        return GolfDetailPresenter()
    }

    override fun loadData() {
        spoType = intent.getStringExtra("sportType").toString()
        countId = intent.getStringExtra("countId")
        sportTypeName = intent.getStringExtra("sportTypeName")
        abc.titleTextView.text = sportTypeName
        loadDetail()
    }

    private fun loadDetail() {
        // Without a record id nothing is requested, so the wait dialog never appears.
        if (countId != null && spoType != null) {
            WaitDialog.show("${getString(R.string.common_data_loading)}...")
            // Only "golf_training" uses the practice endpoint. Every other type, "golf_court"
            // included, goes to the course endpoint.
            if ("golf_training" == spoType) {
                presenter.getGolfPracticeDetail(countId, spoType!!)
            } else {
                presenter.getGolfCourseDetail(countId, spoType!!)
            }
        }
    }

    private fun showFragmentWithType(spoType: String?) {
        // Practice builds chart, detail and count tabs; a course builds trajectory, chart and
        // detail tabs. Any other value adds nothing, and initViewPager then returns early.
        when (spoType) {
            "golf_training" -> {
                // The data may be null; it is passed to each fragment as it is.
                var data = golfPracticeDetailData
                mTabTitles.add(getString(R.string.sportRecord_chart))
                tbFragment = GolfPracticeTbFragment.create()
                (tbFragment as GolfPracticeTbFragment).setData(data)
                mFragments.add(tbFragment)

                mTabTitles.add(getString(R.string.sportRecord_detail))
                xxFragment = GolfPracticeXxFragment.create()
                (xxFragment as GolfPracticeXxFragment).setData(data)
                mFragments.add(xxFragment)

                mTabTitles.add(getString(R.string.golf_count))
                jsFragment = GolfPracticeCountFragment.create()
                (jsFragment as GolfPracticeCountFragment).setData(data)
                mFragments.add(jsFragment)
            }
            "golf_court" -> {
                var data = golfCourseDetailData
                mTabTitles.add(getString(R.string.sportRecord_trajectory))
                gjFragment = GolfCourseTrackFragment.create()
                (gjFragment as GolfCourseTrackFragment).setData(countId!!,data)
                mFragments.add(gjFragment)

                mTabTitles.add(getString(R.string.sportRecord_chart))
                tbFragment = GolfCourseTbFragment.create()
                (tbFragment as GolfCourseTbFragment).setData(data)
                mFragments.add(tbFragment)

                mTabTitles.add(getString(R.string.sportRecord_detail))
                xxFragment = GolfCourseXxFragment.create()
                (xxFragment as GolfCourseXxFragment).setData(data)
                mFragments.add(xxFragment)
            }
        }
        initViewPager(mTabTitles.toTypedArray())
    }

    override fun initListener() {
        abc.setOnRightIconClickListener(OnActionBarChildClickListener {
            val currentTime = System.currentTimeMillis()
            // lastClickTime is updated on every tap, ignored or not, so a tap counts only after
            // 2000 ms with no taps. Example: if taps come at 0, 1500 and 3000 ms and the first is
            // accepted, the other two are ignored, since each is within 2000 ms of the tap before
            // it.
            if (currentTime - lastClickTime > INTERVAL_TIME) {
                share("")
            }
            lastClickTime = currentTime
        })

    }

    // The detail fragment shares first, then the chart fragment, then the share screen starts.
    private fun share(shareName: String?) {
        shotDetail()
        shotTb(shareName)
    }

    private fun shotDetail() {
        // The title check stands in for "xxFragment was assigned", which avoids reading an
        // uninitialized lateinit.
        if (mTabTitles.contains(getString(R.string.sportRecord_detail))) {
            when (xxFragment) {
                is GolfPracticeXxFragment -> {
                    (xxFragment as GolfPracticeXxFragment).share()
                }
                is GolfCourseXxFragment -> {
                    (xxFragment as GolfCourseXxFragment).share()
                }
            }
        }
    }

    private fun shotTb(shareName: String?) {
        // The same guard applies to tbFragment. The share activity below starts whether or not a
        // chart tab exists.
        if (mTabTitles.contains(getString(R.string.sportRecord_chart))) {
            when (tbFragment) {
                is GolfPracticeTbFragment -> {
                    (tbFragment as GolfPracticeTbFragment).share()
                }
                is GolfCourseTbFragment -> {
                    (tbFragment as GolfCourseTbFragment).share()
                }
            }
        }
        val intent = Intent(this, ShareDataChartAc::class.java)
        // The share screen receives the display name, the raw sport type and the share name as
        // extras.
        intent.putExtra("sportName", sportTypeName)
        intent.putExtra("sportType", spoType)
        intent.putExtra("shareName", shareName)
        startActivity(intent)
    }

    private fun initViewPager(titles : Array<String>) {
        if (titles.isEmpty()) {
            return
        }

        viewPagerFixed.setScrollable(false)
        // A limit of 4 is more than the three tabs either type builds, so every page stays created
        // once loaded.
        viewPagerFixed.offscreenPageLimit = 4
        // The adapter receives the titles and mFragments, which are in the same order.
        viewPagerFixed.adapter = MainPageAdapter(supportFragmentManager, titles, mFragments)
        viewPagerFixed.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
        slidingTabLayout.setViewPager(viewPagerFixed, titles)
        if (titles.isNotEmpty()) {
            // Selects the detail tab: index 1 for practice and index 2 for a course.
            for (i in 0 until titles.size) {
                if (titles[i] == getString(R.string.sportRecord_detail)) {
                    slidingTabLayout.setCurrentTab(i)
                }
            }
        } else {
            slidingTabLayout.currentTab = 0
        }
    }

    override fun getStatusLayout(): StatusLayout = findViewById(R.id.msv)

    override fun getError(e: ApiException, msg: String?) {
        // Retry runs loadDetail again, which shows the wait dialog and repeats the same request.
        showError(object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout) {
                loadDetail()
            }
        },
            getString(R.string.status_layout_error_network),
            getString(R.string.sy_no_net_tips)
        )

        // The failure tip is shown on whatever activity is on top, alongside the error status
        // layout.
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            "${getString(R.string.common_data_load)}${getString(R.string.common_failed)}",
            WaitDialog.TYPE.ERROR
        )
    }

    // Called by the presenter on success. The data must be stored before showFragmentWithType,
    // because the fragments receive it when they are created.
    override fun golfPracticeDetail(v: GolfPracticeDetailData?) {
        golfPracticeDetailData = v
        showComplete()
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            "${getString(R.string.common_data_load)}${getString(R.string.common_success)}",
            WaitDialog.TYPE.SUCCESS
        )
        // Builds the tabs only after showComplete has cleared the status layout.
        showFragmentWithType(spoType)
    }

    override fun golfCourseDetail(v: GolfCourseDetailData?) {
        golfCourseDetailData = v
        showComplete()
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            "${getString(R.string.common_data_load)}${getString(R.string.common_success)}",
            WaitDialog.TYPE.SUCCESS
        )
        showFragmentWithType(spoType)
    }

}

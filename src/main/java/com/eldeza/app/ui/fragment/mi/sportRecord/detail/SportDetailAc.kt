/*
 * Shows the recorded data of one finished workout as a row of tabs chosen by sport type, and lets
 * the user share it. loadData reads the sport type and record id from the launching intent and
 * asks the presenter for one of three kinds of detail. The presenter answers through detail,
 * triathlonDetail or conquerDetail, each of which stores its result and calls
 * showFragmentWithType. That method appends matching titles and fragments to two parallel lists,
 * first running the GPS points through GpsJni to decide whether a trajectory tab is added, and
 * then hands both lists to the pager. The share button later checks the same tab titles to call
 * share on whichever track, detail, chart or statistics pages exist, and then opens
 * ShareDataChartAc.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.sp.TriathlonBean
import com.eldeza.app.jni.GpsJni
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerDetail
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ds.DsTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ds.DsXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ds.YypXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.hcj.HcjJqFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.hcj.HcjTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.hcj.HcjXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.snqx.SnqxTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.snqx.SnqxXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb.SwpbJqFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb.SwpbTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb.SwpbXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.swqx.CommonGjFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.swqx.SwqxTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.swqx.SwqxXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.trsx.TrsxFxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.trsx.TrsxTjFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ts.TsJqFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ts.TsTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ts.TsXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.tx.TxGjFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.tx.TxTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.tx.TxXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ycyy.HwyyXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ycyy.YcyyFdFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ycyy.YcyyTbFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.ycyy.YcyyXxFragment
import com.eldeza.app.ui.fragment.mi.sportRecord.share.ShareDataChartAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException

/**
 * 运动详情页面
 */
class SportDetailAc : BaseActivity<SportDetailPresenter>(), StatusAction, SportDetailView {

    /**
     * Titles and fragments are appended in pairs, so the title at each index labels the fragment
     * at the same index. MainPageAdapter receives both lists together and relies on that pairing.
     */
    private val mFragments = ArrayList<Fragment>()//定义装载fragment的数组
    private val mTabTitles = ArrayList<String>()//定义装载title的数组
    private var currentPosition = 0

    /**
     * Only the field matching the requested kind is filled: detailData by detail(), conquerDetail
     * by conquerDetail() and triathonData by triathlonDetail(). showFragmentWithType reads the one
     * its branch needs and adds no tabs when it is null.
     */
    private var detailData: SportDetailBean.SportDetailData? = null
    private var conquerDetail: ConquerDetail? = null
    private var triathonData: TriathlonBean? = null
    /**
     * These are assigned only inside showFragmentWithType branches. share, shotDetail and shotTb
     * first test for the matching tab title before touching them, because reading an unassigned
     * lateinit property throws.
     */
    private lateinit var tbFragment: Fragment  //图表fragment
    private lateinit var tjFragment: Fragment  //统计fragment
    private lateinit var xxFragment: Fragment  //运动详情数据fragment
    /**
     * Set in loadData to a CommonGjFragment, and replaced by a TxGjFragment only in the adventure
     * branch when its track is valid.
     */
    private lateinit var gjFragment: Fragment  //轨迹fragment
    /**
     * Time of the last tap on the share icon, compared against INTERVAL_TIME in initListener;
     * starting at zero lets the first tap through.
     */
    private var lastClickTime:Long=0L
    private var spoType: String = ""      //运动类型
    private var sportTypeName: String? = ""
    private var countId: String? = ""
    /**
     * Milliseconds that must pass since the previous tap before a share tap is acted on.
     */
    private val INTERVAL_TIME=2000L

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_sport_detail
    }

    override fun initView() {
    }

    override fun initPresenter(): SportDetailPresenter {
        return SportDetailPresenter()
    }

    //初始化viewpager
    private fun initViewPager(mTabTitles: Array<String>) {
        // An empty title array means no branch produced a tab, for example when the loaded data
        // was null. In that case the pager gets no adapter and the tab layout is not bound.
        if (mTabTitles.isEmpty()) return
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(false)
        // The most any branch adds is four tabs (trajectory, chart, detail and one group tab).
        // With a limit of four, every page stays retained instead of being destroyed when off
        // screen.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = 4
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter = MainPageAdapter(supportFragmentManager, mTabTitles, mFragments)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
        findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById<ViewPagerFixed>(R.id.viewPagerFixed), mTabTitles)
        if (mTabTitles.isNotEmpty()) {
            // The trajectory tab wins when present; it is always the first tab added, so index 0
            // is that tab. Otherwise the detail tab is selected. For example, indoor rowing with
            // tabs chart, detail and count group has no trajectory, so the loop below selects
            // index 1.
            if (mTabTitles.contains(getString(R.string.sportRecord_trajectory))) {
                findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).currentTab = 0
            } else if (mTabTitles.contains(getString(R.string.sportRecord_detail))) {
                // The loop keeps the last matching index. Each branch adds the detail title at
                // most once, so there is a single match.
                for (i in mTabTitles.indices) {
                    if (mTabTitles[i] == getString(R.string.sportRecord_detail)) {
                        findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).currentTab = i
                    }
                }
            } else {
                // Reached by the triathlon layout, whose statistics and sub-item tabs include
                // neither title, so the first tab is shown.
                findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).currentTab = 0
            }
        }
    }

    override fun loadData() {
        // Calling toString on a missing extra gives the text "null". That matches no case in
        // loadDetail or showFragmentWithType, so such a record is requested with getDetail and
        // shown with only the generic chart and detail tabs.
        spoType = intent.getStringExtra("sportType").toString()
        countId = intent.getStringExtra("countId")
        sportTypeName = intent.getStringExtra("sportTypeName")
        // The action bar title comes straight from the intent and is also the text later compared
        // in initListener and prefilled in the share dialog.
        findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text = sportTypeName
        loadDetail()    //加载详情数据
        // The track branches of showFragmentWithType cast gjFragment to CommonGjFragment. This
        // instance must therefore exist before any presenter callback reaches them.
        gjFragment = CommonGjFragment.create()
    }

    private fun loadDetail() {
        // Without a record id, nothing is requested, no wait dialog appears and no tabs are ever
        // built.
        if (countId == null) return
        WaitDialog.show(getString(R.string.common_data_loading) + "...")
        // The type picks the presenter request, and with it which callback fills which data field.
        // Adventure goes to conquerDetail, the two triathlon types go to triathlonDetail and every
        // other value goes to detail.
        when (spoType) {
            "adventure" -> presenter.getDetailConquer(countId!!, spoType)  //征服者详情数据
            "swim_run", "triation" ->
                presenter.getTriathlonDetail(countId!!, spoType)    //铁三详情数据
            else -> presenter.getDetail(countId!!, spoType)     //普通运动详情数据
        }
    }

    /**
     * Each branch adds tabs in a fixed order: a trajectory tab when a valid track exists, then
     * chart or statistics, then detail, then an optional lap or group tab when the circle list is
     * non-empty. The track checks run their callback before returning, so the trajectory tab
     * always lands at index 0.
     */
    private fun showFragmentWithType(spoType: String) {
        when (spoType) {
            "indoor_boat" ->  { //室内赛艇
                // Rowing records never get a track check, so they show at most chart, detail and
                // count group.
                detailData?.let { data ->
                    mTabTitles.add(getString(R.string.sportRecord_chart))
                    tbFragment = HcjTbFragment.create()
                    (tbFragment as HcjTbFragment).setData(data)
                    mFragments.add(tbFragment)

                    mTabTitles.add(getString(R.string.sportRecord_detail))
                    xxFragment = HcjXxFragment.create()
                    (xxFragment as HcjXxFragment).setData(data.sportCount)
                    mFragments.add(xxFragment)

                    // The group tab is added only when the record carries a non-empty circle list;
                    // a null or empty list leaves three tabs out at two.
                    data.sportCircleList?.let {
                        if (it.isNotEmpty()) {
                            mTabTitles.add(getString(R.string.sportRecord_count_group))
                            val hcjJqFragment = HcjJqFragment.create()
                            hcjJqFragment.setData(it)
                            mFragments.add(hcjJqFragment)
                        }
                    }
                }
            }
            "adventure" ->  {  //征服者
                // The conquer track test runs first, so a trajectory tab, when present, precedes
                // chart and detail. An empty marker list skips the callback and with it the
                // trajectory tab.
                conquerDetail.apply {
                    conquerDetail?.let {
                        isConquerTrackValid(it){result, list ->
                            if (result) {
                                mTabTitles.add(getString(R.string.sportRecord_trajectory))
                                // This replaces the CommonGjFragment made in loadData. As a
                                // result, the safe cast in share finds no CommonGjFragment for
                                // adventure records and no track image is requested there.
                                gjFragment = TxGjFragment.create()
                                (gjFragment as TxGjFragment).setData(it)
                                (gjFragment as TxGjFragment).setTrackData(list)
                                mFragments.add(gjFragment)
                            }
                        }

                        mTabTitles.add(getString(R.string.sportRecord_chart))
                        tbFragment = TxTbFragment.create()
                        (tbFragment as TxTbFragment).setData(it)
                        mFragments.add(tbFragment)

                        mTabTitles.add(getString(R.string.sportRecord_detail))
                        xxFragment = TxXxFragment.create()
                        (xxFragment as TxXxFragment).setData(it)
                        mFragments.add(xxFragment)
                    }
                }
            }
            "swim_run", "triation" ->{  //铁三
                // Triathlon records get a statistics tab instead of chart and detail. The sub-item
                // tab receives the item list together with the two item times.
                triathonData?.let { data ->
                    mTabTitles.add(getString(R.string.sportRecord_statistics))
                    tjFragment = TrsxTjFragment.create()
                    (tjFragment as TrsxTjFragment).setData(data)
                    mFragments.add(tjFragment)
                    data.triationList?.let {
                        if (it.isNotEmpty()) {
                            mTabTitles.add(getString(R.string.sportRecord_sub_item))
                            val trsxFxFragment = TrsxFxFragment.create()
                            trsxFxFragment.setData(data.triationList, data.item1Time, data.item2Time)
                            mFragments.add(trsxFxFragment)
                        }
                    }
                }
            }
            "ellipticals", "rope_skip" ->   {  //椭圆机，跳绳
                detailData?.let { data ->
                    mTabTitles.add(getString(R.string.sportRecord_chart))
                    tbFragment = TsTbFragment.create()
                    (tbFragment as TsTbFragment).setData(data)
                    mFragments.add(tbFragment)

                    mTabTitles.add(getString(R.string.sportRecord_detail))
                    xxFragment = TsXxFragment.create()
                    (xxFragment as TsXxFragment).setData(data.sportCount)
                    mFragments.add(xxFragment)

                    data.sportCircleList?.let {
                        if (it.isNotEmpty()) {
                            // Rope skipping labels the group tab as count groups, while
                            // ellipticals label it as coil count.
                            val countGroupName = if (spoType == "rope_skip") {
                                getString(R.string.sportRecord_count_group)
                            } else getString(R.string.sportRecord_coil_count)
                            mTabTitles.add(countGroupName)
                            val tsJqFragment = TsJqFragment.create()
                            tsJqFragment.setData(it.toMutableList())
                            mFragments.add(tsJqFragment)
                        }
                    }
                }
            }
            "triation_swim", "swim_inside", "swim_outside" ->  {  //铁三游泳，室内泳池，开放水域
                // The three swim types share the track check and chart page, and differ only in
                // the detail page below.
                detailData?.let { data ->
                    isTrackValid(data) { result, list, distance ->
                        if (result) {
                            mTabTitles.add(getString(R.string.sportRecord_trajectory))
                            (gjFragment as CommonGjFragment).setData(data)
                            (gjFragment as CommonGjFragment).setTrackData(list,distance)
                            mFragments.add(gjFragment)
                        }
                    }
                    mTabTitles.add(getString(R.string.sportRecord_chart))
                    tbFragment = YcyyTbFragment.create()
                    (tbFragment as YcyyTbFragment).setData(data)
                    mFragments.add(tbFragment)

                    mTabTitles.add(getString(R.string.sportRecord_detail))
                    // Open water and triathlon swim use HwyyXxFragment; the indoor pool uses
                    // YcyyXxFragment.
                    if (spoType == "swim_outside" || spoType == "triation_swim") {
                        xxFragment = HwyyXxFragment.create()
                        (xxFragment as HwyyXxFragment).setData(data.sportCount)
                    } else {
                        xxFragment = YcyyXxFragment.create()
                        (xxFragment as YcyyXxFragment).setData(data.sportCount)
                    }
                    mFragments.add(xxFragment)

                    data.sportCircleList?.let {
                        if (it.isNotEmpty()) {
                            mTabTitles.add(getString(R.string.sportRecord_section))
                            val ycyyFdFragment = YcyyFdFragment.create()
                            ycyyFdFragment.setData(data.sportCircleList)
                            mFragments.add(ycyyFdFragment)
                        }
                    }
                }
            }
            "conquer_cross_running", "climb",
            "marathon_trail_run", "trail_run"  ->  {  //攀岩，越野跑
                // Climbing and trail types use the Ds chart page, with the track check run first.
                detailData?.let { data ->
                    isTrackValid(data){result, list, distance ->
                        if (result) {
                            mTabTitles.add(getString(R.string.sportRecord_trajectory))
                            (gjFragment as CommonGjFragment).setData(data)
                            (gjFragment as CommonGjFragment).setTrackData(list,distance)
                            mFragments.add(gjFragment)
                        }
                    }
                    mTabTitles.add(getString(R.string.sportRecord_chart))
                    tbFragment = DsTbFragment.create()
                    (tbFragment as DsTbFragment).setData(data)
                    mFragments.add(tbFragment)

                    mTabTitles.add(getString(R.string.sportRecord_detail))
                    if (spoType == "trail_run"  || spoType == "marathon_trail_run") {
                        xxFragment = YypXxFragment.create()
                        (xxFragment as YypXxFragment).setData(data.sportCount)
                    } else {
                        xxFragment = DsXxFragment.create()
                        (xxFragment as DsXxFragment).setData(data.sportCount)
                    }
                    mFragments.add(xxFragment)

                    data.sportCircleList?.let {
                        // Only the two trail run types get a lap tab. Climb and
                        // conquer_cross_running never do, even with a non-empty circle list.
                        if (spoType == "trail_run"  || spoType == "marathon_trail_run") {
                            if (it.isNotEmpty()) {
                                mTabTitles.add(getString(R.string.sportRecord_coil_count))
                                val swpbJqFragment = SwpbJqFragment.create()
                                swpbJqFragment.setData(spoType, data.sportCircleList)
                                mFragments.add(swpbJqFragment)
                            }
                        }
                    }
                }
            }
            "run_inside", "marathon_run_outside", "race_walking", "triation_run", "obstacle_running", "hiking",
            "virtual_running", "load_hiking", "run_outside", "walk_inside", "playground_walking", "snowshoe_hiking",
            "playground_running", "ultra_marathon", "walk_outside", "brisk_walking", "marathon_run_inside", "running_machine"  ->   { //跑步，行走类
                //要把有详细地图的和真实可用的 加入进去
                detailData?.let { data ->
                    if (spoType!= "run_inside" && spoType!= "walk_inside" && spoType!= "running_machine") {
                        // Indoor run, indoor walk and treadmill skip the track check entirely, so
                        // they never show a trajectory tab.
                        isTrackValid(data){result, list, distance ->
                            if (result) {
                                mTabTitles.add(getString(R.string.sportRecord_trajectory))
                                (gjFragment as CommonGjFragment).setData(data)
                                (gjFragment as CommonGjFragment).setTrackData(list,distance)
                                mFragments.add(gjFragment)
                            }
                        }
                    }
                    mTabTitles.add(getString(R.string.sportRecord_chart))
                    tbFragment = SwpbTbFragment.create()
                    (tbFragment as SwpbTbFragment).setData(data)
                    mFragments.add(tbFragment)

                    mTabTitles.add(getString(R.string.sportRecord_detail))
                    xxFragment = SwpbXxFragment.create()
                    (xxFragment as SwpbXxFragment).setData(data.sportCount)
                    mFragments.add(xxFragment)

                    data.sportCircleList?.let {
                        if (it.isNotEmpty()) {
                            mTabTitles.add(getString(R.string.sportRecord_coil_count))
                            val swpbJqFragment = SwpbJqFragment.create()
                            swpbJqFragment.setData(spoType, data.sportCircleList)
                            mFragments.add(swpbJqFragment)
                        }
                    }
                }
            }
            "skis_ski", "roller_skating", "surfing", "sailing_competition",
            "kite_surfing", "mountain_ele_riding", "dragon_boat", "sailing_boat",
            "bmx_riding", "outdoor_boat", "motor_cross", "motor_cycle",
            "snorkeling", "skiing", "cross_country_skiing", "snow_mobile",
            "water_skiing", "gravel_road_riding", "atv", "sup",
            "free_skiing", "commuting_riding", "canoe", "fancy", "triation_rider",
            "fast_rafting", "rider_outside", "rafting", "off_road_riding",
            "travel_riding", "windsurfing", "ele_riding", "ship_exploration",
            "road_riding", "mountain_riding", "mountain_skiing", "road_travel",
            "slope_surfing", "water_activites", "horse_riding", "hill_skiing" -> {
                // Six types take the plain Snqx chart and detail pair, with no track check, unless
                // AllUtils.isConquer2() or AllUtils.isWhistler2() returns true. In that case, and
                // for every other type in this case, the Swqx layout with trajectory and lap tabs
                // is used.
                if ((spoType == "skiing" || spoType == "skis_ski" || spoType == "cross_country_skiing" ||
                            spoType == "sup" || spoType == "canoe" || spoType == "outdoor_boat") && !AllUtils.isConquer2() && !AllUtils.isWhistler2()) {
                    detailData?.let { data ->
                        mTabTitles.add(getString(R.string.sportRecord_chart))
                        tbFragment = SnqxTbFragment.create()
                        (tbFragment as SnqxTbFragment).setData(data)
                        mFragments.add(tbFragment)

                        mTabTitles.add(getString(R.string.sportRecord_detail))
                        xxFragment = SnqxXxFragment.create()
                        (xxFragment as SnqxXxFragment).setData(data.sportCount)
                        mFragments.add(xxFragment)
                    }
                } else {
                    detailData?.let { data ->
                        isTrackValid(data){result, list, distance ->
                            if (result) {
                                mTabTitles.add(getString(R.string.sportRecord_trajectory))
                                (gjFragment as CommonGjFragment).setData(data)
                                (gjFragment as CommonGjFragment).setTrackData(list,distance)
                                mFragments.add(gjFragment)
                            }
                        }
                        mTabTitles.add(getString(R.string.sportRecord_chart))
                        tbFragment = SwqxTbFragment.create()
                        (tbFragment as SwqxTbFragment).setData(data)
                        mFragments.add(tbFragment)

                        mTabTitles.add(getString(R.string.sportRecord_detail))
                        xxFragment = SwqxXxFragment.create()
                        (xxFragment as SwqxXxFragment).setData(data.sportCount)
                        mFragments.add(xxFragment)

                        data.sportCircleList?.let {
                            if (it.isNotEmpty()) {
                                mTabTitles.add(getString(R.string.sportRecord_coil_count))
                                val swpbJqFragment = SwpbJqFragment.create()
                                swpbJqFragment.setData(spoType, data.sportCircleList)
                                mFragments.add(swpbJqFragment)
                            }
                        }
                    }
                }
            }
            else -> {   //其他类型
                // Any type not listed above, including the text "null" from a missing extra, gets
                // only chart and detail, with no track check.
                detailData?.let { data ->
                    mTabTitles.add(getString(R.string.sportRecord_chart))
                    tbFragment = SnqxTbFragment.create()
                    (tbFragment as SnqxTbFragment).setData(data)
                    mFragments.add(tbFragment)

                    mTabTitles.add(getString(R.string.sportRecord_detail))
                    xxFragment = SnqxXxFragment.create()
                    (xxFragment as SnqxXxFragment).setData(data.sportCount)
                    mFragments.add(xxFragment)
                }
            }
        }
        // Runs even when no branch added anything; initViewPager then returns early on the empty
        // array.
        initViewPager(mTabTitles.toTypedArray())
    }

    override fun initListener() {
        // The right icon of the action bar is the share entry point.
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            val time = System.currentTimeMillis()
            // Example: lastClickTime starts at 0, so a tap at 10000 ms shares. Taps at 11500 and
            // 13000 are then ignored, because each gap to the previous tap is 1500 ms, which is
            // not over 2000.
            if (time - lastClickTime > INTERVAL_TIME) {
                // The naming dialog opens only when the stored string under "laber" equals one
                // fixed value and the sport name equals one fixed marathon name. Otherwise sharing
                // starts at once with an empty name.
                if (SPUtils.getInstance().getString("laber")=="Exemplar Pacer2"&&sportTypeName=="马拉松运动") {
                    showMarathonDialog()
                }else share("")
            }
            // Updated on every tap, ignored ones included, so steady rapid tapping keeps extending
            // the lock.
            lastClickTime = time
        }
    }

    private fun showMarathonDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_marathon_share) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val etInput = v.findViewById<EditText>(R.id.etInput)
                val rlClosed = v.findViewById<RelativeLayout>(R.id.rlClosed)
                val rlOther = v.findViewById<RelativeLayout>(R.id.rlOther)

                // The custom share name is capped at 30 characters and starts out as the sport
                // name.
                val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                etInput.filters = filters
                etInput.setText(sportTypeName)
                // The clear button is visible only while there is text; the watcher below keeps
                // this in sync as the user types.
                rlClosed?.visibility =
                    if (TextUtils.isEmpty(etInput.text)) View.GONE else View.VISIBLE
                etInput.addTextChangedListener(object: TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                        after: Int) {}
                    override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int,
                        count: Int) {
                        rlClosed?.visibility = if (inputStr == null || inputStr.isEmpty()) View.GONE else View.VISIBLE
                    }
                    override fun afterTextChanged(s: Editable?) {}
                })

                // Clearing the text fires onTextChanged with empty input, which hides the clear
                // button again.
                rlClosed.setOnClickListener { etInput.setText("") }
                // Tapping outside the panel closes the dialog without sharing.
                rlOther.setOnClickListener { dialog!!.dismiss() }
                txBc?.setOnClickListener {
                    // Saving requires a non-empty name; otherwise a toast is shown and the dialog
                    // stays open.
                    if (TextUtils.isEmpty(etInput.text.toString())) {
                        ToastUtils.showShort(getString(R.string.marathon_share_hint))
                    } else {
                        share(etInput.text.toString())
                        dialog!!.dismiss()
                    }
                }
                txQx?.setOnClickListener {
                    // Cancel still shares, using an empty name, exactly like the path that skips
                    // the dialog.
                    share("")
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * The name is passed through to shotTb, which sends it as the "shareName" extra.
     */
    private fun share(share:String){
        // The two branches differ only in the track image call. Order is track image, then detail,
        // then chart and statistics, and finally ShareDataChartAc is started.
        if (mTabTitles.contains(getString(R.string.sportRecord_trajectory))) {
            (gjFragment as? CommonGjFragment)?.shareImg()
            shotDetail()
            shotTb(share)
        }else{
            shotDetail()
            shotTb(share)
        }
    }

    private fun shotDetail() {
        // The title test guards the lateinit read, because every branch that adds the detail title
        // assigns xxFragment in the same step. A detail page type not listed below is skipped
        // silently.
        if (mTabTitles.contains(getString(R.string.sportRecord_detail))) {
            when (xxFragment) {
                is SwpbXxFragment -> {
                    (xxFragment as SwpbXxFragment).share()
                }
                is SwqxXxFragment -> {
                    (xxFragment as SwqxXxFragment).share()
                }
                is HwyyXxFragment -> {
                    (xxFragment as HwyyXxFragment).share()
                }
                is YcyyXxFragment -> {
                    (xxFragment as YcyyXxFragment).share()
                }
                is YypXxFragment -> {
                    (xxFragment as YypXxFragment).share()
                }
                is DsXxFragment -> {
                    (xxFragment as DsXxFragment).share()
                }
                is TsXxFragment -> {
                    (xxFragment as TsXxFragment).share()
                }
                is HcjXxFragment -> {
                    (xxFragment as HcjXxFragment).share()
                }
                is SnqxXxFragment -> {
                    (xxFragment as SnqxXxFragment).share()
                }
            }
        }
    }

    private fun shotTb(share:String) {
        // Same guard for tbFragment: the chart title is added only together with an assignment of
        // tbFragment.
        if (mTabTitles.contains(getString(R.string.sportRecord_chart))) {
            when (tbFragment) {
                is SwpbTbFragment -> {
                    (tbFragment as SwpbTbFragment).share()
                }
                is SwqxTbFragment -> {
                    (tbFragment as SwqxTbFragment).share()
                }
                is YcyyTbFragment -> {
                    (tbFragment as YcyyTbFragment).share()
                }
                is DsTbFragment -> {
                    (tbFragment as DsTbFragment).share()
                }
                is TsTbFragment -> {
                    (tbFragment as TsTbFragment).share()
                }
                is HcjTbFragment -> {
                    (tbFragment as HcjTbFragment).share()
                }
                is SnqxTbFragment -> {
                    (tbFragment as SnqxTbFragment).share()
                }
            }
        }
        // Only triathlon records add the statistics title, and that branch always sets tjFragment
        // to a TrsxTjFragment, so the cast holds.
        if (mTabTitles.contains(getString(R.string.sportRecord_statistics))) {
            (tjFragment as TrsxTjFragment).share()
        }
        // Starts on every share, whatever tabs exist. shareName is empty unless the marathon
        // dialog supplied a name.
        val intent = Intent(this, ShareDataChartAc::class.java)

        intent.putExtra("sportName", sportTypeName)
        intent.putExtra("sportType", spoType)
        intent.putExtra("shareName", share)
        startActivity(intent)
    }

    /**
     * On a failed request, the status layout shows an empty state whose retry calls loadDetail
     * again. That shows the wait dialog and resends the same request for the same id and type.
     */
    override fun getError(e: ApiException, msg: String?) {
        showEmpty(
            R.mipmap.icon_load_medal_data_fail,
            R.string.IDS_metal_get_fail,
            R.string.IDS_metal_get_tips,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    loadDetail()
                }
            }
        )
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.common_data_load) + getString(R.string.common_failed),
            WaitDialog.TYPE.ERROR
        )
    }

    /**
     * Either v or its data may be null. detailData is then null, every branch that reads it adds
     * nothing, and no pager is set up.
     */
    override fun detail(v: SportDetailBean?) {
        showComplete()
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.common_data_load) + getString(R.string.common_success),
            WaitDialog.TYPE.SUCCESS
        )
        val data = v?.data
        detailData = data
        showFragmentWithType(spoType)
    }

    /**
     * The triathlon path stores its own data kind; only the swim_run and triation branches read
     * triathonData.
     */
    override fun triathlonDetail(data: TriathlonBean) {
        showComplete()
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.common_data_load) + getString(R.string.common_success),
            WaitDialog.TYPE.SUCCESS
        )
        triathonData = data
        showFragmentWithType(spoType)
    }

    /**
     * The adventure path stores the conquer data, which only the adventure branch reads.
     */
    override fun conquerDetail(data: ConquerDetail) {
        showComplete()
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.common_data_load) + getString(R.string.common_success),
            WaitDialog.TYPE.SUCCESS
        )
        conquerDetail = data
        showFragmentWithType(spoType)
    }

    /**
     * 判断经纬度是否有效，结果通过 onResult 回调：有轨迹点时为 true 否则 false
     * @param data  运动详情
     * @param onResult 结果回调（是否有效，有效轨迹点，对应距离）
     */
    private fun isTrackValid(data: SportDetailBean.SportDetailData,onResult: (result: Boolean, lat: MutableList<LatLng>,distance: MutableList<Double>) -> Unit) {
        // An empty point list returns without calling onResult, so callers add no trajectory tab
        // in that case.
        if (data.sportDetailList.isEmpty()) return
        val arrayX = DoubleArray(data.sportDetailList.size)
        val arrayY = DoubleArray(data.sportDetailList.size)
        val arrayU = DoubleArray(data.sportDetailList.size)
        // arrayZ holds one byte per point and is read back after optimizeMapPath as a per-point
        // flag, where 1 keeps the point. arrayU keeps each point's distance so that kept points
        // carry their distance along.
        val arrayZ = ByteArray(data.sportDetailList.size)
        data.sportDetailList.forEachIndexed { index, sportDetail ->
            arrayX[index] = sportDetail.longitude
            arrayY[index] = sportDetail.latitude
            arrayU[index] = sportDetail.distance
        }
        // A return of 0 means the flags in arrayZ are used. Any other value falls back to checking
        // each point on its own with lotLatIsValid.
        val result = GpsJni.optimizeMapPath(arrayX, arrayY, arrayZ)
        val lat: MutableList<LatLng> = mutableListOf()
        val distance: MutableList<Double> = mutableListOf()
        // Example: three points flagged 1, 0 and 1 give two LatLng entries and the two matching
        // distances, keeping lat and distance index-aligned.
        if (result.toInt() == 0) {
            for (i in arrayX.indices) {
                if (arrayZ[i].toInt() == 1) {
                    // LatLng takes latitude first, so arrayY (latitudes) is passed before arrayX
                    // (longitudes).
                    lat.add(LatLng(arrayY[i], arrayX[i]))
                    distance.add(arrayU[i])
                }
            }
        } else {
            data.sportDetailList.forEach {
                if (GpsJni.lotLatIsValid(it.longitude,it.latitude)) {
                    lat.add(LatLng(it.latitude, it.longitude))
                    distance.add(it.distance)
                }
            }
        }
        // The result is true when at least one point survived; an all-rejected track reports false
        // with empty lists.
        onResult(lat.isNotEmpty(),lat,distance)
    }

    /**
     * Applies the same filtering to the conquer marker points, but hands only the kept points to
     * the callback.
     */
    private fun isConquerTrackValid(data: ConquerDetail,onResult: (result: Boolean, lat: MutableList<LatLng>) -> Unit) {
        // An empty marker list returns before the callback, so no trajectory tab is added for that
        // adventure record.
        if (data.data.markerDataVOS.isEmpty()) return
        val arrayX = DoubleArray(data.data.markerDataVOS.size)
        val arrayY = DoubleArray(data.data.markerDataVOS.size)
        val arrayZ = ByteArray(data.data.markerDataVOS.size)
        data.data.markerDataVOS.forEachIndexed { index, sportDetail ->
            arrayX[index] = sportDetail.longitude
            arrayY[index] = sportDetail.latitude
        }
        // A return of 0 uses the flags written into arrayZ; any other value checks each marker
        // with lotLatIsValid.
        val result = GpsJni.optimizeMapPath(arrayX, arrayY, arrayZ)
        val lat: MutableList<LatLng> = mutableListOf()
        val distance: MutableList<Double> = mutableListOf()
        if (result.toInt() == 0) {
            for (i in arrayX.indices) {
                if (arrayZ[i].toInt() == 1) {
                    lat.add(LatLng(arrayY[i], arrayX[i]))
                }
            }
        } else {
            data.data.markerDataVOS.forEach {
                if (GpsJni.lotLatIsValid(it.longitude,it.latitude)) {
                    lat.add(LatLng(it.latitude, it.longitude))
                    distance.add(it.distance)
                }
            }
        }
        // The callback runs before this method returns, which is what lets the adventure branch
        // place the trajectory tab ahead of chart and detail.
        onResult(lat.isNotEmpty(),lat)
    }
}

/*
 * Shows the golf home screen: three fixed intro cards, lifetime totals fetched through
 * GolfAcPresenter, and debounced entry points into the other golf screens. initView fills the card
 * list and loadData requests the totals, whose callback writes the three counters. initListener
 * turns card positions and button taps into activity launches, a Bluetooth course-list request or
 * a routed nearby-map call. Request failures come back through getError as a short toast.
 */
package com.eldeza.app.ui.fragment.mi.golf

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.ui.fragment.mi.golf.adapter.GolfIntroAdapter
import com.eldeza.app.ui.fragment.mi.golf.bean.GolfIntroBean
import com.eldeza.app.ui.fragment.mi.golf.faceback.GolfFaceBackAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.actual.GolfActualOneAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.actual.GolfActualTwoAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.skill.GolfSkillAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.userguide.GolfUseGuideAc
import com.eldeza.app.ui.fragment.mi.golf.record.GolfRecordAc
import com.silencedut.router.Router
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_golf.*

class GolfAc : BaseActivity<GolfAcPresenter>(), GolfActView, RouAloneGolf {

    // Created in initView; initListener reaches it through a safe call, so the item listener
    // attaches only if initView has already run.
    private var adapter: GolfIntroAdapter? = null

    override fun getLayoutId() = R.layout.ac_golf

    override fun initPresenter() = GolfAcPresenter()

    override fun initView() {
        adapter = GolfIntroAdapter()
        rvGolfIntro.layoutManager = LinearLayoutManager(context)
        // Transparent divider whose only effect is the R.dimen.dp_15 gap between cards.
        rvGolfIntro.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_15)
                .build()
        )
        rvGolfIntro.adapter = adapter
        // The order of these three entries must match the position branches in initListener.
        adapter?.setList(
            listOf(
                GolfIntroBean(
                    getString(R.string.golf_actual_up),
                    getString(R.string.golf_actual_up_hint),
                    R.mipmap.icon_golf_actual_4
                ),
                GolfIntroBean(
                    getString(R.string.golf_actual_down),
                    getString(R.string.golf_actual_down_hint),
                    R.mipmap.icon_golf_actual_5
                ),
                GolfIntroBean(
                    getString(R.string.golf_grip_skills),
                    getString(R.string.golf_grip_skills_hint),
                    R.mipmap.icon_golf_actual_3
                )
            )
        )
    }

    override fun loadData() {
        getGolHisCount()
    }

    // The callback runs only while the view is attached, and a null data payload leaves all three
    // counters as they were.
    private fun getGolHisCount() {
        presenter.getGolfHistory {
            it.data?.let { data ->
                tvSession.text = if (data.totalSession >= 0) data.totalSession.toString() else "0"
                tvScore.text = if (data.totalStrokes >= 0) data.totalStrokes.toString() else "0"
                tvCalorie.text = if (data.totalCalorie >= 0) data.totalCalorie.toString() else "0"
            }
        }
    }

    override fun initListener() {
        // Positions 0, 1 and 2 are the actual-up, actual-down and grip-skills cards added in
        // initView; any other position does nothing.
        adapter?.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> ActivityUtils.startActivity(GolfActualOneAc::class.java)
                1 -> ActivityUtils.startActivity(GolfActualTwoAc::class.java)
                2 -> ActivityUtils.startActivity(GolfSkillAc::class.java)
            }
        }
        // Each view ignores repeat taps within 1000 ms, which keeps a double tap from opening the
        // same screen twice.
        ClickUtils.applySingleDebouncing(clGolfFaceBack, 1000) {
            ActivityUtils.startActivity(GolfFaceBackAc::class.java)
        }
        ClickUtils.applySingleDebouncing(clGolfGuide, 1000) {
            ActivityUtils.startActivity(GolfUseGuideAc::class.java)
        }
        ClickUtils.applySingleDebouncing(clGolfMap, 1000) {
            ActivityUtils.startActivity(GolfMapListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(btnCommon, 1000) {
            // Runs on the shared BleUtils instance instead of opening a screen.
            BleUtils.sIntance.getCommonGolfCourseList()
        }
        ClickUtils.applySingleDebouncing(btnNearby, 1000) {
            // Goes through the Router receiver registered for RouAloneGolf, not straight to an
            // activity.
            Router.instance().getReceiver(RouAloneGolf::class.java).rouNearbyMapList()
        }
        ClickUtils.applySingleDebouncing(sclHistory, 1000) {
            ActivityUtils.startActivity(GolfRecordAc::class.java)
        }
    }

    override fun isRegisterEventBus() = true

    override fun rouNearbyMapList() {

    }

    // The presenter always passes a non-null message, so only the interface default of null skips
    // the toast.
    override fun getError(e: ApiException, msg: String?) {
        msg?.let { ToastUtils.showShort(msg) }
    }


}

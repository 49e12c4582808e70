/*
 * Hosts three child fragments in one container and switches between them when routing calls
 * arrive. initView builds every child once and picks the root with AllUtils.isWhistler2().
 * Afterwards rouChangeLayout pushes the second child over the first or pops back to it, and
 * rouWhistler swaps the root between the reminder child and the first child. Of the RlView
 * callbacks it implements, only getError has a body.
 */
package com.eldeza.app.ui.fragment.rl

import android.view.Gravity
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.bean.PlanListByMonth
import com.eldeza.app.bean.PlanResponse
import com.eldeza.app.bean.SportTypeList
import com.eldeza.app.inface.RouRl
import com.eldeza.app.inface.RouWhistler
import com.eldeza.app.ui.fragment.remind.RemindFragment
import com.eldeza.app.ui.fragment.rl.first.RlFirstFragment
import com.eldeza.app.ui.fragment.rl.second.RlSecondFragment
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

class RlFragment : BaseFragment<RlPresenter>(), RlView, RouRl, RouWhistler {
    /**
     * These are created in initView and read by rouChangeLayout and rouWhistler, so those calls
     * must come after initView or the lateinit access throws.
     */
    private lateinit var firstFragment: RlFirstFragment
    private lateinit var secondFragment: RlSecondFragment
    private lateinit var remindFragment: RemindFragment
    override fun initPresenter(): RlPresenter = RlPresenter()

    override fun getLayoutRes(): Int = R.layout.fg_rl

    var TAG = "RlFragment"
    override fun initView() {
        LogUtils.d(TAG, "initView")
        firstFragment = RlFirstFragment()
        secondFragment = RlSecondFragment()
        remindFragment = RemindFragment()
        loadRootFragment(
            R.id.fl_container,
            if (AllUtils.isWhistler2()) remindFragment else firstFragment
        )
    }

    override fun initListen() {
    }

    override fun loadData() {
    }

    override fun onVisible() {
        super.onVisible()
        LogUtils.d(TAG, "onVisible")
    }

    override fun onInvisible() {
        super.onInvisible()
        LogUtils.d(TAG, "onInvisible")

    }

    companion object {
        @JvmField
        var FIRST = 1
        @JvmField
        var SECOND = 2
        @JvmField
        var THREE = 3

        @JvmStatic
        fun create(): RlFragment = RlFragment()
    }

    override fun getError(e: ApiException, msg: String?) {
        // Every call shows the same fixed connection-error text, centered and shown long; neither
        // e nor msg appears in it.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()

    }

    override fun addPlan(v: PlanResponse) {
    }

    override fun getPlanByDate(v: PlanListByDate) {
    }

    override fun updatePlan(v: PlanResponse, completeStatus: Int) {
    }

    override fun deletePlan(v: PlanResponse) {
    }

    override fun getPlanByMonth(v: PlanListByMonth) {
    }

    override fun editPlan(v: PlanResponse) {
    }

    override fun getSportTypeList(v: SportTypeList) {
    }

    override fun isRegisterEventBus(): Boolean = true

    /**
     * FIRST pops the pushed child to get back to the first one, and SECOND pushes secondFragment.
     * Any other tab, THREE included, does nothing. A null selectTime leaves the child's current
     * value in place.
     */
    override fun rouChangeLayout(tab: Int, selectTime: String?) {
        if (tab == FIRST) {
            popChild()
            selectTime?.let { firstFragment.selectTime = it }
        } else if (tab == SECOND) {
            startChild(secondFragment)
            selectTime?.let { secondFragment.selectTime = it }
        }
    }

    /**
     * true shows remindFragment and false shows firstFragment, the same choice initView makes from
     * AllUtils.isWhistler2().
     */
    override fun rouWhistler(isWhistler: Boolean) {
        replaceChildFragment(if (isWhistler) remindFragment else firstFragment)
    }

}

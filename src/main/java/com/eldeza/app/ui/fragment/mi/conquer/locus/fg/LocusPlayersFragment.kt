/*
 * Shows a team's adventure data rows in a list and lets the user act on each row from the map
 * screen. setTeamId stores the team id and local position, and onVisible uses that id to have the
 * presenter fetch the list. The presenter answers through adventureDataList or getError, which
 * switch the status layout between loading, content, empty and no-data states. Row icon taps
 * either ask the RouLocus router receiver to move the map or flip a row's hidden flag through the
 * presenter. A successful flip reloads this list and tells the receiver to reload its own data.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus.fg

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.LocusPlayersAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocus
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router

class LocusPlayersFragment : BaseFragment<LocusPlayersPresenter>(), LocusPlayersAcView, StatusAction {

    /**
     * Used as the teamId of every list request and every visibility change sent from this screen.
     */
    private var fgTeamId: String? = ""
    /**
     * Handed to the adapter before each non-empty list is shown.
     */
    private var latLngLocal: LatLng?= null

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    /**
     * Call this before the fragment becomes visible, because onVisible reads the stored id; rows
     * already shown keep the old position until the next load.
     */
    fun setTeamId(teamId: String, latLngLocal: LatLng?) {
        fgTeamId = teamId
        this.latLngLocal = latLngLocal
    }

    companion object {
        @JvmStatic
        fun create(): LocusPlayersFragment {
            return LocusPlayersFragment()
        }
    }

    /**
     * [StatusAction]
     */
    override fun getStatusLayout():StatusLayout {
        // The view with id msv that the loading, empty and error states below are drawn into.
        return requireView().findViewById(R.id.msv)
    }


    /**
     * Created in initView; initListen reaches it through ?., so a listener set before initView
     * runs would be lost.
     */
    private var adapter: LocusPlayersAdapter? = null
    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
        // Pull-to-refresh and load-more are both turned off below, so data only loads through
        // onVisible, retries and displaySettings.
        mSmartRefreshUtils.pureScrollMode()
        mSmartRefreshUtils.setEnableLoadMore(false)
        mSmartRefreshUtils.setEnableRefresh(false)

        adapter = LocusPlayersAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<LinearLayout>(R.id.llAddPoint).setVisibility(View.GONE)

        // Child views must be registered by id here, or the child click listener in initListen
        // never fires for them.
        adapter?.addChildClickViewIds(R.id.ivEye, R.id.ivLocal, R.id.ivBaseLocal)
    }

    override fun onVisible() {
        super.onVisible()
        // Runs on every visibility change, so the list is fetched again each time the user returns
        // to this screen.
        fgTeamId?.let {
            presenter.adventureDataDataList(it)
        }
    }
    override fun loadData() {
        // Stays until adventureDataList calls showComplete or getError replaces it with an empty
        // or no-data layout.
        showLoading(type = 7)
    }

    override fun initListen() {

        adapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            when (view.id) {
                // Both location icons do the same thing: they ask the RouLocus receiver to center
                // the map on this row's latitude and longitude.
                R.id.ivBaseLocal -> {
                    Router.instance().getReceiver(RouLocus::class.java).moveToLocusPoint(adapter?.getItem(i)?.latitude!!, adapter?.getItem(i)?.longitude!!
                    )
                }
                R.id.ivLocal -> {
                    Router.instance().getReceiver(RouLocus::class.java).moveToLocusPoint(adapter?.getItem(i)?.latitude!!, adapter?.getItem(i)?.longitude!!
                    )
                }
                R.id.ivEye -> {
                    val memberId = adapter?.getItem(i)?.memberAccountId.toString()
                    val flag = adapter?.getItem(i)?.isHiddenFlag
                    // Sends the inverse of the row's current flag, so each tap toggles it; the row
                    // updates only after displaySettings reloads the list.
                    presenter.displaySettings(fgTeamId!!, memberId, !flag!!)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_players
    }


    override fun initPresenter(): LocusPlayersPresenter {
        return LocusPlayersPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getError(message: String?) {
        //重试提示语
        val retryText = resources.getString(R.string.yy_retry)
        // The retry text is set before any of the three layouts below is shown.
        setRetryViewStr(retryText)
        // The presenter passes this exact string when the device is offline, so the comparison
        // picks the no-network layout.
        if (message == resources.getString(R.string.common_no_network)) {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    // The retry checks connectivity again: while still offline it only shows a
                    // toast, otherwise it requests the list again.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(resources!!.getString(R.string.common_no_net_content))
                    } else {
                        fgTeamId?.let { presenter.adventureDataDataList(it) }
                    }
                }
            })
        } else if (message == resources.getString(R.string.rosecare_not_be_resolved)) {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(resources!!.getString(R.string.common_no_net_content))
                    } else {
                        fgTeamId?.let { presenter.adventureDataDataList(it) }
                    }
                }
            })
        } else {
            // Any other message, including the null sent for a non-200 code, shows the no-data
            // layout, whose retry reloads the list.
            showLayout(
                R.mipmap.no_data_lan, R.string.common_no_data
            ) { fgTeamId?.let { presenter.adventureDataDataList(it) }
            }
        }
    }

    override fun adventureDataList(adventureDataList: AdventureDataList) {
        // A non-200 code shows the no-data layout, whose retry reloads the list.
        if (adventureDataList.code == 200) {
            showComplete()
            // With a 200 code but null data, the status is completed and the rows already shown
            // stay as they were.
            if (adventureDataList.data != null) {
                val mPointBeans = adventureDataList.data!!.adventureDatas
                // An empty list clears any rows from an earlier load.
                if (mPointBeans!!.isNotEmpty()) {
                    // The local position is set before the rows so the adapter has it when the new
                    // list is drawn.
                    adapter?.setLatlngLocal(latLngLocal)
                    adapter?.setList(adventureDataList.data!!.adventureDatas)
                } else {
                    adapter?.setList(mPointBeans)
                }
            }
        } else {
            getError(null)
        }
    }

    override fun displaySettings(trainerDelete: TrainersDelete) {
        // A failed result is ignored here; on success both this list and the RouLocus receiver's
        // data are reloaded so the two views agree.
        if (trainerDelete.isSuccess) {
            fgTeamId?.let {
                presenter.adventureDataDataList(it)
            }
            Router.instance().getReceiver(RouLocus::class.java).locusAdventureDataList()
        }
    }
}

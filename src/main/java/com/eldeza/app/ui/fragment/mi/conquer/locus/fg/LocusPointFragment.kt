/*
 * Shows a team's assembly points in a list that is fetched again each time the fragment becomes
 * visible. setTeamId has to run before the view is built, because initView hands the leader and
 * captain flags to the adapter once and onVisible uses the team id for the request. Results come
 * back from the presenter through assemblyPointList, which keeps the response, fills or empties
 * the list and greys the add control once 10 points exist. Failures arrive through getError, which
 * picks a status screen with a retry action. Add and delete taps are not handled here but
 * forwarded to the RouLocus receiver through Router.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus.fg

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.LocusPointAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocus
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router
import skin.support.content.res.SkinCompatResources

class LocusPointFragment : BaseFragment<LocusPointPresenter>(), LocusPointAcView, StatusAction {

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var adapter: LocusPointAdapter? = null
    /**
     * Last successful response; the add-point tap reads its size and is ignored until one has
     * arrived.
     */
    private var points: Points? = null
    /**
     * Defaults to an empty string rather than null, so onVisible still sends a request, with an
     * empty teamId, if setTeamId was never called.
     */
    private var fgTeamId: String? = ""
    private var isLeader: Boolean? = false
    private var isCaptain: Boolean? = false
    var TAG = "LocusPointFragment"

    companion object {
        @JvmStatic
        fun create(): LocusPointFragment {
            return LocusPointFragment()
        }
    }

    /**
     * The role flags reach the adapter only in initView, so a later call changes the add-row
     * visibility on the next onVisible but not the adapter's identity.
     */
    fun setTeamId(teamId: String, isLeader: Boolean, isCaptain: Boolean) {
        fgTeamId = teamId
        this.isCaptain = isCaptain
        this.isLeader = isLeader
    }

    override fun getStatusLayout(): StatusLayout {
        return requireView().findViewById<StatusLayout>(R.id.msv)
    }

    override fun initPresenter(): LocusPointPresenter = LocusPointPresenter()

    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
        // Refresh and load-more are both switched off, so no pull gesture starts a load; fresh
        // data comes only from onVisible and the retry actions.
        mSmartRefreshUtils.pureScrollMode()
        mSmartRefreshUtils.setEnableLoadMore(false)
        mSmartRefreshUtils.setEnableRefresh(false)

        // The adapter receives the role flags as they stand when the view is created.
        adapter = LocusPointAdapter().apply { setIdentity(isLeader, isCaptain) }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@LocusPointFragment.context)
            adapter = this@LocusPointFragment.adapter
        }

        // Registers the delete icon so taps on it reach the child-click listener set in
        // initListen.
        adapter?.addChildClickViewIds(R.id.iv_del)
    }

    override fun onVisible() {
        super.onVisible()
        // Runs on every visibility change, so switching back to this page always reloads the list.
        fgTeamId?.let {
            presenter?.assemblyPointList(it)
        }

        // Only leaders or captains see the add row; a null flag compares unequal to true and so
        // counts as false.
        if(isLeader==true||isCaptain==true){
            requireView().findViewById<LinearLayout>(R.id.llAddPoint).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llAddPoint).visibility=View.GONE
        }


    }

    override fun loadData() {
        // The loading state stays until assemblyPointList or getError replaces it.
        showLoading(type = 7)
    }

    override fun initListen() {
        requireView().findViewById<LinearLayout>(R.id.llAddPoint).setOnClickListener {
            // Taps before the first successful load return here without doing anything.
            var loadedPoints=points?:return@setOnClickListener
            // Caps the list at 10 points: with 10 loaded the tap stops here, with 9 it goes on to
            // the receiver.
            if(loadedPoints.data.size>=10){
                return@setOnClickListener
            }
            Router.instance().getReceiver(RouLocus::class.java).locusTeamDialogDismiss()
        }
        adapter?.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.iv_del -> {
                    val receiver = Router.instance().getReceiver(RouLocus::class.java)
                    // Passes the id and name of the row at the tapped position to the receiver's
                    // locusTeamDialogDel.
                    receiver.locusTeamDialogDel(adapter?.getItem(i)?.assemblyPointId,adapter?.getItem(i)?.assemblyPointName)
                }
            }
        }
    }

    override fun assemblyPointList(points: Points) {
        points.run {
            // Only code 200 updates the screen; a response with any other code leaves the current
            // status and list as they are.
            if (code == 200) {
                this@LocusPointFragment.points = this
                showComplete()
                if (data.isEmpty()) {
                    // Clears old rows so they do not remain behind the empty state.
                    adapter?.setList(null)
                    showEmpty(
                        R.mipmap.no_data_lan, R.string.conquer_no_point,
                        R.string.common_empty, null
                    )

                } else {
                    // Uses the same limit of 10 as the tap handler to grey the add text and icon;
                    // below it the skin's text color and a black icon are restored.
                    if (data.size >= 10) {
                        requireView().findViewById<TextView>(R.id.tvAddPoint)
                            .setTextColor(ColorUtils.getColor(R.color.color_ABABAB))
                        requireView().findViewById<ImageView>(R.id.ivAddPlan)
                            .setColorFilter(ColorUtils.getColor(R.color.color_ABABAB))
                    } else {
                        requireView().findViewById<TextView>(R.id.tvAddPoint)
                            .setTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
                        requireView().findViewById<ImageView>(R.id.ivAddPlan)
                            .setColorFilter(ColorUtils.getColor(R.color.black))
                    }
                    adapter?.setList(data)
                }
            }
        }
    }

    override fun getError(message: String?) {
        val retryText = resources.getString(R.string.yy_retry)
        setRetryViewStr(retryText)
        // Compares against the exact strings the presenter sends; when offline the presenter
        // replaces the server message with common_no_network, which selects this branch.
        if (message == resources.getString(R.string.common_no_network)) {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object :
                    StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        // Retry checks connectivity first and shows a toast instead of sending a
                        // request while still offline.
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_content))
                        } else {
                            fgTeamId?.let { presenter?.assemblyPointList(it) }
                        }
                    }
                })
        } else if (message == resources.getString(R.string.rosecare_not_be_resolved)) {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object :
                    StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        if (!NetworkUtils.isConnected()) ToastUtils.showLong(
                            resources.getString(
                                R.string.common_no_net_content
                            )
                        )
                        else
                            fgTeamId?.let { presenter?.assemblyPointList(it) }//页面loading状态重新进行加载数据
                    }
                })
        } else {
            // Any other message gets a no-data screen whose retry fetches again without a
            // connectivity check.
            showLayout(
                R.mipmap.no_data_lan,
                R.string.common_no_data,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        fgTeamId?.let { presenter?.assemblyPointList(it) }//页面loading状态重新进行加载数据
                    }
                })
        }
    }

    override fun getLayoutRes(): Int = R.layout.fg_players

    override fun isRegisterEventBus(): Boolean {
        return true
    }

}

/*
 * Shows the discover list of golf clubs and acts as the MapDiscoverActView for
 * MapDiscoverAcPresenter. The host sets the area and coordinates through setCityName, whose
 * autoRefresh reaches the pull-to-refresh listener and so presenter.reload. Scrolling to the end
 * calls presenter.loadMore. The presenter's callbacks end the refresh layout's states, replace or
 * extend the adapter's list, or swap the list for an empty, error, offline or location-denied
 * status page. All of these pages except the empty one offer a retry.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.discover

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.GolfMapDetailAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.adapter.GolfMapAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.util.AllUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fg_discover.*

class MapDiscoverFragment : BaseFragment<MapDiscoverAcPresenter>(), MapDiscoverActView,
    StatusAction {
    private var adapter: GolfMapAdapter? = null
    // Supplies the status layout that the StatusAction calls in this class draw into.
    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    companion object {
        @JvmStatic
        fun create(): MapDiscoverFragment {
            return MapDiscoverFragment().apply {
            }
        }
    }

    // Presenter state is set before autoRefresh, so the request it triggers carries the new area
    // and coordinates. Note that longitude comes before latitude in the parameters.
    fun setCityName(golfCityListData: GolfCityListData?, longitude: Double, latitude: Double) {
        presenter.courseCity = golfCityListData
        presenter.setLongitude(longitude)
        presenter.setLatitude(latitude)
        srl.autoRefresh()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_discover
    }

    override fun initView() {
        adapter = GolfMapAdapter(0)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .color(requireContext().resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        recyclerView.adapter = adapter
        // Opens the detail screen with the club's clubId under the key courseId, together with its
        // isCollected flag.
        adapter?.setOnItemClickListener { _, view, position ->
            val bundle = Bundle()
            bundle.putString("courseId", adapter?.getItem(position)?.clubId)
            bundle.putBoolean("isCollected", adapter?.getItem(position)?.isCollected!!)
            ActivityUtils.startActivity(bundle, GolfMapDetailAc::class.java)
        }
    }

    override fun initPresenter(): MapDiscoverAcPresenter {
        return MapDiscoverAcPresenter()
    }

    // Shows only the loading state. The first request comes from setCityName or a pull to refresh.
    override fun loadData() {
        // the first parameter keeps its default
        showLoading(type = 7)
        this.setBackground(requireContext().getColor(R.color.white))
    }

    override fun initListen() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }
        })
    }

    override fun getError(msg: String?) {
        msg?.let {
            ToastUtils.showShort(msg)
        }
    }

    override fun showEmpty() {
        recyclerView.visibility = View.GONE
        // No retry listener is passed, so the empty page offers no retry.
        showEmpty(
            R.mipmap.no_data_lan,
            R.string.golf_map_nodata,
            R.string.common_empty,
        null
        )
    }

    override fun showData(total: Int, lists: List<GolfClubBean>, loadType: LoadTypeEnum) {
        recyclerView.visibility = View.VISIBLE
        showComplete()
        // A refresh replaces the whole list. A load more appends in place and redraws everything,
        // and an empty page adds nothing.
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (lists.isNotEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        // Example: a load more with hasNextPage false skips finishLoadMore and only marks no more
        // data. A refresh always calls finishRefresh and, when there is no next page, also marks
        // no more data.
        if (loadType == LoadTypeEnum.REFRESH) {
            srl.finishRefresh()
        } else {
            if (hasNextPage) {
                srl.finishLoadMore()
            }
        }
        if (!hasNextPage) {
            srl.finishLoadMoreWithNoMoreData()
        }
    }

    override fun showError() {
        recyclerView.visibility = View.GONE
        ToastUtils.showShort(getString(R.string.common_no_network))
        showEmpty(R.mipmap.marathon_no_network,
            R.string.IDS_metal_get_fail,
            R.string.IDS_metal_get_tips,
            object : StatusLayout.OnRetryListener {
                // Retry restarts from page 1 through reload.
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }

            })
    }

    // Shown when location is not allowed. Its retry calls openLocal on the host when
    // AllUtils.isOpenMap is true and openGps otherwise, so the host must be a GolfMapListAc.
    fun setNotAllow() {
        recyclerView?.visibility = View.GONE
        showEmpty(R.mipmap.marathon_no_network,
            R.string.IDS_metal_get_fail,
            R.string.golf_map_local_not_allow,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    if (AllUtils.isOpenMap(requireContext())) {
                        (activity as GolfMapListAc).openLocal()
                    } else {
                        (activity as GolfMapListAc).openGps()
                    }
                }
            })
    }

    // Offline state: a toast plus a status page whose retry reloads from page 1.
    override fun showNotConneted() {
        recyclerView.visibility = View.GONE
        ToastUtils.showShort(getString(R.string.common_no_net_content))
        showEmpty(R.mipmap.marathon_no_network,
            R.string.common_no_net_content,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }

            })
    }
}

/*
 * Shows a paged list of message records in a RecyclerView with pull-to-refresh and load-more,
 * driven by MsgPresenter. Every resume triggers an auto refresh, and the refresh listener asks the
 * presenter to reload. Scrolling to the end asks it for the next page. The presenter answers
 * through showData, finishRefreshOrLoadMore, the empty and error states and showCount, which hands
 * the NoticeCount to the callback given at construction. Tapping a message calls presenter.read
 * with that message's id.
 */
package com.eldeza.app.ui.fragment.mi.message

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.NoticeCount
import com.eldeza.app.bean.reports.MsgDetailRes
import com.eldeza.app.bean.reports.MsgRes
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fg_message.*

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class NorMsgFragment(private var onCount: (NoticeCount) -> Unit) : BaseFragment<MsgPresenter>(), MsgView, StatusAction {

    private val TAG = "NorMsgFragment"

    // Lets the fragment be built without arguments, as the platform does when it recreates
    // fragments; counts then go to a callback that does nothing.
    constructor() : this({})

    // Set in initView; every use goes through ?. so a presenter answer arriving before initView
    // changes nothing.
    private var adapter: MessageAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.fg_message
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initPresenter(): MsgPresenter {
        return MsgPresenter()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen always reloads the first page
        // through onRefresh.
        srl.autoRefresh()
    }

    override fun initView() {
        adapter = MessageAdapter().apply {
            setCallBack(object : MessageAdapter.OnCallBack {
                override fun onClick(id: Long) {
                    presenter.read(id)
                }
            })
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A transparent 14dp divider works only as spacing between the items.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(requireContext())
                .color(requireContext().resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14).build())
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        // first argument keeps its default, the second one is given explicitly
        showLoading(type = 7)
        setBackground(requireContext().getColor(R.color.white))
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

    override fun showEmpty() {
        showEmpty(R.mipmap.no_data_lan, R.string.no_message, R.string.common_empty, null)
    }

    override fun onReadAll() {

    }

    override fun showError() {
        ToastUtils.showShort(getString(R.string.common_no_network))
        // Retry reloads from the first page, the same as a pull to refresh.
        showEmpty(R.mipmap.marathon_no_network, R.string.IDS_metal_get_fail, R.string.IDS_metal_get_tips,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.reload()
                    }
                })
    }

    override fun showNotConneted() {
        ToastUtils.showShort(getString(R.string.common_no_net_content))
        showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.reload()
                    }
                })
    }

    // A REFRESH replaces the whole list, and a null list is passed on to setList as it is; any
    // other load type appends, and only when the page has items.
    override fun showData(total: Int, lists: MutableList<MsgRes.MsgBean.Records>?, loadType: LoadTypeEnum) {
        showComplete()
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else if (!lists.isNullOrEmpty()) {
            // Items are appended straight into the adapter's data, so notifyDataSetChanged is
            // needed to redraw; it redraws the whole list, not just the new rows.
            adapter?.data?.addAll(lists)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showDataFit(total: Int, lists: MutableList<FitnessMessageBean>?, loadType: LoadTypeEnum) {

    }

    override fun showDetail(detail: MsgDetailRes) {

    }

    // Example: a refresh with hasNextPage false calls finishRefresh and then
    // finishLoadMoreWithNoMoreData, so the footer shows no more data. A load-more with hasNextPage
    // true only calls finishLoadMore. A load-more with false skips finishLoadMore and ends with
    // the no-more-data call instead.
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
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

    override fun showCount(count: NoticeCount) {
        LogUtils.d(TAG, count.toString())
        onCount(count)
    }

    // Public entry for the host screen to force the same auto refresh as onResume.
    fun refresh() {
        srl.autoRefresh()
    }

    override fun getError(msg: String?) {

    }
}

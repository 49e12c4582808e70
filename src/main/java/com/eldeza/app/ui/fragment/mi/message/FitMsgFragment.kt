/*
 * Shows fitness messages in a pull-to-refresh list and hands all loading and paging to
 * MsgPresenter through reloadFit and loadMoreFit. The presenter answers through the MsgView
 * callbacks below. Tapping a task or high-heart-rate message first marks it read, then stores the
 * role and enterprise id in SPUtils and opens a task or student screen. Unread counts from the
 * presenter go to the constructor lambda. onResume triggers an auto refresh, so the list reloads
 * from the first page each time the fragment resumes.
 */
package com.eldeza.app.ui.fragment.mi.message

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.NoticeCount
import com.eldeza.app.bean.reports.MsgDetailRes
import com.eldeza.app.bean.reports.MsgRes
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentInfo.StudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.CoachTaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.message.adapter.FitnessMessageAdapter
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 消息
 */
class FitMsgFragment(private var onCount: (NoticeCount) -> Unit) : BaseFragment<MsgPresenter>(), MsgView,
    StatusAction {
    /**
     * Android recreates fragments through a public no-arg constructor. This one passes an empty
     * lambda, so after recreation showCount has no effect.
     */
    constructor() : this({})

    /**
     * Set only in initView. initListen attaches its click listener through ?., so initListen must
     * run after initView or item taps do nothing.
     */
    private var adapter: FitnessMessageAdapter? = null
    /**
     * Looked up on every call, so it may only be called once the fragment's view exists.
     */
    override fun getStatusLayout(): StatusLayout
        = requireView().findViewById(R.id.msv)

    override fun initPresenter(): MsgPresenter {
        return MsgPresenter()
    }

    override fun initView() {
        // The adapter's own callback marks the given message read and shows a confirmation toast.
        // It then reloads the list from the first page so the change shows. The wait dialog is
        // dismissed on both success and failure.
        adapter = FitnessMessageAdapter {
            WaitDialog.show(getString(R.string.common_commiting))
            presenter.setMessageRead(it, {
                WaitDialog.dismiss()
                ToastUtils.showShort(getString(R.string.fitness_message_agree))
                //刷新列表
                presenter.reloadFit()
            }, {
                WaitDialog.dismiss()
            })
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .color(requireContext().resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14).build()
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the onRefresh listener set in initListen, which calls reloadFit.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }


    /**
     * Only shows loading state type 7 and a white background. The data itself arrives through the
     * auto refresh started in onResume.
     */
    override fun loadData() {
        // first argument keeps its default
        showLoading(type = 7)
        setBackground(requireContext().getColor(R.color.white))
    }

    override fun initListen() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.reloadFit()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter.loadMoreFit()
                }
            })
        adapter?.setOnItemClickListener { _, view, i ->
            if (adapter?.getItem(i) != null && adapter?.getItem(i)!!.itemType == FitnessMessageBean.TASK) {
                WaitDialog.show(getString(R.string.common_commiting))

                presenter.setMessageRead(adapter?.getItem(i), {
                    // SPUtils returns an empty string for a missing key, so this is the first-time
                    // case.
                    if (SPUtils.getInstance().getString("ROLE").isEmpty()) {
                        presenter.getRoleInfo({
                            SPUtils.getInstance()
                                .put("ENTERPRISEID","${it.enterpriseId}")
                            SPUtils.getInstance().put("ROLE", "learner")
                            presenter.queryLeanerDetail({
                                WaitDialog.dismiss()
                                startActivity(Intent(requireContext(), CoachTaskManageAc::class.java).apply {
                                    putExtra("learnerId", it.data.learnerId)
                                    putExtra("memberAccountId", it.data.memberAccountId)
                                    putExtra("role", "student")
                                })
                            }, {
                                WaitDialog.dismiss()
                            })
                        }, {
                            WaitDialog.dismiss()
                        })
                    } else {
                        presenter.queryLeanerDetail({
                            WaitDialog.dismiss()
                            startActivity(Intent(requireContext(), CoachTaskManageAc::class.java).apply {
                                putExtra("learnerId", it.data.learnerId)
                                putExtra("memberAccountId", it.data.memberAccountId)
                                putExtra("role", "student")
                            })
                        }, {
                            WaitDialog.dismiss()
                        })
                    }
                }, {
                    WaitDialog.dismiss()
                })
            }else if(adapter?.getItem(i) != null && adapter?.getItem(i)!!.itemType == FitnessMessageBean.HEART_HIGH){
                WaitDialog.show(getString(R.string.common_commiting))
                presenter.setMessageRead(adapter?.getItem(i), {
                    SPUtils.getInstance().put("ENTERPRISEID", "${adapter?.getItem(i)?.enterpriseId}")
                    SPUtils.getInstance().put("ROLE", "trainer")
                    startActivity(Intent(requireContext(),StudentInfoAc::class.java).apply {
                        putExtra("learnerId","${adapter?.getItem(i)?.createUserFitnessid}")
                        putExtra("memberAccountId","${adapter?.getItem(i)?.createUser}")
                    })
                    WaitDialog.dismiss()
                }, {
                    WaitDialog.dismiss()
                })
            }
        }
    }


    override fun showEmpty() {
        showEmpty(R.mipmap.no_data_lan, R.string.no_message, R.string.common_empty, null)
    }


    override fun getError(msg: String?) {

    }

    override fun showDetail(detail: MsgDetailRes) {
    }

    /**
     * The generic message list is ignored here; fitness results arrive through showDataFit.
     */
    override fun showData(total: Int, lists: MutableList<MsgRes.MsgBean.Records>?, loadType: LoadTypeEnum) {

    }

    override fun showDataFit(
        total: Int,
        lists: MutableList<FitnessMessageBean>?,
        loadType: LoadTypeEnum
    ) {
        // Clears the loading or empty status so the list is visible again.
        showComplete()
        // A refresh replaces the whole list. A load-more appends, and skips an empty page. For
        // example, 10 shown items plus a page of 10 gives 20, and notifyDataSetChanged redraws all
        // of them.
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (!lists.isNullOrEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        // A refresh only stops its header animation. A load-more is finished normally only when
        // another page exists.
        if (loadType == LoadTypeEnum.REFRESH) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            if (hasNextPage) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            }
        }
        // This runs for both refresh and load-more. With no next page, the footer shows
        // no-more-data and further load-more is stopped.
        if (!hasNextPage) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Passes the counts to the host's lambda, which is empty when the no-arg constructor was used.
     */
    override fun showCount(count: NoticeCount) {
        onCount.invoke(count)
    }

    override fun showError() {
        ToastUtils.showShort(getString(R.string.common_no_network))
        // Shows an error status whose retry button reloads the first page.
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.IDS_metal_get_fail,
            R.string.IDS_metal_get_tips,
            object : StatusLayout.OnRetryListener{
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reloadFit()
                }
            }

        )
    }

    override fun showNotConneted() {
        ToastUtils.showShort(getString(R.string.common_no_net_content))
        // Same as showError but with the no-connection text; retry also reloads the first page.
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_no_net_content,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener{
                override fun onRetry(layout: StatusLayout?) {
                 presenter.reloadFit()
                }
            }

        )
    }

    /**
     * Lets the host trigger the same reload that onResume does.
     */
    fun refresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun onReadAll() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_message
    }

}

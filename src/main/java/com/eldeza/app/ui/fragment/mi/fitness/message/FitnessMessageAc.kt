/*
 * Shows a paged list of fitness messages in a RecyclerView inside a SmartRefreshLayout, and lets
 * the user mark messages read. Every resume triggers an automatic refresh, whose listener calls
 * presenter.reload(). The presenter answers through showData and finishRefreshOrLoadMore, and a
 * LoadTypeEnum decides whether the list is replaced or extended. Tapping a task or high-heart-rate
 * message first marks it read, then stores role and enterprise values in SPUtils and opens a
 * detail screen. Empty, failed and offline states are drawn in the StatusLayout, and their retry
 * buttons reload the list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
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

class FitnessMessageAc : BaseActivity<FitnessMessageAcPresenter>(), FitnessMessageAcView,
    StatusAction {
    /**
     * Created in initView; initListener reaches it only through safe calls, so the item click
     * listener is attached only if initView has already run.
     */
    private var adapter: FitnessMessageAdapter? = null

    override fun initPresenter(): FitnessMessageAcPresenter {
        return FitnessMessageAcPresenter()
    }

    override fun initView() {
        // The adapter calls this lambda with an item. The item is marked read behind a wait
        // dialog, and on success the list reloads so its new state shows; on failure only the
        // dialog closes.
        adapter = FitnessMessageAdapter { item ->
            WaitDialog.show(getString(com.eldeza.app.R.string.common_commiting))
            presenter.setMessageRead(item, {
                WaitDialog.dismiss()
                ToastUtils.showShort(getString(com.eldeza.app.R.string.fitness_message_agree))
                presenter.reload()
            }, {
                WaitDialog.dismiss()
            })
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        // The divider is transparent and dp_14 tall, so it only adds space between items.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(com.eldeza.app.R.color.transparent))
                .sizeResId(com.eldeza.app.R.dimen.dp_14).build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail screen reloads the list from its
        // first page.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_message
    }

    override fun loadData() {
        showLoading(type = 7)
        setBackground(getColor(com.eldeza.app.R.color.white))
    }

    override fun getError(msg: String?) {
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }

        })
        // Only TASK and HEART_HIGH items react to a click; other item types are ignored.
        adapter?.setOnItemClickListener { _, view, position ->
            if (adapter?.getItem(position)?.itemType == FitnessMessageBean.TASK) {
                WaitDialog.show(getString(com.eldeza.app.R.string.common_commiting))
                // Navigation happens only after the read call succeeds. If it fails, the dialog
                // closes and the user stays on the list.
                presenter.setMessageRead(
                    adapter?.getItem(position), {
                        // Without a stored role, fetch it first before opening the learner's tasks
                        if (SPUtils.getInstance().getString("ROLE").isEmpty()) {
                            // Storing ROLE here means later task clicks skip this lookup and take
                            // the else branch. The enterprise id is stored as a string built with
                            // a template.
                            presenter.getRoleInfo({
                                SPUtils.getInstance().put("ENTERPRISEID", "${it.enterpriseId}")
                                SPUtils.getInstance().put("ROLE", "learner")
                                // The learner id from the detail response is converted to Long
                                // before it goes into the intent. The dialog closes before the
                                // task screen starts.
                                presenter.queryLeanerDetail({
                                    WaitDialog.dismiss()
                                    var intent = Intent(this, CoachTaskManageAc::class.java)
                                    intent.putExtra("learnerId", it.data.learnerId.toLong())
                                    intent.putExtra("memberAccountId", it.data.memberAccountId)
                                    intent.putExtra("role", "student")
                                    startActivity(intent)
                                }, {
                                    WaitDialog.dismiss()
                                })
                            }, {
                                WaitDialog.dismiss()
                            })
                        } else {
                            // A role is already stored, so the role lookup is skipped and the
                            // learner detail is fetched directly.
                            presenter.queryLeanerDetail({
                                WaitDialog.dismiss()
                                var intent = Intent(this, CoachTaskManageAc::class.java)
                                intent.putExtra("learnerId", it.data.learnerId.toLong())
                                intent.putExtra("memberAccountId", it.data.memberAccountId)
                                intent.putExtra("role", "student")
                                startActivity(intent)
                            }, {
                                WaitDialog.dismiss()
                            })
                        }
                    }, {
                        WaitDialog.dismiss()
                    })
            } else if (adapter?.getItem(position)?.itemType == FitnessMessageBean.HEART_HIGH) {
                WaitDialog.show(getString(com.eldeza.app.R.string.common_commiting))
                presenter.setMessageRead(
                    adapter?.getItem(position), {
                        // This overwrites any stored ROLE with "trainer". Because the values are
                        // built with string templates, a null item or field is stored as the text
                        // "null".
                        SPUtils.getInstance().put("ENTERPRISEID", "${adapter?.getItem(position)?.enterpriseId}")
                        SPUtils.getInstance().put("ROLE", "trainer")
                        var intent = Intent(this, StudentInfoAc::class.java)
                        intent.putExtra("learnerId", "${adapter?.getItem(position)?.createUserFitnessid}")
                        intent.putExtra("memberAccountId", "${adapter?.getItem(position)?.createUser}")
                        startActivity(intent)
                        WaitDialog.dismiss()
                    },{
                        WaitDialog.dismiss()
                    }

                )

            }
        }
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    /**
     * Plain empty state with no retry listener; the user can still pull to refresh.
     */
    override fun showEmpty() {
        showEmpty(
            com.eldeza.app.R.mipmap.no_data_lan,
            com.eldeza.app.R.string.no_message,
            com.eldeza.app.R.string.common_empty,
            null
        )
    }

    /**
     * Shown for failed requests: a toast plus a status page whose retry reloads from the first
     * page.
     */
    override fun showError() {
        ToastUtils.showShort(getString(com.eldeza.app.R.string.common_no_network))
        showEmpty(
            com.eldeza.app.R.mipmap.marathon_no_network,
            com.eldeza.app.R.string.IDS_metal_get_fail,
            com.eldeza.app.R.string.IDS_metal_get_tips,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }
            })
    }

    /**
     * Same as showError but worded for a missing connection.
     */
    override fun showNotConneted() {
        ToastUtils.showShort(getString(com.eldeza.app.R.string.common_no_net_content))
        showEmpty(
            com.eldeza.app.R.mipmap.marathon_no_network,
            com.eldeza.app.R.string.common_no_net_content,
            com.eldeza.app.R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }
            })
    }

    /**
     * REFRESH replaces the whole list through setList. Any other load type appends to the
     * adapter's data and redraws everything, and an empty page changes nothing.
     */
    override fun showData(
        total: Int,
        lists: MutableList<FitnessMessageBean>,
        loadType: LoadTypeEnum
    ) {
        showComplete()
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (lists.isNotEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * A refresh always ends its refresh animation. A load-more ends normally only when more pages
     * remain. Whenever hasNextPage is false, the footer is switched to "no more data" for either
     * load type. For example, a load-more with hasNextPage false skips finishLoadMore and goes
     * straight to finishLoadMoreWithNoMoreData.
     */
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType == LoadTypeEnum.REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            if (hasNextPage) {
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            }
        }
        if (!hasNextPage) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
        }
    }
}

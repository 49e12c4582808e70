/*
 * Shows a paged, pull-to-refresh list of history tasks and lets the user open or delete one. The
 * activity owns the adapter and the refresh layout, while TaskHistoryAcPresenter runs the
 * requests. onResume triggers a refresh, whose listener calls reload, and the presenter answers
 * through showData, showEmpty or showError and then finishRefreshOrLoadMore. Deleting goes through
 * a confirmation dialog and then the presenter's deleteTask, and a successful delete removes the
 * row locally without fetching the list again.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskhistory

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.TaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.adapter.TaskListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_super_tube_task_history.*

class TaskHistoryAc : BaseActivity<TaskHistoryAcPresenter>(), TaskHistoryAcView, StatusAction {

    // The adapter receives showDeleteDialog as its callback, so a delete request from a row
    // arrives here with that row's adapter position.
    private var adapter: TaskListAdapter = TaskListAdapter(::showDeleteDialog)

    override fun initPresenter(): TaskHistoryAcPresenter {
        return TaskHistoryAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The divider is transparent, so it only adds a 14dp gap between items.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(
                context.resources.getColor(R.color.transparent)
            )
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        // Puts the status layout into its loading state; showComplete in showData, or the empty or
        // error state, replaces it once the first response arrives.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the onRefresh listener below, so the list reloads from page 1 each
        // time the screen comes back into view, for example after returning from TaskDetailAc.
        srl.autoRefresh()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // The detail screen reads the tapped task's id from the key taskId.
            bundle.putLong("taskId", adapter.getItem(position).taskId)
            ActivityUtils.startActivity(bundle, TaskDetailAc::class.java)
        }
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
        // A null message is ignored; the presenter sends either the no-network text or a server
        // message here.
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    override fun showEmpty() {
        // Hides the list so that only the empty-state placeholder is visible.
        recyclerView.visibility = View.GONE
        showEmpty(R.mipmap.icon_subbranchlist_no_sub, R.string.no_task, null)
    }

    override fun showError() {
        recyclerView.visibility = View.GONE
        // The empty-state view is reused as the error view, and its button retries from page 1
        // through reload.
        showEmpty(
            R.mipmap.marathon_no_network, R.string.common_data_fail, R.string.common_empty
        ) {
            presenter.reload()
        }
    }

    override fun showData(total: Int, lists: List<TaskListBean>, loadType: LoadTypeEnum) {
        recyclerView.visibility = View.VISIBLE
        showComplete()
        // REFRESH replaces the whole list; LOAD_MORE appends to the adapter's existing data, and
        // an empty page leaves the list unchanged.
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (lists.isNotEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // With no next page the footer is put into its no-more-data state; a refresh that finds no
    // next page both finishes the refresh and sets that state, while a load-more with hasNextPage
    // false only calls finishLoadMoreWithNoMoreData.
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType == LoadTypeEnum.REFRESH) {
            srl.finishRefresh()
        } else if (hasNextPage) {
            srl.finishLoadMore()
        }
        if (!hasNextPage) {
            srl.finishLoadMoreWithNoMoreData()
        }
    }

    private fun showDeleteDialog(position: Int) {
        // Builds a full-screen confirmation dialog with the title hidden; because it is not
        // cancelable and intercepts background touches, only the cancel or delete button closes
        // it.
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape: SkinCompatShapeLinearLayout = v.findViewById(R.id.shape)
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val tvLf: TextView = v.findViewById(R.id.tvLf)
                val tvGh: TextView = v.findViewById(R.id.tvGh)
                val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                tvTitle.visibility = View.GONE
                tvMsg.text = getString(R.string.task_del_tip)
                tvLf.text = getString(R.string.common_cancel)
                tvGh.text = getString(R.string.common_delete)

                shape.apply {
                    setSolidGradientColors(R.color.white, R.color.white)
                }

                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvLf.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_fff43d3d))

                tvLf.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    // The row deleted is the position captured when the dialog was opened.
                    deleteTask(position)
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    private fun deleteTask(position: Int) {
        // A wait dialog covers the request and is dismissed in both the success and the failure
        // callbacks.
        WaitDialog.show(getString(R.string.common_commiting))
        presenter.deleteTask(adapter.getItem(position).taskId, {
            // The row is removed locally instead of reloading, so the presenter's page counter
            // stays as it was.
            adapter.removeAt(position)
            adapter.notifyDataSetChanged()
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
        }, {
            WaitDialog.dismiss()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_task_history
    }
}

/*
 * Screen that lists tasks in a pull-to-refresh, paged list and lets the user search, open a task,
 * delete one or jump to history. User gestures (refresh, load more, typing in the search box,
 * retry) call presenter methods, and the presenter answers through the TaskManageAcView callbacks.
 * Those callbacks switch between list, empty and error states and close the running refresh
 * gesture. The search watcher stores the text in presenter.taskName before each reload. Deletion
 * goes through a confirm dialog, then the presenter, and only a successful reply removes the row.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.TaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskhistory.TaskHistoryAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.adapter.TaskListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 任务管理
 */
class TaskManageAc : BaseActivity<TaskManageAcPresenter>(), TaskManageAcView, StatusAction {
    override fun initPresenter() = TaskManageAcPresenter()
    override fun getLayoutId(): Int = R.layout.ac_super_tube_task_manage
    override fun getStatusLayout(): StatusLayout = findViewById(R.id.msv)
    /**
     * Rows hand their adapter position to this callback to ask for deletion; that same position is
     * later used both to read the taskId and to remove the row.
     */
    private var adapter = TaskListAdapter { showDeleteDialog(it) }
    override fun initView() {
        // Vertical list; the decoration adds a transparent gap of dp_14 between rows rather than a
        // visible divider line.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14).build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list is fetched again each time the
        // screen comes back to the foreground; autoRefresh fires the onRefresh listener set below,
        // which calls presenter.reload.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun loadData() {
        // Puts the status layout into its loading state and sets a white background; showData
        // later calls showComplete to leave that state.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
    }

    override fun initListener() {

        findViewById<EditText>(R.id.etSearch).addTextChangedListener(SearchTextWatcher())

        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(TaskHistoryAc::class.java)
        }

        // Opens the detail screen for the tapped row, passing its taskId as a Long under the key
        // "taskId", so the receiving screen has to read the same key and type.
        adapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putLong("taskId", adapter.getItem(position).taskId)
            ActivityUtils.startActivity(bundle, TaskDetailAc::class.java)
        }

        // Pull-down calls reload and pull-up calls loadMore; the spinner each one starts stays
        // active until finishRefreshOrLoadMore closes it.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }

        })
        // Clears the search box at most once per 1000 ms; the cleared text goes through
        // SearchTextWatcher, which hides this button, blanks taskName and reloads.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000L) {
            findViewById<EditText>(R.id.etSearch).setText("")
        }
    }

    /**
     * A null message, the interface default, shows no toast.
     */
    override fun getError(msg: String?) {
        msg?.let {
            ToastUtils.showShort(msg)
        }
    }

    /**
     * Hides the list and picks the empty text from the search box: a blank box gives no_task, any
     * text gives unmatched_task.
     */
    override fun showEmpty() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        showEmpty(
            R.mipmap.icon_subbranchlist_no_sub,
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text)) R.string.no_task else R.string.unmatched_task,
            null
        )
    }

    /**
     * Shows a failure state whose retry action calls presenter.reload, the same call a pull-down
     * refresh makes.
     */
    override fun showError() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        showEmpty(R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }
            })

    }

    /**
     * REFRESH replaces the whole list; any other load type appends, and an empty page is skipped
     * so no redraw happens. Example: with 10 rows shown, a load-more page of 10 gives 20 rows,
     * while a page of 0 leaves the 10 untouched.
     */
    override fun showData(total: Int, lists: MutableList<TaskListBean>, loadType: LoadTypeEnum) {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        showComplete()
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter.setList(lists)
        } else if (lists.isNotEmpty()) {
            adapter.data?.addAll(lists)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Closes whichever gesture is running and marks the end of paging. Example: REFRESH with
     * hasNextPage false calls finishRefresh, then finishLoadMoreWithNoMoreData; load-more with
     * true calls finishLoadMore only; load-more with false skips finishLoadMore and calls just
     * finishLoadMoreWithNoMoreData.
     */
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType == LoadTypeEnum.REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else if (hasNextPage) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        }
        if (!hasNextPage) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
        }
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Every keystroke shows or hides the clear button, copies the text into presenter.taskName
         * (an empty string when blank) and reloads at once, so typing three letters triggers three
         * reloads.
         */
        override fun onTextChanged(searchStr: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                if (searchStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
            if (searchStr != null && searchStr.isNotEmpty()) {
                presenter.taskName = searchStr.toString()
            } else {
                presenter.taskName = ""
            }

            presenter.reload()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private fun showDeleteDialog(position: Int) {
        // Builds a confirm dialog from a shared layout with its title hidden; because it is not
        // cancelable and intercepts background touches, only the cancel or delete button closes
        // it.
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvQx = v.findViewById<TextView>(R.id.tvQx)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvTitle.visibility = View.GONE
                tvMsg.text = getString(R.string.task_del_tip)
                tvQx.text = getString(R.string.common_cancel)
                tvGh.text = getString(R.string.common_delete)
                shape.setSolidGradientColors(R.color.white, R.color.white)

                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvQx.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_fff43d3d))

                tvQx.setOnClickListener { dialog.dismiss() }

                tvGh.setOnClickListener {
                    deleteTask(position)
                    dialog.dismiss()
                }
            }

        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false)
            .setBkgInterceptTouch(true).show()
    }

    /**
     * Shows a wait dialog and sends the row's taskId to the presenter. On success it removes the
     * row at the same position and shows a toast; on failure it only closes the wait dialog,
     * leaving the row in place.
     */
    private fun deleteTask(position: Int) {
        WaitDialog.show(getString(R.string.common_commiting))
        presenter.deleteTask(adapter.getItem(position).taskId, {
            adapter.removeAt(position)
            adapter.notifyDataSetChanged()
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
        }, {
            WaitDialog.dismiss()
        })

    }

}

/*
 * Shows a searchable, pageable list of coaches in a RecyclerView inside a SmartRefreshLayout, with
 * a status layout for the loading, empty and error states. The activity only forwards events to
 * the presenter: refresh, load-more, retry and every search text change call reload or loadMore.
 * The presenter answers through the view callbacks showData, showEmpty, showError and
 * finishRefreshOrLoadMore. The search text is written into presenter.trainerName before each
 * reload, so the next request filters by it. Deleting a row goes through a confirmation dialog
 * whose wording and presenter call depend on the "ROLE" string stored in SPUtils, and a successful
 * delete triggers autoRefresh.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.RoleType
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.adapter.SubStoreCoachListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean.SubStoreCoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.AddRoleAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.AddBranchStoreAc
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Implements the presenter's view callbacks and StatusAction, which draws its loading, empty and
 * complete states into the StatusLayout returned by getStatusLayout.
 */
class CoachListAc : BaseActivity<CoachListAcPresenter>(), CoachListAcView, StatusAction {
    /**
     * Created in initView, so the safe calls in showData do nothing if data arrives before that.
     */
    private var adapter: SubStoreCoachListAdapter? = null

    override fun initPresenter(): CoachListAcPresenter {
        return CoachListAcPresenter()
    }


    override fun initView() {
        // The lambda receives the CoachBean of the row whose delete action was used and opens the
        // confirmation dialog for it.
        adapter = SubStoreCoachListAdapter {
            showDeleteDialog(it)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // A transparent 20dp divider works as vertical spacing between cards rather than a visible
        // line.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(
                applicationContext
            )
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_20)
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reloads after returning from the add-coach screen.
        // autoRefresh fires the onRefresh listener below, which calls presenter.reload.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun loadData() {
        // Shows the status layout's loading state over a white background until the presenter
        // reports data, empty or error.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
    }

    override fun showError() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        // The list is hidden so only the failure view shows, and its retry repeats the first-page
        // request.
        showEmpty(R.mipmap.marathon_no_network, R.string.common_data_fail, R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }
            })
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getError(msg: String?) {
        // A null message shows no toast.
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    override fun showEmpty() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        // The empty texts depend on the search box: with no search text the screen says there are
        // no coaches and shows a hint, while with text it says no coach matched. The two cases
        // stay distinct this way.
        showEmpty(R.mipmap.icon_coachlist_no_coach,
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text)) R.string.coachlist_nodata else R.string.student_unmatched_coach,
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text)) R.string.coachlist_nodata_hint else R.string.common_empty,
            null)
    }

    override fun showData(total: Int, lists: List<SubStoreCoachBean>, loadType: LoadTypeEnum?) {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        showComplete()
        // REFRESH replaces the whole list. Any other load type appends. For example, a refresh
        // with 10 coaches followed by a load-more of 10 leaves 20 rows. An empty appended page
        // skips the notify.
        if (loadType === LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (lists.isNotEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun finishRefreshOrLoadMore(
        loadType: LoadTypeEnum?,
        hasNextPage: Boolean
    ) {
        // Refresh always ends the refresh animation. Load-more ends normally only when more pages
        // exist. When hasNextPage is false, the no-more-data footer is set even after a refresh.
        // For example, a refresh returning a single page calls finishRefresh and then
        // finishLoadMoreWithNoMoreData.
        if (loadType === LoadTypeEnum.REFRESH) {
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

    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(SearchTextWatcher())
        // The right action-bar icon opens AddRoleAc with roleType set to the coach type.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            val bundle = Bundle()
            bundle.putInt("roleType", RoleType.COACH.TYPE)
            ActivityUtils.startActivity(bundle, AddRoleAc::class.java)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }
        })
        // The clear button is debounced to one click per 1000 ms. Clearing the text fires the
        // watcher, which resets trainerName and reloads.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000L) {
            findViewById<EditText>(R.id.etSearch).setText("")
        }
    }

    private fun showNoSubBranchDialog() {

        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_add_coach_no_sub_store) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val rlClosed = v.findViewById<RelativeLayout>(R.id.rlClosed)
                val btnAdd = v.findViewById<ShapeButton>(R.id.btnAdd)
                rlClosed.setOnClickListener {
                    dialog.dismiss()
                }
                btnAdd.setOnClickListener {
                    ActivityUtils.startActivity(AddBranchStoreAc::class.java)
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setTheme(DialogX.THEME.LIGHT)
            .setAlignBaseViewGravity(Gravity.BOTTOM)
            .setFullScreen(true)
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Every text change toggles the clear button, updates trainerName and reloads at once.
         * Typing five characters therefore sends five first-page requests.
         */
        override fun onTextChanged(searchStr: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                if (null != searchStr && searchStr.isNotEmpty()) View.VISIBLE else View.GONE
            if (null != searchStr && searchStr.isNotEmpty()) {
                presenter.trainerName = searchStr.toString()
            } else {
                presenter.trainerName = ""
            }
            presenter.reload()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private fun showDeleteDialog(coachBean: CoachBean) {
        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.fitness_dialog_delete) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvContent = v.findViewById<TextView>(R.id.tvContent)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                // Title, content and confirm label all take the delete wording when the stored
                // role is "superAdmin" and the remove wording otherwise.
                tvConfirm.text =
                    if (SPUtils.getInstance().getString("ROLE") == "superAdmin") getString(R.string.common_delete) else getString(
                        R.string.common_remove
                    )
                tvTitle.text =
                    if (SPUtils.getInstance().getString("ROLE") == "superAdmin") getString(R.string.delete_coach_title) else getString(
                        R.string.remove_coach_title
                    )
                tvContent.text =
                    if (SPUtils.getInstance().getString("ROLE") == "superAdmin") getString(R.string.delete_coach_tip) else getString(
                        R.string.remove_coach_content
                    )
                tvCancel.setOnClickListener { dialog.dismiss() }
                // The delete request starts before the dialog is dismissed. Its progress is shown
                // by the wait dialog in deleteCoach.
                tvConfirm.setOnClickListener {
                    deleteCoach(coachBean)
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)

    }

    private fun deleteCoach(coachBean: CoachBean) {
        // The wait dialog is dismissed in both the success and failure callbacks of either branch.
        // A failure shows no message here.
        WaitDialog.show(getString(R.string.common_commiting))
        // A "superAdmin" deletes through deleteCoach and also passes isAdmin. Any other role goes
        // through deleteAdminCoach with only the trainer and branch ids.
        if (SPUtils.getInstance().getString("ROLE") == "superAdmin") {
            presenter.deleteCoach(coachBean.trainerId,coachBean.isAdmin, coachBean.branchId, {
                WaitDialog.dismiss()
                ToastUtils.showShort(if (SPUtils.getInstance().getString("ROLE") == "superAdmin") getString(
                    R.string.common_delete_success
                ) else getString(R.string.common_remove_success))
                // Reloads the first page through the refresh listener, so the removed coach
                // disappears and paging restarts.
                findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

            }, {
                WaitDialog.dismiss()

            })

        } else {
            presenter.deleteAdminCoach(coachBean.trainerId, coachBean.branchId, {
                WaitDialog.dismiss()
                // The role is read again when the toast text is chosen, so the message follows the
                // value stored at the time the callback runs.
                ToastUtils.showShort(if (SPUtils.getInstance().getString("ROLE") == "superAdmin") getString(
                    R.string.common_delete_success
                ) else getString(R.string.common_remove_success))
                findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

            }, {
                WaitDialog.dismiss()

            })

        }
    }

    /**
     * Layout supplying the recyclerView, srl, msv, etSearch, rlClosed and abc views looked up by
     * id above.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_coach_list
    }
}

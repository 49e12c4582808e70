/*
 * Shows the paged list of branch stores and lets the user open one for editing, add a new one, or
 * delete one after confirming. Refresh and load-more gestures on the refresh layout call the
 * presenter, which answers through showData, showEmpty, showError and finishRefreshOrLoadMore,
 * while the adapter holds the items on screen. Because onResume starts an automatic refresh, the
 * list reloads every time the screen comes back into view, including after a store is edited or
 * added elsewhere. A delete goes through a confirmation dialog, a wait dialog and the presenter,
 * and a successful delete triggers a reload.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.AddBranchStoreAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.editstore.EditStoreAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.adapter.BranchStoreListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_super_tube_branch_store_list.*

class BranchStoreListAc : BaseActivity<BranchStoreListAcPresenter>(), BranchStoreListAcView,
    StatusAction {

    // Created in initView; nullable, so each use below goes through a safe call.
    private var adapter: BranchStoreListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_branch_store_list
    }

    override fun initPresenter(): BranchStoreListAcPresenter {
        return BranchStoreListAcPresenter()
    }

    override fun initView() {
        // Both callbacks receive the item's adapter position; the click handler serializes that
        // item to JSON under the key branchInfo for the edit screen.
        adapter = BranchStoreListAdapter(onDelete = {

            showDeleteDialog(it)
        }, onItemClick = {
            val bundle = Bundle()
            bundle.putString("branchInfo", GsonUtils.toJson(adapter?.getItem(it)))
            ActivityUtils.startActivity(bundle, EditStoreAc::class.java)
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Adds a transparent gap of dp_14 between rows instead of a visible divider line.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        recyclerView.adapter = adapter

    }

    override fun onResume() {
        super.onResume()
        // Starting a refresh here fires onRefresh below, so each resume calls presenter.reload().
        srl.autoRefresh()
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    // Puts the status layout into its loading state on a white background until the presenter
    // reports data, an empty result or an error.
    override fun loadData() {
        showLoading(0, 7)
        setBackground(getColor(R.color.white))
    }

    override fun initListener() {
        // Opens the add-store screen; the new store shows up through the refresh that onResume
        // starts on return.
        abc.setOnRightIconClickListener {
            ActivityUtils.startActivity(AddBranchStoreAc::class.java)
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

    // Null messages are dropped, so a failure without a message shows nothing.
    override fun getError(msg: String?) {
        msg?.run {
            ToastUtils.showShort(msg)
        }
    }

    // Hides the list and shows the no-branch image and hints, with no retry action.
    override fun showEmpty() {
        recyclerView.visibility = View.GONE
        showEmpty(
            R.mipmap.icon_subbranchlist_no_sub,
            R.string.fitness_no_branch_store,
            R.string.subbranchlist_nodata_hint,
            null
        )
    }

    override fun showData(
        total: Int,
        lists: List<BranchStoreBean>,
        loadType: LoadTypeEnum
    ) {
        recyclerView.visibility = View.VISIBLE
        showComplete()
        // A refresh replaces the whole list; a load-more appends, and an empty page leaves the
        // list as it is.
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (lists.isNullOrEmpty()) return
            // Appends straight to the adapter's backing list, so a full notifyDataSetChanged is
            // needed to redraw.
            adapter?.data?.addAll(lists)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showError() {
        recyclerView.visibility = View.GONE
        // Unlike the empty state, this one offers a retry that reloads through the presenter.
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }
            })
    }

    // Example: a refresh with no next page finishes the refresh and then marks load-more as
    // exhausted. A load-more with more pages only finishes the load. A load-more without more
    // pages goes straight to the no-more-data state.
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


    // Confirms deletion of the item at position; setCancelable(false) leaves the two buttons as
    // the way to close the dialog.
    private fun showDeleteDialog(position: Int) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shapeLayout = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvLeft = v.findViewById<TextView>(R.id.tvLeft)
                // The confirm button has the id tvGh in the shared layout.
                val tvRi = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                // The title is hidden, so only the message and the two buttons show.
                tvTitle.visibility = View.GONE
                tvMsg.text = getString(R.string.fitness_delete_branch_ttp)
                tvLeft.text = getString(R.string.common_cancel)
                tvRi.text = getString(R.string.common_delete)
                shapeLayout.setSolidGradientColors(R.color.white, R.color.white)
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvLeft.setTextColor(resources.getColor(R.color.app_hei_333))
                tvRi.setTextColor(resources.getColor(R.color.color_3DBAF4))

                tvLeft.setOnClickListener { dialog.dismiss() }

                // The delete request starts before the dialog closes; deleteBranch turns the
                // position into a branch id.
                tvRi.setOnClickListener {
                    deleteBranch(position)
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    // Shows a blocking wait dialog that both outcomes dismiss; a success shows a toast and reloads
    // the list, while a failure shows only what the presenter passes to getError.
    private fun deleteBranch(position: Int) {
        WaitDialog.show(getString(R.string.common_commiting))
        // The branch id is read when the user confirms; if the adapter or item is missing, a null
        // id is sent.
        presenter.deleteBranch(branchId = adapter?.getItem(position)?.branchId, onSuccess = {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
            presenter.reload()
        }, onFailed = {
            WaitDialog.dismiss()

        })
    }
}

/*
 * Manages fitness action categories: it loads them page by page into a list that can be reordered
 * by long-press dragging, lets the user add, rename or delete a category through dialogs, and on
 * leaving sends the whole list back as a batch with new sort numbers. Loading flows from
 * loadData's autoRefresh into the refresh listener, then presenter.reload or loadMore, and the
 * presenter answers through showData and finishRefreshOrLoadMore. A tap on a row's edit or delete
 * button stores the row index in currentPosition, which the dialogs read later. The back key and
 * the action bar's left icon both go through saveModify, which closes the screen once the batch
 * edit succeeds.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.adapter.ActionTypeManageAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean.EditBatchTypeReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 超级拉力器
 * /训练动作管理/分类管理
 */
class ActionTypeManageAc : BaseActivity<ActionTypeManageAcPresenter>(), ActionTypeManageAcView,
    StatusAction {


    /**
     * Holds the category rows. The order of adapter.items is what saveModify turns into sort
     * numbers, and its items supply the ids for delete and edit.
     */
    private var adapter = ActionTypeManageAdapter()

    /**
     * Index of the row whose edit or delete button was tapped last. It is read when the dialog is
     * confirmed, not when it opens, and it starts at 0.
     */
    private var currentPosition = 0


    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): ActionTypeManageAcPresenter? {
        return ActionTypeManageAcPresenter()
    }

    override fun initView() {
        val manager = RecyclerViewDragDropManager()
        // Dragging starts only on a long press, not when a finger simply moves over a row.
        manager.setInitiateOnMove(false)
        manager.setInitiateOnLongPress(true)

        val rvType = findViewById<RecyclerView>(R.id.rvType)
        rvType.layoutManager = LinearLayoutManager(this)
        rvType.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context!!.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        // The RecyclerView shows the drag manager's wrapper, while data changes still go through
        // notifyDataSetChanged on the inner adapter.
        rvType.adapter = manager.createWrappedAdapter(adapter)

        manager.attachRecyclerView(rvType)

    }

    /**
     * Asks for confirmation before deleting the row at currentPosition. Because the dialog can't
     * be cancelled and the background intercepts touches, only the Cancel or Delete button closes
     * it.
     */
    private fun showDeleteDialog() {

        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {

                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                    tvTitle.visibility = View.GONE
                    tvMsg.text = getString(R.string.del_action_type)
                    tvCancel.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_delete)


                    shape.setSolidGradientColors(R.color.white, R.color.white)
                    tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvGh.setTextColor(resources.getColor(R.color.color_fff43d3d))



                    tvCancel.setOnClickListener { dialog.dismiss() }
                    tvGh.setOnClickListener {
                        //确认
                        deleteActionType()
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

    /**
     * Deletes the category at currentPosition by its actionCategoryId. On success it reloads from
     * the first page, so rows loaded by load-more are replaced rather than patched. On failure it
     * only hides the wait dialog.
     */
    private fun deleteActionType() {
        WaitDialog.show(getString(R.string.common_commiting))
        presenter!!.deleteActionType(
            adapter.getItem(currentPosition).actionCategoryId,
            {
                WaitDialog.dismiss()
                ToastUtils.showShort(getString(R.string.common_delete_success))
                presenter!!.reload()
            }
        ) {
            WaitDialog.dismiss()
        }
    }

    override fun loadData() {

        showLoading()

        setBackground(getColor(R.color.white))

        // autoRefresh fires the onRefresh listener set in initListener, so the first page arrives
        // through presenter.reload.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

    }

    override fun initListener() {
        // Clicks within 1000 ms of the last one are ignored. Mode 0 opens the dialog for adding.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvAdd), 1000) {
            showAddTypeDialog(0)
        }

        adapter.setOnItemClickListener(object : ActionTypeManageAdapter.OnItemClickListener {
            override fun onItemDeleteClick(position: Int) {

                // The position is stored before the dialog opens so the dialog's save and delete
                // handlers can find the row.
                currentPosition = position
                showDeleteDialog()

            }

            override fun onItemEditClick(position: Int) {

                currentPosition = position
                showAddTypeDialog(1)

            }

        })

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter!!.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter!!.loadMore()
            }
        })

        // The left icon saves the order the same way the back key does.
        findViewById<ActionBarCommon>(R.id.abc).setOnLeftIconClickListener {
            saveModify()
        }

    }

    /**
     * Shows a bottom input dialog. Type 0 adds a category and type 1 renames the one at
     * currentPosition.
     */
    private fun showAddTypeDialog(type: Int) {


        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_fitness_dialog_input) {
                override fun onBind(dialog: BottomDialog?, v: View) {
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvSave = v.findViewById<TextView>(R.id.tvSave)
                    val tvCount = v.findViewById<TextView>(R.id.tvCurrentLength)
                    val etInput = v.findViewById<EditText>(R.id.etInput)
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val rlClosed = v.findViewById<RelativeLayout>(R.id.rlClear)
                    rlClosed.setOnClickListener { etInput.setText("") }

                    etInput.hint = getString(R.string.add_action_type_hint)
                    // Names are capped at 4 characters, which is why every counter string ends in
                    // "/4".
                    etInput.filters = arrayOf<InputFilter>(
                        InputFilter.LengthFilter(4)
                    )

                    tvTitle.text =
                        if (type == 0) getString(R.string.add_action_type) else getString(R.string.edit_action_type)


                    // In edit mode the field is filled with the current name and the counter
                    // starts at its length. For example, a 3-character name shows "3/4".
                    if (type == 1) {
                        etInput.setText(adapter?.getItem(currentPosition)?.categoryName)
                        tvCount!!.text =
                            (adapter?.getItem(currentPosition)?.categoryName?.length).toString() + "/4"
                    } else {
                        tvCount!!.text = "0/4"
                    }

                    etInput.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int, p2: Int, p3: Int
                        ) {

                        }

                        override fun onTextChanged(
                            inputStr: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                            // The clear button shows only while there is text, and the counter
                            // follows the current length.
                            rlClosed?.visibility =
                                if (inputStr != null && inputStr.isNotEmpty()) View.VISIBLE else View.GONE
                            if (inputStr != null && inputStr.isNotEmpty()) {
                                tvCount!!.text = (inputStr.length).toString() + "/4"
                            } else {
                                tvCount!!.text = "0/4"
                            }
                        }

                        override fun afterTextChanged(p0: Editable?) {

                        }

                    })





                    tvCancel.setOnClickListener {
                        //取消
                        dialog!!.dismiss()
                    }
                    // Input that is blank after trimming shows the hint as a toast and leaves the
                    // dialog open. The untrimmed text is what gets sent.
                    tvSave.setOnClickListener {
                        //保存
                        if (TextUtils.isEmpty(etInput.text.trim())) {
                            ToastUtils.showShort(getString(R.string.add_action_type_hint))
                            return@setOnClickListener
                        }

                        // A new category is sent with id 0L and sort 1. An edit keeps the row's id
                        // and uses its 1-based position, so the third row (position 2) is sent
                        // with sort 3.
                        if (type == 0) {
                            addActionType(
                                type,
                                0L,
                                etInput.text.toString(),
                                1
                            )
                        } else {
                            addActionType(
                                type,
                                adapter.getItem(currentPosition).actionCategoryId,
                                etInput.text.toString(),
                                currentPosition + 1
                            )
                        }
                        dialog!!.dismiss()
                    }

                }

            })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * Adding and renaming use the same presenter call. The success toast joins the add or edit
     * title with the common success text, then the list reloads from the first page.
     */
    private fun addActionType(type: Int, actionCategoryId: Long?, actionTypeName: String, sort: Int) {
        WaitDialog.show(getString(R.string.common_commiting))
        presenter!!.addActionType(actionCategoryId, actionTypeName, sort,
            onSuccess = {
                WaitDialog.dismiss()
                ToastUtils.showShort(
                    (if (type == 0) getString(R.string.add_action_type) else getString(
                        R.string.edit_action_type
                    )) + getString(R.string.common_success)
                )
                presenter!!.reload()
            }) {
            WaitDialog.dismiss()
        }
    }

    /**
     * A null message is ignored. Otherwise it is shown as a short toast.
     */
    override fun getError(msg: String?) {
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    override fun showEmpty() {
        showEmpty(
            R.mipmap.icon_action_manage_no_action,
            R.string.actiontypelist_nodata, R.string.actiontypelist_hint, null
        )
    }

    /**
     * Called by the presenter with a page of categories. A refresh replaces the rows with a copy
     * of the page, and a load-more appends the page only if it is non-empty. Either way the whole
     * list is redrawn.
     */
    override fun showData(
        total: Int,
        lists: MutableList<CourseActionTypeBean>,
        loadType: LoadTypeEnum
    ) {

        showComplete()

        if (loadType == LoadTypeEnum.REFRESH) {
            adapter.setData(lists.toMutableList())
        } else {
            if (lists.isNotEmpty()) {
                adapter.items?.addAll(lists)
            }
        }
        adapter.notifyDataSetChanged()

    }


    /**
     * Ends the refresh or load-more animation. When hasNextPage is false the footer is switched to
     * "no more data" for both load types. For example, a refresh returning a single page calls
     * finishRefresh and then finishLoadMoreWithNoMoreData. A load-more without a next page skips
     * finishLoadMore and goes straight to the no-more-data state.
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


    /**
     * 监听返回键并点击返回键响应方法
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true stops the default back handling, so the activity closes only through
        // saveModify's own finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            saveModify()

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 保存修改的内容
     */
    private fun saveModify() {

        // With no rows, or with no network connection, the screen closes without sending anything.
        if (adapter.items.isEmpty() || !NetworkUtils.isConnected()) {
            finish()
            return
        }

        WaitDialog.show(getString(R.string.common_commiting))
        // Every row is sent with its 1-based index as its sort, so rows A, B, C after dragging are
        // sent with sorts 1, 2, 3.
        presenter!!.editActionType(
            adapter.items.mapIndexed { index, courseActionTypeBean ->
                EditBatchTypeReq(
                    courseActionTypeBean.actionCategoryId,
                    (index + 1),
                    courseActionTypeBean.categoryName
                )
            },
            {

                WaitDialog.dismiss()

                // The screen closes only after the batch edit succeeds. On failure the wait dialog
                // hides and the user stays on the list.
                finish()

            }
        ) {
            WaitDialog.dismiss()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_type_manage
    }


}

/*
 * Shows a searchable, paged list of students, optionally scoped to a branch, and lets the user
 * open a student's details, add a student or delete one. Pull-to-refresh, load-more and every edit
 * of the search box call the presenter's reload or loadMore. The presenter answers through the
 * StudentListAcView callbacks: showData, showEmpty, showError and finishRefreshOrLoadMore. The
 * branchId read from the launching intent is forwarded to the detail and add screens. A deletion
 * removes the row from the adapter at once and then asks the presenter to delete it on the server;
 * a failure reloads the list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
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
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.RoleType
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.AddRoleAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo.StudentInfoAc
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon

class StudentListAc : BaseActivity<StudentListAcPresenter>(), StudentListAcView,StatusAction{

    /**
     * The first callback receives a learner id and row position for deletion. The second receives
     * the tapped StudentBean and opens its details unless the account is closed. Inside the let
     * block, it is the branch id; outside it, it is the tapped row, which supplies learnerId.
     */
    private  var adapter: StudentListAdapter? = StudentListAdapter(
        { learnerId, position ->
            showDeleteDialog(learnerId, position)
        }, {
            // user status 3: the account has been closed
            if (it.userStatus == 3) {
                ToastUtils.showShort(getString(R.string.the_account_has_been_closed))
            } else {
                ActivityUtils.startActivity(Bundle().apply {
                    branchId?.let {
                        putLong("branchId", it)
                    }
                    putLong("learnerId", it.learnerId)
                }, StudentInfoAc::class.java)
            }
        }
    )

    /**
     * This is read again from the intent in loadData. Bundle.getLong returns 0 when the key is
     * missing, and the value is null only when the intent or its extras are null. Both launchers
     * skip the extra only when it is null.
     */
    private var branchId: Long? = 0L

    override fun initPresenter(): StudentListAcPresenter = StudentListAcPresenter()
    override fun getStatusLayout(): StatusLayout =findViewById(R.id.msv)

    override fun initView() {
        adapter?.setType(1)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(applicationContext).color(context.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14).build())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // This refresh runs on every resume, so returning from the add or detail screen reloads
        // the list through onRefresh.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun loadData() {
        branchId = intent?.extras?.getLong("branchId")
        showLoading(type = 7)
        setBackground(getColor( R.color.white))
    }

    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(SearchTextWatcher())
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(Bundle().apply {
                putInt("roleType", RoleType.STUDENT.TYPE)
                branchId?.let {
                    putLong("branchId", it)
                }
            }, AddRoleAc::class.java)
        }
        // A refresh restarts paging and a load-more asks for the next page. The presenter tracks
        // the current page.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }

        })

        // The clear button empties the search box. That fires SearchTextWatcher, which hides the
        // button and reloads the unfiltered list. The 1000 ms debounce ignores repeated taps.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000L) {
            findViewById<EditText>(R.id.etSearch).setText("")
        }
    }

    inner class SearchTextWatcher : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Each keystroke reloads the list, filtered by the whole current text. An empty text sets
         * learnerName to an empty string, which the presenter receives as no filter.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<RelativeLayout>(R.id.rlClosed)?.let {
                it.visibility = if (s!=null && s.isNotEmpty()) View.VISIBLE else View.GONE
            }
            if (!s.isNullOrEmpty()) {
                presenter.learnerName = s.toString()
            } else{
                presenter.learnerName = ""

            }
            presenter.reload()
        }


        override fun afterTextChanged(s: Editable?) {
        }
    }

    override fun getError(msg: String?) {
        msg?.let {
            ToastUtils.showShort(it)
        }
    }

    override fun showError() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility=View.GONE
        // The retry button calls reload, which is the same path as pull-to-refresh.
        showEmpty(R.mipmap.marathon_no_network, R.string.common_data_fail,R.string.common_empty,object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                presenter.reload()
            }
        })
    }

    override fun showEmpty() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility=View.GONE
        // The empty-state wording depends on the search box. With no text it shows the no-students
        // title and hint. With text it shows the no-match title with the common empty text.
        showEmpty(R.mipmap.icon_fitness_no_student,  if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text)) R.string.studentlist_nodata else R.string.student_unmatched,if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text)) R.string.studentlist_nodata_hint else R.string.common_empty,null)
    }

    override fun showData(total: Int, lists: List<StudentBean>, loadType: LoadTypeEnum) {
        findViewById<RecyclerView>(R.id.recyclerView).visibility=View.VISIBLE
        showComplete()
        // A refresh replaces the whole list. A load-more appends, and an empty page leaves the
        // adapter untouched.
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
        // On refresh, the spinner stops. On load-more, it stops normally only while more pages
        // remain. With hasNextPage false, both paths end in finishLoadMoreWithNoMoreData, which
        // disables further load-more. For example, a first page that is also the last page both
        // finishes the refresh and shows no more data.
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
     * 删除
     */
    private fun showDeleteDialog(learnerId: Long?,position:Int) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.fitness_dialog_delete) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                val tvContent = v.findViewById<TextView>(R.id.contentText)

                tvTitle.text = getString(R.string.delete_student_title)
                tvContent.text = getString(R.string.delete_student_tip)
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                // The row is removed by the position captured when the dialog opened, before the
                // server call returns. A failed delete restores the list by reloading.
                tvConfirm.setOnClickListener {
                    adapter?.data?.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    deleteStudent(learnerId)
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
    }

    /**
     * 删除学生
     */
    private fun deleteStudent(learnerId: Long?) {
        WaitDialog.show(getString(R.string.common_commiting))
        // The first callback handles success: it closes the wait dialog and shows a toast. The
        // second handles failure: it closes the dialog and reloads, so the row removed in
        // showDeleteDialog reappears from server data.
        presenter.deleteStudent(learnerId, {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
        }, {
            WaitDialog.dismiss()
            presenter.reload()
        })
    }

    override fun getLayoutId(): Int = R.layout.ac_super_tube_student_list
}

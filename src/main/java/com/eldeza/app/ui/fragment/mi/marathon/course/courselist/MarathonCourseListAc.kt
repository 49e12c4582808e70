/*
 * Lists marathon running courses in a paged RecyclerView with pull-to-refresh, and lets the user
 * open a course's detail or delete a course. The SmartRefreshLayout calls presenter.reload on
 * refresh and presenter.loadMore on load-more. Because onResume starts an automatic refresh, the
 * list reloads each time the activity resumes. The view callbacks showData, showEmpty, showError,
 * getError and finishRefreshOrLoadMore fill the adapter and settle the refresh layout. Deleting
 * asks for confirmation in a bottom dialog, removes the row locally, then sends the request while
 * a wait dialog is shown until it answers.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.courselist

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.marathon.course.adapter.CourseRunningAdapter
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseBean
import com.eldeza.app.ui.fragment.mi.marathon.course.coursedes.MarathonCourseDesAc
import com.eldeza.app.ui.fragment.mi.marathon.course.coursedetail.MarathonCourseDetailAc
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 课表 - 路跑课表 - 课程列表
 */

class MarathonCourseListAc : BaseActivity<MarathonCourseListAcPresenter?>(),
    MarathonCourseListActView,
    StatusAction {
    override fun getStatusLayout(): StatusLayout =
        findViewById<StatusLayout>(R.id.msv)

    override fun initPresenter(): MarathonCourseListAcPresenter? {
        return MarathonCourseListAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_course_running
    }

    override fun initView() {
        // Adds the underline flag while keeping the paint's existing flags.
        findViewById<TextView>(R.id.tvCourseDes).paint.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        // The first lambda takes a course id and a row position: offline it only shows a toast,
        // otherwise it opens the delete confirmation. The trailing lambda takes a row position and
        // opens the detail screen, passing that row's courseId in a Bundle under the key courseId.
        adapter = CourseRunningAdapter({
                courseId, position ->
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort (context.getString(R.string.common_no_network))
            } else {
                showDeleteContactDialog(courseId,position)
            }

        }){
            val bundle = Bundle()
            bundle.putString("courseId", adapter?.getItem(it)?.courseId)
            ActivityUtils.startActivity(bundle, MarathonCourseDetailAc::class.java)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // Transparent 12dp dividers add spacing between rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(
                applicationContext
            )
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    override fun onResume() {
        super.onResume()
        // autoRefresh fires onRefresh below, so every resume calls presenter.reload.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun loadData() {
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter!!.loadMore()
                }
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter!!.reload()
                }
            })

        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(MarathonCourseDesAc::class.java)
        }

        // Taps within 1000 ms of the last accepted tap are ignored.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCourseDes), 1000
        ) { ActivityUtils.startActivity(MarathonCourseDesAc::class.java) }
    }


    override fun getError(msg: String?) {
        msg?.let { ToastUtils.showShort( msg) }
    }

    override fun showEmpty() {
    // tvCourseDes is shown only in the empty state; showData hides it again.
    findViewById<TextView>(R.id.tvCourseDes).visibility = View.VISIBLE
        showEmpty(
            R.mipmap.icon_subbranchlist_no_sub, R.string.marathon_course_sport_empty,
            R.string.marathon_course_list_tip, null
        )
    }

    override fun showError() {
        // The retry button calls presenter.reload.
        showEmpty(R.mipmap.marathon_no_network, R.string.common_data_fail,
            R.string.common_empty, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    presenter!!.reload()
                }
            })
    }

    override fun showData(
        total: Int,
        lists: List<MarathonCourseBean>?,
        loadType: LoadTypeEnum
    ) {

        findViewById<TextView>(R.id.tvCourseDes).visibility = View.GONE

        showComplete()
        // A refresh replaces the list. A load-more appends, and a null or empty page leaves the
        // current rows unchanged.
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (!lists.isNullOrEmpty()){
                // Adding to data directly does not notify the adapter, hence the explicit
                // notifyDataSetChanged.
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }

        }
    }

    /**
     * Null until initView creates it; the other methods reach it through safe calls.
     */
    private var adapter: CourseRunningAdapter? = null

    /**
     * For example, a load-more with hasNextPage false skips finishLoadMore and goes straight to
     * finishLoadMoreWithNoMoreData. A refresh with hasNextPage false calls finishRefresh and then
     * also marks that there is no more data.
     */
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType == LoadTypeEnum.REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            if (hasNextPage)
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        }
        if (!hasNextPage) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * 显示对话框
     */
    private fun showDeleteContactDialog(courseId:String ,position:Int) {
        val dialog = BottomDialog(object :
            OnBindView<BottomDialog>(R.layout.layout_custom_dialog_marathon_tip) {

            override fun onBind(dialog: BottomDialog?, v: View?) {
                //apply attrs
                val tvTitle = v!!.findViewById<View>(R.id.txT) as TextView
                val tvMsg = v.findViewById<View>(R.id.txTopMsg) as TextView
                val tvNo = v.findViewById<View>(R.id.txQx) as TextView
                val tvYes = v.findViewById<View>(R.id.txBc) as TextView

                // The title view is hidden, so the dialog shows only the delete hint with the
                // confirm and cancel buttons.
                tvTitle.visibility = View.GONE
                tvMsg.text = getString(R.string.marathon_course_delete_hint)
                tvYes.text = getString(R.string.common_confirm)

                tvYes.setOnClickListener {
                    // The row at the position captured when the dialog opened is removed, and the
                    // empty state is shown, before the server is asked. The request's result does
                    // not put the row back.
                    adapter?.data?.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    if (adapter?.data?.isEmpty() == true) {
                        showEmpty()
                    }

                    deleteCourse(courseId)
                    dialog!!.dismiss()
                }
                tvNo.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
        dialog.show()
    }

    /**
     * The wait dialog is dismissed on both success and failure; only success shows a toast.
     */
    private fun deleteCourse(courseId:String){
        WaitDialog.show(getString(R.string.common_commiting))
        presenter!!.deleteCourse(courseId,{
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
        },{
            WaitDialog.dismiss()
        })

    }

}

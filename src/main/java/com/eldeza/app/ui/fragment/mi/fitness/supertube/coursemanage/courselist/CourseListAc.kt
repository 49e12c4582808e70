/*
 * Shows a searchable, paged list of courses whose loading is delegated to CourseListAcPresenter,
 * which calls back into showData, showEmpty, showError, getError and finishRefreshOrLoadMore. Each
 * resume triggers the refresh layout's auto refresh, so the onRefresh listener reloads the list.
 * Typing in the search field updates the presenter's courseName and reloads at once. Tapping a row
 * opens a video or action course detail screen depending on courseType. Only the "superAdmin" role
 * sees the add button, which opens a popup to start creating either kind of course.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.AddActionCourseAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.ActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.adapter.CourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.AddVideoCourseAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo.VideoCourseInfoAc
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_super_tube_course_list.*

class CourseListAc : BaseActivity<CourseListAcPresenter>(),
    CourseListAcView, StatusAction {
    // 课程列表的adapter
    private var adapter: CourseListAdapter

    init {
        adapter = CourseListAdapter()
    }

    override fun initPresenter(): CourseListAcPresenter {
        return CourseListAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)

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
        srl.autoRefresh()
    }

    override fun loadData() {
        // The add button is hidden or shown here from the stored ROLE value, so a role change is
        // picked up each time data loading starts.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
        ivAddCourse.visibility = if (SPUtils.getInstance().getString("ROLE") != "superAdmin") View.GONE else View.VISIBLE
    }

    override fun initListener() {
        etSearch.addTextChangedListener(SearchTextWatcher())

        ClickUtils.applySingleDebouncing(
            ivAddCourse,
            1000
        ) {
            // The button switches to its exit icon while the popup is open; the popup's dismiss
            // listener restores the normal icon.
            ivAddCourse.setBackgroundResource(R.mipmap.icon_exit_add_course)
            showAddCourseDialog()
        }
        // 点击课程列表项
        adapter.setOnItemClickListener { _, view, position ->
            val bundle = Bundle()
            // The course id and a "course" source tag go to the detail screen, which reads them
            // from its launch extras.
            bundle.putLong("courseId", adapter.getItem(position).courseId)
            bundle.putString("fromSource", "course")
            // courseType 2 opens the video course screen; every other value, including unknown
            // ones, opens the action course screen.
            if (adapter.getItem(position).courseType == 2){
                ActivityUtils.startActivity(bundle, VideoCourseInfoAc::class.java)
            } else {
                ActivityUtils.startActivity(bundle, ActionCourseInfoAc::class.java)
            }
        }

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }
        })
        ClickUtils.applySingleDebouncing(
            rlClosed,
            1000
        ) {
            // Clearing the text fires SearchTextWatcher, which resets courseName to "" and reloads
            // the full list.
            etSearch.setText("")
        }
    }

    private fun showAddCourseDialog() {
        val view =  layoutInflater.inflate(R.layout.dialog_fitness_add_course, null, false)
        val llVideo = view.findViewById<LinearLayout>(R.id.llVideo)
        val llAction = view.findViewById<LinearLayout>(R.id.llAction)

        val popupWindow = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        llVideo.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("controlType", "add")
            ActivityUtils.startActivity(bundle, AddVideoCourseAc::class.java)
            popupWindow.dismiss()
        }
        llAction.setOnClickListener {
            // 创建一个意图对象
            val intent = Intent()
            intent.putExtra("skipType", "1")
            intent.setClass(this, AddActionCourseAc::class.java)
            startActivity(intent)

            popupWindow.dismiss()
        }

        popupWindow.setOnDismissListener {
            ivAddCourse.setBackgroundResource(R.mipmap.icon_add_course)
        }

        // The popup view has not been laid out yet, so it is measured here; otherwise
        // measuredWidth and measuredHeight would be zero and the position below would be wrong.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = view.measuredWidth
        val popupHeight = view.measuredHeight
        val location = IntArray(2)

        popupWindow.apply {
            isOutsideTouchable = true
            isFocusable = true
            ivAddCourse.getLocationOnScreen(location)
            // Centres the popup above the button: a button at x=100 with width 40 and a popup 120
            // wide gives x = 100 + 20 - 60 = 60, and y = button top minus popup height puts the
            // popup's bottom edge on the button's top.
            showAtLocation(ivAddCourse, 0, location[0] + ivAddCourse.width / 2 - popupWidth / 2, location[1] - popupHeight)
        }
    }

    override fun getError(msg: String?) {
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    override fun showEmpty() {
        recyclerView.visibility = View.GONE
        // The empty message depends on the search text: with no query it shows the no-courses
        // title and hint, otherwise the no-match title.
        showEmpty(
            R.mipmap.icon_fitness_no_course,
            if (TextUtils.isEmpty(etSearch.text)) R.string.courselist_nodata else R.string.unmatched_course,
            if (TextUtils.isEmpty(etSearch.text)) R.string.courselist_nodata_hint else R.string.common_empty,
            null
        )
    }

    override fun showError() {
        recyclerView.visibility = View.GONE
        // The error view's action retries by reloading from the first page.
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty
        ) { layout: StatusLayout? ->
            presenter.reload()
        }
    }

    override fun showData(total: Int, lists: List<CourseListBean>, loadType: LoadTypeEnum) {
        recyclerView.visibility = View.VISIBLE

        this.showComplete()
        // A refresh replaces the whole list, while a load-more appends; an empty load-more page
        // leaves the current rows untouched.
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
        // A refresh always stops the header; the load-more footer is only stopped normally when
        // another page exists.
        if (loadType == LoadTypeEnum.REFRESH) {
            srl.finishRefresh()
        } else if (hasNextPage) {
            srl.finishLoadMore()
        }
        // With no next page the footer switches to its no-more-data state, after a refresh as well
        // as after a load-more.
        if (!hasNextPage) {
            srl.finishLoadMoreWithNoMoreData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_course_list
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(
            searchStr: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // The clear button is visible only while the search field has text.
            rlClosed?.visibility = if (searchStr != null && searchStr.isNotEmpty()) View.VISIBLE else View.GONE

            if (searchStr != null && searchStr.isNotEmpty()) {
                presenter.courseName = searchStr.toString()
            } else {
                presenter.courseName = ""
            }
            // Every text change, including one that empties the field, restarts loading from the
            // first page with the new courseName.
            presenter.reload()
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}

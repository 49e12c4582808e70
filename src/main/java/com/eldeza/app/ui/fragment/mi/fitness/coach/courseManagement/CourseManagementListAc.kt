/*
 * Shows the coach's courses in a refreshable, pageable list with a search box, and opens a
 * course's detail screen when a row is tapped. Every load, refresh, search and retry goes through
 * the presenter's queryList. Results come back through queryList, which uses the returned page to
 * decide between replacing the list, appending to it, or showing an empty or error layout. Search
 * requests pass type "search", which only changes the empty-state message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.courseManagement

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryList
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.ActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.adapter.CourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo.VideoCourseInfoAc
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class CourseManagementListAc : BaseActivity<CourseManListAcPresenter>(), CourseManListAcView,
    StatusAction {

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var adapter: CourseListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_course_list
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): CourseManListAcPresenter {
        return CourseManListAcPresenter()
    }

    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()

        findViewById<ImageView>(R.id.ivAddCourse).visibility = View.GONE
        adapter = CourseListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // A transparent 14dp divider acts as spacing between course cards.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
            .color(context.resources.getColor(R.color.transparent))
            .sizeResId(R.dimen.dp_14)
            .build())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 数据加载
     */
    override fun loadData() {
        // The first load passes no course name and an empty type, so an empty result shows the
        // general no-data message.
        showLoading()
        setBackground(getColor(R.color.white))
        presenter.queryList(true)
    }


    /**
     * 初始化点击事件
     */
    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke re-queries page 1 with the current text as the course name and type
            // "search". An empty result then shows the no-matching-course message.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is visible only while the search box holds text.
                findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
                presenter.queryList(true, s.toString(), "search")
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.rlClosed),
            1000
        ) {
            // setText fires the text watcher, so this also sends a search request with an empty
            // name, before the unfiltered refresh on the next line.
            findViewById<EditText>(R.id.etSearch).setText("")
            presenter.queryList(true)
        }
        // courseType 2 opens the video course detail, and any other value opens the action course
        // detail. Both screens receive courseId, role "coach" and type "course". If the item
        // lookup returns null, courseId is left out of the bundle.
        adapter?.setOnItemClickListener{ _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (adapter?.getItem(position)?.courseType == 2) {

                ActivityUtils.startActivity(
                    Bundle().apply {
                        adapter?.getItem(position)?.let {
                            putLong("courseId", it.courseId)
                        }
                        putString("role", "coach")
                        putString("type", "course")
                    },
                    VideoCourseInfoAc::class.java
                )
            } else {
                ActivityUtils.startActivity(
                    Bundle().apply {
                        adapter?.getItem(position)?.let {
                            putLong("courseId", it.courseId)
                        }
                        putString("role", "coach")
                        putString("type", "course")
                    },
                    ActionCourseInfoAc::class.java
                )
            }
        }

        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.queryList(true)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                // Load-more sends no search text, and the presenter advances its page counter
                // before the request.
                presenter.queryList(false)
            }
        })
    }

    /**
     * The message is ignored. Failures always show the no-data layout, whose retry reloads page 1
     * without a search name.
     */
    override fun getError(message: String) {
        showLayout(R.mipmap.no_data_lan, R.string.common_no_data, object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout) {
                presenter.queryList(true)
            }
        })
    }

    override fun queryList(queryList: QueryList, page: Int, type: String) {
        // Responses with any other code show the error layout on page 1 and end the indicators.
        if (queryList.code == 200) {
            // An empty first page clears the list. An empty type gives the general no-data
            // message, and any non-empty type gives the no-matching-course message.
            if (page == 1 && queryList.data.records.isEmpty()) {
                adapter?.setList(null)
                if (type.isEmpty()) {
                    showEmpty(R.mipmap.no_data_lan,  R.string.common_no_data,null)
                }else {
                    showEmpty(R.mipmap.no_data_lan,  R.string.no_matching_course_is_available,null)
                }
            } else if (page == 1) {
                // A non-empty first page replaces the whole list, so a refresh or new search never
                // keeps earlier rows.
                showComplete()
                adapter?.setList(queryList.data.records)
            } else {
                // A later page is appended. If it is empty, loadNot is called before success ends
                // the indicators.
                if (queryList.data.records.isEmpty()) {
                    mSmartRefreshUtils.loadNot()
                }
                adapter?.addData(queryList.data.records)
            }
            mSmartRefreshUtils.success()
        } else {
            if (page == 1) {
                // Only a failed first page replaces the screen with the error layout. A failed
                // later page keeps the rows already shown.
                getError("")
            }
            mSmartRefreshUtils.success()
        }

    }

}

/*
 * Shows the course list with pull-to-refresh, load-more and a live search box, and opens a detail
 * screen for a tapped course. Resuming, typing, clearing the search, pulling, reaching the end and
 * retrying after an error each become a queryList call on the presenter. The results come back
 * through the view's queryList and getError. The page number and search tag that return decide
 * whether the adapter is replaced, appended to, or cleared behind an empty-state screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse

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
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.adapter.SportCourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.SportCoursePageList
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo.SportActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo.SportVideoCourseInfoAc
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 运动课程包
 */
class SportCourseManagementListAc : BaseActivity<SportCourseManListAcPresenter>(), SportCourseManListAcView,
    StatusAction  {

    /**
     * Set in initView; the listeners and result handling reach it through safe calls.
     */
    private var adapter:SportCourseListAdapter? = null
    /**
     * lateinit, so it must be assigned in initView before initListener or a result uses it, or
     * access throws.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): SportCourseManListAcPresenter {
        return SportCourseManListAcPresenter()
    }

    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        // The add button in this layout is hidden on this screen.
        findViewById<ImageView>(R.id.ivAddCourse).visibility = View.GONE
        adapter = SportCourseListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // A transparent divider sized by dp_14 serves only as spacing between rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(applicationContext).
        color(context.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14).build())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_course_list
    }

    override fun loadData() {
        // The loading state stays until a result calls showComplete, showEmpty or showLayout; the
        // first request itself is sent from onResume.
        showLoading()
        setBackground(getColor(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, such as returning from a detail screen, without the
        // text in the search box.
        presenter.queryList(true)
    }

    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<RelativeLayout>(R.id.rlClosed)?.let {
                    // The clear button shows only while the box holds text.
                    it.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                // Each keystroke starts a new page-1 request tagged "search", so an empty result
                // shows the no-match screen, not the no-course one.
                presenter.queryList(true,s.toString(),"search")
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        // Debounced so repeated taps within one second count once.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed),1000){
            // Emptying the text also runs the watcher above, which hides this clear button.
            findViewById<EditText>(R.id.etSearch).setText("")
            presenter.queryList(true)
        }
        adapter?.setOnItemClickListener{_,_,position->
            if (adapter?.getItem(position)?.courseType==1){
                val intent = Bundle()
                // courseId goes into the bundle only when it is non-null.
                adapter?.getItem(position)?.courseId?.let { intent.putString("courseId", it) }
                ActivityUtils.startActivity(intent, SportVideoCourseInfoAc::class.java)
            }else {
                val intent = Bundle()
                adapter?.getItem(position)?.courseId?.let { intent.putString("courseId", it) }
                ActivityUtils.startActivity(intent, SportActionCourseInfoAc::class.java)
            }
        }
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener{
            override fun onRefresh() {
                presenter.queryList(true)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener{
            override fun onLoadMore() {
                presenter.queryList(false)
            }
        })
    }

    override fun getError(message: String) {
        // Any error ends in the no-data layout; its retry reloads page 1 without search text.
        showLayout(R.mipmap.no_data_lan,R.string.common_no_data, StatusLayout.OnRetryListener {
            presenter.queryList(true)
        })
    }

    override fun queryList(queryList: SportCoursePageList, page: Int, type: String) {
        // Only code 200 is handled; any other code leaves the screen as it was.
        if (queryList.code==200){
            // Example: a search that matches nothing returns page 1 with no records and type
            // "search", so the list is cleared and the no-match screen shows; a plain load with no
            // records shows the no-course screen instead.
            if (page==1&&queryList.data.records.isEmpty()){
                adapter?.setList(null)
                if (type.isNullOrEmpty()){
                    showEmpty(R.mipmap.no_data_lan,R.string.no_course,null)
                }else {
                    showEmpty(R.mipmap.fitness_no_corse,R.string.no_matching_course_is_available,null)
                }
            }else if (page==1){
                // A first page with records replaces whatever the adapter held.
                showComplete()
                adapter?.setList(queryList?.data?.records)
            }else {
                // An empty later page tells the refresh layout there is nothing more to load;
                // addData still runs with the empty list.
                if (queryList.data.records.isEmpty()){
                    mSmartRefreshUtils.loadNot()
                }
                adapter?.addData(queryList.data.records)
            }
            // Runs for every 200 response, whichever branch above was taken.
            mSmartRefreshUtils.success()
        }
    }
}

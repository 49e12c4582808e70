/*
 * Searches golf courses by name and shows paged results in a pull-to-refresh list; tapping a row
 * opens that course's detail screen. Typing updates the presenter's courseName and toggles a clear
 * button. Tapping the action bar's right text starts a refresh, whose SmartRefreshLayout callbacks
 * ask the presenter to reload or load the next page. The presenter reports back through showData,
 * showEmpty, showError, getError and finishRefreshOrLoadMore, and the location passed to rouLocal
 * is stored on the presenter.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.GolfMapDetailAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.adapter.GolfMapAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon
import per.goweii.actionbarex.common.OnActionBarChildClickListener

class GolfMapSearchAc : BaseActivity<GolfMapSearchAcPresenter>(), GolfMapSearchActView, RouLocal,
    StatusAction {
    private var adapter: GolfMapAdapter? = null
    /**
     * Query used by the last refresh, replayed on load-more so later pages match the results
     * already listed.
     */
    private var searchedName = ""
    override fun getLayoutId(): Int {
        return R.layout.ac_golf_map_search
    }

    override fun initPresenter(): GolfMapSearchAcPresenter {
        return GolfMapSearchAcPresenter()
    }

    override fun loadData() {}
    override fun rouLocal(cityName: String, longitude: Double, latitude: Double) {
        presenter.longitude = longitude
        presenter.latitude = latitude
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initView() {
        adapter = GolfMapAdapter(0)
        findViewById<RecyclerView>(R.id.recyclerView)
            .setLayoutManager(LinearLayoutManager(applicationContext))
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.getResources().getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        // Passes the tapped club's clubId under the key "courseId" with its isCollected flag,
        // which must be non-null here.
        adapter?.setOnItemClickListener { adapt, view, position ->
            val bundle = Bundle()
            bundle.putString("courseId", adapter?.getItem(position)?.clubId)
            bundle.putBoolean(
                "isCollected",
                adapter?.getItem(position)?.isCollected!!
            )
            ActivityUtils.startActivity(bundle, GolfMapDetailAc::class.java)
        }
    }

    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(SearchTextWatcher())
        // Debounced to one tap per 1000 ms. courseName is reset explicitly because the watcher
        // ignores empty text and would keep the old name.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000) {
            findViewById<EditText>(R.id.etSearch).setText("")
            presenter.courseName = ""
        }
        findViewById<ActionBarCommon>(R.id.abc)
            .setOnRightTextClickListener(OnActionBarChildClickListener {
                // An empty box does nothing; otherwise autoRefresh shows the refresh state and
                // invokes onRefresh below.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).getText())) return@OnActionBarChildClickListener
                showLoading(type = 7)
                setBackground(applicationContext.getColor(R.color.white))
                findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            })
        findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // With an empty box the spinner is closed after 1000 ms and no request is sent.
                // Otherwise the current text is stored in searchedName before reload.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).getText())) {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(1000)
                        return
                    }
                    presenter.courseName = findViewById<EditText>(R.id.etSearch).getText().toString()
                    searchedName = presenter.courseName
                    presenter.reload()
                }

                // courseName is restored from searchedName because the watcher changes it on every
                // keystroke. For example, search "Pine", type "Oak" without submitting, then
                // scroll: the next page is still for "Pine".
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).getText())) {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore(1000)
                        return
                    }
                    presenter.courseName = searchedName
                    presenter.loadMore()
                }
            })
    }

    /**
     * A null message produces no toast.
     */
    override fun getError(msg: String?) {
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    /**
     * Hides the list under a no-match status view that has no retry action.
     */
    override fun showEmpty() {
        findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
        showEmpty(R.mipmap.no_data_lan, R.string.golf_course_unmatched, R.string.common_empty, null)
    }

    /**
     * A REFRESH result replaces the list. Other load types append only non-empty pages and redraw
     * the whole adapter.
     */
    override fun showData(total: Int, lists: List<GolfClubBean>, loadType: LoadTypeEnum) {
        findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
        showComplete()
        if (loadType === LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if (!lists.isEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Without a next page, finishLoadMoreWithNoMoreData ends the load-more itself, so plain
     * finishLoadMore is skipped. A refresh still gets finishRefresh first.
     */
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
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

    override fun showError() {
        findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
        // Retry replays the text currently held in courseName, not the last submitted query, and
        // records it as searchedName.
        showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty, object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                searchedName = presenter.courseName
                presenter.reload()
            }
        }
        )
    }

    /**
     * Inner class so it can reach the activity's views and presenter.
     */
    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * courseName is updated only for non-empty text. Typing "ab" and deleting both characters
         * leaves courseName as "a", because the final empty change is ignored.
         */
        override fun onTextChanged(searchStr: CharSequence?, start: Int, before: Int, count: Int) {
            // findViewById returns null if the layout has no view with this id, so the toggle is
            // guarded.
            if (findViewById<View>(R.id.rlClosed) != null) {
                findViewById<View>(R.id.rlClosed).setVisibility(
                    if (searchStr != null && searchStr.length > 0) View.VISIBLE else View.GONE
                )
            }
            if (searchStr != null && searchStr.length > 0) {
                presenter.courseName = searchStr.toString()
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}

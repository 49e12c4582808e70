/*
 * Lists the coaches of the learner whose id comes in the "learnerId" extra. That id defaults to 0
 * and is sent as a string. Every load goes through presenter.queryTrainerList, which takes a
 * refresh flag, the id, an optional keyword and an optional type. The load can come from the first
 * load, pull-to-refresh, load-more, typing in the search box, the clear button, or a retry on the
 * error layout. Results come back through queryTrainerList: a first page replaces the list and a
 * later page appends to it. getError and the empty branches switch the status layout between
 * content, empty and error views.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.coachList

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.coachDetail.CoachDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.student.bean.QueryTrainerList
import com.eldeza.app.ui.fragment.mi.fitness.student.coachList.adapter.CoachListAdapter
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

class CoachListAc : BaseActivity<CoachListAcPresenter>() , CoachListAcView, StatusAction{
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var adapter : CoachListAdapter? = null

    override fun initPresenter(): CoachListAcPresenter {
        return CoachListAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_student_list
    }

    override fun initView() {
        // The layout's action bar and search box are set up here for coaches: the right icon is
        // hidden and the title and hint are replaced.
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = resources.getString(R.string.my_coach)
        findViewById<EditText>(R.id.etSearch).hint = resources.getString(R.string.search_coach)

        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()

        adapter = CoachListAdapter()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // A transparent 14dp divider acts only as spacing between the rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(
                context.resources.getColor(
                    R.color.transparent
                )
            ).sizeResId(R.dimen.dp_14).build())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData() {
        // first argument keeps its default value
        showLoading(type = 7)
        setBackground(resources.getColor(R.color.white))

        // The first load uses the refresh flag and no keyword.
        presenter.queryTrainerList(true , intent.getLongExtra("learnerId" , 0).toString())
    }

    override fun initListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, CoachDetailAc::class.java)
            // CoachDetailAc is told it was opened from the student side, along with the tapped
            // coach's trainerId.
            intent.putExtra("role" , "student")
            intent.putExtra("trainerId" , adapter?.getItem(position)?.trainerId)
            startActivity(intent)
        }

        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.queryTrainerList(true  , intent.getLongExtra("learnerId" , 0).toString())
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                // Passing false marks this as a load-more request; the callback appends any page
                // whose current is not 1.
                presenter.queryTrainerList(false , intent.getLongExtra("learnerId" , 0).toString())
            }
        })

        findViewById<EditText>(R.id.etSearch).addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button shows only while the box has text.
                findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = if (!s.isNullOrEmpty() && s?.length!! > 0) View.VISIBLE else View.GONE
                // Each keystroke starts a fresh first-page query with the text and type "search";
                // the non-empty type picks the "unmatched coach" empty message in the callback.
                presenter.queryTrainerList(true, intent.getLongExtra("learnerId" , 0).toString(), s.toString(), "search")
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Taps within 1000 ms count as one tap.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed) , 1000) {
            // setText("") fires onTextChanged, so a query with an empty keyword and type "search"
            // runs before the query on the next line.
            findViewById<EditText>(R.id.etSearch).setText("")
            presenter.queryTrainerList(true , intent.getLongExtra("learnerId" , 0).toString())
        }
    }

    override fun getError(message: String?) {
        // The no-network case is found by comparing the message with the common_no_network string.
        // Any other message gets the no-data layout.
        if (message == resources.getString(R.string.common_no_network)) {
            showLayout(R.mipmap.no_netwrok, R.string.IDS_map_no_net_content, object :
                StatusLayout.OnRetryListener {
                override fun onRetry(statusLayout: StatusLayout?) {
                    // Retry reloads the first page without a keyword, whatever is still in the
                    // search box.
                    presenter.queryTrainerList(true , intent.getLongExtra("learnerId" , 0).toString())
                }
            }, "noNetwork")
        } else {
            showLayout(R.mipmap.no_data_lan, R.string.common_no_data, object :
                StatusLayout.OnRetryListener {
                override fun onRetry(statusLayout: StatusLayout?) {
                    presenter.queryTrainerList(true , intent.getLongExtra("learnerId" , 0).toString())
                }
            })
        }
    }

    /**
     * Only code 200 is handled. Any other code changes neither the list nor the refresh state.
     */
    override fun queryTrainerList(queryTrainerList: QueryTrainerList, type: String) {
        if (queryTrainerList.code == 200) {
            // An empty first page clears the list. An empty type (normal load) shows the
            // bind-a-coach prompt, and a non-empty type (search) shows the unmatched message. For
            // example, current=1, records=[] and type "search" gives the unmatched view.
            if (queryTrainerList.data.current == 1 && queryTrainerList.data.records.isEmpty()) {
                adapter?.setList(null)
                if (type.isEmpty()) {
                    showEmpty(R.mipmap.icon_fitness_no_student, R.string.coachlist_nodata, R.string.student_bind_coach, null)
                } else {
                    showEmpty(R.mipmap.icon_fitness_no_student, R.string.student_unmatched_coach, null)
                }
            } else {
                if (queryTrainerList.data.current == 1) {
                    showComplete()
                    adapter?.setList(queryTrainerList.data.records)
                } else {
                    // An empty later page, such as current=3 with no records, means every page has
                    // been loaded, so load-more is turned off.
                    if (queryTrainerList.data.records.isEmpty()) {
                        // 全部数据加载完毕
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryTrainerList.data.records)
                }
            }
            // The refresh or load-more indicator is ended after every 200 response, including
            // empty ones.
            mSmartRefreshUtils.success()
        }

    }
}

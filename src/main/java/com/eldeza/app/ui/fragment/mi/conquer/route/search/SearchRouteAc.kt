/*
 * Searches for places by keyword with the AMap POI service and keeps a short, locally saved
 * history of picked places. When the search box is empty the screen shows that history. When it
 * has text, every change starts a new asynchronous search, and only the answer whose keyword still
 * matches the box is shown. Tapping a result's end button saves it at the top of the history and
 * closes the screen. The history is a JSON array kept in SPUtils under one key, so the list, the
 * clear dialog and the empty states all read and write that same key. The screen also acts on
 * presenter callbacks for errors and learner lists.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.search

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.SearchPointHisAdapter
import com.eldeza.app.ui.fragment.mi.conquer.adapter.SearchRouteAdapter
import com.eldeza.app.ui.fragment.mi.conquer.search.SearchPointAc.HistoryPoiItem
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask.ChooseTaskManageAc
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList
import com.eldeza.app.ui.fragment.mi.rosecare2.plan.RosecareManageAcPresenter
import com.eldeza.app.ui.fragment.mi.rosecare2.plan.RosecareManageAcView
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * getStatusLayout supplies the StatusLayout with id msv, and the showEmpty, showComplete and
 * showLayout calls below switch its states.
 */
class SearchRouteAc : BaseActivity<RosecareManageAcPresenter>(), RosecareManageAcView,
    StatusAction {

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    var TAG = "SearchRouteAc"
    private var position: Int = 0

    /**
     * The history is saved under this key. Clearing removes the key rather than writing an empty
     * list, so the next read falls back to "[]".
     */
    private val SEARCH_HISTORY = "searchRoute_history"
    private var isDelete = false
    /**
     * Only holds the most recently built clear-history dialog; nothing else in this class reads
     * it.
     */
    private var gvCodeDialog: CustomDialog? = null
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): RosecareManageAcPresenter {
        return RosecareManageAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_conquer_locus_search
    }


    /**
     * Both adapters are created here. initListener reaches them only through safe calls, so if
     * they were still null there, its listeners would silently not be attached.
     */
    override fun initView() {
        findViewById<StatusLayout>(R.id.msv).setBackgroundColor(
            getColor(
                R.color.white
            )
        )
        searchPointHisAdapter = SearchPointHisAdapter()
        searchPointAdapter = SearchRouteAdapter()
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))

        mSmartRefreshUtils.pureScrollMode()
        findViewById<RecyclerView>(R.id.rvHistory).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvHistory).adapter = searchPointHisAdapter
        findViewById<RecyclerView>(R.id.rvResult).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvResult).adapter = searchPointAdapter
        findViewById<EditText>(R.id.etSearch).setHint(resources.getString(R.string.conquer_search_route))
        // The results adapter only reports child clicks for views registered here, so the end
        // button must be added before its click listener can fire.
        searchPointAdapter?.addChildClickViewIds(R.id.tvEnd)
        findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        searchPointHisAdapter?.setType(1)
    }

    private var searchPointHisAdapter: SearchPointHisAdapter? = null
    private var searchPointAdapter: SearchRouteAdapter? = null

    /**
     * History is reloaded on every resume, so the list matches what is stored in preferences each
     * time the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        getHistoryListData()

    }

    /**
     * Preferences are read and parsed twice, once for the emptiness check and once for the list.
     * The results list is hidden in both branches, so this always returns the screen to its
     * history view.
     */
    fun getHistoryListData() {
        if (getHistoryList().isEmpty()) {
            findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvResult).visibility = View.GONE
            showEmpty(
                R.mipmap.no_custom_plan_data_ic_fitness,
                R.string.conquer_search_no_his,
                R.string.common_empty,
                null
            )
        } else {
            findViewById<LinearLayout>(R.id.llHistory).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvResult).visibility = View.GONE
            searchPointHisAdapter?.setType(1)
            searchPointHisAdapter?.setList(getHistoryList())
            showComplete()

        }
    }

    /**
     * When the key is missing, the "[]" default parses to an empty list. The list is returned
     * mutable so the selection handler can insert and trim before saving.
     */
    private fun getHistoryList(): MutableList<HistoryPoiItem> {
        val json = SPUtils.getInstance().getString(SEARCH_HISTORY, "[]") ?: "[]"
        return GsonUtils.fromJson(json, object : TypeToken<List<HistoryPoiItem>>() {}.type)
    }

    /**
     * Overwrites the whole stored array, so the caller's list must already hold every entry to
     * keep.
     */
    private fun saveHistoryList(list: List<HistoryPoiItem>) {
        SPUtils.getInstance().put(SEARCH_HISTORY, GsonUtils.toJson(list))
    }

    override fun initListener() {

        // A place is matched against history by title only. A picked place whose title is already
        // saved is neither added nor moved to the front, but the screen still closes.
        searchPointAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvEnd) {
                val poiItem = searchPointAdapter?.getItem(position)
                poiItem?.let {
                    val historyList = getHistoryList()
                    if (historyList.none { it.poi.title == poiItem.title }) {
                        historyList.add(
                            0,
                            HistoryPoiItem(poiItem, System.currentTimeMillis())
                        )
                        // Caps history at 20 entries. For example, with 20 saved, a new place is
                        // inserted at index 0 to make 21, and the oldest one at the end is
                        // dropped, leaving 20.
                        if (historyList.size > 20) historyList.removeLast()
                        saveHistoryList(historyList)
                    }
                }
                finish()
            }
        }


        // Choosing a history entry only closes the screen; the entry itself is not passed anywhere
        // here.
        searchPointHisAdapter?.setOnItemClickListener { _, view, position ->
            finish()
        }

        findViewById<TextView>(R.id.tvTip).setOnClickListener {
            finish()
        }

        // Taps on the delete icon are debounced for 3000 ms, so repeated taps cannot stack several
        // confirmation dialogs.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivDe), 3000) {
            val dialog =
                CustomDialog.build()
                    .setCustomView(object :
                        OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                            val shape: SkinCompatShapeLinearLayout = v.findViewById(R.id.shape)
                            val tvCancel: TextView = v.findViewById(R.id.tvCancel)
                            val tvClear: TextView = v.findViewById(R.id.tvGh)
                            val tvMsg: TextView = v.findViewById(R.id.tvMsg)

                            tvMsg.text = getString(R.string.conquer_route_is_delete_history)
                            shape.shapeDrawableBuilder
                                .setSolidColor(resources.getColor(R.color.white))
                                .intoBackground()

                            tvCancel.text = getString(R.string.common_cancel)
                            tvClear.text = getString(R.string.common_clear)

                            tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvCancel.setTextColor(resources.getColor(R.color.color_blue_light))
                            tvClear.setTextColor(resources.getColor(R.color.app_hei_333))

                            tvTitle.visibility = View.GONE
                            tvCancel.setOnClickListener { dialog.dismiss() }

                            // The clear button is debounced too. The key is removed before
                            // getHistoryListData runs, so the refresh finds no history and shows
                            // the empty state.
                            ClickUtils.applySingleDebouncing(tvClear, 3000) {
                                SPUtils.getInstance().remove(SEARCH_HISTORY)
                                getHistoryListData()
                                dialog.dismiss()
                            }
                        }
                    })
                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
                    .setTheme(DialogX.THEME.LIGHT)
                    .setCancelable(false)
                    .setBkgInterceptTouch(true)
                    .show()

            gvCodeDialog = dialog
            dialog?.show()
        }

        // Only onTextChanged does any work, so every keystroke, paste or programmatic setText
        // reaches it.
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
                if (s.isNullOrEmpty()) {
                    // Setting a null list empties the results, so stale places do not reappear
                    // when text is typed again.
                    searchPointAdapter?.setList(null)
                    getHistoryListData()
                } else {
                    findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvResult).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = View.VISIBLE
                    // A search starts for each non-empty change. Several requests can be in flight
                    // at once, which is why the callback checks the keyword.
                    searchCity(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Setting empty text also fires the watcher's empty branch, so the reset steps here run a
        // second time for the same click.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000) {
            findViewById<EditText>(R.id.etSearch).setText("")
            searchPointAdapter?.setList(null)
            getHistoryListData()
        }
    }

    /**
     * Builds a first-page query of up to 50 places for the keyword, with an empty type filter and
     * the fixed city code. It runs asynchronously, and the listener handles the outcome.
     */
    private fun searchCity(keyword: String) {
        val cityCode = "0771" // 目标城市的 CityCode
        val pageSize = 50

        val query = PoiSearch.Query(keyword, "", cityCode)
        query.pageSize = pageSize // 设置每页返回的结果数量
        query.pageNum = 1 // 设置查询页码

        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, errorCode: Int) {
                // 解析查询结果
                if (errorCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null && poiResult.pois.size > 0) {
                    showComplete()
                    val searchText = findViewById<EditText>(R.id.etSearch).text
                    // If the box was cleared while the request ran, the late answer is dropped and
                    // the history view is restored.
                    if (searchText.isNullOrEmpty()) {
                        getHistoryListData()
                        return
                    }
                    // Drops stale answers. For example, typing "ab" starts searches for "a" and
                    // then "ab"; if the "a" answer arrives last, the box reads "ab", which differs
                    // from "a", so it returns here. showComplete has already run by this point.
                    if (searchText.toString() != keyword) return
                    val pois = poiResult.pois
                    findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvResult).visibility = View.VISIBLE

                    // The keyword is set before the list, so the rows are bound with the keyword
                    // already in place.
                    searchPointAdapter?.setKeyword(keyword)

                    searchPointAdapter?.setList(pois)


                    // Logs each place's title, snippet and coordinates under TAG for debugging.
                    if (pois != null) {
                        for (poi in pois) {
                            LogUtils.d(TAG, "名称: ${poi.title}, 地址: ${poi.snippet}, 经纬度: ${poi.latLonPoint}")
                        }
                    }
                } else {
                    LogUtils.d(TAG, "搜索失败，错误码: $errorCode")
                    showEmpty(
                        R.mipmap.no_custom_plan_data_ic_fitness,
                        R.string.conquer_search_no_point,
                        R.string.common_empty,
                        null
                    )
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, code: Int) {

            }
        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * Picks a layout by comparing the error text with string resources, so it depends on the
     * presenter sending exactly those strings. All three retry actions call the presenter's
     * rosecareQueryPageList(true).
     */
    override fun getError(str: String?) {
        if (str == resources.getString(R.string.common_no_network)) {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_get_data_failed,
                R.string.sy_no_net_tips,
                StatusLayout.OnRetryListener {
                    presenter.rosecareQueryPageList(true)
                })
        } else if (str == resources.getString(R.string.rosecare_not_be_resolved)) {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_network,
                R.string.common_empty
            ) {
                presenter.rosecareQueryPageList(true)
            }
        } else {
            showLayout(R.mipmap.no_data_lan, R.string.common_no_data) { presenter.rosecareQueryPageList(true) }
        }
    }

    override fun trainersTaskQueryPageList(trainersTaskQueryPageList: RosecareQueryPageList, page: Int, type: String) {

    }

    /**
     * Acts only when the response code is 200. A total of 0 opens a bottom sheet explaining there
     * are no students. Otherwise it opens ChooseTaskManageAc with type "task" and forwards
     * trainerId, which is 0 if this screen got none, along with trainerName.
     */
    override fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList) {
        if (queryFitnessLearnerList.code == 200) {
            if (queryFitnessLearnerList.data.total == 0) {
                BottomDialog(object :
                    OnBindView<BottomDialog>(R.layout.layout_custom_dialog_task_no_student) {
                    override fun onBind(dialogs: BottomDialog?, v: View?) {
                        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        tvMsg.visibility = View.VISIBLE
                        val tvCancel = v.findViewById<ShapeButton>(R.id.txBc)
                        tvCancel.setText(resources.getString(R.string.common_well))
                        tvTitle.setText(resources.getString(R.string.no_tasks_student_tip))
                        tvMsg.setText(resources.getString(R.string.no_tasks_student_tip2))
                        tvCancel.setOnClickListener { dialogs!!.dismiss() }
                    }
                })
                    .setAllowInterceptTouch(false)
                    .setTheme(DialogX.THEME.LIGHT)
                    .show()
            } else {
                val intent =
                    Intent(this@SearchRouteAc, ChooseTaskManageAc::class.java)
                val trainerId = getIntent().getLongExtra("trainerId", 0)
                intent.putExtra("trainerId", trainerId)
                intent.putExtra("type", "task")
                intent.putExtra("trainerName", getIntent().getStringExtra("trainerName"))
                startActivity(intent)
            }
        }
    }

    /**
     * Closes the global wait dialog and shows the server message as a long toast.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        trainersDelete.isSuccess
        WaitDialog.dismiss()
        ToastUtils.showLong(trainersDelete.msg)
    }

    override fun loadData() {

    }
}

/*
 * Lets the user search points of interest in one city through the AMap POI search and pick one,
 * either from live results or from a stored search history. Typing in the search field starts a
 * new asynchronous search on every change, and results are shown only if the field still holds the
 * same keyword. Picking a result saves it into a JSON history list in SharedPreferences, sends the
 * POI through the Router receiver for RouLocus and closes the screen. A bottom dialog confirms
 * clearing the history, and the isDelete flag carries that choice from the dialog's buttons to its
 * dismiss callback. As a presenter view it also reacts to learner-list, trainer-delete and error
 * results by opening another screen, showing a dialog, a toast or a status layout.
 */
package com.eldeza.app.ui.fragment.mi.conquer.search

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
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.SearchPointAdapter
import com.eldeza.app.ui.fragment.mi.conquer.adapter.SearchPointHisAdapter
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocus
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask.ChooseTaskManageAc
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList
import com.eldeza.app.ui.fragment.mi.rosecare2.plan.RosecareManageAcPresenter
import com.eldeza.app.ui.fragment.mi.rosecare2.plan.RosecareManageAcView
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBackgroundMaskClickListener
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router

/**
 * RosecareManageAcView routes presenter results into getError, queryFitnessLearnerList,
 * trainersDelete and trainersTaskQueryPageList, while StatusAction requires getStatusLayout, which
 * returns the view with id msv.
 */
class SearchPointAc : BaseActivity<RosecareManageAcPresenter>(), RosecareManageAcView,
    StatusAction {

    /**
     * Set to true only by the confirm button of the clear-history dialog and read in its
     * onDismiss; cancel, confirm and mask taps all end in a dismiss, so this flag is what tells
     * them apart, and it is reset there so a later dismiss does not clear again.
     */
    var isDelete = false

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): RosecareManageAcPresenter {
        return RosecareManageAcPresenter()
    }

    private var searchPointAdapter: SearchPointAdapter? = null
    private var searchPointHisAdapter: SearchPointHisAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.ac_conquer_locus_search
    }

    override fun loadData() {

    }

    /**
     * Reads city and cityCode from the launching intent; city limits every query in searchCity,
     * while cityCode is only logged. Both lists get vertical linear layouts, and the refresh
     * layout is put in pure scroll mode.
     */
    override fun initView() {

        city = intent.getStringExtra("city").toString()
        cityCode = intent.getStringExtra("cityCode").toString()

        LogUtils.d(TAG, "cityCode: $cityCode city: $city")

        getStatusLayout().setBackgroundColor(getColor(R.color.white))
        searchPointHisAdapter = SearchPointHisAdapter()
        searchPointAdapter = SearchPointAdapter()
        // The !! makes startup fail if the layout has no view with id srl.
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl)!!)
        mSmartRefreshUtils.pureScrollMode()
        findViewById<RecyclerView>(R.id.rvHistory).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvHistory).adapter = searchPointHisAdapter
        findViewById<RecyclerView>(R.id.rvResult).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvResult).adapter = searchPointAdapter

        searchPointHisAdapter?.setType(2)

    }

    /**
     * Assigned in initView, so any use must come after it.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var position: Int = 0
    var TAG: String = "SearchPointAc"
    /**
     * Reloads the history each time the screen comes to the front, so the list matches what is
     * currently in SharedPreferences.
     */
    override fun onResume() {
        super.onResume()
        getHistoryListData()
    }

    /**
     * Shows either the empty status (no history) or the history list; the result list is hidden in
     * both cases. The stored JSON is read and parsed once for the check and again for the adapter.
     */
    fun getHistoryListData() {
        if (getHistoryList().isEmpty()) {
            findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvResult).visibility = View.GONE
            showEmpty(
                R.mipmap.no_custom_plan_data_ic_fitness,  R.string.conquer_search_no_his,R.string.common_empty, null
            )
        } else {
            findViewById<LinearLayout>(R.id.llHistory).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvResult).visibility = View.GONE
            searchPointHisAdapter?.setList(getHistoryList())
        }
    }


    //历史搜索
    data class HistoryPoiItem(
        val poi: PoiItem, val timestamp: Long
    )


     /**
      * One SharedPreferences key holds the whole history as a single JSON array; reading, saving
      * and clearing all use it.
      */
     val SEARCH_HISTORY = "search_history"

     /**
      * The default "[]" means a missing key gives an empty list. Gson rebuilds each
      * HistoryPoiItem, PoiItem included, from the stored fields, in stored order, which is newest
      * first.
      */
     private fun getHistoryList(): List<HistoryPoiItem> {
        val json = SPUtils.getInstance().getString(SEARCH_HISTORY, "[]")
        return GsonUtils.fromJson(
            json ?: "[]",
            object : TypeToken<List<HistoryPoiItem>>() {}.type
        )
    }

     /**
      * Replaces the whole stored array; there is no per-item write.
      */
     private fun saveHistoryList(list: List<HistoryPoiItem>) {
        SPUtils.getInstance().put(SEARCH_HISTORY, GsonUtils.toJson(list))
    }

    override fun initListener() {
        // Duplicates are detected by title only, so a second POI with an equal title is not
        // stored, and an existing entry is neither moved to the front nor given a new timestamp.
        // Example: with 20 stored entries, a new one goes to index 0, making 21, and removeLast
        // drops the oldest to leave 20.
        searchPointAdapter?.setOnItemClickListener { adapter, view, position ->
            val itItem = searchPointAdapter?.getItem(position)
            if (itItem != null) {
                val currentList = getHistoryList().toMutableList()
                if (!currentList.any { it.poi.title == itItem.title }) {
                    val newItem = HistoryPoiItem(
                        poi = itItem,
                        timestamp = System.currentTimeMillis()
                    )
                    currentList.add(0, newItem)  // 添加到第一位

                    // 限制历史记录数量（如最多20条）
                    if (currentList.size > 20) {
                        currentList.removeLast()
                    }

                    saveHistoryList(currentList)
                }
            }
            // The chosen POI goes to the RouLocus receiver whether or not it was saved, and finish
            // closes the screen right after.
            Router.instance().getReceiver(RouLocus::class.java).locusTeamPoiItem(itItem)
            finish()
        }

        // A history pick is sent the same way but leaves the stored order and timestamps
        // unchanged.
        searchPointHisAdapter?.setOnItemClickListener { adapter, view, position ->
            Router.instance().getReceiver(RouLocus::class.java)
                .locusTeamPoiItem(searchPointHisAdapter?.getItem(position)?.poi)
            finish()
        }


        // Closes the screen without choosing a point.
        findViewById<TextView>(R.id.tvTip).setOnClickListener {
            finish()
        }

        // Opens a confirmation dialog for clearing history; the actual removal happens in
        // onDismiss, not in the button handlers.
        findViewById<ImageView>(R.id.ivDe).setOnClickListener {
            BottomDialog(object :
                OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {

                override fun onBind(dialog: BottomDialog, v: View) {
                    val tvContent = v.findViewById<TextView>(R.id.tvContent1)
                    val tvContent2 = v.findViewById<TextView>(R.id.tvContent2)
                    val tvContentExtra = v.findViewById<TextView>(R.id.tvContentExtra)
                    val tvContent3 = v.findViewById<TextView>(R.id.tvContent3)
                    // The shared dialog layout is trimmed to one message line: the first, extra
                    // and third text views are hidden and only tvContent2 shows the delete prompt.
                    tvContent2.setVisibility(View.VISIBLE)
                    tvContentExtra?.setVisibility(View.GONE)
                    tvContent3.setVisibility(View.GONE)
                    val bt_cancel = v.findViewById<ShapeButton>(R.id.txQx)
                    val bt_sure = v.findViewById<ShapeButton>(R.id.txBc)
                    tvContent2.setText(getResources().getString(R.string.conquer_search_point_del_tip))
                    tvContent.setVisibility(View.GONE)
                    bt_cancel.setText(getContext().getString(R.string.common_cancel))
                    bt_sure.setText(getContext().getString(R.string.common_confirmu))
                    bt_sure.shapeDrawableBuilder.setSolidGradientColors(
                        ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                        ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                    ).intoBackground()

                    // Only records the choice; onDismiss then acts on it.
                    bt_sure.setOnClickListener {
                        isDelete = true
                        dialog.dismiss()
                    }
                    bt_cancel.setOnClickListener {
                        isDelete = false
                        dialog.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false)
                .setTheme(DialogX.THEME.LIGHT)
                .setDialogLifecycleCallback(object :
                    DialogLifecycleCallback<BottomDialog?>() {
                    override fun onDismiss(dialog: BottomDialog?) {
                        super.onDismiss(dialog)
                        LogUtils.d(TAG, "onDismiss")

                        // Reached by every dismissal, so the flag decides whether to clear.
                        if (isDelete == true) {
                            isDelete = false
                            // With the key removed, getHistoryList falls back to "[]", and
                            // getHistoryListData then shows the empty status.
                            SPUtils.getInstance().remove(SEARCH_HISTORY)
                            getHistoryListData()
                        }
                    }
                }).setOnBackPressedListener {
                    LogUtils.d(TAG, "onBackPressed")
                    return@setOnBackPressedListener true
                }.setOnBackgroundMaskClickListener(OnBackgroundMaskClickListener { dialog, v ->
                    LogUtils.d(TAG, "onBackgroundMaskClick")
                    // A mask tap dismisses with isDelete still false, so the history stays.
                    dialog?.dismiss()
                    return@OnBackgroundMaskClickListener true
                }).setCancelable(true)
                .show()
        }


        // No debounce: each change starts its own search, and older responses are filtered out by
        // the keyword check in searchCity.
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Clearing the text drops current results and goes back to the history view or the
                // empty status.
                if (s.isNullOrEmpty()) {
                    searchPointAdapter?.setList(null)
                    getHistoryListData()

                } else {
                    findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvResult).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = View.VISIBLE
                    searchCity(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Clicks within 1000 ms are ignored. setText("") also fires onTextChanged with empty text,
        // which already clears results and reloads history, so the next two calls repeat that
        // work.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000L) {
            findViewById<EditText>(R.id.etSearch).setText("")
            searchPointAdapter?.setList(null)
            getHistoryListData()
        }

    }


    /**
     * Builds a query for the keyword with an empty type string within city, asking for page 1 with
     * up to 50 results, and runs it asynchronously. Example: typing "ca" then "caf" starts two
     * searches; if the "ca" answer arrives last, the field holds "caf", the keyword check fails
     * and the "caf" results stay.
     */
    private fun searchCity(keyword: String) {
        val query = PoiSearch.Query(keyword, "", city)
        query.pageSize = 50
        query.pageNum = 1

        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // Success needs the success code, a non-null result and at least one POI; anything
                // else falls to the empty status with the no-point message.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.pois.size > 0) {
                    // Clears any earlier empty status before the lists are updated.
                    showComplete()

                    // If the field was emptied while the search ran, the history is shown instead
                    // of the results.
                    if (findViewById<EditText>(R.id.etSearch).text.isNullOrEmpty()) {
                        getHistoryListData()
                    } else if (findViewById<EditText>(R.id.etSearch).text.toString() == keyword) {
                        val pois = result.pois

                        // 输出搜索结果
                        findViewById<LinearLayout>(R.id.llHistory).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvResult).visibility = View.VISIBLE

                        // The keyword is handed to the adapter together with the list, ahead of
                        // setList.
                        searchPointAdapter?.setKeyword(keyword)
                        searchPointAdapter?.setList(pois)

                        pois?.forEach { poi ->
                            LogUtils.d(
                                TAG,
                                "名称: ${poi.title}, 地址: ${poi.snippet}, 经纬度: ${poi.latLonPoint}"
                            )
                        }
                    }
                } else {
                    LogUtils.d(TAG, "搜索失败，错误码: $rCode")
                    showEmpty(
                        R.mipmap.no_custom_plan_data_ic_fitness, R.string.conquer_search_no_point,R.string.common_empty, null
                    )
                }
            }

            // Single-item lookups are never started here, so this callback has nothing to do.
            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {}
        })

        poiSearch.searchPOIAsyn()
    }


    private var city:String=""
    private var cityCode:String=""
    /**
     * Picks the status view by comparing the message with two string resources (no network, not
     * resolved), with a no-data layout for anything else; every retry calls
     * presenter.rosecareQueryPageList(true).
     */
    override fun getError(message: String?) {
        if (message.equals(resources.getString(R.string.common_no_network))) {
            showEmpty(R.mipmap.marathon_no_network,R.string.common_get_data_failed,R.string.sy_no_net_tips,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.rosecareQueryPageList(true)
                    }
                })
        } else if(message.equals(resources.getString(R.string.rosecare_not_be_resolved))){
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_network,R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.rosecareQueryPageList(true)
                    }
                })
        }else{
            showLayout(R.mipmap.no_data_lan,R.string.common_no_data, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.rosecareQueryPageList(true)
                }
            })
        }
    }






    /**
     * Only code 200 is handled. A total of 0 opens an information dialog; otherwise
     * ChooseTaskManageAc starts with type "task", trainerName, and trainerId, which is 0 when the
     * extra is missing.
     */
    override fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList) {
        if (queryFitnessLearnerList.code == 200) {
            if (queryFitnessLearnerList.data.total == 0) {
                BottomDialog(object :
                    OnBindView<BottomDialog>(R.layout.layout_custom_dialog_task_no_student) {

                    override fun onBind(dialog: BottomDialog, v: View) {
                        val tvContent = v.findViewById<TextView>(R.id.tvContent1)
                        val tvContent2 = v.findViewById<TextView>(R.id.tvContent2)
                        tvContent2.setVisibility(View.VISIBLE)
                        val bt_sure = v.findViewById<ShapeButton>(R.id.txBc)
                        bt_sure.setText(getResources().getString(R.string.common_well))
                        tvContent.setText(
                            getResources().getString(R.string.no_tasks_student_tip)
                        )
                        tvContent2.setText(
                            getResources().getString(R.string.no_tasks_student_tip2)
                        )

                        bt_sure.setOnClickListener {
                            dialog.dismiss()
                        }


                    }

                })
                    .setAllowInterceptTouch(false)
                    .setTheme(DialogX.THEME.LIGHT).show()
            } else {
                var intent = Intent(this, ChooseTaskManageAc::class.java);
                intent.putExtra("trainerId", getIntent().getLongExtra("trainerId", 0))
                intent.putExtra("type", "task");
                intent.putExtra("trainerName", getIntent().getStringExtra("trainerName"));
                startActivity(intent)
            }
        }
    }

    /**
     * Closes the global WaitDialog and shows the server message as a long toast.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        trainersDelete.isSuccess
        WaitDialog.dismiss();
        ToastUtils.showLong(trainersDelete.msg)
    }

    /**
     * Page results for trainer tasks are ignored on this screen.
     */
    override fun trainersTaskQueryPageList(
        trainersTaskQueryPageList: RosecareQueryPageList, page: Int, type: String
    ) {

    }
}

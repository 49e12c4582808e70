/*
 * Shows the routes stored on a paired watch and lets the user open or delete them. Each time the
 * fragment becomes visible, it checks whether the phone's Bluetooth is on and the watch is
 * connected, then labels the device bar. If the watch is connected, it shows a loading state and
 * asks BleUtils for the watch's route ids. Ids that come back through rouWatchLineNameIds are kept
 * in lineIds and sent to the presenter, whose pages return in queryFitnessLearnerList and fill the
 * adapter. Deleting a route sends a BLE command, and a successful rouWatchDeleteLine starts the id
 * fetch again.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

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

import cn.addapp.pickers.picker.SinglePicker
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.RouteListAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineIds
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouWatch
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import skin.support.content.res.SkinCompatResources

class RouteWatchFragment : BaseFragment<RouteWatchPresenter>(), RouteWatchView, StatusAction, RouWatch {

    /**
     * Assigned in initView, so initListen, which sets listeners on it, must run after initView.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var adapter: RouteListAdapter? = null


    /**
     * The last non-empty id set reported by the watch. It is null until the first report, so every
     * query wrapped in lineIds?.let does nothing before then.
     */
    private var lineIds: LineIds? = null
    /**
     * Kept so showBottomDialog can refuse to open a second delete dialog while one is still
     * showing.
     */
    private var btDialog: BottomDialog? = null

    private var fgTeamId: String = ""
    fun setTeamId(teamId: String) {
        fgTeamId = teamId
    }

    /**
     * Supplies the view with id msv as the status layout where the loading, empty and complete
     * states used below are drawn.
     */
    override fun getStatusLayout(): StatusLayout = requireView().findViewById(R.id.msv)
    /**
     * Reuses the route search layout but hides its search bar and add button and shows the
     * Bluetooth bar. Refresh and load more start switched off in pure scroll mode.
     */
    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
        requireView().findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility = View.VISIBLE
        mSmartRefreshUtils = SmartRefreshUtils.with(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        mSmartRefreshUtils.setEnableLoadMore(false)
        mSmartRefreshUtils.setEnableRefresh(false)
        adapter = RouteListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Only views registered here reach the item child click listener set in initListen: the
        // delete button and the swipe content.
        adapter!!.addChildClickViewIds(R.id.btnDelete, R.id.swipeContent)
        adapter!!.setType(3)
    }

    /**
     * Chooses one of three states. Bluetooth on and watch connected fetches ids. Bluetooth on but
     * not connected shows either an add-watch hint or "unconnected" plus the saved name. Bluetooth
     * off shows the Bluetooth-closed text. Both unconnected cases show the same empty view.
     */
    private fun bluetoothStatus() {
        if (EasyBLE.getInstance().isBluetoothOn) {
            LogUtils.d(TAG, "--手机蓝牙已打开--")
            if (AllUtils.isBleConnected()) {
                LogUtils.d(TAG, "--蓝牙已连接--")
                // The device name comes from SharedPreferences key "deviceName", with an empty
                // default.
                requireView().findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_connected) + SPUtils.getInstance().getString("deviceName","")
                // The loading state stays until a result handler calls showComplete or showEmpty.
                showLoading(type = 7)
                BleUtils.getSIntance().getConquerIds()
            } else {
                LogUtils.d(TAG, "--蓝牙未连接--")
                val deviceName = SPUtils.getInstance().getString("deviceName","")
                // With no saved name, the add-watch hint is shown instead of the "unconnected"
                // label with nothing after it.
                if (deviceName.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.fitness_add_watch_tip)
                } else {
                    requireView().findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_unconnected) + SPUtils.getInstance().getString("deviceName","")
                }
                showEmpty(R.mipmap.no_data_lan, R.string.conquer_route_no_data, R.string.conquer_add_route_watch_hint2, null)
            }
        } else {
            LogUtils.d(TAG, "--手机蓝牙未打开--")
            requireView().findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.rosecare_course_ble_close)
            showEmpty(R.mipmap.no_data_lan, R.string.conquer_route_no_data, R.string.conquer_add_route_watch_hint2, null)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_route_search
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }


    /**
     * The annotations deliver connection events on the main thread, so the view can be updated
     * directly. SERVICE_DISCOVERED repeats the connected branch of bluetoothStatus. DISCONNECTED
     * only relabels the bar and leaves the current list on screen.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        when (device.connectionState) {
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d(TAG, "--蓝牙已连接--")
                requireView().findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_connected) + SPUtils.getInstance().getString("deviceName","")
                showLoading(type = 7)
                BleUtils.getSIntance().getConquerIds()
            }
            ConnectionState.CONNECTING ->{
                LogUtils.d(TAG, "--蓝牙正在连接--")
            }
            ConnectionState.DISCONNECTED -> {
                LogUtils.d(TAG, "--蓝牙断开--")
                requireView().findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_unconnected) + SPUtils.getInstance().getString("deviceName","")
            }
            else -> {}
        }
    }



    /**
     * The status check, and so the id fetch, runs again every time the fragment becomes visible.
     */
    override fun onVisible() {
        super.onVisible()
        bluetoothStatus()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initListen() {
        adapter?.setOnItemChildClickListener { _, view, position ->
            val mSwipeMenuLayout = adapter?.getViewByPosition(position, R.id.swipeMenuLayout) as SwipeMenuLayout
            when (view.id) {
                R.id.btnDelete -> {
                    // Deletion is refused without a connected watch because the delete command
                    // goes over BLE.
                    if (!AllUtils.isBleConnected()) {
                        ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                        return@setOnItemChildClickListener
                    }
                    if (mSwipeMenuLayout.isExpand) {
                        mSwipeMenuLayout.smoothClose()
                    }
                    // toString on a null item or id yields the text "null", which is then passed
                    // on as the line id.
                    showBottomDialog(adapter?.getItem(position)?.lineId.toString())
                }
                // A tap on the content first closes an open swipe menu. Only a tap while the menu
                // is closed opens the detail screen.
                R.id.swipeContent -> {
                    if (mSwipeMenuLayout.isExpand) {
                        mSwipeMenuLayout.smoothClose()
                    } else {
                        // The detail screen receives the line id and name, plus fixed "type" and
                        // "jumpMethod" markers telling it it was opened from this watch list.
                        val intent = Intent(context, RouteLocusDetailAc::class.java)
                        intent.putExtra("lineId", adapter?.getItem(position)?.lineId.toString())
                        intent.putExtra("lineName", adapter?.getItem(position)?.lineName.toString())
                        intent.putExtra("type", "adapter")
                        intent.putExtra("jumpMethod", "routeWatch")
                        startActivity(intent)
                    }
                }
            }
        }

        // Opens a sync-status picker, debounced to one trigger per 1000 ms. onBind builds the
        // picker through onSinglePicker before the save button can be tapped. This matters because
        // the save handler reads pickerSing, which is lateinit.
        ClickUtils.applySingleDebouncing(requireView().findViewById<ShapeRelativeLayout>(R.id.rlSny), 1000) {
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvQX = v.findViewById<TextView>(R.id.txQx)
                    val tvBc = v.findViewById<TextView>(R.id.txBc)
                    val llList = v.findViewById<LinearLayout>(R.id.llList)
                    llList.addView(onSinglePicker(arrayOf(resources.getString(R.string.conquer_route_no_snyc_status), resources.getString(R.string.conquer_route_yes_snyc_status)), "sny"))
                    tvTitle.text = resources.getString(R.string.conquer_route_choose_snyc_status)
                    tvBc.setOnClickListener {
                        val dataArray = arrayOf(resources.getString(R.string.conquer_route_no_snyc_status), resources.getString(R.string.conquer_route_yes_snyc_status))
                        // The picker index, 0 or 1, maps back into the same two-label array used
                        // to build it. The chosen label goes to the tvSny text and is saved under
                        // the synchronizationStatus key.
                        snyStr = dataArray[pickerSing.selectedIndex]
                        requireView().findViewById<TextView>(R.id.tvSny).text = snyStr
                        SPUtils.getInstance().put(synchronizationStatus, snyStr)
                        dialog!!.dismiss()
                    }
                    tvQX.setOnClickListener {
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }

        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button shows only while the field has text.
                requireView().findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = if (s.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // Any text change re-requests the first page with the stored ids. The typed text
                // is not passed in this call.
                lineIds?.let { presenter.queryFitnessLearnerList(true, it) }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                // true asks the presenter for the first page.
                lineIds?.let { presenter.queryFitnessLearnerList(true, it) }
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                // false asks for the next page, which is then appended in queryFitnessLearnerList.
                lineIds?.let { presenter.queryFitnessLearnerList(false, it) }
            }
        })
    }

    override fun loadData() {
    }

    override fun initPresenter(): RouteWatchPresenter = RouteWatchPresenter()



    override fun getError(message: String?) {
        // The message is matched against the no-network string to choose the no-network layout.
        // Any other message gets the no-data layout.
        if (message == resources.getString(R.string.common_no_network)) {
            showLayout(R.mipmap.no_netwrok, R.string.IDS_map_no_net_content, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    // Retrying after a network error asks for the first page again. The other
                    // retry does the same.
                    lineIds?.let { presenter.queryFitnessLearnerList(true, it) }
                }
            }, "noNetwork")
        } else {
            showLayout(R.mipmap.no_data_lan, R.string.conquer_route_nodata, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    lineIds?.let { presenter.queryFitnessLearnerList(true, it) }
                }
            })
        }
    }

    /**
     * Only a code of 200 is handled, and null data after that only clears the loading state. Page
     * 1 with no records empties the adapter and shows the empty view. Page 1 with records replaces
     * the list, while later pages are appended. For example, current = 2 with empty records calls
     * loadNot and appends nothing.
     */
    override fun queryFitnessLearnerList(queryFitnessLearnerList: SearchLinePageList) {
        if (queryFitnessLearnerList.code == 200) {
            showComplete()
            if (queryFitnessLearnerList.data == null) {
                return
            }
            if (queryFitnessLearnerList.data!!.current == 1 && queryFitnessLearnerList.data!!.records.isEmpty()) {
                adapter?.setList(null)
                showEmpty(R.mipmap.no_data_lan, R.string.conquer_route_no_data, R.string.conquer_add_route_watch_hint, null)
            } else {
                if (queryFitnessLearnerList.data!!.current == 1) {
                    showComplete()
                    adapter?.setNewInstance(queryFitnessLearnerList.data!!.records)
                } else {
                    if (queryFitnessLearnerList.data!!.records.isEmpty()) {
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessLearnerList.data!!.records)
                }
            }
            // Ends the refresh or load-more state for every successful response that has data.
            mSmartRefreshUtils.success()
        }
    }

    /**
     * Holds the label most recently chosen on the sync wheel. It is also updated while scrolling,
     * before save.
     */
    var snyStr = ""
    /**
     * The picker built most recently by onSinglePicker. The save button of the sync dialog reads
     * its selected index.
     */
    lateinit var pickerSing: SinglePicker<String>
    /**
     * SharedPreferences key under which the chosen sync label is stored.
     */
    val synchronizationStatus = "SynchronizationMiStatus"
    private val distance = "distance"
    private val locateTheCity = "LocateTheMiCity"
    var TAG = "RouteWbFragment"

    /**
     * Builds a non-looping single wheel coloured from the skin resources. For type "sny", it
     * preselects the index whose label matches tvSny's current text, so "yes" gives 1 and anything
     * else gives 0. The returned content view is what the dialog adds to its list container.
     */
    fun onSinglePicker(data: Array<String>, type: String): View {
        pickerSing = SinglePicker(activity, data)
        pickerSing.setCanLoop(false)
        pickerSing.setLineVisible(true)
        pickerSing.setLineColor(SkinCompatResources.getColor(context, R.color.dialogLineColor))
        pickerSing.setSelectedTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
        pickerSing.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        if (type == "sny") {
            when (requireView().findViewById<TextView>(R.id.tvSny).text.toString()) {
                resources.getString(R.string.conquer_route_no_snyc_status) -> {
                    pickerSing.setSelectedIndex(0)
                }
                resources.getString(R.string.conquer_route_yes_snyc_status) -> {
                    pickerSing.setSelectedIndex(1)
                }
                else -> {
                    pickerSing.setSelectedIndex(0)
                }
            }
        }
        pickerSing.setOnSingleWheelListener { _, selectedItem ->
            if (type == "sny") {
                snyStr = selectedItem
            }
        }
        return pickerSing.contentView
    }

    /**
     * An empty id list clears the adapter and shows the empty view without querying the server. A
     * non-empty list is stored for later re-queries, and its first page is requested.
     */
    override fun rouWatchLineNameIds(lineIds: LineIds) {
        LogUtils.d(TAG,"手表路线ids:${GsonUtils.toJson(lineIds)}")
        if(lineIds.lineIds.isEmpty()){
            showComplete()
            adapter?.setNewInstance(null)
            showEmpty(R.mipmap.no_data_lan, R.string.conquer_route_no_data, R.string.conquer_add_route_watch_hint, null)
        }else{
            this.lineIds = lineIds
            presenter.queryFitnessLearnerList(true, lineIds)
        }
    }

    /**
     * On success, the ids are fetched from the watch again so the list matches what remains on it.
     * On failure, only a log line is written and the list stays as it was.
     */
    override fun rouWatchDeleteLine(state: Boolean) {
        if(state){
            LogUtils.d(TAG,"删除手表路线成功")
            showLoading(type = 7)
            BleUtils.getSIntance().getConquerIds()
        }else{
            LogUtils.d(TAG,"删除手表路线失败")
        }
    }

    /**
     * Confirmation sheet for deleting one watch route. The shared fitness dialog layout is trimmed
     * to one content line plus cancel and a red delete button.
     */
    private fun showBottomDialog(lineId: String) {
        if (btDialog != null && btDialog!!.isShow) {
            return
        }
        btDialog = BottomDialog.build(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvContent = v.findViewById<TextView>(R.id.tvContent1)
                val tvContent2 = v.findViewById<TextView>(R.id.tvContent2)
                val tvContent3 = v.findViewById<TextView>(R.id.tvContent3)
                val imageTop = v.findViewById<ImageView>(R.id.imageTop)
                val tvQX = v.findViewById<ShapeButton>(R.id.txQx)
                val tvBc = v.findViewById<ShapeButton>(R.id.txBc)
                tvContent.visibility = View.VISIBLE
                imageTop.visibility = View.GONE
                tvContent2.visibility = View.GONE
                tvContent3.visibility = View.GONE
                tvQX.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
                // Texts are read from the top activity's resources, while the button colours come
                // from this fragment's resources.
                tvContent.text = ActivityUtils.getTopActivity().getString(R.string.conquer_delete_watch_route_hint)
                tvQX.text = ActivityUtils.getTopActivity().getString(R.string.common_cancel)
                tvBc.text = ActivityUtils.getTopActivity().getString(R.string.common_delete)
                tvBc.getShapeDrawableBuilder().setSolidGradientColors(resources.getColor(R.color.conquer_shape_button_start_red_color), resources.getColor(R.color.conquer_shape_button_end_red_color)).intoBackground()
                tvBc.setOnClickListener {
                    // The dialog closes right after the command is sent. The outcome arrives
                    // separately in rouWatchDeleteLine.
                    BleUtils.getSIntance().deleteConquerRoute(lineId)
                    dialog!!.dismiss()
                }
                tvQX.setOnClickListener { dialog!!.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).setCancelable(true)
        btDialog?.show()
    }

    /**
     * This callback, and the three after it, come from the interfaces and take no action in this
     * fragment.
     */
    override fun teamCreate(trainersDelete: TrainersDelete) {
    }

    override fun trainersDelete(trainersDelete: TrainersDelete) {
    }

    override fun lineAdd(trainersDelete: TrainersDelete) {
    }

    override fun queryLineDetail(lineDetail: LineDetail) {
    }

    companion object {
        @JvmStatic
        fun create(): RouteWatchFragment {
            return RouteWatchFragment()
        }
    }
}

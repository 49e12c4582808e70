/*
 * Lists the user's own routes with paging, search and swipe-to-delete, and lets the user open a
 * route's detail screen or import a local GPX file into it. Route data comes from RouteMiPresenter
 * through queryFitnessLearnerList, and results or errors come back through the RouteMiView
 * callbacks, which update the adapter and the status layout. A GPX import asks for storage
 * permission, scans shared storage off the main thread, and shows the files in a bottom dialog.
 * The picked file is parsed in the background, placed in GpxHolder, and then RouteLocusDetailAc is
 * started. The position field is shared by the delete dialog and the GPX picker, so each of them
 * sets it just before reading it.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.addapp.pickers.picker.SinglePicker

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.GpxAdapter
import com.eldeza.app.ui.fragment.mi.conquer.adapter.RouteListAdapter
import com.eldeza.app.ui.fragment.mi.conquer.adapter.ShelvesAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.conquer.route.customRoutes.CustomRouteAc
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouFgSearch
import com.eldeza.app.ui.fragment.mi.conquer.router.RouSearch
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxHelper
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.king.awebsocket.AWebSocket
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router
import skin.support.content.res.SkinCompatResources

import java.io.File

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Besides the list screen, the fragment receives RouFgSearch router calls that start the
 * custom-route and GPX-import flows.
 */
class RouteMiFragment : BaseFragment<RouteMiPresenter>(), RouteMiView, StatusAction,
    RouFgSearch {
    /**
     * Assigned in initView, and initListen and the list callbacks use it, so they depend on
     * initView having run before them.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    var adapter: RouteListAdapter? = null
    private var shelvesAdapter: ShelvesAdapter? = null
    var gpxAdapter: GpxAdapter? = null
    private var fgTeamId = ""
    /**
     * Replaced each time onSinglePicker builds a wheel; the sync dialog's confirm button reads the
     * selectedIndex of the most recently built picker.
     */
    lateinit var pickerSing: SinglePicker<String>
    /**
     * Holds the chosen sync label; the wheel listener updates it while scrolling and the confirm
     * button overwrites it from the selected index.
     */
    var snyStr = ""
    /**
     * SPUtils key under which the confirmed sync label is saved.
     */
    val synchronizationStatus = "SynchronizationMiStatus"
    private val distance = "distance"
    private val locateTheCity = "LocateTheMiCity"

    override fun getStatusLayout(): StatusLayout {
        return requireView().findViewById(R.id.msv)
    }

    /**
     * One index for two lists: the route adapter when a delete dialog opens, and gpxAdapter when a
     * GPX item is tapped. Whichever flow set it last decides which item the next read uses.
     */
    var position = 0
    var lastElevation: Double? = null
    var minElevation = Double.MAX_VALUE
    var maxElevation = Double.Companion.MIN_VALUE
    /**
     * Haversine great-circle distance in metres between two points given in degrees. For example,
     * (0,0) to (1,0) gives latDistance 0.017453 rad and a ≈ 7.615e-5, so c ≈ 0.017453 and the
     * result is about 111,195 m.
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371000.0 // 地球半径，米
        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)
        val a = (sin(latDistance / 2) * sin(latDistance / 2)
                + (cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
                * sin(lonDistance / 2) * sin(lonDistance / 2)))
        // Because a stays in [0,1], atan2 keeps c in [0, π], which caps the result at about 20,015
        // km, half the Earth's circumference for this radius.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    var totalClimb = 0.0
    var totalDescent = 0.0
    /**
     * Set by a GPX item tap just before its dialog is dismissed, and read and then cleared in that
     * dialog's onDismiss callback.
     */
    var isGetFile: Boolean = false

    companion object {
        @JvmStatic
        fun create(): RouteMiFragment {
            return RouteMiFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_route_search
    }

    override fun initPresenter(): RouteMiPresenter? {
        return RouteMiPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    var TAG = "RouteMiFragment"

    fun setTeamId(teamId: String) {
        fgTeamId = teamId
    }

    override fun initView() {
        // This screen hides the search bar and bluetooth rows from the shared fg_route_search
        // layout.
        requireView().findViewById<View>(R.id.llSearch).visibility = View.GONE
        requireView().findViewById<View>(R.id.bluetooth_layout).visibility = View.GONE
        mSmartRefreshUtils = SmartRefreshUtils.with(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
        // Pure-scroll mode is set on the refresh wrapper; paging is then driven by the refresh and
        // load-more listeners set in initListen.
        mSmartRefreshUtils.pureScrollMode()
        adapter = RouteListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(
                context
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Only taps on these two child views reach the child-click listener set in initListen.
        adapter?.addChildClickViewIds(R.id.rightView, R.id.tvName)
        adapter?.setType(2)
        requireView().findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
    }

    override fun onVisible() {
        super.onVisible()
        adapter?.setType(2)
        // Reloads the first page whenever the fragment becomes visible, so deletions or imports
        // done on other screens show up.
        presenter.queryFitnessLearnerList(true)
    }

    override fun loadData() {
        showLoading(type = 7)
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("CheckResult")
    override fun initListen() {
        adapter?.setOnItemChildClickListener { _, view, position ->
            val mSwipeMenuLayout =
                this.adapter?.getViewByPosition(position, R.id.swipeMenuLayout) as SwipeMenuLayout
            if (view.id == R.id.rightView) {
                if (mSwipeMenuLayout.isExpand) {
                    mSwipeMenuLayout.smoothClose()
                }
                // the delete dialog acts on the item at this position
                this.position = position
                // A route with status 1 gets the snyDelete dialog, which only deletes on the
                // server. Any other status gets the delete dialog, which also removes the local
                // GPX copy.
                val isEdit = this.adapter?.getItem(position)?.status == 1
                if (isEdit) {
                    showBottomDialog("snyDelete")
                } else {
                    showBottomDialog("delete")
                }
            } else if (view.id == R.id.tvName) {

                // When the row's menu is open, a tap on the name only closes it. Otherwise the
                // detail screen opens, and a missing item or field is passed as the text "null",
                // because toString on a nullable gives that.
                if (mSwipeMenuLayout.isExpand) {
                    mSwipeMenuLayout.smoothClose()
                } else {
                    val intent = Intent(context, RouteLocusDetailAc::class.java)
                    intent.putExtra("lineId", this.adapter?.getItem(position)?.lineId.toString())
                    intent.putExtra(
                        "lineName", this.adapter?.getItem(position)?.lineName.toString()
                    )
                    intent.putExtra("type", "adapter")
                    intent.putExtra("jumpMethod", "routeMi")
                    startActivity(intent)
                }
            }
        }
        // Debounced to one trigger per 1000 ms, so a double tap cannot stack two sync dialogs.
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.rlSny), 1000L) {
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                @SuppressLint("SetTextI18n")
                override fun onBind(dialog: BottomDialog, v: View) {
                    val tvContent = v.findViewById<TextView>(R.id.tvContent)
                    val closeTv = v.findViewById<TextView>(R.id.txQx)
                    val confirmTv = v.findViewById<TextView>(R.id.txBc)
                    val linearLayout = v.findViewById<LinearLayout>(R.id.llPicker)
                    val syncOptions = arrayOf(
                        resources.getString(R.string.conquer_route_no_snyc_status),
                        resources.getString(R.string.conquer_route_yes_snyc_status)
                    )
                    // The wheel is preselected from the label currently shown in tvSny, as
                    // onSinglePicker reads it.
                    linearLayout.addView(onSinglePicker(syncOptions, "sny"))
                    tvContent.text =
                        resources.getString(R.string.conquer_route_choose_snyc_status)
                    closeTv.setOnClickListener {
                        dialog.dismiss()
                    }
                    confirmTv.setOnClickListener {
                        // The same two labels are rebuilt in the same order, so the picker's
                        // selectedIndex 0 or 1 maps back to the label the user saw.
                        val syncOptions = arrayOf(
                            resources.getString(R.string.conquer_route_no_snyc_status),
                            resources.getString(R.string.conquer_route_yes_snyc_status)
                        )
                        snyStr = syncOptions[pickerSing.selectedIndex]
                        requireView().findViewById<TextView>(R.id.tvSny).text = snyStr
                        SPUtils.getInstance().put(synchronizationStatus, snyStr)
                        dialog.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }

        requireView().findViewById<EditText>(R.id.etSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Every keystroke asks for the first page with the text as a search term and type
                // "search". The clear icon is shown only while the text is non-empty.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                        if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                    presenter.queryFitnessLearnerList(true, s.toString(), "search")
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.rlClosed), 1000L) {
            // Clearing the text also fires onTextChanged, which sends an empty "search" query, and
            // then this line sends a plain first-page query as well.
            requireView().findViewById<EditText>(R.id.etSearch).setText("")
            presenter.queryFitnessLearnerList(true)
        }
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                // true asks for the first page, which replaces the list in
                // queryFitnessLearnerList.
                presenter.queryFitnessLearnerList(true)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                // false asks for the next page, which is appended in queryFitnessLearnerList.
                presenter.queryFitnessLearnerList(false)
            }
        })
    }

    fun getShelvesAdapter(): ShelvesAdapter? {
        return shelvesAdapter
    }

    fun setShelvesAdapter(shelvesAdapter: ShelvesAdapter?) {
        this.shelvesAdapter = shelvesAdapter
    }

    /**
     * Full-screen, non-cancelable notice that fills ShelvesAdapter with three fixed entries and
     * formats the removed count as 3. The confirm button is hidden, so only the "known" button
     * dismisses it.
     */
    private fun showCustomDialog(type: String) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_route_down_dialog) {
            @SuppressLint("SetTextI18n")
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTips = v.findViewById<TextView>(R.id.tvContent)
                val txtNumber = v.findViewById<TextView>(R.id.tvContent1)
                val txtKeep = v.findViewById<TextView>(R.id.tvContent2)
                val confirmTv = v.findViewById<ShapeButton>(R.id.txQx)
                val closeTv = v.findViewById<ShapeButton>(R.id.txBc)
                val ivClose = v.findViewById<ImageView>(com.hjq.shape.R.id.image)
                val recyclerView = v.findViewById<RecyclerView>(R.id.rvShelves)
                txtNumber.text = resources.getString(R.string.conquer_route_removed_template, 3)
                txtKeep.text = resources.getString(R.string.conquer_route_all_retain)
                closeTv.text = resources.getString(R.string.common_known)
                tvTips.text = resources.getString(R.string.conquer_route_already_shelves)
                setShelvesAdapter(ShelvesAdapter())
                recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        context
                    )
                )
                recyclerView.adapter = getShelvesAdapter()
                val list = mutableListOf<String>()
                list.add("1")
                list.add("2")
                list.add("3")
                getShelvesAdapter()?.setNewInstance(list)
                tvTips.text = resources.getString(R.string.conquer_route_already_shelves)
                confirmTv.visibility = View.GONE
                closeTv.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setCancelable(false).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    private fun getFilePro() {
        // The scan needs MANAGE_EXTERNAL_STORAGE. It only starts when every requested permission
        // is granted, and a denial shows a centred notification instead.
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, all: Boolean) {
                    if (!all) {
                        return
                    }
                    selectGpxFile()
                }

                override fun onDenied(permissions: List<String?>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.sy_permission_tips))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
                        .showLong()
                }
            })
    }

    private fun selectGpxFile() {
        // If this fixed shared-storage root does not exist, nothing happens: no wait dialog and no
        // picker.
        val storageRoot = File("/storage/emulated/0/")
        if (storageRoot.exists()) {
            WaitDialog.show(resources.getString(R.string.conquer_gpx_loading))
            // The tree walk runs on the IO dispatcher. The result comes back on Main, and the
            // picker is shown only if the fragment is still attached, so a detached fragment never
            // touches resources.
            CoroutineScope(Dispatchers.IO).launch {
                val documentFiles = scanDirectory(storageRoot)
                withContext(Dispatchers.Main) {
                    WaitDialog.dismiss()
                    if (isAdded) {
                        showBottomGpxDialog(documentFiles)
                    }
                }
            }
        }
    }

    //扫描文件夹下所有文件
    private suspend fun scanDirectory(directory: File): MutableList<File> = withContext(Dispatchers.IO) {
        // Deduplicates by file name alone, so the first file met in walk order wins for each name.
        val uniqueFileNames = mutableSetOf<String>()
        val filteredFiles = mutableListOf<File>()
        // 定义系统回收站常见文件名（全小写，便于比较）
        val recycleBinNames = setOf(
            ".file_recycle",
            ".trash",
            ".recycle",
            "recycle.bin",
            "hw_recycle_content"
        )
        // 递归遍历文件树，并在遍历目录时进行过滤
        val allFiles = directory.walk()
            .onEnter { dir ->
                // 在进入目录之前，检查这个目录是不是回收站目录
                val dirName = dir.name.lowercase()
                // Returning false skips the directory and its whole subtree. The name is
                // lowercased first, so ".Trash" or "RECYCLE.BIN" are skipped too.
                !recycleBinNames.contains(dirName) // 只允许进入非回收站目录
            }
            .filter { file -> file.isFile && file.extension.equals("gpx", ignoreCase = true) }
            .filter { it.length() <= 10 * 1024 * 1024 }
            .toList()
        // Only regular files with a .gpx extension in any letter case and at most 10 * 1024 * 1024
        // = 10,485,760 bytes get here. For example, two "walk.gpx" files in different folders
        // leave only the first one.
        allFiles.forEach { file ->
            if (uniqueFileNames.add(file.name)) {
                filteredFiles.add(file)
            }
        }
        filteredFiles
    }

    /**
     * Bottom picker for the scanned GPX files. It is not cancelable, so it closes only through
     * ivClose or an item tap, and only an item tap leads to an import.
     */
    fun showBottomGpxDialog(musicFiles: MutableList<File>) {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_add_gpx) {
            @SuppressLint("InflateParams")
            override fun onBind(dialog: BottomDialog, v: View) {
                val tvTips = v.findViewById<TextView>(R.id.tvContent)
                val cancelTv = v.findViewById<ShapeTextView>(R.id.txQx)
                val ivClose = v.findViewById<ImageView>(R.id.ivClose)
                val llNoGpx = v.findViewById<LinearLayout>(R.id.llNoGpx)
                cancelTv.text = resources.getString(R.string.common_cancel)
                cancelTv.shapeDrawableBuilder.setSolidGradientColors(
                    ColorUtils.getColor(
                        R.color.btn_click_start_color_fitness
                    ), ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                ).intoBackground()
                cancelTv.setTextColor(ColorUtils.getColor(R.color.white))
                // The cancel button is styled and then hidden, so ivClose is the dismiss control
                // the user sees.
                cancelTv.visibility = View.GONE
                val recyclerView = v.findViewById<RecyclerView>(R.id.rvPlanList)
                gpxAdapter = GpxAdapter()
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = gpxAdapter
                // An empty scan shows the llNoGpx view instead of the list. Otherwise the title
                // gets the count, e.g. "(4)" for four files.
                if (musicFiles.isEmpty()) {
                    gpxAdapter?.setNewInstance(null)
                    recyclerView.visibility = View.GONE
                    llNoGpx.visibility = View.VISIBLE
                } else {
                    gpxAdapter?.setNewInstance(musicFiles)
                    recyclerView.visibility = View.VISIBLE
                    llNoGpx.visibility = View.GONE
                    tvTips.text =
                        resources.getString(R.string.conquer_local_gpx) + "(" + musicFiles.size.toString() + ")"
                }
                // The flag and index are stored before dismiss(), because onDismiss is where the
                // file is actually opened.
                gpxAdapter?.setOnItemClickListener { _, _, position ->
                    isGetFile = true
                    this@RouteMiFragment.position = position
                    dialog.dismiss()
                }
                cancelTv.setOnClickListener {
                    dialog.dismiss()
                }
                ivClose.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false).setDialogLifecycleCallback(object :
                DialogLifecycleCallback<BottomDialog?>() {
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    // Resetting the flag keeps a later close through ivClose from re-importing the
                    // last tapped file.
                    if (isGetFile) {
                        gpxAdapter?.getItem(position)?.let { getGpx(it) }
                        isGetFile = false
                    }
                }
            }).show()
    }

    private fun getGpx(file: File) {
        // Parsing runs on ThreadUtils' single background executor, and onSuccess runs back on the
        // main thread. A parse failure is silently ignored.
        ThreadUtils.executeBySingle(object : ThreadUtils.Task<GpxData?>() {
            override fun doInBackground(): GpxData? {
                return GpxHelper.parse(file, 0.0)
            }

            override fun onSuccess(gpxData: GpxData?) {
                // The parsed data goes into the process-wide holder instead of the Intent. A null
                // result is still stored and the detail screen still opens.
                GpxHolder.gpx = gpxData
                val intent = Intent(context, RouteLocusDetailAc::class.java)
                intent.putExtra("filePath", file.path)
                intent.putExtra("type", "local")
                intent.putExtra("jumpMethod", "routeMi")
                startActivity(intent)
            }

            override fun onFail(t: Throwable?) {}
            override fun onCancel() {
            }
        })
    }

    /**
     * Single process-wide slot for the most recently imported GPX; each import overwrites it.
     */
    object GpxHolder {
        var gpx: GpxData? = null
    }

    /**
     * All three branches show the same empty view and differ only in retry behaviour. The
     * no-network branch checks connectivity and revives the socket, the resolution-failure branch
     * retries at once, and any other error checks connectivity first.
     */
    override fun getError(message: String) {
        if (message == resources.getString(R.string.common_no_network)) {
            showEmpty(R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_content))
                        } else {
                            val webSocket: AWebSocket? = WebSocketManager.webSocket
                            // The != true check also matches a null socket, but the safe call then
                            // does nothing, so only an existing socket that is not open gets
                            // reconnected.
                            if (webSocket?.isOpen != true) {
                                WebSocketManager.webSocket?.reconnect()
                            }
                            presenter.queryFitnessLearnerList(true)
                        }
                    }
                })
        } else if (message == resources.getString(R.string.rosecare_not_be_resolved)) {
            showEmpty(R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.queryFitnessLearnerList(true)
                    }
                })
        } else {
            showEmpty(R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_content))
                        } else {
                            presenter.queryFitnessLearnerList(true)
                        }
                    }
                })
        }
    }

    override fun lineAdd(trainersDelete: TrainersDelete) {
    }

    override fun queryLineDetail(lineDetail: LineDetail) {
    }

    override fun queryFitnessLearnerList(
        queryFitnessLearnerList: SearchLinePageList,
        type: String
    ) {
        // Only code 200 is handled. Other codes leave the list and the refresh state unchanged.
        if (queryFitnessLearnerList.code == 200) {
            queryFitnessLearnerList.data?.let {
                // An empty first page clears the list. A plain load (empty type) shows the
                // add-a-route hint, while a search shows the no-match text.
                if (it.current == 1 && it.records.isEmpty()) {
                    adapter?.setList(null)
                    if (type.isEmpty()) {
                        showEmpty(
                            R.mipmap.no_data_lan,
                            R.string.conquer_route_nodata,
                            R.string.conquer_add_route_hint,
                            null
                        )
                    } else {
                        showEmpty(
                            R.mipmap.no_data_lan,
                            R.string.conquer_route_no_suitable,
                            R.string.common_empty,
                            null
                        )
                    }
                } else {
                    // Page 1 replaces the list and leaves the status view. Later pages append, and
                    // an empty later page tells the refresher there is nothing more to load.
                    if (it.current == 1) {
                        showComplete()
                        adapter?.setNewInstance(it.records)
                    } else {
                        if (it.records.isEmpty()) {
                            mSmartRefreshUtils.loadNot()
                        }
                        adapter?.addData(it.records)
                    }
                }
                // Ends the refresh or load-more animation for every 200 response that carries
                // data.
                mSmartRefreshUtils.success()
            }
        }
    }


    override fun trainersDelete(trainersDelete: TrainersDelete) {
        // The list is refreshed here, after the server confirms the deletion, not when the delete
        // button is pressed.
        if (trainersDelete.isSuccess) {
            ToastUtils.showLong(resources.getString(R.string.common_delete_success))
            presenter.queryFitnessLearnerList(true)
        }
    }

    override fun teamCreate(trainersDelete: TrainersDelete) {
    }

    /**
     * Builds a non-looping wheel over the given labels and returns its view for the caller to
     * embed. As a side effect it replaces pickerSing.
     */
    fun onSinglePicker(array: Array<String>, type: String): View {
        pickerSing = SinglePicker(activity as Activity?, array)
        pickerSing.setCanLoop(false)
        pickerSing.setLineVisible(true)
        pickerSing.setLineColor(SkinCompatResources.getColor(context, R.color.dialogLineColor))
        pickerSing.setSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.defaultTextColor
            )
        )
        pickerSing.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context, R.color.shallowTextColor
            )
        )
        // For "sny" the wheel starts at the label shown in tvSny: the yes label selects 1, and the
        // no label or any other text selects 0.
        if (type == "sny") {
            val syncLabel = requireView().findViewById<TextView>(R.id.tvSny).text.toString()
            if (syncLabel == resources.getString(R.string.conquer_route_no_snyc_status)) {
                pickerSing.setSelectedIndex(0)
            } else if (syncLabel == resources.getString(R.string.conquer_route_yes_snyc_status)) {
                pickerSing.setSelectedIndex(1)
            } else {
                pickerSing.setSelectedIndex(0)
            }
        }
        pickerSing.setOnSingleWheelListener { _: Int, item: String ->
            if (type == "sny") {
                snyStr = item
            }
        }
        return pickerSing.contentView
    }

    /**
     * Confirmation sheet for deleting the route at position. The "delete" and "snyDelete" types
     * differ in the hint text and in what the delete button does.
     */
    private fun showBottomDialog(type: String) {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            @SuppressLint("SetTextI18n")
            override fun onBind(dialog: BottomDialog, v: View) {
                val tvTips = v.findViewById<TextView>(R.id.tvContent)
                val tvContent = v.findViewById<TextView>(R.id.tvContent1)
                val tvContent2 = v.findViewById<TextView>(R.id.tvContent2)
                val tvContent3 = v.findViewById<TextView>(R.id.tvContent3)
                val txQx = v.findViewById<ShapeButton>(R.id.txQx)
                val txBc = v.findViewById<ShapeButton>(R.id.txBc)
                if (type == "delete") {
                    tvContent.visibility = View.VISIBLE
                    tvContent2.visibility = View.GONE
                    tvContent3.visibility = View.GONE
                    tvTips.visibility = View.GONE
                    tvContent.text =
                        ActivityUtils.getTopActivity().resources.getString(R.string.conquer_delete_route_hint)
                    txQx.text =
                        ActivityUtils.getTopActivity().resources.getString(R.string.common_cancel)
                    txBc.text =
                        ActivityUtils.getTopActivity().resources.getString(R.string.common_delete)
                } else if (type == "snyDelete") {
                    tvContent.visibility = View.VISIBLE
                    tvContent2.visibility = View.GONE
                    tvContent3.visibility = View.GONE
                    tvTips.visibility = View.GONE
                    tvContent.text =
                        ActivityUtils.getTopActivity().resources.getString(R.string.conquer_delete_route_hint2)
                    txQx.text =
                        ActivityUtils.getTopActivity().resources.getString(R.string.common_cancel)
                    txBc.text =
                        ActivityUtils.getTopActivity().resources.getString(R.string.common_delete)
                }
                // The delete button gets red text on a flat light-red background for both types.
                txBc.setTextColor(resources.getColor(R.color.color_ffff0000))
                txBc.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.color_ffffbdbd),
                    resources.getColor(R.color.color_ffffbdbd)
                ).intoBackground()
                txBc.setOnClickListener {
                    // Without a network a toast is shown and the sheet stays open. For a route
                    // with lineId 42 named Loop, this deletes it on the server, removes
                    // filesDir/gpx/42_Loop.gpx, and notifies the RouSearch receiver.
                    if (type == "delete") {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_tips))
                        } else {
                            presenter.trainersDelete(
                                this@RouteMiFragment.adapter?.getItem(position)?.lineId.toString()
                            )
                            FileUtils.delete(
                                ActivityUtils.getTopActivity().filesDir.path + File.separator + "gpx" + File.separator + this@RouteMiFragment.adapter?.getItem(
                                    position
                                )?.lineId + "_" + this@RouteMiFragment.adapter?.getItem(
                                    position
                                )?.lineName + ".gpx"
                            )
                            Router.instance().getReceiver(RouSearch::class.java).rouSearchQuery()
                            dialog.dismiss()
                        }
                    } else if (type == "snyDelete") {
                        // Synced routes are only deleted on the server; no local file is removed
                        // and no RouSearch notification is sent.
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_tips))
                        } else {
                            presenter.trainersDelete(
                                this@RouteMiFragment.adapter?.getItem(position)?.lineId.toString()
                            )
                            dialog.dismiss()
                        }
                    }
                }
                txQx.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
            .setCancelable(true).show()
    }

    /**
     * Router call that opens the custom-route editor.
     */
    override fun rouFgSearchGj() {
        ActivityUtils.startActivity(CustomRouteAc::class.java)
    }

    /**
     * Router call that starts the GPX import: permission, scan, picker, parse.
     */
    override fun rouFgSearchDr() {
        getFilePro()
    }
}

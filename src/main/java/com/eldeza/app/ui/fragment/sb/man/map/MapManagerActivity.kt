/*
 * Manages map downloads for a connected watch, driven by a chain of callbacks. The chain is:
 * getData asks the presenter for map UI data; bindMapUI and then bindMapDataList store the
 * responses; a device space query follows, then the device's map version is handled in
 * rouAloneMapVersion. After storage permission is granted, MapThread compares the device versions
 * with the stored cloud data into mList and posts a handler message, and initAdapter then shows
 * the list. Download progress comes back through the mWatcher observer into refreshAdapter, which
 * drops entries with status 11 and copies live state from the download queue. Search, back
 * handling and exit are blocked or redirected while download tasks exist.
 */
package com.eldeza.app.ui.fragment.sb.man.map

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.BaseHandler
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.MapVersion
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.dialog.CustomViewDialog
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.female.RouAloneMapVersion
import com.eldeza.app.inface.female.RouSpace
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.sb.man.map.adapter.MapAdapter
import com.eldeza.app.ui.fragment.sb.man.map.broadcast.RouMapInstall
import com.eldeza.app.ui.fragment.sb.man.map.contract.MapDataPresenter
import com.eldeza.app.ui.fragment.sb.man.map.contract.MapDataView
import com.eldeza.app.ui.fragment.sb.man.map.convert.MapDataConvert
import com.eldeza.app.ui.fragment.sb.man.map.current.CurrentCity
import com.eldeza.app.ui.fragment.sb.man.map.downloader.DownloadManagerImpl
import com.eldeza.app.ui.fragment.sb.man.map.downloader.callback.DownloadManager
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo
import com.eldeza.app.ui.fragment.sb.man.map.downloader.observer.DataWatcher
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataListRsp
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataUIRsp
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataVersionRsp
import com.eldeza.app.ui.fragment.sb.man.map.util.MapFileUtil
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.FileUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.WifiHotUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EventObserver
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION", "NAME_SHADOWING", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
class MapManagerActivity : BaseActivity<MapDataPresenter?>(), MapDataView, RouSpace,
    RouAloneMapVersion, View.OnClickListener, EventObserver, StatusAction, RouSys,RouMapInstall {
    private val TAG = "MapManagerActivity"
    /**
     * Result of the cloud/device version comparison. It is written on MapThread's worker thread
     * and read on the main thread only after the handler message is delivered; it stays null until
     * then.
     */
    private var mList: MutableList<DownloadInfo>? = null

    /**
     * Set by initAdapter when a UI entry is found and cleared by refreshAdapter once that entry
     * reaches status 11.
     */
    private var hasUiUpdate = false
    private var mMapOutLocalFile: File? = null
    private var mCurrentCity: CurrentCity? = null

    private var mWifiHotUtils: WifiHotUtils? = null
    /**
     * Message code that MapThread posts and MapManagerHandler matches to trigger initAdapter.
     */
    private val GET_DEVICE_MAP_VERSION_FILE_SUCCESS = 1000

    /**
     * Holds the current search matches. searchCity only appends to it, so callers clear it before
     * each search.
     */
    private var searchList: MutableList<DownloadInfo>? = ArrayList()
    private var mThread: MapThread? = null
    private var mAdapter: MapAdapter? = null

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = MapManagerHandler(this)
    private var mDownloadManager: DownloadManagerImpl? = null
    /**
     * True from the moment getData shows the wait dialog until the dialog's onDismiss runs. The
     * load timeout and checkUpDateState read it to tell whether loading is still in progress.
     */
    var isWaitingDialogShow: Boolean = false
    /**
     * Only one timeout timer exists at a time, because getData cancels the previous job before
     * starting a new one.
     */
    private var loadTimeoutJob: Job? = null

    /**
     * Stored by rouSbDl and passed to the adapter in initAdapter. A value that arrives after
     * initAdapter has run is not applied to the current adapter.
     */
    private var downloadLevel = 0

    var dialog: CustomViewDialog? = null


    override fun getLayoutId(): Int {
        // Sets the keep-screen-on flag before the layout is returned, so the screen does not time
        // out while this activity is showing.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.activity_map_manager
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): MapDataPresenter {
        return MapDataPresenter()
    }

    override fun initView() {
        // The observer is registered when the manager is created, so that every task status change
        // reaches mWatcher.
        BleUtils.getSIntance().polling = true
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(CityTextWatcher())
        mDownloadManager = DownloadManagerImpl().apply { addObserver(mWatcher) }

        val layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // Keeps up to 50 off-screen item views cached rather than rebinding them while scrolling.
        findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(50)

        findViewById<RecyclerView>(R.id.recycler_view).setOnClickListener(this)
        // The located city is passed later to MapDataConvert.addCityDataToDb in bindMapDataList.
        mCurrentCity = CurrentCity().apply { getCurrentLocation() }
    }

    /**
     * Filters the list on each keystroke. The clear button's visibility is always updated first;
     * filtering is then skipped when the list is empty or any download task exists, since the
     * adapter rows are tied to those tasks.
     */
    inner class CityTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<RelativeLayout>(R.id.rlClosed)?.apply {
                visibility = if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }

            if (mList?.isEmpty() == true) {
                return
            }

            if (mDownloadManager?.taskCount?.isNotEmpty() == true) {
                ToastUtils.showShort(getString(R.string.task_doing))
                return
            }

            // Non-empty text runs a fresh search. Empty text shows the full mList again and hides
            // the no-data view.
            if (s?.isNotEmpty() == true) {
                searchList?.clear()
                searchCity(s.toString())
            } else {
                findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                searchList?.clear()
                mAdapter?.data = mList!!
                mAdapter?.notifyDataSetChanged()
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Filters the city list by the given key and shows the matches.
     */
    private fun searchCity(key: String) {
        // Matching is a case-sensitive substring test on cityName. For example, the key "an"
        // matches a city named "Xian" but not "XIAN".
        if (mList?.isEmpty() == true) {
            return
        }
        mList?.let {
            for (info: DownloadInfo in it.iterator()) {
                val cityName: String = info.cityName
                if (cityName.contains(key)) {
                    searchList?.add(info)
                }
            }
        }
        // When nothing matches, the no-data view is shown and the list hidden, yet the adapter
        // still gets the full mList so it is ready when the text is cleared.
        findViewById<TextView>(R.id.tvNoData).visibility = if ((searchList?.isNotEmpty() == true)) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler_view).visibility = if ((searchList?.isNotEmpty() == true)) View.VISIBLE else View.GONE

        if (searchList?.isNotEmpty() == true) {
            mAdapter?.data = searchList!!
        } else {
            mAdapter?.data = mList!!
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun loadData() {
        // Without a BLE connection the error screen is shown, and its retry action calls getData,
        // which checks the connection again.
        if (!AllUtils.isBleConnected()) {
            showError(
                { getData() },
                getString(R.string.common_get_data_failed),
                getString(R.string.IDS_map_wrist_watch_no_connect_1)
            )
        } else {
            BleUtils.getSIntance().dl
            getData()
        }
    }

    fun getData() {
        if (AllUtils.isBleConnected()) {
            // The flag is set before the dialog is shown so the timeout coroutine sees it even if
            // loading fails early. Back presses on the dialog return false from the listener.
            isWaitingDialogShow = true
            WaitDialog.show(resources.getString(R.string.common_data_loading))
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog?>() {
                    override fun onDismiss(dialog: WaitDialog?) {
                        isWaitingDialogShow = false
                        super.onDismiss(dialog)
                    }
                }).setOnBackPressedListener {
                    false
                }
            presenter!!.getMapUI()
            loadTimeoutJob?.cancel()
            // After 20000 ms the error screen is shown only if the wait dialog is still up. If
            // loading ended and dismissed it at 5 s, for example, the flag is already false and
            // the timer does nothing.
            loadTimeoutJob = GlobalScope.launch {
                delay(20000)
                withContext(Dispatchers.Main){
                    if (isWaitingDialogShow) {
                        WaitDialog.dismiss()
                        showError(
                            { getData() },
                            getString(R.string.common_get_data_failed),
                            getString(R.string.common_data_fail)
                        )
                    }
                }
            }
        } else {
            ToastUtils.showShort(getString(R.string.common_ble_tips))
        }
    }

    /**
     * Builds the adapter from the compared map list.
     */
    private fun initAdapter() {
        // An empty list shows the "no update" empty state and stops there; otherwise the content
        // view is shown before the adapter is built.
        if (mList != null && mList!!.isEmpty()) {
            showEmpty(R.mipmap.icon_no_download_task, R.string.IDS_map_no_update, null)
            return
        } else {
            showComplete()
        }
        // Each entry whose cityName equals the special literal or whose mapCode is "0" marks a UI
        // update and opens its own prompt dialog with that index.
        for (i in 0 until mList!!.size) {
            if (mList!![i].cityName == "UI\u8d44\u6e90\u5305" || mList!![i].mapCode == "0") {
                hasUiUpdate = true
                showUpDateUiDialog(i)
            }
        }

        mAdapter = MapAdapter()
        mAdapter!!.data = mList!!
        // The download manager and the device download level are handed to the adapter so it can
        // start tasks for each row.
        mAdapter!!.setDownloadManager(mDownloadManager, downloadLevel)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }


    /**
     * Full-screen prompt for the UI update. Pressing its button dismisses the dialog and asks the
     * adapter to update the row at uiPosition; the back-press listener returns false.
     */
    private fun showUpDateUiDialog(uiPosition: Int) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_common_with_image) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivIcon: ImageView = v.findViewById(R.id.iv_icon)
                val tvDo: TextView = v.findViewById(R.id.tvDo)
                val tvContent: TextView = v.findViewById(R.id.tvContent)


                ivIcon.setBackgroundResource(R.mipmap.icon_map_ui)

                tvDo.text = getString(R.string.IDS_update)
                tvContent.text = getString(R.string.IDS_update_Ui_tip)

                tvDo.setOnClickListener({
                    dialog.dismiss()
                    mAdapter?.updateUi(uiPosition)
                })
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setOnBackPressedListener {
                false
            }.show()
    }


    /**
     * Dismissing the wait dialog clears isWaitingDialogShow through its callback, so the pending
     * timeout does not show a second error.
     */
    override fun getError(error: ApiException, msg: String?) {
        LogUtils.i(TAG, "getError code:" + error.code + ", msg:" + msg)
        WaitDialog.dismiss()
        showError(
            { getData() }, getString(R.string.common_get_data_failed),
            getString(R.string.IDS_network_not_connected)
        )
    }

    override fun bindMapUI(rsp: MapDataUIRsp) {
        LogUtils.i(TAG, "bindMapUI rsp:$rsp")
        // The database write runs on a background coroutine; the next request, getMapDataList, is
        // issued on the main thread only after the write has finished.
        GlobalScope.launch {
            MapDataConvert.addMapUIDataToDb(getActivity(), rsp)
            withContext(Dispatchers.Main) {
                presenter!!.getMapDataList()
            }
        }
    }

    override fun bindMapDataList(rsp: MapDataListRsp) {
        LogUtils.i(TAG, "bindMapDataList rsp:$rsp")
        // City data is stored along with the current location, and only then is the device asked
        // for its map space, which continues the loading chain.
        GlobalScope.launch {
            MapDataConvert.addCityDataToDb(getActivity(), rsp, mCurrentCity)
            withContext(Dispatchers.Main) {
                BleUtils.getSIntance().getSpaceSize("map")
            }
        }
    }

    override fun rouGetSpace(type: String, spaceSize: String, totalSpace: String) {
        LogUtils.i(TAG, "rouGetSpace spaceSize:" + spaceSize)
        // The space values are only logged here. The next step reads the device's map version,
        // which is handled in rouAloneMapVersion.
        BleUtils.getSIntance().mapVersion
    }

    override fun bindMapVersion(rsp: MapDataVersionRsp) {
    }

    override fun rouAloneMapVersion(mapVersion: MapVersion) {
        LogUtils.i(TAG, "rouAloneMapVersion---> isEmpty:" + TextUtils.isEmpty(mapVersion.map_ui_ver))
        getFilePro(mapVersion)
    }

    /**
     * The version comparison needs external-storage management access. If only some permissions
     * are granted (all is false), nothing runs and the wait dialog stays up until the timeout.
     */
    private fun getFilePro(mapVersion: MapVersion) {
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        mThread = MapThread(mapVersion)
                        mThread!!.start()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.sy_permission_tips))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                }
            })
    }

    override fun rouAloneMapVersionSec(v: String) {
        LogUtils.i(TAG, "rouAloneMapVersionSec v:$v")
    }

    override fun rouAloneMapVersionErr(v: String) {
        // A version error only closes the wait dialog; isWaitingDialogShow is cleared by its
        // callback and no error screen is shown.
        WaitDialog.dismiss()
        LogUtils.i(TAG, "rouAloneMapVersionErr v:$v")
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Retry resumes at the device space query and does not fetch the UI or city data
            // again.
            R.id.retry_btn -> BleUtils.getSIntance().getSpaceSize("map")
            else -> {}
        }
    }

    /**
     * Runs on the main thread for the activity passed in through BaseHandler and handles only the
     * version-ready message.
     */
    private inner class MapManagerHandler(obj: MapManagerActivity) :
        BaseHandler<MapManagerActivity>(obj) {
        override fun handleWhenMessageNotNull(obj: MapManagerActivity, msg: Message) {
            LogUtils.i(TAG, "handleWhenMessageNotNull msg.what:" + msg.what)
            LogUtils.i(TAG, "handleWhenMessageNotNull mAdapter != null:" + (obj.mAdapter != null))
            when (msg.what) {
                GET_DEVICE_MAP_VERSION_FILE_SUCCESS -> {
                    WaitDialog.dismiss()
                    obj.initAdapter()
                }

                else -> {}
            }
        }
    }

    /**
     * Worker thread that saves the device version to a local file, reads it back as JSON and
     * compares it with the stored cloud data. The file I/O and database access stay off the main
     * thread this way.
     */
    private inner class MapThread(var mMapVersion: MapVersion) : Thread() {
        override fun run() {
            val mapVersionOfFile = MapFileUtil.saveMapVersionToLocal(mMapVersion)
            val localMapVersion = MapFileUtil.readJsonFile(mapVersionOfFile)
            LogUtils.i(TAG, "本地map_version文件:$localMapVersion")
            val mapVersion = Gson().fromJson(localMapVersion, MapVersion::class.java)
            var local = mapVersion.map_data_ver
            val lastVersion = MapVersion.MapDataVerBean()

            // A synthetic entry with code "0" is always appended. Its version is "0" when the
            // device reports no data versions and map_ui_ver otherwise. For example, two device
            // data entries with map_ui_ver "3" give a list of three, the last being ver "3", code
            // "0".
            if (local == null) {
                local = ArrayList()
                lastVersion.ver = "0"
            } else {
                lastVersion.ver = mapVersion.map_ui_ver
            }
            lastVersion.code = "0"
            local.add(lastVersion)

            // mList is assigned before the message is sent, so initAdapter reads the new list on
            // the main thread.
            mList = MapDataConvert.compareCloudDeviceVersion2(getActivity(), local)
            LogUtils.i(TAG, "run compare mList.size():" + mList?.size)
            val msg = Message()
            msg.what = GET_DEVICE_MAP_VERSION_FILE_SUCCESS
            mHandler.sendMessage(msg)
        }
    }

    /**
     * Closes the hotspot and drops the reference, so a second call does nothing.
     */
    private fun closeWifi() {
        if (mWifiHotUtils != null) {
            mWifiHotUtils!!.closeWifiAp()
            mWifiHotUtils = null
        }
    }

    /**
     * Exposes the download manager through its DownloadManager interface; it is null after
     * onDestroy.
     */
    val downloadManager: DownloadManager?
        get() = mDownloadManager

    private val mWatcher: DataWatcher = object : DataWatcher() {
        override fun notifyUpdate(info: DownloadInfo) {
            LogUtils.i(TAG, "notifyUpdate--> cityName:" + info.cityName + ", status:" + info.status)
            // Only status 11 and status 5 updates rebuild the list; other statuses are logged and
            // ignored.
            if (info.status == 11 || info.status == 5)
                refreshAdapter(info)
        }
    }


    private fun refreshAdapter(downloadInfo: DownloadInfo) {

        if (mList != null && mList!!.isNotEmpty()) {
            LogUtils.i(TAG, "refreshAdapter mList.size():" + mList?.size)

            // Finding the UI entry among the finished entries clears hasUiUpdate before those
            // entries are removed.
            mList?.filter { it.status == 11 }?.forEach {
                if (it.cityName == "UI\u8d44\u6e90\u5305" || it.mapCode == "0") {
                    hasUiUpdate = false
                }
            }

            // finished downloads (status 11) leave the list
            mList?.removeIf { it.status == 11 }
            LogUtils.i(TAG, "refreshAdapter---> mList.size():" + mList?.size)

            // An empty cache queue means no task is left to copy from. A null queue also skips
            // copying, since the forEach below is then a no-op.
            var downLoadList = mDownloadManager?.cacheQueue
            var checkIsDownloadAll = false

            if (downLoadList?.size == 0) {
                checkIsDownloadAll = true
            }

            if (!checkIsDownloadAll) {

                if (mList?.size != 0) {
                    // Each remaining row takes the status and path of the queued task with the
                    // same mapCode. For statuses 12 and 5, progress and size are reset to 0 and
                    // ranges marked supported; otherwise the task's live progress, size and range
                    // flag are copied.
                    for (info in mList!!) {
                        mDownloadManager?.cacheQueue?.forEach {
                            if (info.mapCode == it.mapCode) {

                                info.status = it.status
                                info.path = it.path

                                if (info.status == 12 || info.status == 5) {
                                    info.progress = 0
                                    info.size = 0
                                    info.isSupportRanges = true
                                } else {
                                    info.progress = it.progress
                                    info.size = it.size
                                    info.isSupportRanges = it.isSupportRanges
                                }
                            }
                        }
                    }
                }
            }

            mAdapter?.data = mList!!
            mAdapter?.notifyDataSetChanged()

            // Clearing the search text goes through CityTextWatcher. With no tasks it restores the
            // full list; while tasks exist it shows the "task doing" toast instead.
            findViewById<EditText>(R.id.etSearch).setText("")

            if (mList!!.size == 0) {
                showEmpty(R.mipmap.icon_no_download_task, R.string.IDS_map_no_update, null)
            }
        } else {
            showEmpty(R.mipmap.icon_no_download_task, R.string.IDS_map_no_update, null)
        }

        MapFileUtil()

        // The success toast is shown only for the update that triggered this refresh, and only
        // when its status is 11.
        if (downloadInfo.status == 11) {
            Toast.makeText(
                getActivity(),
                downloadInfo.cityName + getString(R.string.map_update_success),
                Toast.LENGTH_LONG
            ).show()
        }
    }


    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * The worker thread is interrupted, and pending handler messages are removed so initAdapter
     * cannot run after destroy. The watcher is removed before the manager is destroyed and the
     * field is nulled.
     */
    override fun onDestroy() {
        super.onDestroy()

        LogUtils.i(TAG, "onDestroy to enter")

        mThread?.interrupt()
        mCurrentCity?.destroy()

        mHandler.removeCallbacksAndMessages(null)
        mDownloadManager?.apply {
            removeObserver(mWatcher)
            destroy()
            mDownloadManager = null
        }
    }

    override fun initListener() {
        // The right icon opens MapUpdateDesAc. The left icon goes through the same exit check as
        // the back key.
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            startActivity(Intent(this, MapUpdateDesAc::class.java))
        }

        findViewById<SkinCompatActionBar>(R.id.abc).setOnLeftIconClickListener {
            checkUpDateState()
        }

        // Debounced to one click per 1000 ms. Clearing the text triggers CityTextWatcher's
        // empty-text branch.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000L) {
            findViewById<EditText>(R.id.etSearch).setText("")
        }

    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused EditText.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = this.currentFocus
            if (view is EditText) {
                val outRect = Rect()
                // The visible rect is in screen coordinates, matching rawX and rawY. Every event
                // is still passed to super, so the tap also reaches its target.
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    ((getSystemService(INPUT_METHOD_SERVICE)) as InputMethodManager).hideSoftInputFromWindow(
                        view.windowToken, 0
                    )
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun unzipLocalUIFile() {
        // Extracts the bundled map_ui.zip into LocalMapData under Config.PATH. The total extracted
        // length is passed to setOtaFtp with type "MAP"; mkdir creates only that last directory
        // level.
        var mapOutFile = File(Config.PATH, "LocalMapData")
        mMapOutLocalFile = mapOutFile
        if (!mapOutFile.exists()) {
            mapOutFile.mkdir()
        }

        FileUtil.unZipFromAssets(getActivity(), "map_ui.zip", mapOutFile.path)

        val length = FileUtils.getLength(mapOutFile)
        LogUtils.i(TAG, "unzipLocalUIFile getPath:" + mapOutFile.path)
        LogUtils.i(TAG, "unzipLocalUIFile length:$length")

        BleUtils.getSIntance().setOtaFtp("MAP", length, "")
    }

    override fun onConnectionStateChanged(device: Device) {
        // If the list is already loaded, the download manager is told about the disconnect and a
        // toast is shown. Otherwise the error screen with retry is shown through runOnUiThread, so
        // this works whatever thread delivers the callback.
        if (device.connectionState == ConnectionState.DISCONNECTED) {
            LogUtils.i(TAG, "ConnectionState.DISCONNECTED")
            WaitDialog.dismiss()

            if (mList?.isNotEmpty() == true) {
                mDownloadManager?.setBleDisConnect()
                ToastUtils.showLong(getString(R.string.common_ble_tips))
            } else {
                runOnUiThread {
                    showError(
                        { getData() }, getString(R.string.common_get_data_failed),
                        getString(R.string.IDS_map_wrist_watch_no_connect_1)
                    )
                }
            }
        } else if (device.connectionState == ConnectionState.SERVICE_DISCOVERED) {
            // Stores the "isMapUpdate" preference as true once the device's services are
            // discovered.
            SPUtils.getInstance().put("isMapUpdate", true)
        }
    }

    /**
     * Receives the device download level that initAdapter passes to the adapter.
     */
    override fun rouSbDl(dl: Int) {
        downloadLevel = dl
    }

    override fun rouSysCg() {}
    override fun rouSysSb() {}

    override fun rouGetSbxh(firmwareVersion: String, deviceModelName: String, type: String) {
    }

    /**
     * Back is always consumed here and routed through checkUpDateState.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkUpDateState()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * While download tasks exist, the user must confirm leaving. With no tasks the activity
     * finishes, but not while the loading dialog is showing, so back does nothing during loading.
     */
    private fun checkUpDateState(){
        if (mDownloadManager?.taskCount?.isNotEmpty() == true) {
            showExitDialog()
        } else {
            if (!isWaitingDialogShow)
                finish()
        }
    }

    private var exitDialog: CustomDialog? = null
    /**
     * The dialog is built once, on the first call, and reused; show is called only when it is not
     * already visible. It cannot be cancelled, so leaving requires the leave button.
     */
    private fun showExitDialog() {
        exitDialog ?: let {
            exitDialog = CustomDialog.build(object :
                OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                    val tvQx: TextView = v.findViewById(R.id.tvQx)
                    val tvGh: TextView = v.findViewById(R.id.tvGh)
                    val tvMsg: TextView = v.findViewById(R.id.tvMsg)

                    tvTitle.visibility = View.GONE

                    tvMsg.text = resources.getString(R.string.IDS_leave_tip)
                    tvQx.text = resources.getString(R.string.common_cancel)
                    tvGh.text = resources.getString(R.string.common_leave)
                    tvQx.setOnClickListener { dialog.dismiss() }
                    tvGh.setOnClickListener {
                        dialog.dismiss()
                        finish()
                    }
                }
            })
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setCancelable(false)
        }
        if (exitDialog?.isShow == false) {
            exitDialog?.show()
        }
    }

    /**
     * Shows a message chosen by the install error code. Codes 05 to 08 give the pause message,
     * which gets an extra diving text when the "laber" preference is "DOF6"; 02 and 03 have their
     * own messages. Any other non-empty code still shows the dialog with an empty message, and a
     * null or empty code shows nothing.
     */
    override fun rouMapInstallError(msg: String?) {
        if (!TextUtils.isEmpty(msg)) {

            var tips = ""
            when(msg){
                "05","06","07","08"->{ tips= String.format(
                    resources.getString(R.string.dt_transmission_Pause),
                    if (SPUtils.getInstance().getString("laber") == "DOF6") getString(R.string.common_diving) else ""
                )}
                "02"->{ tips =  resources.getString(R.string.yy_turnDown_receive)}
                "03"->{ tips =  resources.getString(R.string.gj_low_battery)}
            }

            // Single-button dialog: the cancel button and divider are hidden, and it cannot be
            // cancelled, so only the known button dismisses it.
            CustomDialog.show(object :
                OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                    val tvQx: TextView = v.findViewById(R.id.tvQx)
                    val tvGh: TextView = v.findViewById(R.id.tvGh)
                    val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                    val view: View = v.findViewById(R.id.line)

                    tvTitle.text = resources.getString(R.string.yy_ts)
                    tvMsg.text = tips
                    tvGh.text = resources.getString(R.string.common_known)
                    tvMsg.visibility = View.VISIBLE
                    tvQx.visibility = View.GONE
                    view.visibility = View.GONE
                    tvGh.setOnClickListener { dialog.dismiss() }
                }
            })
                .setCancelable(false)
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
        }
    }
}

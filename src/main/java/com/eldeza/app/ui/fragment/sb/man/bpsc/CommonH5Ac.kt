/*
 * Shows a remote web page that manages watch faces and links it to the watch over BLE and a
 * background DialService. The page calls in through the "bridge" JavaScript object, which reaches
 * MyJsInterface, and gets its answers as javascript:webBridge.<callbackName>('<json>') URLs passed
 * to loadUrl. An install request runs in steps: addInstallTask asks the watch for its battery
 * level, rouDl receives it and calls addTask, and addTask checks its preconditions, appends the
 * request to Config.downQueue and starts DialService. Progress and failure callbacks from the
 * service and the BLE layer arrive through the rou* methods and are sent to the page through
 * app_installSpeed, keyed on the head of the queue. Config.downQueue and Config.localDialCount are
 * shared state, and leaving the page resets both and stops the service.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.bpsc.H5Data
import com.eldeza.app.bean.bpsc.H5Req
import com.eldeza.app.bean.bpsc.H5Res
import com.eldeza.app.bean.bpsc.InstallStateData
import com.eldeza.app.bean.female.DialQuery
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouNet
import com.eldeza.app.inface.bpsc.RouDialInstall
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.WifiHotUtils
import com.eldeza.app.view.circleprogress.RoundedRectProgressBar
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * Receives dial-install, dial-query, network and BLE connection callbacks as one receiver, so this
 * one activity drives both the page and the install queue.
 */
class CommonH5Ac : BaseActivity<CommonH5Presenter>(), StatusAction, CommonH5View, RouDialInstall, RouDial, RouNet,
    EventObserver {
    /**
     * Created in initView from the application context rather than inflated, then attached to
     * llParent in initWebView; onDestroy detaches and destroys it.
     */
    private lateinit var webView: WebView
    private val TAG = "CommonH5Ac"
    private val myJavascriptInterface = JsInterface(this)
    /**
     * The request most bridge calls overwrite last; rouDialDelete and rouDialSwitch read its
     * callbackName and serialNumber, so a reply goes to whichever request arrived most recently.
     */
    private var h5ReqData: H5Req<H5Data>? = null
    /**
     * The install request waiting for the battery reply, held between addInstallTask and addTask.
     */
    private var sendH5Req: H5Req<H5Data>? = null
    /**
     * Kept apart from h5ReqData so that other bridge calls arriving during a dial query do not
     * redirect the rouDialQuery reply.
     */
    private var dialQueryH5ReqData: H5Req<H5Data>? = null
    /**
     * Bound to the looper of the thread that creates the activity; loadUrl posts to it because
     * bridge methods run on a WebView background thread, not the UI thread.
     */
    private val handler = Handler()
    private var html = ""
    /**
     * Set once the token has been injected; the retry listener in initView also reads it to choose
     * between hiding the status layout and running initView again.
     */
    private var isLoad = false
    /**
     * Makes Config.localDialCount seeded only from the first non-empty dial query.
     */
    private var isInit = false
    /**
     * True only while an install waits for the battery level; rouDl continues to addTask only when
     * it is set, and addTask clears it.
     */
    private var sendFlag = false
    /**
     * Set only when every requested permission is granted; addTask then starts the service
     * directly instead of asking for permissions again.
     */
    var isPm = false
    /**
     * The dialog fields below are built lazily once and reused, so repeated triggers show one
     * dialog rather than a stack.
     */
    private var hotOpenDialog: CustomDialog? = null
    private var dlDialog: CustomDialog? = null
    private var disconnectDialog: CustomDialog? = null
    private var exitDialog: CustomDialog? = null
    private var outOfScopeDialog: CustomDialog? = null
    /**
     * Last known watch battery level, first from the "currentDl" intent extra (default 0) and then
     * from rouDl; 0 counts as unknown in addTask.
     */
    private var currentDl = 0

    override fun getLayoutId(): Int {
        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return R.layout.ac_h5_common
    }

    override fun initPresenter(): CommonH5Presenter {
        return CommonH5Presenter()
    }

    override fun initView() {
        val versionCode = AppUtils.getAppVersionCode()
        LogUtils.e(TAG, "versionCode:$versionCode")
        // The back row shows only when the version code is above 181, e.g. 182 shows it and 181
        // hides it; the page can toggle it later through onShowAppHomeBackIcon.
        findViewById<RelativeLayout>(R.id.rlBack).visibility = if (versionCode > 181) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iconBack).setColorFilter(
            SkinCompatResources.getColor(
                this,
                R.color.defaultTextColor
            )
        )
        // For the device models matched here, a loading state of type 7 on a white background is
        // shown first.
        if (AllUtils.isRunner2() || AllUtils.isRunner3() ||
            AllUtils.isFitness2() || AllUtils.isConquer2() ||
            AllUtils.isWhistler2() || AllUtils.isCity2()
        ) {
            showLoading(type = 7)
            setBackground(getColor(R.color.white))
        }
        webView = WebView(applicationContext)
        // Both connectivity checks must pass before the page is built; otherwise an empty state
        // with a retry action is shown instead.
        if (NetworkUtils.isConnected() && cn.wandersnail.commons.util.NetworkUtils.isNetworkAvailable(this)) {
            findViewById<SkinCompatActionBar>(R.id.abc).visibility = View.GONE
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
            showComplete()
            initWebView()
            // Type 0 only records whether permissions were granted; it does not start DialService.
            initPm(0)
        } else {
            LogUtils.e(TAG, "!NetworkUtils.isConnected()")
            showEmpty(R.mipmap.marathon_no_network, R.string.common_get_data_failed, R.string.IDS_map_no_net_content,
                object : StatusLayout.OnRetryListener {
                    // The retry does nothing while either check still fails; after a successful
                    // retry it hides the status layout if the token was already injected, or
                    // otherwise runs initView again, which creates a new WebView.
                    override fun onRetry(layout: StatusLayout) {
                        if (NetworkUtils.isConnected() && cn.wandersnail.commons.util.NetworkUtils.isNetworkAvailable(
                                applicationContext
                            )
                        ) {
                            if (isLoad) {
                                showComplete()
                            } else {
                                initView()
                            }
                        }
                    }
                })
        }
    }

    private fun checkNetWork() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkDialog()
        }
    }

    /**
     * Builds a new one-button notice on each call, unlike the cached dialogs; rouNet also uses it.
     */
    private fun showNoNetworkDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCa = v.findViewById<TextView>(R.id.tvCa)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                val viewXx = v.findViewById<View>(R.id.viewXx)
                tvTitle.text = getString(R.string.yy_ts)
                tvMsg.text = getString(R.string.IDS_map_no_net_content)
                tvGh.visibility = View.GONE
                viewXx.visibility = View.GONE
                tvCa.text = getString(R.string.common_confirm)
                tvCa.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            .show()
    }

    /**
     * Asks for nearby-Wi-Fi, BLE scan/connect and fine-location permissions. isPm is set only when
     * every permission is granted, and type 1 then also starts DialService. Any denial shows a
     * notice and leaves isPm false, so the next install asks again.
     */
    private fun initPm(type: Int) {
        XXPermissions.with(this)
            .permission(
                Permission.NEARBY_WIFI_DEVICES,
                Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT,
                Permission.ACCESS_FINE_LOCATION,
            ).request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        isPm = true
                        if (type == 1) {
                            startMyService()
                        }
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.sy_permission_tips))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
                        .showLong()
                }
            })
    }

    private fun initWebView() {
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val llParent = findViewById<LinearLayout>(R.id.llParent)
        llParent.addView(webView)
        val webSetting = webView.settings
        //允许js代码或者允许js弹出窗口，例如alert
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        //允许js代码，启用js脚本支持
        webSetting.javaScriptEnabled = true
        //支持缩放
        webSetting.setSupportZoom(true)
        //隐藏原生的缩放控件
        webSetting.builtInZoomControls = false
        // Wide viewport with overview mode fits the page to the screen width, and LOAD_NO_CACHE
        // fetches every resource from the network.
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        // DOM storage is enabled for the page's localStorage and sessionStorage.
        webSetting.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources.
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        myJavascriptInterface.setOnJavaScripListener(MyJsInterface())
        // The page reaches MyJsInterface through JsInterface under the global name "bridge".
        webView.addJavascriptInterface(myJavascriptInterface, "bridge")
        webView.setBackgroundColor(
            getColor(
                if (AllUtils.isMan()) {
                    R.color.text_color_272C34
                } else {
                    R.color.white
                }
            )
        )
        webView.webViewClient = object : WebViewClient() {
            // Payment-app schemes are handed to an external app; if no app can open the URL,
            // startActivity throws and an install prompt with that app's download page is shown.
            // URLs starting with "http" load in this WebView. Every other scheme is dropped,
            // because the method returns true without loading it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        val string = getString(R.string.watch_alipay_error)
                        showInstallDialog("https://d.alipay.com", string)
                    }
                    return true
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        val string = getString(R.string.watch_wap_pay_error)
                        showInstallDialog("https://weixin.qq.com", string)
                    }
                    return true
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url)
                    return true
                } else {
                    return true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                LogUtils.e(TAG, "onPageStarted")
                super.onPageStarted(view, url, favicon)
            }

            // Runs after each finished page, but setToken acts only on the first one.
            override fun onPageFinished(view: WebView?, url: String?) {
                LogUtils.e(TAG, "onPageFinished")
                setToken()
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels the load, so a page with a certificate error is not shown.
                if (handler != null) {
                    handler.cancel()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The progress bar is hidden at 100 and otherwise shows the current percentage.
                if (newProgress == 100) {
                    LogUtils.e(TAG, "onProgressChanged100")
                    findViewById<RoundedRectProgressBar>(R.id.update_progress_bar).visibility =
                        View.GONE
                } else {
                    findViewById<RoundedRectProgressBar>(R.id.update_progress_bar).visibility =
                        View.VISIBLE
                    findViewById<RoundedRectProgressBar>(R.id.update_progress_bar).progress =
                        newProgress
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                LogUtils.e(
                    "MyApplication", consoleMessage?.message() + " -- From line "
                            + consoleMessage?.lineNumber() + " of "
                            + consoleMessage?.sourceId()
                )
                return super.onConsoleMessage(consoleMessage)
            }
        }
        // The activity must be started with an "html" string extra; if it is missing, the non-null
        // assertion throws.
        html = intent.getStringExtra("html")!!
        currentDl = intent.getIntExtra("currentDl", 0)
        LogUtils.i(TAG, "loadData...html:$html")
        val extraHeaders = HashMap<String, String>()
        // This Referer header goes only with the first load; later loadUrl calls send no extra
        // headers.
        extraHeaders["Referer"] = "https://referer.example"
        webView.loadUrl(html, extraHeaders)
    }

    /**
     * Carries both page URLs and javascript: reply URLs; posting to the main handler keeps every
     * WebView call on the UI thread, whichever thread calls.
     */
    private fun loadUrl(data: String) {
        // the script may carry the login token, so only its length is logged
        LogUtils.i(TAG, "loadUrl...data length:${data.length}")
        handler.post { webView.loadUrl(data) }
    }

    /**
     * Reads the stored "TOKEN", wraps it in H5Res, and passes the JSON to webBridge.app_setToken
     * as a single-quoted string literal.
     */
    private fun setToken() {
        val reentrantLock = ReentrantLock()
        // isLoad makes only the first finished page receive the token.
        if (!isLoad) {
            reentrantLock.lock()
            try {
                isLoad = true
                val token = SPUtils.getInstance().getString("TOKEN")
                val data = H5Data(
                    token,
                )
                val h5Res = H5Res(data = data)
                val gson = GsonUtils.toJson(h5Res)
                loadUrl("javascript:webBridge.app_setToken('$gson')")
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                reentrantLock.unlock()
            }
        }
    }

    override fun initListener() {
        // Taps closer than 1000 ms apart are ignored; the back row then takes the same exit path
        // as the hardware back key.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlBack), 1000) {
            checkUpDateState()
        }
    }

    override fun loadData() {

    }

    override fun onDestroy() {
        // While DialService runs, the shared counter and queue are reset before the service stops,
        // so no stale items carry over to a later screen.
        if (AllUtils.isServiceWorked("com.eldeza.app.ui.fragment.sb.man.bpsc.DialService")) {
            LogUtils.i(TAG, "stop service...")
            Config.localDialCount = 0
            Config.downQueue.clear()
            if (ServiceUtils.isServiceRunning(DialService::class.java)) {
                ServiceUtils.stopService(DialService::class.java)
            }
        }

        // The WebView is detached from its parent before it is stopped, cleared and destroyed;
        // destroy comes last.
        val rootView = webView.parent
        if (rootView != null) {
            val webParentView = rootView as ViewGroup
            webParentView.removeView(webView)
        }
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearCache(true)
        webView.clearView()
        webView.removeAllViews()
        webView.clearFormData()
        webView.destroy()
        super.onDestroy()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.i(TAG, "getError...msg:${e.message}")
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    /**
     * On success this lowers the local dial count by one and replies to the last request's
     * callback with its serial number; on failure the page gets no reply.
     */
    override fun rouDialDelete(w: Boolean) {
        LogUtils.i(TAG, "delete dial${if (w) "success" else "failed"}")
        if (w) {
            val data = H5Data(serialNumber = h5ReqData?.data?.serialNumber)
            val h5Res = H5Res(data = data)
            val gson = GsonUtils.toJson(h5Res)
            Config.localDialCount -= 1
            loadUrl("javascript:webBridge." + h5ReqData?.callbackName + "('" + gson + "')")
        }
    }

    /**
     * Each all_id entry is read as [id, version]. The version is kept only when it is non-empty
     * and contains a dot, so ["12","1.0.3"] gives version 1.0.3 and ["12","103"] gives "". An
     * entry is marked current when its id equals cur_id. An empty or null list is sent as an empty
     * array, and a null result sends nothing.
     */
    override fun rouDialQuery(w: DialQuery?) {
        LogUtils.i(TAG, "rouDialQuery:${if (w != null) GsonUtils.toJson(w) else "null"}")
        if (w != null) {
            val dataList: MutableList<H5Data>?
            if (w.all_id.isNullOrEmpty()) {
                dataList = mutableListOf()
            } else {
                if (!isInit) {
                    isInit = true
                    // Seeds the count from the first non-empty result only; after that it changes
                    // only through rouDialDelete and the reset paths.
                    Config.localDialCount = w.all_id!!.size
                }
                dataList = w.all_id?.map {
                    H5Data(
                        id = it[0],
                        dialVersion = if (!TextUtils.isEmpty(it[1]) && it[1].contains("."))
                            it[1] else "",
                        isCurrent = w.cur_id == it[0]
                    )
                }?.toMutableList()
            }
            val h5Res = H5Res(data = dataList)
            val gson = GsonUtils.toJson(h5Res)
            Log.e("Acme-", "表盘查询结果:$gson")
            loadUrl("javascript:webBridge." + dialQueryH5ReqData?.callbackName + "('" + gson + "')")
        }
    }

    /**
     * Replies like rouDialDelete but does not change the dial count.
     */
    override fun rouDialSwitch(w: Boolean) {
        LogUtils.i(TAG, "rouDialSwitch:$w")
        if (w) {
            val data = H5Data(serialNumber = h5ReqData?.data?.serialNumber)
            val h5Res = H5Res(data = data)
            val gson = GsonUtils.toJson(h5Res)
            loadUrl("javascript:webBridge." + h5ReqData?.callbackName + "('" + gson + "')")
        }
    }

    /**
     * Starts the service only when it is not already running; if it is running, nothing is started
     * and the item stays queued in Config.downQueue.
     */
    internal fun startMyService() {
        if (!AllUtils.isServiceWorked("com.eldeza.app.ui.fragment.sb.man.bpsc.DialService")) {
            getFilePro()
        } else {
            LogUtils.i(TAG, "service allReady started...")
        }
    }

    /**
     * DialService is started only after full external-storage access is granted; a denial shows
     * the permission notice and the service is not started.
     */
    private fun getFilePro() {
        XXPermissions.with(this)
            .permission(
                Permission.MANAGE_EXTERNAL_STORAGE
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        LogUtils.i(TAG, "start service...")
                        val intent = Intent(context, DialService::class.java)
                        startService(intent)
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.sy_permission_tips))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
                        .showLong()
                }
            })
    }

    private fun addInstallTask(h5Req: H5Req<H5Data>) {
        // the battery level arrives in rouDl, which then continues with addTask
        BleUtils.sIntance.getDl()
        // No entry is queued yet; rouDl sees this flag and calls addTask once the battery level
        // arrives.
        sendFlag = true
        sendH5Req = h5Req
        LogUtils.i(TAG, "currentDl：$currentDl")
    }

    /**
     * Checks run in this order, and the first failure returns: a missing request, a known battery
     * level of 1 to 20, an empty download URL, and an active hotspot while the service is stopped.
     * For example, a level of 15 opens the low-battery dialog, while 0 (unknown) and 21 go on.
     */
    private fun addTask() {
        sendFlag = false
        if (sendH5Req == null) {
            return
        } else if (currentDl != 0 && currentDl <= 20) {
            showDlDialog()
            return
        } else if (TextUtils.isEmpty(sendH5Req?.data?.url)) {
            ToastUtils.showShort(getString(R.string.watch_download_url_empty))
            return
        } else if (!AllUtils.isServiceWorked("com.eldeza.app.ui.fragment.sb.man.bpsc.DialService")
            && WifiHotUtils.isHotSpotApOpen(this.context)
        ) {
            showHotOpenDialog()
            return
        }
        LogUtils.i(TAG, "addInstallTask")
        // The connection is looked up by the address stored under "DEVICE" and must have reached
        // SERVICE_DISCOVERED; anything less shows the disconnect dialog.
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
            val connection = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
            val servicesDiscovered = connection?.connectionState == ConnectionState.SERVICE_DISCOVERED
            if (servicesDiscovered) {
                // Acknowledges the page with an argument-free callback before the item is queued.
                loadUrl("javascript:webBridge." + sendH5Req?.callbackName + "()")
                // upLoadState 1 marks the entry as accepted; onGetInstallList reports it to the
                // page as 0.
                sendH5Req!!.data.upLoadState = 1
                // req is captured as a local so the asynchronous download-record callback writes
                // downLoadId onto this request even if sendH5Req is replaced later.
                val req = sendH5Req!!
                presenter.addDownRecord(
                    sendH5Req?.data?.dialId, 1,
                    sendH5Req?.data?.dialVersion
                ) {
                    req.data.downLoadId = it
                }
                // Appended to the shared queue; the progress callbacks always report on the head
                // of this queue.
                Config.downQueue.offer(sendH5Req)
                // With permissions already granted the service starts now; otherwise initPm(1)
                // starts it after a full grant.
                if (isPm) {
                    startMyService()
                } else {
                    initPm(1)
                }
            } else {
                showBottomDialog()
            }
        } else {
            showBottomDialog()
        }
    }

    /**
     * Matches serial numbers against every queued request; a null serial matches queued items
     * whose serial is also null.
     */
    private fun isDialExist(serialNumber: String?): Boolean {
        val find = Config.downQueue.filter { s ->
            s.data.serialNumber == serialNumber
        }
        LogUtils.i(TAG, "isDialExist:${find.isNotEmpty()}")
        return find.isNotEmpty()
    }

    /**
     * 底部弹窗
     */
    private fun showBottomDialog() {
        // Built once and not cancelable; it is shown only when not already visible, so repeated
        // disconnects do not stack copies.
        if (disconnectDialog == null) {
            disconnectDialog = CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvQx = v.findViewById<TextView>(R.id.tvCa)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val viewXx = v.findViewById<View>(R.id.viewXx)
                    tvTitle.text = getString(R.string.watch_connect_error)
                    tvMsg.text = getString(R.string.watch_connect_hint)
                    tvGh.visibility = View.GONE
                    viewXx.visibility = View.GONE
                    tvQx.text = getString(R.string.common_known)
                    tvQx.setOnClickListener {
                        disconnectDialog?.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false)
        }
        if (disconnectDialog != null && disconnectDialog?.isShow == false) {
            disconnectDialog?.show()
        }
    }

    /**
     * Sends stage 1 with the download percentage for the head of the queue; an empty queue sends a
     * null dialId.
     */
    override fun rouDownProgress(progress: Int) {
        Log.d("H5--", "更新下载进度==>${progress}")
        val installStateData = InstallStateData(Config.downQueue.peek()?.data?.dialId, 1, progress)
        loadUrl(
            "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                H5Res(
                    data = installStateData
                )
            ) + "')"
        )
    }

    override fun rouDownSuccess(zipPath: String) {
        Log.d("H5--", "下载完成，状态改成安装中")
        // Moves the head item to stage 2 with progress reset to 0.
        val installStateData = InstallStateData(Config.downQueue.peek()?.data?.dialId, 2, 0)
        loadUrl(
            "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                H5Res(
                    data = installStateData
                )
            ) + "')"
        )
    }

    override fun rouInstallProgress(progress: Int) {
        Log.d("H5--", "更新安装进度==>${progress}")
        // Stage 2 carries the install percentage for the head of the queue.
        val installStateData = InstallStateData(Config.downQueue.peek()?.data?.dialId, 2, progress)
        loadUrl(
            "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                H5Res(
                    data = installStateData
                )
            ) + "')"
        )
    }

    override fun rouInstallSuccess() {
        Log.d("H5--", "安装完成，状态改成已安装")
        // Stage 3 at 100 for the head; the item is not removed here, and installNext is what polls
        // the queue.
        val installStateData = InstallStateData(Config.downQueue.peek()?.data?.dialId, 3, 100)
        loadUrl(
            "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                H5Res(
                    data = installStateData
                )
            ) + "')"
        )
    }

    override fun rouSwitchSuccess(dialId: String) {
        Log.d("H5--", "表盘切换完成，状态改成已安装")
        // Stage 4 uses the dialId passed in rather than the queue head.
        val installStateData = InstallStateData(dialId, 4, 100)
        loadUrl(
            "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                H5Res(
                    data = installStateData
                )
            ) + "')"
        )
    }

    override fun rouReDownFailed(reDownCount: Int) {
        Log.d("Acme-", "下载失败超过${reDownCount}次...")
        // FailedDialogBinder gets type 0 for download, 1 for install and 2 for reconnect failures.
        showFailedDialog(0, reDownCount)
    }

    override fun rouReInstallFailed(reInstallCount: Int) {
        Log.d("Acme-", "安装失败超过${reInstallCount}次...")
        showFailedDialog(1, reInstallCount)
    }

    override fun rouReConnectFailed(reConnectCount: Int) {
        Log.d("Acme-", "ftp重连超过${reConnectCount}次...")
        showFailedDialog(2, reConnectCount)
    }

    override fun rouBleDisConnect() {
        showBottomDialog()
    }

    override fun rouInstallError(code: String, msg: String) {
        // The error dialog appears only for a non-empty message, but every queued item is reported
        // as -1 and the queue is cleared in both cases.
        if (!msg.isNullOrEmpty() && !TextUtils.isEmpty(msg)) {
            CustomDialog.show(InstallErrorDialogBinder(code, this, msg)).setCancelable(false)
                .setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        }
        Config.downQueue.forEach { s ->
            val installStateData = InstallStateData(s.data?.dialId, -1, 0)
            loadUrl(
                "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                    H5Res(
                        data = installStateData
                    )
                ) + "')"
            )
        }
        Config.downQueue.clear()
    }

    /**
     * 底部弹窗
     */
    private fun showDlDialog() {
        // Only the tvGh button is shown; tvQx and the divider are hidden, and the dialog is built
        // once and not cancelable.
        if (dlDialog == null) {
            dlDialog = CustomDialog.build().setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvQx = v.findViewById<TextView>(R.id.tvCa)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val viewXx = v.findViewById<View>(R.id.viewXx)
                    tvTitle.text = resources.getString(R.string.gj_low_battery)
                    tvMsg.text = resources.getString(R.string.watch_low_battery)
                    tvGh.text = resources.getString(R.string.common_known)
                    tvMsg.visibility = View.VISIBLE
                    tvQx.visibility = View.GONE
                    viewXx.visibility = View.GONE
                    tvGh.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }).setCancelable(false).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
        }
        if (dlDialog != null && dlDialog?.isShow == false) {
            dlDialog?.show(this)
        }
    }

    override fun rouHotError() {
        showHotOpenDialog()
    }

    private fun showHotOpenDialog() {
        if (hotOpenDialog == null) {
            hotOpenDialog = CustomDialog.build().setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvQx = v.findViewById<TextView>(R.id.tvCa)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val viewXx = v.findViewById<View>(R.id.viewXx)
                    val viewZj = v.findViewById<View>(R.id.viewZj)
                    tvTitle.text = context.resources.getString(R.string.yy_ts)
                    tvMsg.text = getString(R.string.HotApi_open_dial)
                    tvGh.text = context.resources.getString(R.string.common_confirm)
                    tvQx.text = context.resources.getString(R.string.common_cancel)
                    tvMsg.visibility = View.VISIBLE
                    tvQx.visibility = View.VISIBLE
                    viewZj.visibility = View.VISIBLE
                    viewXx.visibility = View.GONE
                    // The confirm button opens the system wireless settings so the user can turn
                    // the hotspot off.
                    tvGh.setOnClickListener {
                        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                        context.startActivity(intent)
                        dialog.dismiss()
                    }
                    tvQx.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }).setCancelable(false).setMaskColor(context.resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
        }
        if (hotOpenDialog != null && hotOpenDialog?.isShow == false) {
            hotOpenDialog?.show(this)
        }
        // Each call fails every queued item with -1 and empties the queue, even when the dialog is
        // already on screen.
        if (Config.downQueue.isNotEmpty()) {
            Config.downQueue.forEach { s ->
                val installStateData = InstallStateData(s.data?.dialId, -1, 0)
                loadUrl(
                    "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                        H5Res(
                            data = installStateData
                        )
                    ) + "')"
                )
            }
            Config.downQueue.clear()
        }
    }

    private fun showFailedDialog(type: Int, count: Int) {
        // Builds a new dialog for each failure, and touches on the background are intercepted.
        CustomDialog(FailedDialogBinder(type, this))
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false).setBkgInterceptTouch(true).show()
    }

    /**
     * Reports the head as -1 and removes it, then tries the service again if more items remain.
     * For example, a queue [A, B] reports A, drops it, and keeps B for the service.
     */
    internal fun installNext() {
        if (Config.downQueue.isNotEmpty()) {
            val installStateData = InstallStateData(Config.downQueue.peek()?.data?.dialId, -1, 0)
            loadUrl(
                "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                    H5Res(
                        data = installStateData
                    )
                ) + "')"
            )
        }
        Config.downQueue.poll()
        if (Config.downQueue.isNotEmpty()) {
            startMyService()
        }
    }

    /**
     * Only items with installType 1 (new installs) are failed and removed; type 2 updates stay
     * queued and may restart the service.
     */
    override fun rouOutOfScope() {
        showOutOfScopeDialog()
        if (Config.downQueue.isNotEmpty()) {
            Config.downQueue.forEach { s ->
                if (s.data?.installType == 1) {
                    val installStateData = InstallStateData(s.data?.dialId, -1, 0)
                    loadUrl(
                        "javascript:webBridge.app_installSpeed('" + GsonUtils.toJson(
                            H5Res(
                                data = installStateData
                            )
                        ) + "')"
                    )
                }
            }
            Config.downQueue.removeIf { it.data.installType == 1 }
        }
        if (Config.downQueue.isNotEmpty()) {
            startMyService()
        }
    }

    override fun rouView(h5Req: H5Req<H5Data>) {
        // Shows R.id.view only when the request's show flag is true; a null data or flag hides it.
        if (h5Req.data?.show == true) {
            findViewById<View>(R.id.view).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.view).visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread and acts only on DISCONNECTED; it stops DialService and then drops
     * the current queue head through installNext.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        if (device.connectionState == ConnectionState.DISCONNECTED) {
            showBottomDialog()
            stopService(Intent(context, DialService::class.java))
            if (Config.downQueue.isNotEmpty()) {
                installNext()
            }
        }
    }

    private fun showInstallDialog(url: String, tips: String) {
        // Shows a non-cancelable prompt that passes the app's download page URL to
        // InstallDialogBinder.
        CustomDialog(InstallDialogBinder(tips, this, url))
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false).setBkgInterceptTouch(true).show()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun rouFtpTimeout() {}

    override fun rouDialInstall(w: Boolean, value: String) {}

    /**
     * Stores the battery level and goes on to addTask only while an install waits; a level that
     * arrives without a pending install just updates currentDl.
     */
    override fun rouDl(dl: Int) {
        currentDl = dl
        if (sendFlag) {
            addTask()
        }
    }

    override fun rouNet() {
        showNoNetworkDialog()
    }

    /**
     * 返回键控制
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and goes through checkUpDateState; returning true stops the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkUpDateState()
            //表示不在执行父类方法
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With queued items the user must confirm before leaving; with an empty queue the screen exits
     * at once.
     */
    private fun checkUpDateState() {
        if (Config.downQueue.isNotEmpty()) {
            showExitDialog()
        } else {
            exit()
        }
    }

    private fun showExitDialog() {
        if (exitDialog == null) {
            // Built once; "leave" dismisses it and runs exit, and "cancel" only dismisses it.
            exitDialog = CustomDialog.build(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvQx = v.findViewById<TextView>(R.id.tvCa)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    tvTitle.visibility = View.GONE
                    tvMsg.text = resources.getString(R.string.watch_leave_tip)
                    tvQx.text = resources.getString(R.string.common_cancel)
                    tvGh.text = resources.getString(R.string.common_leave)
                    tvQx.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvGh.setOnClickListener {
                        dialog.dismiss()
                        exit()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
                .setCancelable(false)
        }
        if (exitDialog != null && exitDialog?.isShow == false) {
            exitDialog?.show()
        }
    }

    /**
     * Resets the shared count and queue and stops the service before finishing, the same cleanup
     * onDestroy does when the service is running.
     */
    private fun exit() {
        Config.localDialCount = 0
        Config.downQueue.clear()
        if (ServiceUtils.isServiceRunning(DialService::class.java)) {
            ServiceUtils.stopService(DialService::class.java)
        }
        finish()
    }

    private fun showOutOfScopeDialog() {
        // Built once as a one-button notice; both addTask's dial limit in onInstallDial and
        // rouOutOfScope show it.
        if (outOfScopeDialog == null) {
            outOfScopeDialog = CustomDialog.build()
                .setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                        val tvQx = v.findViewById<TextView>(R.id.tvCa)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        val viewXx = v.findViewById<View>(R.id.viewXx)
                        tvTitle.text = getString(R.string.yy_ts)
                        tvMsg.text = getString(R.string.dial_out_of_scope)
                        tvGh.visibility = View.GONE
                        viewXx.visibility = View.GONE
                        tvQx.text = getString(R.string.common_known)
                        tvQx.setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        }
        if (outOfScopeDialog != null && outOfScopeDialog?.isShow == false) {
            outOfScopeDialog?.show(this)
        }
    }

    /**
     * Called by JsInterface for the page on a WebView background thread; replies go through
     * loadUrl, which posts to the main handler.
     */
    inner class MyJsInterface : JsInterface.OnJavaScripListener {
        override fun onPhoneStatusBar(h5Req: H5Req<H5Data>) {
            // Passes the request to whichever receiver Router holds for RouDialInstall instead of
            // calling rouView directly.
            val dialInstall = Router.instance().getReceiver(RouDialInstall::class.java)
            dialInstall.rouView(h5Req)
        }

        override fun onShowAppHomeBackIcon(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onShowAppHomeBackIcon:$h5Req.data.show")
            // The visibility change is posted to the UI thread because this bridge call runs off
            // it.
            this@CommonH5Ac.runOnUiThread {
                findViewById<RelativeLayout>(R.id.rlBack).visibility =
                    if (h5Req.data?.show == true) View.VISIBLE else View.GONE
            }

        }

        override fun backApp() {
            checkUpDateState()
        }

        override fun onResultUrl(url: String) {
            LogUtils.i(TAG, "onResultUrl:$url")
            // The page can have any URL or javascript: string loaded through this call.
            loadUrl(url)
        }

        override fun onConnectWiFi(h5Req: H5Req<H5Data>) {
            // These request-only handlers store the request for a later reply and start no work.
            h5ReqData = h5Req
        }

        override fun onElectricLow() {
            showDlDialog()
        }

        override fun onDownloadDial(h5Req: H5Req<H5Data>) {
            h5ReqData = h5Req
        }

        override fun onInstallDial(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onInstallDial:${GsonUtils.toJson(h5Req)}")
            // A dial already in the queue is only acknowledged. A new dial is refused with the
            // out-of-scope dialog once 20 or more dials are counted, so 20 blocks and 19 goes on,
            // and the refusal sends no callback.
            h5ReqData = h5Req
            if (!isDialExist(h5Req.data.serialNumber)) {
                if (Config.localDialCount >= 20) {
                    showOutOfScopeDialog()
                    return
                }
                h5Req.data.installType = 1
                addInstallTask(h5Req)
            } else {
                loadUrl("javascript:webBridge." + h5Req.callbackName + "()")
            }
        }

        override fun onUpdateLocalDial(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onUpdateLocalDial:${GsonUtils.toJson(h5Req)}")
            h5ReqData = h5Req
            // Updates skip the 20-dial limit and are queued with installType 2.
            if (!isDialExist(h5Req.data.serialNumber)) {
                h5ReqData?.data?.installType = 2
                addInstallTask(h5Req)
            } else {
                loadUrl("javascript:webBridge." + h5Req.callbackName + "()")
            }
        }

        override fun onGetDownloadDial(h5Req: H5Req<H5Data>) {
            h5ReqData = h5Req
        }

        override fun onGetInstallList(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onGetInstallList:${GsonUtils.toJson(h5Req)}")
            h5ReqData = h5Req
            // upLoadState is inverted for the page: a queued value of 1 is reported as 0 and any
            // other value as 1, and a missing percent is reported as 0.
            val dataList = Config.downQueue?.map {
                H5Data(
                    dialId = it?.data?.dialId,
                    dialName = it?.data?.dialName,
                    imageUrl = it?.data?.imageUrl,
                    fileSize = it?.data?.fileSize,
                    percent = it?.data?.percent ?: 0,
                    upLoadState = if (it?.data?.upLoadState == 1) 0 else 1,
                )
            }?.toMutableList()
            val h5Res = H5Res(data = dataList)
            val gson = GsonUtils.toJson(h5Res)
            Log.d("Acme-", "返回给前端的json:$gson")
            loadUrl("javascript:webBridge." + h5Req.callbackName + "('" + gson + "')")
        }

        override fun onGetInstalledList(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onGetInstalledList:${GsonUtils.toJson(h5Req)}")
            // The watch is queried asynchronously; the answer arrives in rouDialQuery, which
            // replies through dialQueryH5ReqData.
            dialQueryH5ReqData = h5Req
            BleUtils.sIntance.dialQuery()
        }

        override fun onDelLocalDial(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onDelLocalDial:${GsonUtils.toJson(h5Req)}")
            h5ReqData = h5Req
            // Polling is switched on before the delete; the result arrives in rouDialDelete, which
            // uses h5ReqData for its reply.
            BleUtils.sIntance.setPolling(true)
            BleUtils.sIntance.dialDelete(h5ReqData?.data?.serialNumber)
        }

        override fun onSelectLocalDial(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onSelectLocalDial:${GsonUtils.toJson(h5Req)}")
            // Switching is ignored while any install is queued, and the page gets no reply in that
            // case.
            if (Config.downQueue.isNotEmpty()) {
                return
            }
            h5ReqData = h5Req
            BleUtils.sIntance.setPolling(true)
            BleUtils.sIntance.dialSwitch(h5Req.data?.serialNumber)
        }

        override fun onRemoveInstall(h5Req: H5Req<H5Data>) {
            LogUtils.i(TAG, "onRemoveInstall:${GsonUtils.toJson(h5Req)}")
            h5ReqData = h5Req
            // Removes every queued entry with this dialId, the head included, then echoes the
            // dialId back to the page.
            Config.downQueue.removeIf { it.data.dialId == h5Req.data.dialId }
            val data = H5Data(dialId = h5ReqData?.data?.dialId)
            val h5Res = H5Res(data = data)
            val gson = GsonUtils.toJson(h5Res)
            Log.d("Acme-", "返回给前端的json:$gson")
            loadUrl("javascript:webBridge." + h5Req.callbackName + "('" + gson + "')")
        }

        override fun onDelInstall(h5Req: H5Req<H5Data>) {
            // Takes the same delete path as onDelLocalDial, with rouDialDelete as the reply.
            LogUtils.i(TAG, "onDelInstall:${GsonUtils.toJson(h5Req)}")
            h5ReqData = h5Req
            BleUtils.sIntance.setPolling(true)
            BleUtils.sIntance.dialDelete(h5ReqData?.data?.serialNumber)
        }


    }
}

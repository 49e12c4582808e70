/*
 * Shows a list of routes that can be filtered by city and keyword, with the starting city taken
 * from a one-shot AMap location fix. Data flows in one loop: loadData asks for location
 * permission, a grant starts the location client, and a fix stores province, city, cityCode and
 * latLng and asks the presenter for page 1. The presenter answers through queryFitnessLearnerList,
 * getCityCode or getError, which fill the adapter or show a status state. The search box, the city
 * picker, pull-to-refresh, error retries and rouSearchQuery all query again with the shared
 * cityCode. initView must run before initListen, because mSmartRefreshUtils is lateinit and only
 * initView assigns it.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import android.Manifest
import android.annotation.SuppressLint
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
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.RouteListAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.CityCode
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouSearch
import com.eldeza.app.ui.fragment.mi.conquer.view.CustomAddressPicker
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.jvm.JvmStatic
import skin.support.content.res.SkinCompatResources

/**
 * Serves as the presenter's view through getError, queryFitnessLearnerList and getCityCode, and as
 * a RouSearch whose rouSearchQuery repeats the current query from page 1.
 */
class RouteSearchFragment : BaseFragment<RouteSearchPresenter>(), RouteSearchView, StatusAction, RouSearch {
    val synchronizationStatus = "SynchronizationSearchStatus"
    val distance = "distanceSearch"
    private val locateTheCity = "LocateTheSearchCity"
    private var adapter: RouteListAdapter? = null
    private var gvCodeDialog: CustomDialog? = null
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    /**
     * Set only by a successful location fix, and handed to the adapter with each new page 1; it
     * stays null until the first fix.
     */
    private var latLng: LatLng? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private lateinit var pickerSing: SinglePicker<String>
    private var fgTeamId = ""
    private var snyStr = ""
    private var province = ""
    private var city = ""
    var TAG: String = "RouteSearchFragment"
    /**
     * Passed with every list query as the city filter; an empty value means no city filter. It is
     * written by a location fix, by picking the "全部" entry (empty), and by getCityCode.
     */
    private var cityCode: String = ""
    /**
     * Holds the permission list from the last grant or denial callback, replaced on each callback.
     * onActivityResult and the city picker test exactly this list with XXPermissions.isGranted.
     */
    private var pers: MutableList<String> = mutableListOf()

    companion object {
        @JvmStatic
        fun create() = RouteSearchFragment()
    }

    fun setTeamId(teamId: String) {
        fgTeamId = teamId
    }


    /**
     * Supplies the StatusLayout that StatusAction's loading, empty and complete states use.
     */
    override fun getStatusLayout(): StatusLayout {
        return requireView().findViewById<StatusLayout>(R.id.msv)
    }

    override fun initView() {
        // The location client has to exist before loadData's permission grant can call
        // startLocation.
        initLocation()
        requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
        requireView().findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility = View.GONE

        val mSrl = requireView().findViewById<SmartRefreshLayout>(R.id.srl)
        mSmartRefreshUtils = SmartRefreshUtils.with(mSrl)
        mSmartRefreshUtils.pureScrollMode()
        adapter = RouteListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Registering tv_delete is what lets the item child click listener in initListen receive
        // taps on that view.
        adapter?.addChildClickViewIds(R.id.tv_delete)
    }

    override fun loadData() {
        // No list query starts here; the first query waits for a location result or for one of the
        // fallbacks after permission is refused.
        getBackgroundLocation()
    }

    override fun onVisible() {
        super.onVisible()
        // Runs on every return to visibility, not just once.
        adapter?.setType(1)
    }

    private fun getBackgroundLocation() {
        // 申请定位权限
        XXPermissions.with(this)
            // 申请多个权限
            .permission(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .request(object : OnPermissionCallback {
                // A full grant starts location after a 500 ms delay on the UI thread. A partial
                // grant goes to the settings dialog instead, so the user has to choose settings or
                // the unfiltered list.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        LogUtils.d(TAG, "权限授权了")
                        pers = permissions
                        // The 500 ms delay keeps the location start from running inside the
                        // permission callback itself.
                        ThreadUtils.runOnUiThreadDelayed({ startLocation() }, 500)
                    } else {
                        LogUtils.d(TAG, "权限部分授权")
                        pers = permissions
                        showSettingDialog(permissions)
                    }
                }

                // A denial stores the denied permissions in pers, so later isGranted checks test
                // those same permissions.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    LogUtils.d(TAG, "权限拒绝")
                    super.onDenied(permissions, never)
                    pers = permissions
                    showSettingDialog(permissions)
                }
            })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1025) {
            // 检查定位权限有没有开启
            if (!XXPermissions.isGranted(App.context, pers)) {
                requireView().findViewById<TextView>(R.id.tvPosition).text = resources.getString(R.string.conquer_route_all)
                requireView().findViewById<TextView>(R.id.tvDistance).setTextColor(ColorUtils.getColor(R.color.app_hei_333))
                LogUtils.d(TAG, "设置-权限拒绝")
                // Sends no cityCode, so the list is unfiltered whatever city an earlier fix
                // stored.
                presenter.queryFitnessLearnerList(true)
            } else {
                LogUtils.d(TAG, "设置-权限开启")
                startLocation()
                requireView().findViewById<TextView>(R.id.tvDistance).setTextColor(ColorUtils.getColor(R.color.black))
                gvCodeDialog?.dismiss()
            }
        }
    }

    // 默认的定位参数
    private val defaultOption: AMapLocationClientOption
        get() {
            // The getter builds a new option object on each read, so each initLocation gets its
            // own copy. isOnceLocation = true gives one callback per startLocation. isNeedAddress
            // = true is what fills province, city and cityCode in the result.
            val mOption = AMapLocationClientOption()

            /**
             * 设置定位模式为高精度模式
             */
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mOption.isGpsFirst = false
            mOption.httpTimeOut = 10000

            /**
             * 设置定位间隔,单位毫秒
             */
            mOption.interval = 3000
            mOption.isNeedAddress = true
            mOption.isOnceLocation = true
            mOption.isOnceLocationLatest = false
            // setLocationProtocol is a static call, so the HTTP protocol applies to every
            // AMapLocationClient in the process, not just this option.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
            mOption.isSensorEnable = false
            mOption.isWifiScan = true
            mOption.isLocationCacheEnable = true
            return mOption
        }

    // 初始化定位 Client和option
    private fun initLocation() {
        // Any exception is printed and swallowed, which can leave locationClient null;
        // startLocation then throws on its !! and catches that too, so no fix and no query happen.
        try {
            locationClient = AMapLocationClient(context)
            locationOption = defaultOption
            // Adding the listener after the option is safe because locationListener is a property
            // initializer and is already set when initView runs.
            locationClient!!.setLocationOption(locationOption)

            locationClient!!.setLocationListener(locationListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null location is only logged. That branch sends no query and changes no label, so the list
     * stays as it was.
     */
    private fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            val sb = StringBuffer()
            // Only errorCode 0 updates city, province, cityCode and latLng and sends a city query. On
            // failure, earlier values stay, starting as empty strings, and the unfiltered list loads.
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                sb.append("定位成功 ").append("经度: " + location.longitude + " ").append("纬度: " + location.latitude + " ")
                    .append("省份: " + location.province + " ")
                    .append("城市: " + location.city + " ")
                    .append("城市编码: " + location.cityCode + " ")
                showLoading(type = 7)
                // The new latLng reaches the adapter only when the page-1 result for this query
                // arrives.
                latLng = LatLng(location.latitude, location.longitude)
                requireView().findViewById<TextView>(R.id.tvPosition).text = location.city
                province = location.province
                city = location.city
                cityCode = location.cityCode
                presenter.queryFitnessLearnerList(true, cityCode = location.cityCode)
                LogUtils.d(TAG, sb.toString())
            } else {
                //定位失败，显示详细的错误码和错误信息
                sb.append("定位失败").append("\n")
                    .append("错误码:" + location.errorCode + "\n")
                    .append("错误信息:" + location.errorInfo + "\n")
                    .append("错误描述:" + location.locationDetail + "\n")
                LogUtils.d(TAG, sb.toString())
                // On failure the label reads "all" and the query drops cityCode, even though an
                // earlier value stays stored and is used by later refreshes.
                requireView().findViewById<TextView>(R.id.tvPosition).text = resources.getString(R.string.conquer_route_all)
                presenter.queryFitnessLearnerList(true)
            }
        } else {
            LogUtils.d(TAG, "定位失败，loc is null")
        }
    }

    @SuppressLint("LongLogTag")
    internal fun startLocation() {
        //重新设置定位参数并开始定位
        try {
            // Exceptions here, including the !! on a client that is null after destroyLocation or
            // a failed initLocation, are caught and printed.
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 销毁定位客户端
    private fun destroyLocation() {
        // Nulling both fields makes a second call do nothing. onDestroy is the only caller shown.
        if (null != locationClient) {
            locationClient!!.onDestroy()
            locationClient = null
            locationOption = null
        }
    }

    /*****高德定位的监听接口回调****/
    private var locationListener: AMapLocationListener =
        AMapLocationListener { location -> onLocationChanged(location) }

    /**
     * The dialog cannot be cancelled, so it closes only through its two buttons. tvSure opens the
     * permission settings page, whose result comes back through onActivityResult. tvGh, debounced
     * for 3 seconds, falls back to the "all" label, a greyed distance label and an unfiltered page
     * 1.
     */
    private fun showSettingDialog(permissions: MutableList<String>) {
        val customDialog =
            CustomDialog.build().setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                @SuppressLint("ResourceType")
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvCan = v.findViewById<TextView>(R.id.tvCanel)
                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val tvSure = v.findViewById<TextView>(R.id.tvSure)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    tvMsg.text = getString(R.string.conquer_locus_loc_search)
                    shape.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white))
                        .intoBackground()
                    tvSure.text = getString(R.string.setting_title)
                    tvGh.text = getString(R.string.common_cancel)
                    tvCan.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvSure.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvGh.setTextColor(resources.getColor(R.color.app_hei_333))
                    // tvCan is hidden, so only tvSure and tvGh are offered.
                    tvCan.visibility = View.GONE
                    tvSure.setOnClickListener {
                        // Passes the same permission list that was refused, so the settings page
                        // targets those permissions.
                        XXPermissions.startPermissionActivity(this@RouteSearchFragment, permissions)

                        dialog.dismiss()
                    }
                    ClickUtils.applySingleDebouncing(tvGh, 3 * 1000) {
                        requireView().findViewById<TextView>(R.id.tvPosition).text =
                            resources.getString(R.string.conquer_route_all)
                        requireView().findViewById<TextView>(R.id.tvDistance)
                            .setTextColor(ColorUtils.getColor(R.color.color_ABABAB))
                        LogUtils.d(TAG, "弹框-设置-权限拒绝")
                        presenter.queryFitnessLearnerList(true)
                        dialog.dismiss() }

                }
            })
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setTheme(DialogX.THEME.LIGHT)
                .setCancelable(false)
                .setBkgInterceptTouch(true)
                .show()
        // Kept so that onActivityResult can dismiss the dialog once permission is granted in
        // settings.
        gvCodeDialog = customDialog
        customDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyLocation()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListen() {
        ClickUtils.applySingleDebouncing(requireView().findViewById<ShapeRelativeLayout>(R.id.rlSny), 1000) {
        }

        /*** 搜索框的输入框事件*/
        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit sends a page-1 keyword query of type "search" with the current cityCode.
            // The clear button is shown only while the box has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                    if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
                presenter.queryFitnessLearnerList(true, s.toString(), "search", cityCode)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        //清除搜索框
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<RelativeLayout>(R.id.rlClosed),
            1000
        ) {
            requireView().findViewById<EditText>(R.id.etSearch).setText("")
            presenter.queryFitnessLearnerList(true, cityCode = cityCode)
        }
        // 绑定下拉刷新监听器
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            // 下拉刷新回调
            override fun onRefresh() {
                // Refresh passes isRefresh = true and load-more passes false; both keep the box's
                // keyword and the current cityCode.
                queryList(true)
            }
        })

        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            // 上拉加载回调
            override fun onLoadMore() {
                queryList(false)
            }
        })

        //选择地址
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<ShapeRelativeLayout>(R.id.rlPosition),
            1000
        ) {
            // The picker opens at the stored province and city only while pers is granted.
            // Otherwise all three levels start at the "全部" literal.
            val picker = CustomAddressPicker(ActivityUtils.getTopActivity())
            val isAllowed = XXPermissions.isGranted(App.context, pers)
            if (isAllowed) {
                LogUtils.d(TAG, "已授权")
                picker.setDefaultValue(
                    province,
                    city,
                    ""
                )
            } else {
                LogUtils.d(TAG, "未授权")
                picker.setDefaultValue(
                    "全部",
                    "全部",
                    "全部"
                )
            }

            // The county is ignored. Picking the "全部" city clears cityCode and queries straight
            // away. Any other name goes to presenter.getCityCode, and the list query follows only
            // when getCityCode() receives the answer.
            picker.setOnAddressPickedListener { provinceItem: ProvinceEntity, cityItem: CityEntity, _: CountyEntity ->
                LogUtils.d(
                    TAG,
                    "选择的城市--province: " + provinceItem.name + ", province.code: " + provinceItem.code
                            + "  ,city: " + cityItem.name + " city.code: " + cityItem.code
                )

                // The label, province and city change at once, before the city code is resolved.
                showLoading(type = 7)
                requireView().findViewById<TextView>(R.id.tvPosition).text = cityItem.name
                province = provinceItem.name
                city = cityItem.name
                if (cityItem.name.equals("全部", ignoreCase = true)) {
                    cityCode = ""
                    presenter.queryFitnessLearnerList(true, cityCode = cityCode)
                } else {
                    presenter.getCityCode(cityItem.name)
                }
            }
            picker.show()
        }
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<ShapeRelativeLayout>(R.id.rlDistance),
            1000
        ) {
            XXPermissions.isGranted(App.context, pers)
        }

        // The non-null cast requires the tapped row's swipeMenuLayout to be bound; a null view
        // throws here. A tap on tv_delete while the menu is open only closes it.
        adapter?.setOnItemChildClickListener { _, view, position ->
            val swipeMenuLayout = this.adapter?.getViewByPosition(
                position,
                R.id.swipeMenuLayout
            ) as SwipeMenuLayout

            if (view.id == R.id.tv_delete) {
                if (swipeMenuLayout.isExpand) {
                    swipeMenuLayout.smoothClose()
                } else {
                    // lineId and lineName pass through toString(), so a missing item or value
                    // arrives as the text "null". The type and jumpMethod extras are fixed strings
                    // for every tap.
                    val intent = Intent(context, RouteLocusDetailAc::class.java)
                    val mId = this.adapter?.getItem(position)?.lineId
                    intent.putExtra("lineId", mId.toString())
                    val mName = this.adapter?.getItem(position)?.lineName
                    intent.putExtra("lineName", mName.toString())
                    intent.putExtra("type", "adapter")
                    intent.putExtra("jumpMethod", "routeSearch")
                    startActivity(intent)
                }
            }
        }
    }

    /** The route list, page 1 ([isRefresh]) or the next: a plain city query when the search box is empty, a keyword search otherwise. */
    private fun queryList(isRefresh: Boolean) {
        val isEmptySearch =
            requireView().findViewById<EditText>(R.id.etSearch).getText().isNullOrEmpty()
        if (isEmptySearch) {
            presenter.queryFitnessLearnerList(isRefresh, cityCode = cityCode)
        } else {
            presenter.queryFitnessLearnerList(
                isRefresh,
                requireView().findViewById<EditText>(R.id.etSearch).getText().toString(),
                "search",
                cityCode
            )
        }
    }

    override fun initPresenter(): RouteSearchPresenter {
        return RouteSearchPresenter()
    }


    /**
     * All three branches show the same no-network empty state. Retry always reloads page 1 with
     * cityCode and no keyword. The branch matching rosecare_not_be_resolved retries without
     * checking the network; the other two show a toast and stop while the device is offline.
     */
    override fun getError(message: String?) {
        if (message == resources.getString(R.string.common_no_network)) {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_content))
                        } else {
                            presenter.queryFitnessLearnerList(true, cityCode = cityCode)
                        }
                    }
                })
        } else if (message == resources.getString(R.string.rosecare_not_be_resolved)) {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.queryFitnessLearnerList(true, cityCode = cityCode)
                    }
                })
        } else {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_content))
                        } else {
                            presenter.queryFitnessLearnerList(true, cityCode = cityCode)
                        }
                    }
                })
        }
    }

    /**
     * Only code 200 is handled, and a null data field returns before success() runs. A page-1
     * result replaces the list and a later page is appended to it. For example, current = 3 with
     * no records calls loadNot, appends nothing and still calls success().
     */
    override fun queryFitnessLearnerList(queryFitnessLearnerList: SearchLinePageList, type: String) {
        if (queryFitnessLearnerList.code == 200) {
            if (queryFitnessLearnerList.data == null) {
                return
            }
            // When page 1 is empty, an empty type shows the no-routes-in-city message and any
            // other type shows the no-suitable-route message.
            if (queryFitnessLearnerList.data.current == 1 && queryFitnessLearnerList.data.records.isEmpty()) {
                adapter?.setList(null)
                if (type.isEmpty()) {
                    showEmpty(
                        R.mipmap.no_data_lan,
                        R.string.conquer_route_city_no_route,
                        R.string.common_empty,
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
                if (queryFitnessLearnerList.data.current == 1) {
                    showComplete()
                    // The adapter gets the box's keyword, or an empty one when the box is empty.
                    if (requireView().findViewById<EditText>(R.id.etSearch).getText().length > 0) {
                        adapter?.setKeyword(requireView().findViewById<EditText>(R.id.etSearch).getText().toString())
                    } else {
                        adapter?.setKeyword("")
                    }
                    // The adapter gets the current latLng, which is still null if no fix has
                    // succeeded.
                    adapter?.setLatLng(latLng)
                    adapter?.setNewInstance(queryFitnessLearnerList.data.records)
                } else {
                    if (queryFitnessLearnerList.data.records.isEmpty()) {
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessLearnerList.data.records)
                }
            }
            mSmartRefreshUtils.success()
        }
    }


    override fun getCityCode(cityCode: CityCode) {
        // Only the first district's citycode is used. An empty districts list shows the
        // no-routes-in-city message.
        if (cityCode.districts.isNullOrEmpty()) {
            adapter?.setList(null)
            showEmpty(R.mipmap.no_data_lan, R.string.conquer_route_city_no_route, R.string.common_empty, null)
            return
        }
        this.cityCode = cityCode.districts[0].citycode
        // The resolved code is applied while keeping whatever keyword is in the box, the same as
        // queryList(true).
        val isEmptySearch =
            requireView().findViewById<EditText>(R.id.etSearch).getText().isNullOrEmpty()
        if (isEmptySearch) {
            presenter.queryFitnessLearnerList(true, cityCode = this.cityCode)
        } else {
            presenter.queryFitnessLearnerList(
                true,
                requireView().findViewById<EditText>(R.id.etSearch).getText().toString(),
                "search",
                this.cityCode
            )
        }
    }

    @SuppressLint("ResourceType")
    private fun onSinglePicker(strings: Array<String>, type: String): View {
        pickerSing = SinglePicker<String>(activity, strings)
        pickerSing.setCanLoop(false) //禁用循环
        pickerSing.setLineVisible(true) //显示上下两条横线
        pickerSing.setLineColor(
            SkinCompatResources.getColor(
                context,
                R.color.dialogLineColor
            )
        ) //线颜色
        pickerSing.setSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.defaultTextColor
            )
        ) //选中项颜色
        pickerSing.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.shallowTextColor
            )
        ) //未选中项颜色
        //按当前同步状态设置默认选中项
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

        // Turning the wheel stores the item in snyStr only for type "sny"; other types record
        // nothing.
        pickerSing.setOnSingleWheelListener { _: Int, item: String ->
            if (type == "sny") {
                snyStr = item
            }
        }

        return pickerSing.contentView
    }

    /**
     * Repeats the current city and keyword query from page 1, so outside callers can refresh the
     * list without touching the search box.
     */
    override fun rouSearchQuery() {
        val isEmptySearch =
            requireView().findViewById<EditText>(R.id.etSearch).getText().isNullOrEmpty()
        if (isEmptySearch) {
            presenter.queryFitnessLearnerList(true, cityCode = cityCode)
        } else {
            presenter.queryFitnessLearnerList(
                true,
                requireView().findViewById<EditText>(R.id.etSearch).getText().toString(),
                "search",
                cityCode
            )
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.fg_route_search
    }

    override fun isRegisterEventBus() =
        true
}

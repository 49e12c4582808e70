/*
 * Runs a two-tab golf course map screen whose first tab lists courses for the picked city or
 * nearby and whose second lists common courses, with the title bar acting as a city picker while
 * the first tab is shown. loadData starts a chain: if location services are off a settings dialog
 * is shown; otherwise openLocal either explains the permission first or calls getLocalPro, which
 * checks the network, requests fine location and starts a CurrentCity lookup. The location comes
 * back through rouLocal, which stores the coordinates and either asks the BLE device for its
 * common course list or refreshes both fragments directly. City choices return through
 * onActivityResult and are pushed to the discover fragment together with the last known
 * coordinates.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist

import android.annotation.SuppressLint
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.GolfChooseCityAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.bean.GolfCityBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.common.MapCommonFragment
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.discover.MapDiscoverFragment
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.search.GolfMapSearchAc
import com.eldeza.app.ui.fragment.sb.man.map.current.CurrentCity
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import per.goweii.actionbarex.common.ActionBarCommon

class GolfMapListAc : BaseActivity<GolfMapAcPresenter>(), GolfMapActView, RouLocal, RouAloneGolf {
    /**
     * Lets rouCommonMapList refresh the common fragment only on its first delivery; later
     * deliveries refresh the discover fragment alone.
     */
    private var isFirstCommon = false
    private var TAG: String = "GolfMapListAc"
    private lateinit var mapDiscoverFragment: MapDiscoverFragment
    private lateinit var mapCommonFragment: MapCommonFragment

    /**
     * Replaced as a whole each time showGolfCityList delivers data.
     */
    var cityList: List<GolfCityListData>? = null
    var cityAbb: String = ""
    /**
     * City returned by GolfChooseCityAc; while null the first tab shows the nearby title instead
     * of a city name.
     */
    private var golfCityListData: GolfCityListData? = null
    /**
     * Stay 0.0 until rouLocal runs, so a city picked before any location arrives is sent to the
     * discover fragment with 0.0, 0.0.
     */
    private var longitude = 0.0
    private var latitude = 0.0
    private var bundleCityList: List<GolfCityBean>?= null


    override fun getLayoutId(): Int =
        R.layout.ac_golf_map

    override fun initPresenter(): GolfMapAcPresenter {
        return GolfMapAcPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        initViewPager()
    }

    override fun loadData() {
        // With location services off, the permission path is skipped and the gps settings dialog
        // is shown; the flow resumes in onActivityResult under GPS_REQUEST.
        if (!AllUtils.isOpenMap(applicationContext)) {  //未开启GPS
            showSettingDialog(type = "gps")
        } else {
            openLocal()
        }
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(GolfMapSearchAc::class.java)
        }

        // The 1000 ms debounce keeps a double tap from opening the chooser twice; its result comes
        // back under CHOOSE_COUNTRY_REQUEST.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rvSelectCity), 1000L) {
            ActivityUtils.startActivityForResult(this, GolfChooseCityAc::class.java, CHOOSE_COUNTRY_REQUEST)
        }
    }


    /**
     * Request codes that onActivityResult uses to tell the city chooser result from the return
     * from system location settings.
     */
    private var CHOOSE_COUNTRY_REQUEST = 1001
    private var GPS_REQUEST = 1002
    /**
     * Tab and fragment order must match: index 0 is the discover page, and the page listener
     * treats position 0 as the one that enables the city picker.
     */
    private fun initViewPager() {
        val tabList: MutableList<String> = ArrayList()
        tabList.add(getString(R.string.golf_map_discover))
        tabList.add(getString(R.string.golf_map_common))

        val fragmentList: ArrayList<Fragment> = ArrayList()
        mapDiscoverFragment = MapDiscoverFragment.create()
        fragmentList.add(mapDiscoverFragment)
        mapCommonFragment = MapCommonFragment.create()
        fragmentList.add(mapCommonFragment)


        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).apply {
            setScrollable(true)
            // With two pages, a limit of 2 keeps both pages from being destroyed when the other is
            // shown, so the fragment instances this activity keeps calling stay attached.
            offscreenPageLimit = 2
            adapter = MainPageAdapter(supportFragmentManager, tabList.toTypedArray(), fragmentList)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                   // Example: swiping to position 1 passes false, which disables the picker and
                   // shows the generic golf map title; returning to 0 restores the city or nearby
                   // title.
                   setTopTitleState(position == 0)
                }
            })
        }

        findViewById<SkinCompatSlidingTabLayout>(R.id.slidingTabLayout).apply {
            setViewPager(this@GolfMapListAc.findViewById<ViewPagerFixed>(R.id.viewPagerFixed), tabList.toTypedArray())
            currentTab = 0
        }
    }



    /**
     * When enabled, the title shows cityNameEn for an English app locale and clubNameStr for any
     * other locale, or the nearby string if no city was chosen; when disabled, the arrow is hidden
     * and the generic title is shown.
     */
    private fun setTopTitleState(isEnable: Boolean) {
        if (isEnable) {
            findViewById<RelativeLayout>(R.id.rvSelectCity).isEnabled = isEnable
            findViewById<ImageView>(R.id.ivArr).visibility = View.VISIBLE
            if (golfCityListData != null) {
                findViewById<TextView>(R.id.tvTitle).text =
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH){
                        golfCityListData?.cityNameEn
                    }else{
                        golfCityListData?.clubNameStr
                    }
            } else {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.common_nearBy)
            }
        } else {
            findViewById<RelativeLayout>(R.id.rvSelectCity).isEnabled = isEnable
            findViewById<ImageView>(R.id.ivArr).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.golf_map)
        }

    }


    /**
     * Explains the location permission before any system prompt; the dialog cannot be dismissed by
     * tapping outside, so the user must pick one of the two buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showLocalProDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {

                val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                tvTitle.text = getString(R.string.marathon_local_pro_title)
                tvMsg.text = getString(R.string.golf_local_setting)
                tvCancel.text = getString(R.string.common_not_permit)
                tvConfirm.text = getString(R.string.common_permit)

                // Colours are set here in code rather than taken from the layout, giving a white
                // card with dark text and a blue confirm button.
                shape.setSolidGradientColors(R.color.white, R.color.white)
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tvConfirm.setTextColor(resources.getColor(R.color.color_3DBAF4))

                // Refusing here marks the discover page as not allowed, and no permission request
                // is made.
                tvCancel.setOnClickListener { v1: View? ->
                    mapDiscoverFragment.setNotAllow()
                    dialog.dismiss()
                }
                tvConfirm.setOnClickListener { v1: View? ->
                    getLocalPro()
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }


    private fun getLocalPro() {
        // Offline, no permission request or location lookup happens; the user gets a toast and the
        // discover page is marked not allowed.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(getString(R.string.common_no_net_content))
            // isAdded is read on the IO dispatcher and the result is awaited back on Main, so
            // setNotAllow is only called on the main thread and only for an attached fragment.
            GlobalScope.launch(Dispatchers.Main) {
                val result = async(Dispatchers.IO) {
                    mapDiscoverFragment.isAdded
                }.await()
                if (result) {
                    mapDiscoverFragment.setNotAllow()
                }
            }
            return
        }
        XXPermissions.with(this).permission(Permission.ACCESS_FINE_LOCATION).request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // Only a full grant starts the lookup; the wait dialog opened here is closed
                    // in rouLocal once a location arrives, and a partial grant does nothing.
                    if (all) {
                        WaitDialog.show(getString(R.string.common_localing))
                        val currentCity = CurrentCity()
                        currentCity.getCurrentLocation()
                        currentCity.start()
                    }
                }

                // On denial the settings dialog of type local is shown, which can open the app
                // permission page.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)

                    showSettingDialog(type = "local")
                }
            }
            )
    }

    /**
     * Entry point when location services are on: without fine location the explanation dialog
     * comes first, otherwise the lookup starts at once.
     */
    fun openLocal() {
        if (!XXPermissions.isGranted(applicationContext, Permission.ACCESS_FINE_LOCATION)) {
            showLocalProDialog()
        } else {
            getLocalPro()
        }
    }

    fun openGps() {
        showSettingDialog(type = "gps")
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun showSettingDialog(type: String) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.fitness_dialog_delete) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)


                v.findViewById<TextView>(R.id.tvTitle).text =
                    getString(R.string.golf_local_failed)
                tvMsg.text = getString(R.string.golf_local_setting)

                tvConfirm.text = getString(R.string.setting_title)
                tvCancel.text = getString(R.string.common_cancel)
                tvCancel.setOnClickListener { v1: View? ->
                    mapDiscoverFragment.setNotAllow()
                    dialog.dismiss()
                }
                tvConfirm.setOnClickListener { view1: View? ->
                    if (type == "gps") {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(intent, GPS_REQUEST)
                    } else {
                        XXPermissions.startPermissionActivity(
                            this@GolfMapListAc,
                            Permission.ACCESS_FINE_LOCATION
                        )
                    }
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }


    /**
     * Presenter failures are only shown as a toast with the given message.
     */
    override fun getError(e: ApiException, msg: String?) {
        ToastUtils.showShort(msg)
    }

    override fun showGolfCityList(data: List<GolfCityListData>) {
        cityList = data
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The city result is used only when it is RESULT_OK; the GPS branch ignores resultCode and
        // checks the location services state itself.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_COUNTRY_REQUEST) {
            data?.let {
                // Expects the chooser to put a GolfCityListData under the key golfCityListData;
                // the non-null cast does not accept a missing extra.
                golfCityListData = it.getSerializableExtra("golfCityListData") as GolfCityListData
                findViewById<TextView>(R.id.tvTitle).text =
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH){
                        golfCityListData?.cityNameEn
                    }else{
                        golfCityListData?.clubNameStr
                    }
                golfCityListData?.let {
                    // The chosen city goes to the discover page with the last coordinates from
                    // rouLocal, or 0.0, 0.0 if none arrived yet.
                    mapDiscoverFragment.setCityName(it, longitude = longitude, latitude = latitude)
                }
            }

        } else if (requestCode == GPS_REQUEST) {
            // If location services are still off after returning, nothing further happens and no
            // dialog is shown again.
            if (AllUtils.isOpenMap(applicationContext)) {  //已开启GPS
                if (!XXPermissions.isGranted(applicationContext, Permission.ACCESS_FINE_LOCATION)) {
                    showLocalProDialog()
                } else {
                    getLocalPro()
                }
            }
        }
    }

    /**
     * Saves the coordinates both in Config and in this activity, then sets the title to nearby
     * without clearing golfCityListData.
     */
    override fun rouLocal(cityName: String, currentLongitude: Double, currentLatitude: Double) {
        WaitDialog.dismiss()
        Config.longitude = currentLongitude
        Config.latitude = currentLatitude
        longitude = currentLongitude
        latitude = currentLatitude
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.common_nearBy)
        // With a BLE device connected, the common course list is requested from it and the
        // fragments are refreshed later in rouCommonMapList; otherwise both are refreshed now, the
        // discover page in nearby mode with a null city.
        if (AllUtils.isBleConnected()) {
            BleUtils.getSIntance().getCommonGolfCourseList()
        } else {
            mapDiscoverFragment.setCityName(null, longitude = longitude, latitude = latitude)
            mapCommonFragment.setCityName()
        }
    }

    override fun rouCommonMapList(golfMapListBean: GolfMapListBean?) {
        LogUtils.e(TAG, "常用球场：" + golfMapListBean?.golfClubList)
        // Config.commonMapList becomes null when the bean is null; the discover page is then
        // refreshed with the current city, which may be null, and the stored coordinates.
        Config.commonMapList = golfMapListBean?.golfClubList
        mapDiscoverFragment.setCityName(golfCityListData, longitude, latitude)
        if (!isFirstCommon) {
            isFirstCommon = true
            mapCommonFragment.setCityName()
        }
    }


}

/*
 * Shows a device information screen: rows for name, serial, address, version, model and two map
 * rows are first filled from values saved in SPUtils. They are then refreshed through the RouGywb
 * callbacks. When BLE is connected, loadData asks BleUtils for map data, and rouGetDt and
 * rouGetSbxh overwrite the same rows that initView filled. The unbind button hands off to the
 * RouSb receiver rather than acting here. rouPdFinish repaints the screen with the current skin
 * colors and then closes it.
 */
package com.eldeza.app.ui.fragment.sb.man.gywb

import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SkinTypeEnum
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGywb
import com.eldeza.app.inface.RouSb
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.silencedut.router.Router
import skin.support.content.res.SkinCompatResources

/**
 * Passes no presenter, since initPresenter returns null. Every view is looked up again by id in
 * each method instead of being cached in a field.
 */
class GywbAc : BaseActivity<BasePresenter<BaseView>>(), RouGywb {
    private val TAG = "GywbAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_gywb
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        // Each row shows whatever string was last saved under its key, so the screen has text
        // before any BLE reply arrives.
        findViewById<SkinCompatSettingBar>(R.id.setWbmc).setRightText(SPUtils.getInstance().getString("deviceName"))
        findViewById<SkinCompatSettingBar>(R.id.setWbsn).setRightText(SPUtils.getInstance().getString("SN"))
        findViewById<SkinCompatSettingBar>(R.id.setWbmac).setRightText(SPUtils.getInstance().getString("DEVICE"))
        findViewById<SkinCompatSettingBar>(R.id.setBb).setRightText(SPUtils.getInstance().getString("wb_bb"))
        findViewById<SkinCompatSettingBar>(R.id.setWbxh).setRightText(SPUtils.getInstance().getString("wb_xh"))

        // Map version rows are shown only for overseas builds on other models
        if (AllUtils.isDOF16() || AllUtils.isDOF17() || AllUtils.isCity2() || !AllUtils.getIsOverseas()) {
            findViewById<SkinCompatSettingBar>(R.id.setDtbbh).visibility = View.GONE
            findViewById<SkinCompatSettingBar>(R.id.setDtyxh).visibility = View.GONE
        } else {
            findViewById<SkinCompatSettingBar>(R.id.setDtbbh).visibility = View.VISIBLE
            findViewById<SkinCompatSettingBar>(R.id.setDtyxh).visibility = View.VISIBLE
        }
        // The map rows get their saved text even when the branch above hid them, so they are
        // already filled if they are ever made visible.
        findViewById<SkinCompatSettingBar>(R.id.setDtbbh).setRightText(SPUtils.getInstance().getString("dt_bb"))
        findViewById<SkinCompatSettingBar>(R.id.setDtyxh).setRightText(SPUtils.getInstance().getString("dt_yq"))
    }

    override fun loadData() {
        LogUtils.d(TAG, "loadData")
        // Without a BLE connection no request is sent, and the map rows keep their saved values.
        if (AllUtils.isBleConnected()) {
            LogUtils.d(TAG, "--获取电量--")
            BleUtils.sIntance.getDt()
        }
    }

    override fun initListener() {
        // Taps within 1000 ms of the last one are ignored, so a fast double tap sends only one
        // unbind request to the RouSb receiver.
        ClickUtils.applyGlobalDebouncing(findViewById<SkinCompatShapeButton>(R.id.shaJcbd), 1000) {
            LogUtils.d(TAG, "--设备解绑--")
            Router.instance()
                .getReceiver(RouSb::class.java)
                .rouSetGywbJcbd()
        }
    }

    /**
     * Replaces the saved map values shown by initView with the values passed in. It does not write
     * them back to SPUtils.
     */
    override fun rouGetDt(dtYq: String, dtBb: String) {
        LogUtils.d(TAG, "--地图引擎--：$dtYq --地图版本--$dtBb")
        findViewById<SkinCompatSettingBar>(R.id.setDtbbh).setRightText(dtBb)
        findViewById<SkinCompatSettingBar>(R.id.setDtyxh).setRightText(dtYq)
    }

    /**
     * The firmware version goes into the version row. The model parameter is only logged, and the
     * model row is read again from the saved "laberName" value.
     */
    override fun rouGetSbxh(firmwareVersion: String, deviceModelName: String) {
        LogUtils.d(TAG, "--获取设备版本--$firmwareVersion --设备型号--：$deviceModelName")
        findViewById<SkinCompatSettingBar>(R.id.setBb).setRightText(firmwareVersion)
        findViewById<SkinCompatSettingBar>(R.id.setWbxh).setRightText(SPUtils.getInstance().getString("laberName"))
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Reapplies the current skin's colors to the system bars, the action bar and the left labels
     * of all seven rows before closing.
     */
    override fun rouPdFinish() {

        BarUtils.setStatusBarColor(
            this,
            SkinCompatResources.getColor(this, R.color.windowBackground)
        )
        BarUtils.setNavBarColor(
            this,
            SkinCompatResources.getColor(this, R.color.windowBackground)
        )

        // Dark status bar icons are used only when the saved skinType equals the WOMAN or FITNESS
        // value. Any other value, including a missing one, gives light icons.
        BarUtils.setStatusBarLightMode(
            this,
            SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.WOMAN.value
                    || SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.FITNESS.value
        )

        // The action bar gets the same color both as its status bar color and as its background.
        findViewById<SkinCompatActionBar>(R.id.abc).setStatusBarColor(
            SkinCompatResources.getColor(
                this,
                R.color.actionBar_statusBarColor
            )
        )
        findViewById<SkinCompatActionBar>(R.id.abc).setBackgroundColor(
            SkinCompatResources.getColor(
                this,
                R.color.actionBar_statusBarColor
            )
        )
        findViewById<SkinCompatSettingBar>(R.id.setWbmc).setLeftTextColorId(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        findViewById<SkinCompatSettingBar>(R.id.setWbxh).setLeftTextColorId(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        findViewById<SkinCompatSettingBar>(R.id.setBb).setLeftTextColorId(SkinCompatResources.getColor(this, R.color.defaultTextColor))

        findViewById<SkinCompatSettingBar>(R.id.setWbsn).setLeftTextColorId(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        findViewById<SkinCompatSettingBar>(R.id.setWbmac).setLeftTextColorId(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        findViewById<SkinCompatSettingBar>(R.id.setDtbbh).setLeftTextColorId(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        findViewById<SkinCompatSettingBar>(R.id.setDtyxh).setLeftTextColorId(SkinCompatResources.getColor(this, R.color.defaultTextColor))

        // Closes the activity only after all the recoloring calls above have run.
        finish()
    }

}

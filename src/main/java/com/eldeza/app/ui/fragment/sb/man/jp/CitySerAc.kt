/*
 * Lets the user pick a city, either from a location fix or from a wheel picker over names read
 * from the citys.json asset, and passes the matching city entry plus the typed text to
 * BleUtils.setCity. initView requests location permissions and, once all are granted, starts
 * location updates that write the located city into the tvCityName label and cityName. loadData
 * parses the asset into cityBean and flattens its values into cityArray, which the picker dialog
 * reads. The confirm button is enabled only while the text field is non-empty and the label
 * matches an entry. rouJp shows a success tip and finishes the screen when that tip is dismissed,
 * or shows an error tip.
 */
package com.eldeza.app.ui.fragment.sb.man.jp

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.addapp.pickers.picker.SinglePicker
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.City
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouJp
import com.eldeza.app.util.AmapLocationUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import skin.support.content.res.SkinCompatResources

class CitySerAc : BaseActivity<BasePresenter<BaseView>>(), RouJp {
    /**
     * Created on the first full permission grant and reused if the grant callback runs again.
     */
    private var ampLocationUtils: AmapLocationUtils? = null
    /**
     * City values in the same order as cityBean, and null until loadData runs or if parsing yields
     * null; the picker's selectedIndex indexes into this array, so the two must stay parallel.
     */
    private var cityArray: Array<String>? = null
    /**
     * Iterated and searched with find, so it acts as a collection of City.CityItem whose value is
     * the display name matched against the label.
     */
    var cityBean: City? = null
    /**
     * Reassigned each time onSinglePicker builds a dialog; reading it before the first dialog
     * opens throws UninitializedPropertyAccessException.
     */
    lateinit var picker: SinglePicker<String>

    var TAG = "CitySerAc"

    /**
     * city keeps the last located city; cityName is the current choice from either location or the
     * picker, and it preselects the wheel.
     */
    var city = ""
    var cityName = ""

    override fun initView() {
        LogUtils.d(TAG, "initView")
        val etCity: SkinCompatClearEditText = findViewById(R.id.etCityTarget)
        etCity.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.custom_cursor))

        // Location updates start only when every requested permission is granted; a partial grant
        // only logs.
        XXPermissions.with(this)
            .permission( // 需要定位权限，不需要可以去掉
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION,
            ).request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, all: Boolean) {
                    if (all) {
                        if (ampLocationUtils == null) {
                            ampLocationUtils = AmapLocationUtils(this@CitySerAc)
                        }
                        ampLocationUtils?.let {
                            with(it) {
                                initLocation()
                                startLocation()
                                setOnCallBackListener(object : AmapLocationUtils.onCallBackListener {
                                    override fun onCallBack(
                                        longitude: Double,
                                        latitude: Double,
                                        location: AMapLocation?, isSucdess: Boolean,
                                        address: String?
                                    ) {
                                        // A null location is ignored; the button state is
                                        // recomputed only on text edits, so a new fix alone does
                                        // not enable the button.
                                        location?.let {
                                            city = it.city
                                            LogUtils.d(TAG, "city:${city}")
                                            findViewById<TextView>(R.id.tvCityName).text = city
                                            cityName = city
                                        }
                                    }
                                })
                            }

                        }
                    } else {
                        LogUtils.d(TAG, "部分权限")
                    }
                }

                // Shows a long notification with a centered title explaining that location was
                // refused.
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.common_location_refuse))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                }
            })

    }

    override fun loadData() {
        // Reads the whole asset into one string and parses it with Gson.
        cityBean = GsonUtils.fromJson<City>(ResourceUtils.readAssets2String("citys.json"),City::class.java)
        // Example: items with values "A" and "B" give cityArray ["A", "B"]; a null cityBean leaves
        // cityArray null, and showChooseCityDialog needs it non-null.
        cityArray = cityBean?.let {
            var list = mutableListOf<String>()
            for (item in it) {
                list.add(item.value)
            }
            list.toTypedArray()
        }
    }

    override fun initListener() {
        val titleBar: SkinCompatActionBar = findViewById(R.id.abc)
        // Opens the help screen with TYPE "JP", so JpTsAc shows its first title and text pair.
        titleBar.rightTextView.setOnClickListener {
            val intent = Intent(this, JpTsAc::class.java)
            intent.putExtra("TYPE", "JP")
            startActivity(intent)
        }

        val etCity: SkinCompatClearEditText = findViewById(R.id.etCityTarget)
        etCity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The button enables only when the typed text is non-empty and the trimmed label
                // is non-blank; for example, typed "x" with a label "A" found in cityBean enables
                // it, while a label "Z" with no entry disables it.
                if (s!!.length > 0 && findViewById<TextView>(R.id.tvCityName).text.toString()
                        .trim()?.let { it.length > 0 } == true
                ) {
                    // Exact, case-sensitive match of item.value against the trimmed label.
                    var cityCode: City.CityItem? = cityBean?.find {
                        it.value == findViewById<TextView>(R.id.tvCityName).text.toString()
                            .trim()
                    }
                    LogUtils.d(
                        TAG,
                        "etCity:" + findViewById<TextView>(R.id.tvCityName).text.toString().trim()
                    )
                    LogUtils.d(TAG, "cityCode:${cityCode}")
                    if (cityCode!=null) {
                        findViewById<SkinCompatShapeButton>(R.id.shaWc).isEnabled = true
                        findViewById<SkinCompatShapeButton>(R.id.shaWc).shapeDrawableBuilder.setSolidGradientColors(
                            SkinCompatResources.getColor(this@CitySerAc, R.color.btn_click_start_color),
                            SkinCompatResources.getColor(this@CitySerAc, R.color.btn_click_end_color)
                        ).intoBackground()
                    } else {
                        findViewById<SkinCompatShapeButton>(R.id.shaWc).isEnabled = false
                        findViewById<SkinCompatShapeButton>(R.id.shaWc).shapeDrawableBuilder.setSolidGradientColors(
                            SkinCompatResources.getColor(this@CitySerAc, R.color.btn_unClick_start_color),
                            SkinCompatResources.getColor(this@CitySerAc, R.color.btn_unClick_end_color)
                        ).intoBackground()
                    }
                } else {
                    // Empty text or an empty label: the button is disabled with the unclickable
                    // colors.
                    findViewById<SkinCompatShapeButton>(R.id.shaWc).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaWc).shapeDrawableBuilder.setSolidGradientColors(
                        SkinCompatResources.getColor(this@CitySerAc, R.color.btn_unClick_start_color),
                        SkinCompatResources.getColor(this@CitySerAc, R.color.btn_unClick_end_color)
                    ).intoBackground()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        val waterTarget: SkinCompatShapeButton = findViewById(R.id.shaWc)
        waterTarget.setOnClickListener {
            // The lookup runs again at click time because the label may have changed since the
            // last text edit; with no match, nothing is sent.
            var cityCode: City.CityItem? = cityBean?.find {
                it.value == findViewById<TextView>(R.id.tvCityName).text.toString()
                    .trim()
            }
            LogUtils.d(
                TAG,
                "etCity:" + findViewById<TextView>(R.id.tvCityName).text.toString().trim()
            )
            if (cityCode!=null) {
                // Sends the matched item's name, turned into a string, along with the trimmed text
                // from the field.
                BleUtils.getSIntance()
                    .setCity(""+cityCode.name, etCity.text.toString().trim())
            }
        }
        // Debounced at 1000 ms, so taps inside one second open only one dialog.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeConstraintLayout>(R.id.sclCity), 1000) {
            showChooseCityDialog()
        }
    }

    /**
     * w true shows a success tip and finishes the screen once it is dismissed; false shows an
     * error tip and keeps the screen open.
     */
    override fun rouJp(w: Boolean) {
        if (w) {
            TipDialog.show(this, resources.getString(R.string.common_set_success), WaitDialog.TYPE.SUCCESS)
                .setDialogLifecycleCallback(object :DialogLifecycleCallback<WaitDialog>(){
                    override fun onDismiss(dialog: WaitDialog) {
                        super.onDismiss(dialog)
                        finish()
                    }
                })
        } else {
            TipDialog.show(this, resources.getString(R.string.common_set_failed), WaitDialog.TYPE.ERROR)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_citysearch
    }

    /**
     * Confirm copies the wheel's selected item into cityName and the label; cancel only dismisses.
     * Because the wheel listener writes cityName on every scroll, cancelling after a scroll leaves
     * cityName at the scrolled item while the label keeps its old text.
     */
    private fun showChooseCityDialog() {
        BottomDialog(object :
            OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val tvTitle: TextView = v.findViewById<TextView>(R.id.tvTitle)
                val txQx: TextView = v.findViewById<TextView>(R.id.txQx)
                val txBc: TextView = v.findViewById<TextView>(R.id.txBc)
                val llContainer: LinearLayout = v.findViewById(R.id.llContainer)
                // A fresh picker is built on each bind, which replaces the picker field used by
                // the confirm handler.
                llContainer.addView(onSinglePicker(cityArray!!))
                tvTitle.text = getString(R.string.choose_city)

                txBc.setOnClickListener {
                    // The index is valid for cityArray because the picker was built from that same
                    // array.
                    cityName = cityArray!![picker.selectedIndex]
                    findViewById<TextView>(R.id.tvCityName).text = cityName
                    dialog.dismiss()
                }
                txQx.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * Preselects the last index whose item equals cityName, or 0 if none matches; for example,
     * ["A", "B", "C"] with cityName "B" gives 1, and with cityName "" gives 0.
     */
    private fun onSinglePicker(strings: Array<String>): View {
        picker = SinglePicker(this, strings)
        picker.setCanLoop(false)
        var position = 0
        for((index, item) in strings.withIndex()){
            if (item == cityName){
                position = index
            }
        }
        picker.selectedIndex = position
        picker.setOuterLabelEnable(false)
        picker.setLineVisible(true)
        picker.setLineColor(resources.getColor(R.color.dialogLineColor))
        picker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        picker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        // Keeps cityName in step with the wheel while it scrolls, before any confirm.
        picker.setOnSingleWheelListener { index, item ->
            cityName = item
        }
        return picker.contentView
    }

    /**
     * No presenter; the screen talks to BleUtils directly.
     */
    override fun initPresenter()=null

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}

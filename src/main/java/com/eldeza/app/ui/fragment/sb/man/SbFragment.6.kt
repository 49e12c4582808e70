package com.eldeza.app.ui.fragment.sb.man

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.bean.ProBean
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGywb
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.RouMapUiIsUpgrade
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSwitchState
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.RouXx
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.ui.fragment.sb.man.map.current.CurrentCity
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwitchButton
import com.eldeza.ble.EventObserver
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.silencedut.router.Router
import java.util.ArrayList
import skin.support.content.res.SkinCompatResources

/**
 * Device page for the bound watch. It receives device replies through the Rou* interfaces and
 * drives the settings query chain.
 */
@SuppressLint("SetTextI18n")
class SbFragment : BaseFragment<Sbresenter>(), EventObserver, RouSys, RouSb, RouXx, SbView,
    RouSwitchState, RouMapUiIsUpgrade, RouDial, RouLocal {

    private var currentDl = 0
    private var upgradeData: DeviceUpgrade.Data? = null
    lateinit var picker: SinglePicker<String>
    var yy: String = ""
    var dw: String = ""
    var pdfs: String = ""
    private var reveal = false
    private var TAG = "SbFragment"
    private var isSendMessage = false
    private var firmwareVersion = ""

    override fun initPresenter(): Sbresenter {
        return Sbresenter()
    }

    /**
     * Connected state: hides the connect hint and shows the battery views before switchLjzt()
     * runs.
     */
    override fun rouSysCg() {
        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvLjzt).setText(getString(R.string.watch_connected))
        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.VISIBLE
        switchLjzt()
    }

    override fun rouGetSbxh(firmwareVersion: String, deviceModelName: String, type: String) {
        // Starts a chain of device queries. Each reply handler sends the next query only while
        // reveal is true: battery, raise-to-wake, fall detection, language, units, do-not-disturb,
        // then the last setting. When reveal is false, each reply only updates its own view.
        if (reveal) {
            //绑定
            val device = SPUtils.getInstance().getString("DEVICE")
            val deviceModel = deviceModelName
            val deviceSerialValue = SPUtils.getInstance().getString("SN")

            presenter.getBind(device, deviceModel, firmwareVersion, deviceSerialValue)
            //获取表盘提醒
            presenter.getDialRemind {
                showDialDialog(it)
            }

            // Exactly one model image is applied. If no check matches, the image keeps its
            // previous resource.
            if (AllUtils.isAloneMan()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb)
            } else if (AllUtils.isWoman()) {

                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb2)
            } else if (AllUtils.isFitness2()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_fitness_watch)
            } else if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_runner_watch)
            } else if (AllUtils.isDOF7()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_dof7_watch)
            } else if (AllUtils.isDOF7M()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_dof7m_watch)
            } else if (AllUtils.isRosecare2()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_rosecare2_watch)
            }else if (AllUtils.isGolf2()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_golf2_watch)
            }else if (AllUtils.isDOF8()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_golf2_watch)
            }else if (AllUtils.isDOF16()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_zeus2)
            }else if (AllUtils.isDOF17()) {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.icon_queen2)
            }
            // These models get the yuan colour on both switches. All others get color_ff22e1b6.
            if (AllUtils.isMan() || AllUtils.isWoman() || AllUtils.isRosecare2()|| AllUtils.isDOF7M()|| AllUtils.isDOF7()|| AllUtils.isDOF8()
                || AllUtils.isDOF17()) {
                requireView().findViewById<SwitchButton>(R.id.switchTwlp).setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
                requireView().findViewById<SwitchButton>(R.id.switchFallDetection).setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
            } else {
                requireView().findViewById<SwitchButton>(R.id.switchTwlp).setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
                requireView().findViewById<SwitchButton>(R.id.switchFallDetection).setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
            }

            //名称
            requireView().findViewById<TextView>(R.id.tvMc).text = SPUtils.getInstance().getString("deviceName")
            //系统版本
            this.firmwareVersion = firmwareVersion
            LogUtils.d(TAG, "--版本:${firmwareVersion}  -类型--:$deviceModelName")
            //显示完了去获取电量
            BleUtils.getSIntance().getDl()
            BleUtils.getSIntance().getTzsz()
            BleUtils.getSIntance().getCountryVersion()
            // The latest version is looked up by model name. The firmware version is saved just
            // above for later comparison.
            presenter.latestVerssion(deviceModelName)

        }

    }

    override fun bind(v: Bind) {
        // Only code 200 stores the account and serial and queries the dial. Any other code changes
        // nothing.
        when (v.code) {
            200 -> {
                SPUtils.getInstance().put("MEBEID", v.data?.memberAccountId.toString())
                SPUtils.getInstance().put("deviceSerialValue", v.data?.deviceSerialValue)
                setDialState(true)
                BleUtils.getSIntance().dialQuery()
            }
        }
    }

    override fun rouSbDl() {
        BleUtils.getSIntance().getDl()
    }

    /**
     * The level is saved under "dl" before the icon is redrawn.
     */
    override fun rouGetSbDl(dl: Int) {
        currentDl = dl
        SPUtils.getInstance().put("dl", currentDl)
        switchDl()

        // Next link in the query chain. Without reveal, a battery reply only refreshes the icon.
        if (reveal) {
            BleUtils.getSIntance().getTwlp()
        }
    }

    /**
     * First matching range wins, so shared bounds go to the lower icon: 10 shows dl10, 11 shows
     * dl20, and 100 shows dl100. Zero, negatives and values over 100 fall through to dl0.
     */
    private fun switchDl() {
        val dl = currentDl
        val imgDl = requireView().findViewById<ImageView>(R.id.imgDl)
        if (dl in 1..10) {
            imgDl.setImageResource(R.mipmap.dl10)
        } else if (dl in 10..20) {
            imgDl.setImageResource(R.mipmap.dl20)
        } else if (dl in 20..30) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl30))
        } else if (dl in 30..40) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl40))
        } else if (dl in 40..50) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl50))
        } else if (dl in 50..60) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl60))
        } else if (dl in 60..70) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl70))
        } else if (dl in 70..80) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl80))
        } else if (dl in 80..90) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl90))
        } else if (dl in 90..100) {
            imgDl.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.dl100))
        } else {
            imgDl.setImageResource(R.mipmap.dl0)
        }
        // Shows the raw value even when it is outside 0..100 and the icon fell back to dl0.
        requireView().findViewById<TextView>(R.id.tvDl).text = "$currentDl%"
    }

    override fun rouGetSbTwlp(twlp: Boolean) {
        // The second argument is false, so restoring the device state sets the switch without
        // animating it.
        requireView().findViewById<SwitchButton>(R.id.switchTwlp).setChecked(twlp, false)
        // Fall detection is asked for only after raise-to-wake has answered, keeping one query in
        // flight.
        if (reveal) {
            BleUtils.getSIntance().getFallDetection()
        }
    }

    override fun rouGetFallDetection(isOpen: Boolean) {
        requireView().findViewById<SwitchButton>(R.id.switchFallDetection).setChecked(isOpen, false)
        if (reveal) {
            BleUtils.getSIntance().getYysz()
        }
    }

    /**
     * Flags that a fall is awaiting a location. Location updates arriving while the flag is false
     * are ignored.
     */
    override fun rouFallDetection() {
        isSendMessage=true
        var currentCity=CurrentCity()
        currentCity.getCurrentLocation()
        currentCity.start()
    }

    override fun rouLocal(cityName: String, longitude: Double, latitude: Double) {
        // Sends at most one message per fall event, because the flag is cleared once the first
        // location arrives.
        if (isSendMessage){
            presenter.sendMsg(longitude,latitude)
            isSendMessage=false
        }
    }

    /**
     * true means the unbind succeeded. Any other value only shows the error tip and leaves stored
     * data untouched.
     */
    override fun rouSetSbJcbd(jcbd: Boolean) {
        if (jcbd) {
            val imS = requireView().findViewById<ImageView>(R.id.imS)
            imS.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
            setDialState(false)
            sfBd(false)
            // The toast, the cleanup of stored cards, the skin reset and the notices to other
            // screens run one second later. The connection views below are reset at once.
            ThreadUtils.runOnUiThreadDelayed({
                ToastUtils.showLong(resources.getString(R.string.watch_unbind_success))
                LogUtils.d(TAG, "-解绑成功--")
                SPUtils.getInstance().remove("listCards")
                SPUtils.getInstance().remove("listCardsF")
                AllUtils.skinChange()
                Router.instance().getReceiver(RouSy::class.java).rouUnUpdateData()
                Router.instance().getReceiver(RouGywb::class.java).rouPdFinish()
            }, 1000L)

            requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvLjzt).setText(getString(R.string.watch_unconnected))
            requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvMc).text = getString(R.string.watch)
            AllUtils.clearTime()
            //解绑
            val s = SPUtils.getInstance().getString("SN")
            // The server unbind is skipped when no serial number is stored, but the local
            // AllUtils.unBind() still runs.
            if (s.isNotEmpty()) {
                presenter.getUnbind(SPUtils.getInstance().getString("SN"))
            }
            AllUtils.unBind()
        } else {
            TipDialog.show(
                requireActivity(),
                getString(R.string.watch_unbind_failed) + "!",
                WaitDialog.TYPE.ERROR
            )
        }
    }

    /**
     * Last reply of the query chain, so the upgrade prompt is checked only after all settings are
     * shown.
     */
    override fun rouGetSbPdfs(_pdfs: CharSequence) {
        pdfs = _pdfs.toString()
        requireView().findViewById<TextView>(R.id.tv_pdfs).text = "$pdfs"
        //设备升级界面弹框
        getMapUiIsUpgrade()
    }

    override fun rouGetSbYysz(_yy: CharSequence) {
        yy = _yy.toString()
        requireView().findViewById<TextView>(R.id.tv_yysz).text = "$yy"
        if (reveal) {
            BleUtils.getSIntance().getDwsz()
        }

    }

    override fun rouGetSbDwsz(dwsz: CharSequence) {
        dw = dwsz.toString()
        requireView().findViewById<TextView>(R.id.tv_dwsz).text = "$dwsz"
        if (reveal) {
            BleUtils.getSIntance().getWrsz()
        }

    }

    override fun rouGetSbWrsz(wrsz: Boolean) {
        if (wrsz) {
            requireView().findViewById<TextView>(R.id.tv_wrsz).text = "${getString(R.string.common_open)}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_wrsz).text =
                "${getString(R.string.common_closed)}"
        }

        // Last query in the chain. Its reply lands in rouGetSbPdfs, which then checks for an
        // upgrade.
        if (reveal) {
            BleUtils.getSIntance().getPdsz()
        }

    }

    /**
     * Builds one entry per permission group that XXPermissions does not report as granted, in a
     * fixed order: location, nearby devices, camera, storage. The list is empty when every group
     * is granted.
     */
    private fun getProData(): MutableList<ProBean> {
        var data: MutableList<ProBean> = ArrayList<ProBean>()
        if (!XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            var user = ProBean(
                R.mipmap.icon_pro_position,
                getString(R.string.dialog_pro_position),
                getString(R.string.dialog_pro_position_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)
        }
        if (!XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        ) {
            var user = ProBean(
                R.mipmap.icon_pro_device,
                getString(R.string.dialog_pro_device),
                getString(R.string.dialog_pro_device_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)
        }

        if (!XXPermissions.isGranted(requireContext(), Manifest.permission.CAMERA)) {
            var user = ProBean(
                R.mipmap.icon_pro_photo,
                getString(R.string.dialog_pro_photo),
                getString(R.string.dialog_pro_photo_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)
        }
        if (!XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            var user = ProBean(
                R.mipmap.icon_pro_file,
                getString(R.string.dialog_pro_file),
                getString(R.string.dialog_pro_file_des)
            )
            // 把这个对象添加到List集合中
            data.add(user)

        }
        return data
    }

    /**
     * Replaces the picker field on every call and returns only its content view. The caller hosts
     * the view.
     */
    fun onSinglePicker(strings: Array<String>, type: String): View {
        picker = SinglePicker(requireActivity(), strings)
        picker.setCanLoop(false)
        // Stays 0 when the current value is not in strings or the type is unknown, so the first
        // item is preselected. If a value appears twice, the last match wins.
        var idx = 0
        when (type) {
            "pdfs" -> {
                strings.forEachIndexed { index, s ->
                    if (s == pdfs) {
                        idx = index
                    }
                }

            }

            "yy" -> {
                strings.forEachIndexed { index, s ->
                    if (s == yy) {
                        idx = index
                    }
                }
            }

            "dw" -> {
                strings.forEachIndexed { index, s ->
                    if (s == dw) {
                        idx = index
                    }
                }
            }
        }
        picker.setSelectedIndex(idx)
        picker.setOuterLabelEnable(true)
        //显示横线
        picker.setLineVisible(true)
        //线颜色
        picker.setLineColor(SkinCompatResources.getColor(context, R.color.dialogLineColor))
        picker.setSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.defaultTextColor
            )
        )
        picker.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.shallowTextColor
            )
        )
        // Scrolling the wheel only updates the local field. Nothing here writes the choice back to
        // the device.
        picker.setOnSingleWheelListener { index, item ->
            when (type) {
                "pdfs" -> {
                    pdfs = item
                }

                "yy" -> {
                    yy = item
                }

                "dw" -> {

                    dw = item
                }
            }
        }
        return picker.contentView
    }


}

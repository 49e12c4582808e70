/*
 * Developer screen for device maintenance. Each debounced row checks storage permission, shows a
 * wait dialog and starts work through SFOtaUtils, BleUtils or an EasyHttp download. Results come
 * back through the ISFOtaV3ManagerCallback and RouDiary methods, which show tip dialogs. The
 * sensor log switches edit the 32-character switchLog, which is loaded from the LOGSAVE preference
 * in initView and, in onDestroy, sent to the device and saved again. The weather, account and
 * update view callbacks have empty bodies.
 */
package com.eldeza.app.ui.fragment.mi.gywm

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherGenSun
import com.eldeza.app.bean.WeatherGeoMoon
import com.eldeza.app.bean.diary.Diary
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.diary.RouDiary
import com.eldeza.app.ui.activity.CommonRsp
import com.eldeza.app.ui.activity.MainPresenter
import com.eldeza.app.ui.activity.MainView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SFOtaUtils
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.SwitchButton
import com.hjq.http.EasyHttp
import com.hjq.http.model.HttpMethod
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lordanix.siflicore.error.SFError
import com.lordanix.sifliotasdk.manager.ISFOtaV3ManagerCallback
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3Type
import com.zhouyou.http.exception.ApiException
import java.io.File

/**
 * Shared state between click handlers and callbacks: hasPermission gates every row, type selects
 * the config message in onComplete, dialog holds the open file-list dialog, fileNum counts saved
 * files and switchLog holds the log flags.
 */
class DevAc :BaseActivity<MainPresenter>() , MainView, ISFOtaV3ManagerCallback, RouDiary {
    override fun initPresenter(): MainPresenter {
        return MainPresenter()
    }
    override fun getLayoutId(): Int {
        return R.layout.ac_dev
    }
    /**
     * Tag passed to every LogUtils call in this class.
     */
    val TAG="DEVAC"

    override fun initView() {
        // SwitchButton 初始化
        val  switchSport=findViewById<SwitchButton>(R.id.switchSport)
        // Restores the sport switch from SPORTRECORD, defaulting to off. Its change listener
        // writes the value back.
        switchSport.setChecked(SPUtils.getInstance()
            .getBoolean("SPORTRECORD", false))
        // 32 位日志开关字符串，下标 31 至 24 依次对应各传感器
        val logSave=SPUtils.getInstance()
            .getString("LOGSAVE","")
        //初始化真实数据不为默认值时才进行赋值，否则会导致错误
        if (logSave.isNotEmpty()){
            // A non-empty stored value must have at least 32 characters, because index 31 is read.
            // Any other character than '1' counts as off.
            findViewById<SwitchButton>(R.id.switchAcc).setChecked(logSave[31]=='1')
            findViewById<SwitchButton>(R.id.switchGyro).setChecked(logSave[30]=='1')
            findViewById<SwitchButton>(R.id.switchMag).setChecked(logSave[29]=='1')
            findViewById<SwitchButton>(R.id.switchGps).setChecked(logSave[28]=='1')
            findViewById<SwitchButton>(R.id.switchBaro).setChecked(logSave[27]=='1')
            findViewById<SwitchButton>(R.id.switchPpgGreen).setChecked(logSave[26]=='1')
            findViewById<SwitchButton>(R.id.switchPPgRed).setChecked(logSave[25]=='1')
            findViewById<SwitchButton>(R.id.switchEcg).setChecked(logSave[24]=='1')
            // Copies every stored character, so positions 0 to 23, which no switch controls, are
            // saved back unchanged in onDestroy.
            switchLog=logSave.toMutableList()
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initListener() {
        // 配置文件传输
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setCfg), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            // onComplete reads this lateinit field, so it must be set before the transfer can call
            // back.
            type=Type.CONFIG
            WaitDialog.show("配置文件传输中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            // Routes the config transfer's progress and completion to this activity's own callback
            // methods.
            SFOtaUtils.setLis(this)
            // The target is whatever is stored under the DEVICE preference.
            SFOtaUtils.sendFile(SPUtils.getInstance()
                .getString("DEVICE"), OtaV3Type.OTA_CUSTOM_FILE)
        }
        // 音乐传输
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.MP3Upload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            // This local callback keeps the MP3 result out of the activity's onComplete, which
            // depends on type. Progress and status changes are ignored.
            val listener = object : ISFOtaV3ManagerCallback {
                override fun onProgress(current: Long, total: Long) {


                }

                override fun onComplete(success: Boolean, error: SFError?) {
                    if (success) {
                        TipDialog.show("更新成功",WaitDialog.TYPE.SUCCESS)
                    } else {
                        TipDialog.show("更新失败：$error",WaitDialog.TYPE.ERROR)

                    }
                }

                override fun onManagerStatusChanged(status: Int) {
                }

            }
            WaitDialog.show("音乐传输中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            // Registered just before sendMp3, so this transfer reports to the local listener.
            SFOtaUtils.setLis(listener)
            SFOtaUtils.sendMp3()
        }

        // log 获取
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.SFLIUpload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            WaitDialog.show("log获取中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            // No listener is set here. The wait dialog stays until another dialog replaces it or
            // back is pressed.
            SFOtaUtils.getLog()
        }

        // Assert获取中
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.ASSERTtUpload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            WaitDialog.show("Assert获取中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            SFOtaUtils.getAssert()
        }

        // Hci获取中
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.HCIUpload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            WaitDialog.show("Hci获取中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            SFOtaUtils.getHci()
        }

        // GPS文件获取
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.GPSUpload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            WaitDialog.show("GPS文件获取中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            // GPS, PPG, SPO2 and sys log requests go to BleUtils. Algorithm records are chosen by
            // the lowercase name passed in.
            BleUtils.getSIntance().getGPSRecord()
        }
        // 文件列表获取
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.GetFileList), 1000) {
            // The file-list dialog opened below is stored in dialog, so rouFileList can close it
            // once the list arrives.
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            //显示绑定对话框小部件
            dialog=CustomDialog.show(FileListBindView(this)).show()
        }

        // PPG文件获取
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.PPGUpload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            WaitDialog.show("PPG文件获取中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            BleUtils.getSIntance().getAlgorithmRecord("ppg")
        }
        // SPO2文件获取
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.SPO2Upload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            WaitDialog.show("SPO2文件获取中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            BleUtils.getSIntance().getAlgorithmRecord("spo2")
        }

        // sys log 获取
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.SysLogUpload), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            WaitDialog.show("系统log文件获取中")
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            BleUtils.getSIntance().getSysLog()
        }

        // lto文件下载
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setLto), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            // SFLI and City2 devices get an EPO file under gui_tool/gps/epo in Config.LOT, handled
            // by EpoDownloadListener. Other devices get a .brm file at the root of Config.LOT,
            // handled by OtaFtpDownloadListener. Resuming is off, so each download starts from the
            // beginning.
            if (AllUtils.isSFLI()||AllUtils.isCity2()){
                EasyHttp.download(this).method(HttpMethod.GET)
                    .file(Config.LOT + File.separator +"gui_tool"+File.separator+"gps"+File.separator+"epo"+File.separator+"ELPO_GPS_07days.DAT")
                    .url("https://elpo.airoha.com/ELPO_GPS_07days.DAT?vendor=EXAMPLEVENDOR&project=YOUR_PROJECT_KEY&device_id=1").resumableTransfer(false)
                    .listener( EpoDownloadListener(this)).start()
            }else{
                EasyHttp.download(this).method(HttpMethod.GET)
                    .file(Config.LOT + File.separator +"lto2dv5.brm")
                    .url("https://apac.gnssdata.net/breamv5/lto2dv5.brm").resumableTransfer(false)
                    .listener( OtaFtpDownloadListener(this)).start()
            }

        }

        // 删除
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.delete), 1000) {
            checkPermission()
            if (!hasPermission){
                return@applySingleDebouncing
            }
            // Unlike the retrieval rows, this row shows no wait dialog and asks for no
            // confirmation.
            BleUtils.getSIntance().deleteRecord()
        }

        //运动状态开启或者关闭
        findViewById<SwitchButton>(R.id.switchSport).setOnCheckedChangeListener { buttonView, isChecked ->
            checkPermission()
            // The preference is saved only while the permission is held; otherwise SPORTRECORD
            // keeps its old value even though the switch has moved.
            if (!hasPermission){
                return@setOnCheckedChangeListener
            }
            SPUtils.getInstance().put("SPORTRECORD",isChecked)
        }

        // The sensor switches only edit their character in switchLog. Nothing is sent to the
        // device until onDestroy.
        findViewById<SwitchButton>(R.id.switchAcc).setOnCheckedChangeListener{ buttonView, isChecked ->
            switchLog[31] = if (isChecked) '1' else '0'
        }
        findViewById<SwitchButton>(R.id.switchGyro).setOnCheckedChangeListener { buttonView, isChecked ->
            switchLog[30] = if (isChecked) '1' else '0'
        }
        findViewById<SwitchButton>(R.id.switchMag).setOnCheckedChangeListener { buttonView, isChecked ->
            switchLog[29] = if (isChecked) '1' else '0'
        }
        findViewById<SwitchButton>(R.id.switchGps).setOnCheckedChangeListener { buttonView, isChecked ->
            switchLog[28] = if (isChecked) '1' else '0'
        }
        findViewById<SwitchButton>(R.id.switchBaro).setOnCheckedChangeListener { buttonView, isChecked ->
            switchLog[27] = if (isChecked) '1' else '0'
        }
        findViewById<SwitchButton>(R.id.switchPpgGreen).setOnCheckedChangeListener { buttonView, isChecked ->
            switchLog[26] = if (isChecked) '1' else '0'
        }
        findViewById<SwitchButton>(R.id.switchPPgRed).setOnCheckedChangeListener { buttonView, isChecked ->
            switchLog[25] = if (isChecked) '1' else '0'
        }
        findViewById<SwitchButton>(R.id.switchEcg).setOnCheckedChangeListener { buttonView, isChecked ->
            switchLog[24] = if (isChecked) '1' else '0'
        }

    }
    /**
     * Starts false. It is written only by checkPermission and its callback.
     */
    private var hasPermission=false
    private fun checkPermission(){
        // When the permission is already granted, the flag is set at once. Otherwise the result
        // arrives later through the callback.
        if (!XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")){
            XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // all is false when only part of the request was granted. That clears the
                        // flag.
                        if (!all){
                            hasPermission=false
                            LogUtils.d(TAG,"拒绝授权权限")
                        }else{
                            hasPermission=true
                            LogUtils.d(TAG,"授权所有的权限")
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // A denial that is not permanent leaves hasPermission as it was.
                        if (never) {
                            hasPermission=false
                            LogUtils.d(TAG,"永久拒绝授权")
                        }
                    }
                })
        }else{
            hasPermission=true
        }
    }
    /**
     * Only the config row assigns it, and only onComplete reads it.
     */
    lateinit var type: Type
    private var dialog:CustomDialog?=null
    override fun loadData() {
    }

    override fun uploadLog(type: Int?, rsp: CommonRsp<*>) {

    }

    override fun daily(v: Weather7Bean) {

    }

    override fun hourly(v: Weather24Bean) {

    }

    override fun nowWeather(v: NowWeather) {

    }

    override fun weatherGeoMoon(v: WeatherGeoMoon) {

    }

    override fun weatherGenSun(v: WeatherGenSun) {

    }

    override fun appUpdateVersion(v: AppUpdateVersion) {

    }

    override fun bind(v: Bind) {

    }

    override fun unbind(v: EditMemberAccount) {

    }

    override fun memberAccountDetail(v: MemberAccountDetail) {

    }

    override fun getError(e: ApiException, msg: String?) {

    }

    override fun onProgress(current: Long, total: Long) {

    }

    override fun onManagerStatusChanged(status: Int) {

    }

    override fun onComplete(success: Boolean, error: SFError?) {
        // Only CONFIG and GPS have messages, and the message goes only to the log. The tip text
        // depends only on success.
        val msg = when (type) {
            Type.CONFIG -> "配置传输成功"
            Type.GPS -> "GPS传输成功"
            else ->""
        }
        if (success) {
            LogUtils.d(TAG, msg)
            TipDialog.show("更新成功",WaitDialog.TYPE.SUCCESS)
        } else {
            LogUtils.d(TAG, "$error")
            // The error is logged as its string form, which is "null" when no SFError was given.
            TipDialog.show("更新失败，请重新下载",WaitDialog.TYPE.ERROR)

        }
    }
    override fun rouDiaryList(diary: Diary) {
    }
    override fun rouDiaryBytes() {
        LogUtils.i(TAG,"rouDiaryBytes ")
    }
    override fun rouDiaryConfiguration(v: Boolean) {
        LogUtils.i(TAG,"rouDiaryConfiguration v:"+v)
    }

    override fun rouError() {
        TipDialog.show("更新失败，请重新下载",WaitDialog.TYPE.ERROR)
    }

    /**
     * On GPS success every file inside Config.LOT is deleted, including the EPO or .brm file
     * downloaded by the setLto row.
     */
    override fun rouGpsSuc() {
        TipDialog.show("更新成功",WaitDialog.TYPE.SUCCESS)
        FileUtils.deleteAllInDir(Config.LOT)
    }

    override fun rouRecordFail() {
        // fileNum is reset on both failure and success, so the next retrieval counts from zero.
        fileNum=0
        TipDialog.show("记录文件获取失败",WaitDialog.TYPE.ERROR)
    }

    override fun rouNoRecord() {
        TipDialog.show("无记录文件",WaitDialog.TYPE.ERROR)
    }

    override fun rouRecordSuc() {
        fileNum=0
        TipDialog.show("记录文件获取成功",WaitDialog.TYPE.SUCCESS)
    }



    private var fileNum=0
    /**
     * size is shown as given, and fileNum counts only the calls where finish is true. For example,
     * after two finished files and a current size of 512, the dialog reads length 512 and count 2.
     */
    override fun rouLogProgress(size: Int,finish:Boolean) {
        if (finish)fileNum++
        WaitDialog.show("保存文件长度"+size+"\n保存文件数"+fileNum)
    }

    override fun rouFileList() {
        super.rouFileList()
        TipDialog.show("文件列表获取成功",WaitDialog.TYPE.SUCCESS)
        // The ?. call skips the dismiss when no file-list dialog was opened.
        dialog?.dismiss()
    }
    /**
     * Index 0 is the first character of the saved string, so the sensor flags at 24 to 31 are its
     * last eight characters.
     */
    private var switchLog = MutableList(32) { '0' } // 初始化全为'0'

    override fun onDestroy() {
        super.onDestroy()
        // From the default all-'0' list with only Acc and Gps on, this gives 28 zeros followed by
        // "1001". It is sent and stored on every destroy, even when no switch changed.
        val log = switchLog.joinToString(separator = "")
        // 保存log
        BleUtils.getSIntance().setLogSave(log)
        // 本地保存
        SPUtils.getInstance().put("LOGSAVE",log)
    }




}

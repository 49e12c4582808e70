/*
 * Shows and edits the signed-in member's profile: avatar, nickname, gender, birthday, height and
 * weight. loadData asks MiPresenter for the account detail, and memberAccountDetail fills the
 * setting bars and caches the values in SPUtils. The gender, birthday, height and weight pickers
 * only rewrite the bar text and set isChange. onDestroy then parses that text back into numbers
 * and sends a single edit request. An avatar change goes through a permission request, then
 * PictureSelector with Luban compression, then onActivityResult and imageUpload; avatar() closes
 * the wait dialog that imageUpload opened. Nickname edits open NcAc, and the event callbacks
 * re-read the account afterwards.
 */
package com.eldeza.app.ui.fragment.mi.grxx

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.picker.DatePicker
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.ProBean
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouAvatarPush
import com.eldeza.app.ui.fragment.mi.MiPresenter
import com.eldeza.app.ui.fragment.mi.MiView
import com.eldeza.app.ui.fragment.mi.grxx.nc.NcAc
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.UriUtils
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import com.zjun.widget.RuleView
import kotlinx.android.synthetic.main.ac_grxx.*
import skin.support.content.res.SkinCompatResources
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import java.util.Calendar

/**
 * Acts as the view for MiPresenter's account calls and as a receiver of the avatar and nickname
 * refresh events that re-read the account. Only the account-detail and avatar callbacks do any
 * work here.
 */
class GrxxAc : BaseActivity<MiPresenter?>(), MiView, RouAvatarPush {
    /**
     * The wait dialog shown during an avatar upload. It is assigned only in imageUpload, so
     * avatar() must not run before an upload has started.
     */
    private lateinit var dialog: WaitDialog
    private var TAG = "GrxxAc"
    /**
     * Set by any picker save that changed a value. When true, onDestroy sends the edit, and
     * memberAccountDetail leaves the picker-driven bars alone.
     */
    var isChange: Boolean = false
    /**
     * Pending picker values, filled by wheel or ruler listeners and cleared when a dialog opens or
     * is cancelled. An empty string means the user did not move the control, so Save leaves the
     * bar unchanged.
     */
    private var dialogXb = ""
    private var dialogDate = ""
    private var dialogSg = ""
    private var dialogTz = ""

    /**
     * Request code passed to PictureSelector.forResult and matched in onActivityResult.
     */
    private val requestCodeIcon = 1
    /**
     * Localized male and female labels, in that order. The position in this array plus one gives
     * the server gender code, so the order matters.
     */
    private lateinit var selectors: Array<String>

    /**
     * Last successful account detail. The avatar and nickname click guards read its review state,
     * and it stays null until the first load succeeds.
     */
    private var detail: MemberAccountDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.ac_grxx
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }


    /**
     * Every presenter failure is logged and answered with the same generic connection-error tip,
     * whichever request failed.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(
            TAG,
            "getError msg:" + msg + ", e.code:" + e.code + ",e.message:" + e.message
        )
        TipDialog.show(
            getString(R.string.common_connect_service_error),
            WaitDialog.TYPE.ERROR
        )
    }

    override fun initPresenter(): MiPresenter {
        return MiPresenter()
    }

    /**
     * Fills selectors from resources; this must happen before onSinglePicker or onDestroy use it.
     */
    override fun initView() {
        val male = resources.getString(R.string.personal_male)
        val female = resources.getString(R.string.personal_female)
        selectors = arrayOf(male, female)
    }

    /**
     * Account data is requested on each load; the reply arrives in memberAccountDetail.
     */
    override fun loadData() {
        presenter!!.getMemberAccountDetail()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Profile edits are saved only here, in one batch when the screen closes, and only if some
     * picker saved a value.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isChange) {
            var xb = 0
            var sg = 0
            var tz = 0.0f
            // Gender text maps to codes: not set or empty gives 0, male (index 0) gives 1, female
            // (index 1) gives 2. Text not found in selectors makes indexOf return -1, which also
            // ends as 0.
            if (setXb.getRightText()!!.length > 0 && setXb.getRightText() != resources.getString(
                    R.string.common_not_set
                )
            ) {
                xb = selectors.indexOf(setXb.getRightText())
                xb = xb + 1
            }
            if (setSg.getRightText()!!.length > 0 && setSg.getRightText() != resources.getString(
                    R.string.common_not_set
                )
            ) {
                // Height text such as "170cm" loses its unit and becomes 170; not set stays 0.
                sg = setSg.getRightText().toString().replace("cm", "").toInt()
            }
            if (setTz.getRightText()!!.length > 0) {
                if (setTz.getRightText() != resources.getString(R.string.common_not_set)) {
                    // Weight text such as "62.5kg" becomes 62.5f; not set or empty stays 0.0f.
                    tz = setTz.getRightText().toString().replace("kg", "").toFloat()
                }
            }
            // Without a connection no edit request is sent, but the local cache below is still
            // written.
            if (NetworkUtils.isConnected()) {
                presenter!!.getEditMemberAccount(setCsny.getRightText().toString(), xb, sg, tz)
            }
            // Stores whatever PHONE extra started this activity, even when the extra is absent.
            SPUtils.getInstance().put("PHONE", intent.getStringExtra("PHONE"))
            // The substrings assume a zero-padded "yyyy-MM-dd" text, e.g. "1990-05-17" gives 1990,
            // 5 and 17.
            if (setCsny.getRightText().toString().length > 0) {
                SPUtils.getInstance().put(
                    "birthdayYear", AllUtils.getBirthday(
                        setCsny.getRightText().toString().substring(0, 4).toInt(),
                        setCsny.getRightText().toString().substring(5, 7).toInt(),
                        setCsny.getRightText().toString().substring(8, 10).toInt()
                    )
                )
            }
            SPUtils.getInstance().put("WEIGHT", tz)
            SPUtils.getInstance().put("HEIGHT", sg)
            // The stored gender uses the same 0/1/2 codes as the server.
            SPUtils.getInstance().put("gender", xb)
            // The BLE device is told about the new user data only while AllUtils reports a
            // connection.
            if (AllUtils.isBleConnected()) {
                BleUtils.getSIntance().setUser()
            }
            LogUtils.i(
                TAG,
                "sr:" + setCsny.getRightText() + " xb:" + xb + " sg:" + sg + " tz:" + tz
            )
        }
    }


    override fun initListener() {
        // Avatar change is blocked offline and while the last detail reports avatarStatus 0, which
        // shows the head-image review toast.
        llSztx.setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content))
                return@setOnClickListener
            }
            if (detail?.data?.avatarStatus == 0) {
                ToastUtils.showShort(resources.getString(R.string.personal_commit_examine_head_img))
                return@setOnClickListener
            }

            // The explanation dialog appears only once: showProDialog sets the "grxx" flag. After
            // that, or when all three permissions are already granted, the request goes straight
            // to getPro.
            if (!SPUtils.getInstance().getBoolean("grxx") && !XXPermissions.isGranted(
                    this,
                    Permission.CAMERA,
                    Permission.READ_MEDIA_IMAGES,
                    Permission.NOTIFICATION_SERVICE
                )
            ) {
                showProDialog()
            } else {
                getPro()
            }
        }
        // Debounced so that quick taps within one second open NcAc only once.
        ClickUtils.applySingleDebouncing(setNc, 1000L) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content))
                return@applySingleDebouncing
            }
            // A nickname containing the fixed marker text is treated as under review and cannot be
            // edited.
            if (detail?.data?.nickname?.contains("待审核") == true) {
                ToastUtils.showShort(resources.getString(R.string.personal_commit_examine_nickname))
                return@applySingleDebouncing
            }
            startActivity(
                Intent(
                    this@GrxxAc,
                    NcAc::class.java
                ).putExtra("NAME", setNc.getRightText().toString())
            )
        }

        // Weight picker: a ruler from 25 to 200 kg in 0.1 steps, starting at the current weight or
        // at 25 when it is not set or empty.
        setTz!!.setOnClickListener(View.OnClickListener { view ->
            dialogTz = ""
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_sg_or_tz) {
                override fun onBind(dialog: BottomDialog, v: View) {
                    val tvTitle: TextView = v.findViewById<TextView>(R.id.tvTitle)
                    val close: TextView = v.findViewById<TextView>(R.id.txQx)
                    val save: TextView = v.findViewById<TextView>(R.id.txBc)
                    val tvSgOrTz: TextView = v.findViewById<TextView>(R.id.tvSgOrTz)
                    val tvDw: TextView = v.findViewById<TextView>(R.id.tvDw)
                    if (setTz.getRightText().toString() == resources.getString(R.string.common_not_set)) {
                        tvSgOrTz.text = "25"
                    } else {
                        if (setTz.getRightText()!!.length > 0) {
                            tvSgOrTz.text = setTz.getRightText().toString().replace("kg", "")
                        } else {
                            tvSgOrTz.text = "25"
                        }
                    }

                    tvDw.text = "kg"
                    val ruleView: RuleView = v.findViewById<RuleView>(R.id.ruleView)
                    // The ruler's start value is parsed from the label text, so the bar text must
                    // be a plain number once "kg" is removed.
                    ruleView.setValue(25f, 200f, tvSgOrTz.text.toString().toFloat(), 0.1f, 10)

                    tvTitle.text = resources.getString(R.string.personal_weight)

                    // Save applies only a value the ruler reported, so opening the dialog and
                    // saving without moving it keeps the old weight.
                    save.setOnClickListener {
                        if (dialogTz.length > 0) {
                            isChange = true
                            setTz.setRightText("${dialogTz}kg")
                        }
                        dialog.dismiss()
                    }

                    close.setOnClickListener {
                        dialogTz = ""
                        dialog.dismiss()
                    }

                    // Each ruler change updates the label and the pending value together.
                    ruleView.setOnValueChangedListener { value ->
                        tvSgOrTz.text = value.toString()
                        dialogTz = value.toString()
                    }

                }
            }).setAllowInterceptTouch(false).show();
        })

        // Height picker: the same layout as weight, but from 100 to 230 cm in whole steps,
        // defaulting to 100.
        setSg!!.setOnClickListener(View.OnClickListener { view ->
            dialogSg = ""
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_sg_or_tz) {
                override fun onBind(dialog: BottomDialog, v: View) {
                    val tvTitle: TextView = v.findViewById<TextView>(R.id.tvTitle)
                    val close: TextView = v.findViewById<TextView>(R.id.txQx)
                    val save: TextView = v.findViewById<TextView>(R.id.txBc)
                    val tvSgOrTz: TextView = v.findViewById<TextView>(R.id.tvSgOrTz)
                    val tvDw: TextView = v.findViewById<TextView>(R.id.tvDw)
                    if (setSg.getRightText().toString() == resources.getString(R.string.common_not_set)) {
                        tvSgOrTz.text = "100"
                    } else {
                        if (setSg.getRightText()!!.length > 0) {
                            tvSgOrTz.text = setSg.getRightText().toString().replace("cm", "")
                        } else {
                            tvSgOrTz.text = "100"
                        }
                    }

                    tvDw.text = "cm"
                    val ruleView: RuleView = v.findViewById<RuleView>(R.id.ruleView)
                    ruleView.setValue(100f, 230f, tvSgOrTz.text.toString().toFloat(), 1f, 10)

                    tvTitle.text = resources.getString(R.string.personal_height)
                    save.setOnClickListener {

                        if (dialogSg.length > 0) {
                            isChange = true
                            setSg.setRightText("${dialogSg}cm")
                            dialogSg = ""
                        }
                        dialog.dismiss()
                    }

                    close.setOnClickListener {
                        dialogSg = ""
                        dialog.dismiss()
                    }

                    // The ruler value is truncated to an Int, e.g. 172.0 becomes "172", so
                    // onDestroy can parse it with toInt.
                    ruleView.setOnValueChangedListener { value ->
                        val v = value.toInt()
                        tvSgOrTz.text = v.toString()
                        dialogSg = v.toString()
                    }

                }
            }).setAllowInterceptTouch(false).show();
        })

        // Birthday picker: a date wheel from onSingDate inside a generic bottom dialog.
        setCsny!!.setOnClickListener(View.OnClickListener { view ->
            dialogDate = ""
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog, v: View) {
                    val tvTitle: TextView = v.findViewById<TextView>(R.id.tvTitle)
                    val close: TextView = v.findViewById<TextView>(R.id.txQx)
                    val save: TextView = v.findViewById<TextView>(R.id.txBc)
                    val llContent: LinearLayout = v.findViewById<LinearLayout>(R.id.llContent)
                    llContent.addView(onSingDate())

                    tvTitle!!.text = resources.getString(R.string.personal_birthday)

                    save.setOnClickListener {
                        // dialogDate is set only by the wheel listeners in onSingDate, so saving
                        // without scrolling does nothing.
                        if (dialogDate.length > 0) {
                            LogUtils.d(
                                TAG,
                                "dialogDate:" + (dialogDate)
                            )
                            LogUtils.d(
                                TAG,
                                "dialogDateInt:" + AllUtils.getBirthday(
                                    dialogDate.substring(0, 4).toInt(),
                                    dialogDate.substring(5, 7).toInt(),
                                    dialogDate.substring(8, 10).toInt()
                                ).toInt()
                            )
                            // A result below 1 from AllUtils.getBirthday is rejected with a toast.
                            // The bar keeps its old date and the pending value is not cleared.
                            if (AllUtils.getBirthday(
                                    dialogDate.substring(0, 4).toInt(),
                                    dialogDate.substring(5, 7).toInt(),
                                    dialogDate.substring(8, 10).toInt()
                                ).toInt() < 1
                            ) {
                                ToastUtils.showLong(resources.getString(R.string.personal_birthday_error))
                            } else {
                                isChange = true
                                setCsny.setRightText(dialogDate)
                                dialogDate = ""
                            }
                        }
                        dialog.dismiss()
                    }

                    close.setOnClickListener {
                        dialogDate = ""
                        dialog.dismiss()
                    }

                }
            }).setAllowInterceptTouch(false).show();
        })

        // Gender picker: a single wheel over selectors; saving writes the chosen label, which
        // onDestroy maps back to a code.
        setXb.setOnClickListener(View.OnClickListener { view ->
            dialogXb = ""
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog, v: View) {
                    val tvTitle: TextView = v.findViewById<TextView>(R.id.tvTitle)
                    val close: TextView = v.findViewById<TextView>(R.id.txQx)
                    val save: TextView = v.findViewById<TextView>(R.id.txBc)
                    val llContent: LinearLayout = v.findViewById<LinearLayout>(R.id.llContent)
                    llContent.addView(onSinglePicker())

                    tvTitle!!.text = resources.getString(R.string.personal_sex)

                    save.setOnClickListener {
                        if (dialogXb.length > 0) {
                            isChange = true
                            setXb.setRightText(dialogXb)
                            dialogXb = ""
                        }
                        dialog.dismiss()
                    }

                    close.setOnClickListener {
                        dialogXb = ""
                        dialog.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        })
    }

    /**
     * Opens a single-image gallery with a camera entry, and compresses the picked image before the
     * result returns to onActivityResult under requestCode.
     */
    private fun selectPicture(requestCode: Int) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isWithSelectVideoImage(true)
            .setCompressEngine(CompressFileEngine { context: Context?, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener? ->
                val path: String = UriUtils.getPath(applicationContext, source.get(0))
                // When AllUtils cannot recognise the image format, the top activity is finished
                // and the callback is never called, so no result is delivered for that pick.
                if ("UNKNOWN" == AllUtils.getImageFormat(path)) {
                    ActivityUtils.getTopActivity().finish()
                    return@CompressFileEngine
                }
                // Luban skips compression for files under 100 KB (its ignoreBy threshold).
                Luban.with(context)
                    .load(source)
                    .ignoreBy(100)
                    .setCompressListener(object : OnNewCompressListener {
                        override fun onStart() {}

                        // Hands the compressed file path back to PictureSelector for the picked
                        // source.
                        override fun onSuccess(source: String, compressFile: File?) {
                            try {
                                call?.onCallback(
                                    source,
                                    compressFile?.absolutePath
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // A compression failure reports a null path, so onActivityResult finds no
                        // compress path and uses the real path.
                        override fun onError(source: String, e: Throwable) {
                            try {
                                call?.onCallback(
                                    source,
                                    null
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }).launch()
            })
            .forResult(requestCode)
    }


    /**
     * Only a successful result for the avatar request code leads to an upload; any other code or a
     * cancel is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i(
            TAG,
            "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode
        )
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeIcon) {
                if (data != null) {
                    val selectList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                    // An empty compress path means the image was not compressed, so the real path
                    // is uploaded instead.
                    val isAndroidQ = selectList[0].getCompressPath().isNullOrEmpty()
                    var file = if (isAndroidQ) selectList[0].getRealPath() else selectList[0].getCompressPath()
                    val avatarFile = File(file)
                    imageUpload(avatarFile)
                } else {
                    ToastUtils.showShort(getString(R.string.common_file_error))
                }

            }
        }
    }

    /**
     * Builds the birthday wheel, ranging from 1926-08-29 to today. Calendar months are zero-based,
     * so one is added to MONTH for the picker.
     */
    fun onSingDate(): View? {
        val picker = DatePicker(this)
        picker.setCanLinkage(true)
        picker.setTopPadding(15)
        picker.setRangeStart(1926, 8, 29)
        picker.setRangeEnd(
            TimeUtils.getValueByCalendarField(Calendar.YEAR),
            TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1,
            TimeUtils.getValueByCalendarField(Calendar.DATE)
        )
        // The time suffix makes the stored "yyyy-MM-dd" text parsable by TimeUtils with its
        // default date-time pattern; the selection is preset only when a birthday exists.
        val dateStr = setCsny.getRightText().toString() + " 00:00:00"
        if (!TextUtils.isEmpty(setCsny.getRightText())) {
            picker.setSelectedItem(
                TimeUtils.getValueByCalendarField(dateStr, Calendar.YEAR),
                TimeUtils.getValueByCalendarField(
                    dateStr,
                    Calendar.MONTH
                ) + 1,
                TimeUtils.getValueByCalendarField(
                    dateStr,
                    Calendar.DATE
                )
            )
        }
        picker.setLabel(
            resources.getString(R.string.common_year),
            resources.getString(R.string.common_month),
            resources.getString(R.string.common_day)
        )
        picker.setWeightEnable(false)
        picker.setTopPadding(10)
        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.selectedTextColor =
            SkinCompatResources.getColor(getContext(), R.color.defaultTextColor)
        picker.unSelectedTextColor =
            SkinCompatResources.getColor(getContext(), R.color.shallowTextColor)
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                // Index 0 is the first year of the range, whose earliest valid day is 29 August.
                // Any other year starts at 1 January, e.g. "2001-01-01".
                dialogDate = if (index == 0) {
                    "1926-08-29"
                } else {
                    year + "-01-01"
                }
            }

            override fun onMonthWheeled(index: Int, month: String) {
                // Picking August of 1926 clamps to the range start; any other month gives the
                // first day, such as "1999-03-01".
                dialogDate =
                    if (picker.selectedYear.toInt() == 1926 && month.toInt() == 8) {
                        "1926-08-29"
                    } else {
                        picker.selectedYear + "-" + month + "-01"
                    }
            }

            // The day wheel gives the full date from the currently selected year and month.
            override fun onDayWheeled(index: Int, day: String) {
                dialogDate =
                    picker.selectedYear + "-" + picker.selectedMonth + "-" + day

            }
        })
        return picker.getContentView()
    }

    /**
     * Builds the gender wheel. It selects the current label, or the first entry (male) when the
     * bar is empty or not set.
     */
    fun onSinglePicker(): View? {
        val picker = SinglePicker(this, selectors);
        picker.setLineVisible(true);
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.selectedTextColor =
            SkinCompatResources.getColor(getContext(), R.color.defaultTextColor)
        picker.unSelectedTextColor =
            SkinCompatResources.getColor(getContext(), R.color.shallowTextColor)
        picker.canLoop = false;
        if (setXb.getRightText().toString() == resources.getString(R.string.common_not_set)) {
            picker.setSelectedItem(selectors[0]);
        } else {
            if (setXb.getRightText()!!.length > 0) {
                picker.setSelectedItem(setXb.getRightText().toString());
            } else {
                picker.setSelectedItem(selectors[0]);
            }
        }

        // Only a wheel movement records a choice, so saving without moving it keeps the previous
        // gender.
        picker.setOnSingleWheelListener { index, item ->
            dialogXb = item
        }
        return picker.getContentView()
    }

    /**
     * Applies the account detail only for code 200 with data. The nickname and avatar are always
     * refreshed, but the picker-driven bars are refreshed only while there are no unsaved picker
     * edits.
     */
    override fun memberAccountDetail(v: MemberAccountDetail) {
        if (v!!.code != null && v!!.code!! == 200) {
            if (v!!.data != null) {
                detail = v
                setNc.setRightText(v!!.data!!.nickname);
                // Picker edits not sent yet (they go when the page closes) stay as the user set them
                // when the account is read again (after the nickname page).
                if (!isChange) {
                    // Server codes 0, 1 and 2 map to not set, male and female; any other code
                    // leaves the bar unchanged.
                    when (v!!.data!!.gender) {
                        0 -> setXb.setRightText(resources.getString(R.string.common_not_set))
                        1 -> setXb.setRightText(resources.getString(R.string.personal_male))
                        2 -> setXb.setRightText(resources.getString(R.string.personal_female))
                    }
                    setCsny.setRightText(v!!.data!!.birthday);

                    if (v!!.data!!.height != 0) {
                        setSg.setRightText("${v!!.data!!.height}cm");
                    } else {
                        setSg.setRightText(resources.getString(R.string.common_not_set));
                    }
                    // An empty weight, or one that parses to 0, is shown as not set. Otherwise the
                    // server text is shown as-is, e.g. "60.5" becomes "60.5kg".
                    if (v!!.data!!.weight.isNotEmpty() && v!!.data!!.weight.toFloat() != 0f) {
                        setTz.setRightText("${v!!.data!!.weight}kg");
                    } else {
                        setTz.setRightText(resources.getString(R.string.common_not_set));
                    }
                }
                AllUtils.setDefaultHead(
                    this,
                    v.data!!.avatar,
                    v.data!!.gender,
                    imgTx
                )
                // The cache and the BLE user update run only when both birthday and weight are
                // non-empty. The birthday must then be zero-padded "yyyy-MM-dd" for the
                // substrings.
                if (v!!.data!!.birthday.length > 0 && v!!.data!!.weight.length > 0) {
                    SPUtils.getInstance().put(
                        "birthdayYear", AllUtils.getBirthday(
                            v.data!!.birthday.substring(0, 4).toInt(),
                            v!!.data!!.birthday.substring(5, 7).toInt(),
                            v!!.data!!.birthday.substring(8, 10).toInt()
                        )
                    )
                    SPUtils.getInstance().put("WEIGHT", v.data!!.weight.toFloat())
                    SPUtils.getInstance().put("HEIGHT", v.data!!.height)
                    SPUtils.getInstance().put("gender", v.data!!.gender)
                    if (AllUtils.isBleConnected()) {
                        BleUtils.getSIntance().setUser()
                    }
                }
            }

        }
    }

    /**
     * Handles the upload reply: the avatar view is redrawn from rsp.data with the gender stored
     * under "sex", then success or failure is reported.
     */
    override fun avatar(rsp: EditMemberAccount) {
        LogUtils.i(
            TAG,
            "avatar jztx:" + rsp!!.code + ", rsp.msg:" + rsp!!.msg
        )
        AllUtils.setDefaultHead(
            this,
            rsp!!.data,
            SPUtils.getInstance().getInt("sex"),
            imgTx
        )
        // On a failure code the message appears as an error tip; on success the upload wait dialog
        // is dismissed if it is still showing and the message is toasted.
        if (rsp!!.code == null || rsp!!.code!! != 200) {
            TipDialog.show(rsp!!.msg, WaitDialog.TYPE.ERROR)
        } else {
            if (dialog.isShow) {
                dialog.doDismiss()
            }
            ToastUtils.showShort(rsp!!.msg!!)
        }
    }

    override fun verifyCodeSend(v: VerifyCodeSend) {
    }

    override fun editNickname(v: EditMemberAccount) {
    }

    /**
     * The wait dialog is kept in a field so that avatar() can dismiss it when the reply arrives.
     */
    private fun imageUpload(avatarFile: File) {
        dialog = WaitDialog.show(this, resources.getString(R.string.personal_upload_head_img))
        presenter!!.getAvatar(avatarFile)
    }

    /**
     * Refresh event after an avatar change: the account is read again.
     */
    override fun rouAvatarPush() {
        presenter!!.getMemberAccountDetail()
    }

    /**
     * Full-screen explanation listing each permission still missing, with a button that starts the
     * real request. The "grxx" flag is stored right after showing, so the dialog appears only once
     * per install state of that preference.
     */
    private fun showProDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            @Suppress("INVISIBLE_SETTER")
            override fun onBind(dialog: CustomDialog, v: View?) {
                val ivExit = v!!.findViewById<ImageView>(R.id.ivExit)
                val btnAdd = v!!.findViewById<SkinCompatShapeButton>(R.id.btnAdd)
                val rvPro = v!!.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop = v!!.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList = v!!.findViewById<ShapeRelativeLayout>(R.id.sclList)
                sclTop.getShapeDrawableBuilder().setSolidColor(
                    SkinCompatResources.getColor(
                        this@GrxxAc.getContext(),
                        R.color.windowBackground
                    )
                ).intoBackground();
                sclList.getShapeDrawableBuilder().setSolidColor(
                    SkinCompatResources.getColor(
                        this@GrxxAc.getContext(),
                        R.color.layoutView_bgColor
                    )
                ).intoBackground();

                val myProAdapter = MyProAdapter()
                rvPro.setLayoutManager(LinearLayoutManager(this@GrxxAc))
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@GrxxAc).color(
                        resources.getColor(
                            R.color.lineColor
                        )
                    ).sizeResId(R.dimen.dp_0_1).build()
                )
                rvPro.setAdapter(myProAdapter)
                // The list comes from getProData, so only permissions not yet granted appear.
                myProAdapter.data = getProData()

                btnAdd.setOnClickListener {
                    getPro()
                    dialog.dismiss()
                }

                ivExit.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
        SPUtils.getInstance().put("grxx", true)
    }

    /**
     * Builds one row per permission not yet granted, in the order album, camera, notification;
     * when all are granted the list is empty.
     */
    private fun getProData(): MutableList<ProBean> {
        val list = java.util.ArrayList<ProBean>()
        if (!XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES)) {
            list.add(
                ProBean(
                    R.mipmap.icon_pro_album,
                    getString(R.string.dialog_pro_album),
                    getString(R.string.dialog_pro_album_des)
                )
            )
        }
        if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
            list.add(
                ProBean(
                    R.mipmap.icon_pro_photo,
                    getString(R.string.dialog_pro_photo),
                    getString(R.string.dialog_pro_photo_des)
                )
            )
        }
        if (!XXPermissions.isGranted(this, Permission.NOTIFICATION_SERVICE)) {
            list.add(
                ProBean(
                    R.mipmap.icon_notice,
                    getString(R.string.xx_notice),
                    getString(R.string.dialog_notice_des)
                )
            )
        }
        return list
    }

    /**
     * Requests camera, image and notification permissions together; the gallery opens only when
     * all of them are granted.
     */
    private fun getPro() {
        XXPermissions.with(this)
            .permission(Permission.CAMERA, Permission.READ_MEDIA_IMAGES, Permission.NOTIFICATION_SERVICE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant ends here silently; onDenied shows the permission hint for
                    // the refused ones.
                    if (!allGranted) {
                        return
                    }
                    selectPicture(requestCodeIcon)
                }
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    PopNotification.show(this@GrxxAc.getString(R.string.sy_permission_tips))
                        .setTitleTextInfo(TextInfo().apply { this.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL) })
                        .showLong()
                }
            })
    }

    /**
     * Refresh event after a nickname change in NcAc: the account is read again. Unsaved picker
     * edits survive because of the isChange check in memberAccountDetail.
     */
    override fun rouNc() {
        presenter!!.getMemberAccountDetail()
    }

    override fun nickname(v: EditMemberAccount) {
    }

    override fun cancellation(v: VerifyCodeSend) {
    }

    override fun removeAccountByPhone(v: UpdatePasswordByPhone) {
    }

    override fun logout(v: EditMemberAccount) {
    }

    override fun editMemberAccount(v: EditMemberAccount) {
    }

    override fun medalCount(rsp: MedalCountRsp) {
    }
}

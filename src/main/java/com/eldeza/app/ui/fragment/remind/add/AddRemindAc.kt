/*
 * Screen for creating or editing a medicine reminder: two wheels pick the hour and minute, seven
 * toggles pick the repeat days, and a list of rows holds each medicine's name, dosage and unit.
 * The caller passes "resultType"; when it is "edit", "resultData" holds a serializable reminder
 * that is unpacked into these fields and the row adapter before the time wheels are built, so the
 * wheels open on the saved time. Row dialogs share the clicked row index through currentPosition
 * and write their choices straight into that row's bean. Saving validates, packs everything into a
 * new reminder, and returns it as JSON with RESULT_OK and the same "resultType".
 */
package com.eldeza.app.ui.fragment.remind.add

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.remind.add.adapter.AddRemindAdapter
import com.eldeza.app.ui.fragment.remind.add.bean.MedicineBean
import com.eldeza.app.ui.fragment.remind.bean.SetMedicineRemind
import com.eldeza.app.ui.fragment.remind.medicine.MedicineListAc
import com.eldeza.app.ui.fragment.remind.medicine.adapter.ChooseMedicineListAdapter
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_medicine_add_remind.*
import skin.support.content.res.SkinCompatResources

class AddRemindAc : BaseActivity<AddRemindPresenter>(), AddRemindView {
    /**
     * Assigned each time the matching picker view is built, so reading one before its dialog or
     * wheel exists throws UninitializedPropertyAccessException.
     */
    lateinit var countPicker: SinglePicker<String>
    lateinit var unitPicker: SinglePicker<String>
    lateinit var minusPicker: SinglePicker<String>
    lateinit var hourPicker: SinglePicker<String>
    lateinit var dayDuringPicker: SinglePicker<String>
    /**
     * Wheel contents, null until the build*Array calls in loadData run; the dialogs and pickers
     * dereference them with !! and so need loadData to have run first.
     */
    private var countArray: Array<String>? = null
    private var unitArray: Array<String>? = null
    private var hourArray: Array<String>? = null
    private var minusArray: Array<String>? = null
    private var dayDuringArray: Array<String>? = null
    private var time: String = ""
    /**
     * Current value of the wheel built by onSinglePicker; it both chooses the starting index and
     * receives the user's pick.
     */
    private var during: String = ""

    private var controlType: String = ""
    /**
     * Empty until edit mode replaces it with the reminder passed in by the caller.
     */
    private var remindData = SetMedicineRemind.MedicineRemind()

    /**
     * Working dosage values: seeded from the tapped row (or these defaults) before the dosage
     * dialog opens, and updated live as its wheels turn.
     */
    private var count = "1"
    private var unit = "支"
    private var dayDuring = ""
    /**
     * Two-digit strings so they match the zero-padded wheel items by equality; edit mode
     * overwrites them with the saved hour and minute.
     */
    private var hour = "00"
    private var minus = "00"
    /**
     * One flag per day toggle; together they are packed into, and unpacked from, the
     * seven-character dayFlags string.
     */
    private var ri = false
    private var liu = false
    private var wu = false
    private var si = false
    private var san = false
    private var er = false
    private var yi = false

    private var addAdapter: AddRemindAdapter? = null
    /**
     * Row the last medicine or dosage tap came from; the dialogs write their result into this row.
     */
    private var currentPosition = 0

    override fun initPresenter(): AddRemindPresenter {
        return AddRemindPresenter()
    }

    override fun initView() {
        // Three row callbacks: tapping the name opens the medicine chooser, tapping the dosage
        // opens the dosage wheels, and the third removes the row.
        addAdapter =
            AddRemindAdapter({
                currentPosition = it
                showChooseMedicineDialog()
            }, { it: Int, bean: MedicineBean ->
                currentPosition = it
                // Seeds the dosage wheels with the row's current values so they open on them; a
                // row with no unit yet starts at "1" and the first unit.
                if (!TextUtils.isEmpty(bean.unit)) {
                    count = bean.dosage
                    unit = bean.unit
                } else {
                    count = "1"
                    unit = "支"
                }
                showChooseDosageDialog()

            }, {
                // Removing by adapter position; the full refresh that follows redraws every row.
                addAdapter?.removeAt(it)
                addAdapter?.notifyDataSetChanged()
            })
        rvMedicineType.layoutManager = LinearLayoutManager(applicationContext)
        rvMedicineType.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        rvMedicineType.adapter = addAdapter
    }

    override fun loadData() {
        // A missing extra becomes the string "null" through toString(), which is not "edit", so
        // the screen then acts as add mode.
        controlType = intent.getStringExtra("resultType").toString()
        if (controlType == "edit") {
            remindData = intent.getSerializableExtra("resultData") as SetMedicineRemind.MedicineRemind
            setEditData()
        }
        // The arrays must exist before the time wheels are added, since the picker builders
        // receive them with !!.
        buildCountArray()
        buildUnitArray()
        buildHourArray()
        buildMinusArray()
        // Built after setEditData, so in edit mode the wheels start on the saved hour and minute
        // rather than "00".
        wheelView2.addView(onHourPicker(hourArray!!))
        wheelView3.addView(onMinusPicker(minusArray!!))
        // Default for the time-of-day wheel built by onDayDuringPicker.
        dayDuring = getString(R.string.common_morning)
    }

    private fun setEditData() {
        // setEditData relies on initView having created addAdapter; otherwise the parsed rows are
        // skipped by the safe call.
        hour = remindData.hour
        minus = remindData.minute
        val dayFlags = remindData.dayFlags
        // Each character position maps to one toggle in the order ri, liu, wu, si, san, er, yi,
        // the same order processSave writes; the string needs at least seven characters or
        // substring throws.
        if (dayFlags?.substring(0, 1) == "1") {
            ri = true
        }
        if (dayFlags?.substring(1, 2) == "1") {
            liu = true
        }
        if (dayFlags?.substring(2, 3) == "1") {
            wu = true
        }
        if (dayFlags?.substring(3, 4) == "1") {
            si = true
        }
        if (dayFlags?.substring(4, 5) == "1") {
            san = true
        }
        if (dayFlags?.substring(5, 6) == "1") {
            er = true
        }
        if (dayFlags?.substring(6, 7) == "1") {
            yi = true
        }
        // Repaints all seven toggles so the restored flags are visible on screen.
        setYi()
        setEr()
        setSan()
        setSi()
        setWu()
        setLiu()
        setRi()
        val medicine = remindData.medicine
        // Splits only on commas that directly follow ")", so a name holding several medicines
        // joined by commas stays in one row; "A,B(2片),C(1支)" gives "A,B(2片)" and "C(1支)".
        val medicines = medicine?.split(Regex("(?<=\\)),"))
        val medicineList = mutableListOf<MedicineBean>()
        //格式：名称(剂量单位)，单位为")"前的最后一个字符
        medicines?.forEach {
            // For "A,B(2片)": name is "A,B", unit is "片" and count is "2"; an entry with no
            // parentheses would make substring throw.
            val medicineName = it.substring(0, it.indexOf("("))
            val medicineUnit = it.substring(it.indexOf(")") - 1, it.indexOf(")"))
            val medicineCount = it.substring(it.indexOf("(") + 1, it.indexOf(")") - 1)
            medicineList.add(
                MedicineBean(
                    medicineName, medicineCount, medicineUnit
                )
            )
        }
        // Replaces the adapter's rows with the parsed list, so edit mode starts with exactly the
        // saved medicines.
        addAdapter?.setList(medicineList)
    }

    override fun initListener() {
        // Appends a blank row; processSave later refuses to save while any row still has an empty
        // name, dosage or unit.
        ClickUtils.applySingleDebouncing(addMedicine, 1000) {
            val bean = MedicineBean()
            addAdapter?.data?.add(bean)
            addAdapter?.notifyDataSetChanged()
        }
        ClickUtils.applySingleDebouncing(abc.leftTextView, 1000) {
            finish()
        }
        // Saving may finish the screen, so the one-second debounce also keeps a double tap from
        // running it twice.
        ClickUtils.applySingleDebouncing(abc.rightTextView, 1000) {
            processSave()
        }
        // Each toggle flips its flag and repaints only its own view.
        tvRi.setOnClickListener {
            ri = !ri
            setRi()
        }
        tvLiu.setOnClickListener {
            liu = !liu
            setLiu()
        }
        tvWu.setOnClickListener {
            wu = !wu
            setWu()
        }
        tvSi.setOnClickListener {
            si = !si
            setSi()
        }
        tvSan.setOnClickListener {
            san = !san
            setSan()
        }
        tvEr.setOnClickListener {
            er = !er
            setEr()
        }
        tvYi.setOnClickListener {
            yi = !yi
            setYi()
        }
    }

    private fun processSave() {
        // Validation order: at least one day, then at least one row, then every row filled in;
        // each failure shows a toast and keeps the screen open.
        if (!(yi || er || san || si || wu || liu || ri)) {
            ToastUtils.showShort(getString(R.string.medicine_remind_repeat))
            return
        }
        if (addAdapter?.data?.isEmpty() == true) {
            ToastUtils.showShort(getString(R.string.medicine_remind_add))
            return
        }
        val remind = SetMedicineRemind.MedicineRemind()
        remind.apply {
            hour = this@AddRemindAc.hour
            minute = this@AddRemindAc.minus
            // Packs the flags in the same order setEditData reads them; with only ri and yi on
            // this gives "1000001".
            dayFlags = (if (ri) "1" else "0") + (if (liu) "1" else "0") + (if (wu) "1" else "0") +
                    (if (si) "1" else "0") + (if (san) "1" else "0") + (if (er) "1" else "0") +
                    (if (yi) "1" else "0")
            // A freshly saved reminder is always switched on.
            switch = 1
        }
        val medicine = StringBuilder()
        // Builds "name(dosageunit)" entries joined by commas, e.g. rows ("A","2","片") and
        // ("B","1","支") give "A(2片),B(1支)", which setEditData can parse back.
        addAdapter?.data?.forEachIndexed { index, it ->
            if (TextUtils.isEmpty(it.medicineName) || TextUtils.isEmpty(it.dosage) || TextUtils.isEmpty(
                    it.unit
                )
            ) {
                ToastUtils.showShort(getString(R.string.medicine_remind_empty))
                // forEachIndexed is inline, so this return leaves processSave itself, and nothing
                // is sent back while a row is incomplete.
                return
            }
            // Only entries before the last one get a trailing comma.
            if (index < addAdapter?.itemCount!! - 1) {
                medicine.append("${it.medicineName}(${it.dosage}${it.unit})").append(",")
            } else {
                medicine.append("${it.medicineName}(${it.dosage}${it.unit})")
            }
        }
        remind.medicine = medicine.toString()

        val intent = Intent()
        // The reminder comes in as a Serializable extra but goes back as a JSON string under the
        // same key.
        intent.putExtra("resultData", GsonUtils.toJson(remind))
        intent.putExtra("resultType", controlType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Selected shows the filled indicator with white text; unselected swaps the background but
     * resets the text color only when AllUtils.isMan() is false.
     */
    private fun setYi() {
        if (!yi) {
            tvYi.setBackgroundResource(R.drawable.indicator_no_selected)
            // In the other case the text color is left as it was.
            if (!AllUtils.isMan()) {
                tvYi.setTextColor(ColorUtils.getColor(R.color.defaultTextColor_woman))
            }
        } else {
            tvYi.setBackgroundResource(R.drawable.indicator_selected)
            tvYi.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    private fun setEr() {
        if (!er) {
            tvEr.setBackgroundResource(R.drawable.indicator_no_selected)
            if (!AllUtils.isMan()) {
                tvEr.setTextColor(ColorUtils.getColor(R.color.defaultTextColor_woman))
            }
        } else {
            tvEr.setBackgroundResource(R.drawable.indicator_selected)
            tvEr.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    private fun setSan() {
        if (!san) {
            tvSan.setBackgroundResource(R.drawable.indicator_no_selected)
            if (!AllUtils.isMan()) {
                tvSan.setTextColor(ColorUtils.getColor(R.color.defaultTextColor_woman))
            }
        } else {
            tvSan.setBackgroundResource(R.drawable.indicator_selected)
            tvSan.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    private fun setSi() {
        if (!si) {
            tvSi.setBackgroundResource(R.drawable.indicator_no_selected)
            if (!AllUtils.isMan()) {
                tvSi.setTextColor(ColorUtils.getColor(R.color.defaultTextColor_woman))
            }
        } else {
            tvSi.setBackgroundResource(R.drawable.indicator_selected)
            tvSi.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    private fun setWu() {
        if (!wu) {
            tvWu.setBackgroundResource(R.drawable.indicator_no_selected)
            if (!AllUtils.isMan()) {
                tvWu.setTextColor(ColorUtils.getColor(R.color.defaultTextColor_woman))
            }
        } else {
            tvWu.setBackgroundResource(R.drawable.indicator_selected)
            tvWu.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    private fun setLiu() {
        if (!liu) {
            tvLiu.setBackgroundResource(R.drawable.indicator_no_selected)
            if (!AllUtils.isMan()) {
                tvLiu.setTextColor(ColorUtils.getColor(R.color.defaultTextColor_woman))
            }
        } else {
            tvLiu.setBackgroundResource(R.drawable.indicator_selected)
            tvLiu.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    private fun setRi() {
        if (!ri) {
            tvRi.setBackgroundResource(R.drawable.indicator_no_selected)
            if (!AllUtils.isMan()) {
                tvRi.setTextColor(ColorUtils.getColor(R.color.defaultTextColor_woman))
            }
        } else {
            tvRi.setBackgroundResource(R.drawable.indicator_selected)
            tvRi.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    private fun onSinglePicker(mutableList: Array<String>, time: String): View {
        val picker = SinglePicker(activity, mutableList)
        picker.setCanLoop(false)
        var index = 0
        mutableList.forEachIndexed { i, s ->
            index = if (s == during) i else 0
        }
        picker.setSelectedIndex(index)
        picker.setOuterLabelEnable(true)
        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(context, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        // The wheel writes its pick into during, which also drives this picker's starting index
        // the next time it is built.
        picker.setOnSingleWheelListener { index: Int, item: String ->
            during = item
        }
        return picker.contentView
    }


    //选择药品
    private fun showChooseMedicineDialog() {
        // The medicine list is reread from storage on every call, so it reflects whatever is
        // stored at that moment.
        val medicineJson = SPUtils.getInstance().getString("medicineList")
        if (!TextUtils.isEmpty(medicineJson)) {
            // TypeToken keeps the generic List element type, which Gson needs to build
            // MedicineBean items instead of maps.
            val type = object : TypeToken<List<MedicineBean>>() {}.type
            val remindList = GsonUtils.fromJson<List<MedicineBean>>(medicineJson, type)
            CustomDialog.show(object :
                OnBindView<CustomDialog>(R.layout.dialog_choose_medicine) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val cancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvSave = v.findViewById<TextView>(R.id.tvSave)
                    val rvMedicine = v.findViewById<RecyclerView>(R.id.rvMedicine)
                    // This local adapter shadows the row adapter field, so writes back to the rows
                    // go through this@AddRemindAc.
                    val addAdapter = ChooseMedicineListAdapter()
                    rvMedicine.layoutManager = LinearLayoutManager(applicationContext)
                    rvMedicine.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(applicationContext)
                            .color(applicationContext.resources.getColor(R.color.transparent))
                            .sizeResId(R.dimen.dp_6)
                            .build())
                    rvMedicine.adapter = addAdapter
                    // Multi-select: each tap flips the item's isChoose; the beans are parsed
                    // afresh each time, so choices do not carry into the next dialog.
                    addAdapter.setOnItemClickListener { adapter, view, position ->
                        addAdapter.getItem(position).isChoose =
                            !addAdapter.getItem(position).isChoose
                        addAdapter.notifyDataSetChanged()
                    }
                    addAdapter.setList(remindList)
                    cancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvSave.setOnClickListener {
                        // Choosing nothing leaves the row's name unchanged and just closes the
                        // dialog.
                        val chooseList = addAdapter.data.filter {
                            it.isChoose
                        }
                        // Selected names are joined with commas into one name, e.g. "A" and "B"
                        // become "A,B"; setEditData's lookbehind split keeps such a name intact.
                        if (chooseList.isNotEmpty()) {
                            val builder = StringBuilder()
                            chooseList.forEachIndexed { index, it ->
                                if (index < chooseList.size - 1) {
                                    builder.append(it.medicineName).append(",")
                                } else {
                                    builder.append(it.medicineName)
                                }
                            }
                            val string = builder.toString()
                            // Writes into the row recorded in currentPosition by the tap that
                            // opened this dialog.
                            this@AddRemindAc.addAdapter?.getItem(currentPosition)?.medicineName = string
                            this@AddRemindAc.addAdapter?.notifyDataSetChanged()
                        }
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
        } else {
            // Without a stored list the user is offered a shortcut to the medicine list screen
            // instead.
            showEmptyDialog()
        }
    }

    private fun buildCountArray() {
        // Dosage choices "1" to "100".
        countArray = mutableListOf<String>().apply {
            for (i in 1 until 101) {
                this.add(i.toString())
            }
        }.toTypedArray()
    }

    private fun buildUnitArray() {
        unitArray = mutableListOf<String>().apply {
            this.add("支")
            this.add("片")
            this.add("瓶")
        }.toTypedArray()
    }

    /**
     * Minutes "00" to "59", zero-padded so they equal the stored minute strings; minute 5 appears
     * as "05".
     */
    private fun buildMinusArray() {
        minusArray = mutableListOf<String>().apply {
            for (i in 0 until 60) {
                if (i < 10) {
                    this.add("0${i}")
                } else {
                    this.add(i.toString())
                }
            }
        }.toTypedArray()
    }

    /**
     * Hours "00" to "23", padded the same way so a saved "08" is found at index 8.
     */
    private fun buildHourArray() {
        hourArray = mutableListOf<String>().apply {
            for (i in 0 until 24) {
                if (i < 10) {
                    this.add("0${i}")
                } else {
                    this.add(i.toString())
                }
            }
        }.toTypedArray()
    }

    //选择剂量单位
    private fun showChooseDosageDialog() {
        // A fresh pair of dosage wheels is built on each show, replacing countPicker and
        // unitPicker.
        BottomDialog(object :
            OnBindView<BottomDialog>(R.layout.dialog_choose_dosage) {
            override fun onBind(dialog: BottomDialog, v: View) {

                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val cancel = v.findViewById<ShapeButton>(R.id.sbCancel)
                val confirm = v.findViewById<ShapeButton>(R.id.sbSave)
                val llCount = v.findViewById<LinearLayout>(R.id.wheelView1)
                val llUnit = v.findViewById<LinearLayout>(R.id.wheelView2)

                // The wheels open on count and unit, which the dosage callback in initView set
                // from the tapped row just before this.
                llCount.addView(onCountPicker(countArray!!))
                llUnit.addView(onUnitPicker(unitArray!!))

                confirm.setOnClickListener {
                    // Reads the wheels' final positions, so the values are correct even when the
                    // wheel listeners did not fire.
                    count = countArray!![countPicker.selectedIndex]
                    unit = unitArray!![unitPicker.selectedIndex]
                    // Only confirm writes to the row; cancel leaves the row alone even though
                    // count and unit may already have changed while scrolling.
                    this@AddRemindAc.addAdapter?.getItem(currentPosition)?.dosage = count
                    this@AddRemindAc.addAdapter?.getItem(currentPosition)?.unit = unit
                    this@AddRemindAc.addAdapter?.notifyDataSetChanged()
                    dialog.dismiss()
                }
                cancel.setOnClickListener {
                    dialog.dismiss()
                }

            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Starts on the item equal to count, e.g. "3" selects index 2; no match leaves index 0, the
     * first item.
     */
    private fun onCountPicker(mutableList: Array<String>): View {
        countPicker = SinglePicker(this, mutableList)
        countPicker.setCanLoop(false)
        val defaultItem = count
        var index = 0
        mutableList.forEachIndexed { index2, s ->
            if (s == defaultItem) {
                index = index2
            }
        }
        countPicker.setSelectedIndex(index)
        countPicker.setOuterLabelEnable(false)
        countPicker.setLineVisible(true)
        countPicker.setLineColor(resources.getColor(R.color.dialogLineColor))
        countPicker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        countPicker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        // Scrolling updates count immediately, before confirm is pressed.
        countPicker.setOnSingleWheelListener { index: Int, item: String ->
            count = item
        }
        return countPicker.contentView
    }

    /**
     * Same pattern as onCountPicker, matched against unit; an unknown unit starts on the first
     * entry.
     */
    private fun onUnitPicker(mutableList: Array<String>): View {
        unitPicker = SinglePicker(this, mutableList)
        unitPicker.setCanLoop(false)
        val defaultItem = unit
        var index = 0
        mutableList.forEachIndexed { index2, s ->
            if (s == defaultItem) {
                index = index2
            }
        }
        unitPicker.setSelectedIndex(index)
        unitPicker.setOuterLabelEnable(false)
        unitPicker.setLineVisible(true)
        unitPicker.setLineColor(resources.getColor(R.color.dialogLineColor))
        unitPicker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        unitPicker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        unitPicker.setOnSingleWheelListener { index: Int, item: String ->
            unit = item
        }
        return unitPicker.contentView
    }

    /**
     * Same pattern, matched against and writing back to dayDuring.
     */
    private fun onDayDuringPicker(mutableList: Array<String>): View {
        dayDuringPicker = SinglePicker(this, mutableList)
        dayDuringPicker.setCanLoop(false)
        val defaultItem = dayDuring
        var index = 0
        mutableList.forEachIndexed { index2, s ->
            if (s == defaultItem) {
                index = index2
            }
        }
        dayDuringPicker.setSelectedIndex(index)
        dayDuringPicker.setOuterLabelEnable(false)
        dayDuringPicker.setLineVisible(true)
        dayDuringPicker.setLineColor(resources.getColor(R.color.dialogLineColor))
        dayDuringPicker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        dayDuringPicker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        dayDuringPicker.setOnSingleWheelListener { index: Int, item: String ->
            dayDuring = item
        }
        return dayDuringPicker.contentView
    }

    /**
     * Starts on the item equal to hour; an unpadded value such as "8" matches nothing and falls
     * back to "00".
     */
    private fun onHourPicker(mutableList: Array<String>): View {
        hourPicker = SinglePicker(this, mutableList)
        hourPicker.setCanLoop(false)
        val defaultItem = hour
        var index = 0
        mutableList.forEachIndexed { index2, s ->
            if (s == defaultItem) {
                index = index2
            }
        }
        hourPicker.setSelectedIndex(index)
        hourPicker.setOuterLabelEnable(false)
        hourPicker.setLineVisible(true)
        hourPicker.setLineColor(resources.getColor(R.color.dialogLineColor))
        hourPicker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        hourPicker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        // The listener keeps hour current, so processSave reads the live value without querying
        // the wheel.
        hourPicker.setOnSingleWheelListener { index: Int, item: String ->
            hour = item
        }
        return hourPicker.contentView
    }

    /**
     * Same pattern for minutes, matched against and writing back to minus.
     */
    private fun onMinusPicker(mutableList: Array<String>): View {
        minusPicker = SinglePicker(this, mutableList)
        minusPicker.setCanLoop(false)
        val defaultItem = minus
        var index = 0
        mutableList.forEachIndexed { index2, s ->
            if (s == defaultItem) {
                index = index2
            }
        }
        minusPicker.setSelectedIndex(index)
        minusPicker.setOuterLabelEnable(false)
        minusPicker.setLineVisible(true)
        minusPicker.setLineColor(resources.getColor(R.color.dialogLineColor))
        minusPicker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        minusPicker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        minusPicker.setOnSingleWheelListener { index: Int, item: String ->
            minus = item
        }
        return minusPicker.contentView
    }


    override fun getLayoutId(): Int {
        return R.layout.ac_medicine_add_remind
    }

    /**
     * One-button bottom sheet with a gradient confirm button; the button only closes it.
     */
    private fun showRepeatDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.dialog_common_know) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val title = v.findViewById<TextView>(R.id.tvTitle)
                val txBc = v.findViewById<ShapeButton>(R.id.txBc)
                title.text = getString(R.string.take_medicine_repeat)
                txBc.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ColorUtils.getColor(R.color.btn_click_start_color),
                        ColorUtils.getColor(R.color.btn_click_end_color))
                    .intoBackground()
                txBc.setOnClickListener(View.OnClickListener { dialog!!.dismiss() })
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Shown when no medicines are stored; it cannot be dismissed by back or by touching outside,
     * so the user must choose cancel or go to add medicines.
     */
    private fun showEmptyDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val llShape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val title = v.findViewById<TextView>(R.id.tvTitle)
                val cancel = v.findViewById<TextView>(R.id.tvCancel)
                val confirm = v.findViewById<TextView>(R.id.tvGh)
                val msg = v.findViewById<TextView>(R.id.tvMsg)
                title.visibility = View.GONE
                msg.text = getString(R.string.take_medicine_medicine_empty)
                cancel.text = getString(R.string.common_cancel)
                confirm.text = getString(R.string.common_to_add)
                // Resource ids are passed here, not resolved colors as on the other views.
                llShape.setSolidGradientColors(R.color.white, R.color.white)
                msg.setTextColor(resources.getColor(R.color.app_hei_333))
                cancel.setTextColor(resources.getColor(R.color.app_hei_333))
                confirm.setTextColor(resources.getColor(R.color.color_3DBAF4))
                cancel.setOnClickListener { dialog.dismiss() }
                // Opens the medicine list screen and closes this dialog; the next medicine tap
                // rereads the stored list.
                confirm.setOnClickListener {
                    ActivityUtils.startActivity(MedicineListAc::class.java)
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }
}

/*
 * Lets the user edit drink-water reminder settings and sends each confirmed change straight to the
 * device through BleUtils. loadData parses a DrinkWaterData from the intent's JSON, fills the
 * labels and asks SettingPresenter for the two reminder lists and the two picker option lists.
 * Each click handler changes one piece of state (switch, reminder type, chosen item, target or cup
 * size), refreshes the views, then calls processData. processData writes that state into
 * drinkWaterData and sends all of it in one setDrinkWaterReminder call. Because processData reads
 * the choices from adapter.data, the adapter must already show the list for drinkRemindType before
 * the send.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs.setting

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.common.LineConfig
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.DrinkRemindTypeAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.drink.DrinkRemindTypeBean
import com.eldeza.app.bean.drink.DrinkWaterData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.view.CustomLinearLayout
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import skin.support.content.res.SkinCompatResources

class SettingAc : BaseActivity<SettingPresenter>(), BaseView {

    /**
     * Reassigned by onSinglePicker each time a bottom dialog binds, so the confirm handlers read
     * the wheel of the dialog that is open; reading it before any dialog has opened throws
     * UninitializedPropertyAccessException.
     */
    lateinit var picker: SinglePicker<String>

    /**
     * Parsed once in loadData, then edited in place by every handler; processData sends its whole
     * current state, not only the field just changed.
     */
    var drinkWaterData: DrinkWaterData? = null
    /**
     * True when reminders are on; processData maps false to reminder mode "00" whatever
     * drinkRemindType holds.
     */
    private var switchRemind: Boolean = false
    private var drinkRemindType: Int = 0 //01：0=定时提醒  02：1=8杯水

    var adapter: DrinkRemindTypeAdapter = DrinkRemindTypeAdapter()

    /**
     * Items for the interval type; processData sends the intervalReminderMode of the first item
     * whose isChoose is set.
     */
    private var intervalList: ArrayList<DrinkRemindTypeBean> = ArrayList<DrinkRemindTypeBean>()
    /**
     * Items for the eight-cups type, read by position in processData, one per reminder point.
     */
    private var cupsWaterList: ArrayList<DrinkRemindTypeBean> = ArrayList<DrinkRemindTypeBean>()

    /**
     * Picker options as strings; the confirm handlers parse the picked entry with toInt, so each
     * entry must be a plain integer or NumberFormatException is thrown.
     */
    var cupSizeList: ArrayList<String> = ArrayList<String>()
    var targetList: ArrayList<String> = ArrayList<String>()
    /**
     * Written by the wheel listener while scrolling, then overwritten from the selected index on
     * confirm.
     */
    var cupSizeStr: String = ""
    var targetStr: String = ""

    override fun initPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_drink_water_setting
    }

    override fun initView() {
        initRv()
        findViewById<CustomLinearLayout>(R.id.ac_drink_water_setting)
            .setBackgroundColor(
                SkinCompatResources.getColor(
                    this,
                    R.color.windowBackground
                )
            )
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvRemindType).layoutManager =
            LinearLayoutManager(context)
        // Draws a half-dp grey divider between reminder rows.
        findViewById<RecyclerView>(R.id.rvRemindType).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.text_color_ABABAB))
                .sizeResId(R.dimen.dp_0_5)
                .build()
        )
        findViewById<RecyclerView>(R.id.rvRemindType).adapter = adapter
    }

    override fun loadData() {

        // Later code unwraps this with !!, so the "drinkData" extra must parse to a non-null
        // object.
        drinkWaterData = GsonUtils.fromJson(intent.getStringExtra("drinkData"), DrinkWaterData::class.java)

        findViewById<TextView>(R.id.tvTarget).text = drinkWaterData?.drinkWaterTarget.toString() + getString(R.string.sportRecord_milliliter)
        findViewById<TextView>(R.id.tvCupSize).text = drinkWaterData?.waterCupSize.toString() + getString(R.string.sportRecord_milliliter)
        switchRemind = drinkWaterData!!.isRemindOpen()
        // Any reminderMode other than "01", including "00" or null, selects the eight-cups type,
        // so a switched-off setting opens on that tab.
        drinkRemindType = if (drinkWaterData?.reminderMode == "01") 0 else 1

        presenter.getListData(drinkWaterData!!) { arrayList, arrayList2, arrayList3, arrayList4 ->
            intervalList = arrayList
            cupsWaterList = arrayList2
            cupSizeList = arrayList3
            targetList = arrayList4
            // Shows the list that matches the stored type once the presenter hands the lists back.
            adapter.data = if (drinkRemindType == 0) intervalList else cupsWaterList
        }

        // Sets the switch image, panel visibility, type buttons and adapter list from the loaded
        // state.
        switchRemindLayoutState()
    }

    /**
     * 监听
     */
    override fun initListener() {
        findViewById<SkinCompatShapeTextView>(R.id.tvInterval).setOnClickListener {
            // The type is set before switchRemindTypeState so the adapter already holds the
            // interval list when processData reads adapter.data.
            drinkRemindType = 0
            switchRemindTypeState()
            processData()
        }
        findViewById<SkinCompatShapeTextView>(R.id.tv8Cups).setOnClickListener {
            drinkRemindType = 1
            switchRemindTypeState()
            processData()
        }
        adapter.setOnItemClickListener { _, _, position ->
            presenter.processChoose(drinkRemindType, position, adapter.data) {
                adapter.notifyDataSetChanged()
            }
            processData()
        }

        findViewById<RelativeLayout>(R.id.rlControl).setOnClickListener {
            // Turning off sends mode "00" but keeps the type and chosen items in drinkWaterData,
            // so turning back on sends them again.
            switchRemind = !switchRemind
            switchRemindLayoutState()

            processData()
        }
        findViewById<RelativeLayout>(R.id.rlTarget).setOnClickListener {
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_unit) {
                override fun onBind(baseDialog: BottomDialog?, v: View?) {
                    val btOk: TextView = v!!.findViewById(R.id.tvOk)
                    val btCancel: TextView = v.findViewById(R.id.txQx)
                    val btConfirm: TextView = v.findViewById(R.id.txBc)
                    val llWheel: LinearLayout = v.findViewById(R.id.llWheel)
                    v.findViewById<TextView>(R.id.tvUnit).text = getString(R.string.sportRecord_milliliter)

                    // Type 0 makes the wheel listener write targetStr; the wheel starts on the
                    // current target when that value appears in targetList.
                    llWheel.addView(onSinglePicker(drinkWaterData?.drinkWaterTarget,targetList.toTypedArray(),0))

                    btOk.text = getString(R.string.drinkWater_setting_target_day)

                    btConfirm.setOnClickListener { //确定
                        // Example: with targetList ["1500","2000"] and the wheel on index 1, the
                        // target becomes 2000 and the label shows 2000 followed by the milliliter
                        // suffix.
                        targetStr = targetList.toTypedArray()[picker.getSelectedIndex()]

                        drinkWaterData?.drinkWaterTarget = targetStr.toInt()
                        findViewById<TextView>(R.id.tvTarget).text = drinkWaterData?.drinkWaterTarget.toString() + getString(R.string.sportRecord_milliliter)

                        processData()

                        baseDialog!!.dismiss()
                    }
                    // Closing this way leaves drinkWaterData unchanged and sends nothing.
                    btCancel.setOnClickListener { //放弃编辑
                        baseDialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }
        findViewById<RelativeLayout>(R.id.rlCupsSize).setOnClickListener {
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_unit) {
                override fun onBind(baseDialog: BottomDialog?, v: View?) {
                    val btOk: TextView = v!!.findViewById(R.id.tvOk)
                    val btCancel: TextView = v.findViewById(R.id.txQx)
                    val btConfirm: TextView = v.findViewById(R.id.txBc)
                    val llWheel: LinearLayout = v.findViewById(R.id.llWheel)
                    v.findViewById<TextView>(R.id.tvUnit).text = getString(R.string.sportRecord_milliliter)

                    // Type 1 makes the wheel listener write cupSizeStr instead of targetStr.
                    llWheel.addView(onSinglePicker(drinkWaterData?.waterCupSize,cupSizeList.toTypedArray(),1))

                    btOk.text = getString(R.string.drinkWater_setting_cup_size)

                    btConfirm.setOnClickListener { //确定
                        cupSizeStr = cupSizeList.toTypedArray()[picker.getSelectedIndex()]

                        drinkWaterData?.waterCupSize = cupSizeStr.toInt()
                        findViewById<TextView>(R.id.tvCupSize).text = drinkWaterData?.waterCupSize.toString() + getString(R.string.sportRecord_milliliter)

                        processData()

                        baseDialog!!.dismiss()
                    }
                    btCancel.setOnClickListener { //放弃编辑
                        baseDialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }
    }

    /**
     * 选择饮水目标/杯子容量
     */
    fun onSinglePicker(currentValue:Int?,strings:Array<String>,type:Int): View? {
        // Builds a non-looping wheel over strings and returns its content view for the dialog to
        // embed; as a side effect it replaces the picker field.
        picker = SinglePicker<String>(this, strings)
        picker.setCanLoop(false)
        val lineConfig2 = LineConfig()
        lineConfig2.color = context.resources.getColor(R.color.white) //线颜色
        picker.setLineConfig(lineConfig2)
        picker.setTextSize(20)
        // Starts at index 4 and keeps it unless an entry equals currentValue as text; example:
        // currentValue 1500 with ["1000","1500"] stops at index 1, while a null currentValue never
        // matches and leaves index 4.
        var selectedIndex = 4
        for ((index, i) in strings.withIndex()) {
            if (currentValue?.toString() == i) {
                selectedIndex = index
                break
            } else {
                selectedIndex=4
            }

        }
        picker.setSelectedIndex(selectedIndex)
        picker.setOuterLabelEnable(true)
        picker.setSelectedTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.shallowTextColor
            )
        )

        // Type 0 writes targetStr and 1 writes cupSizeStr; any other type writes nothing.
        picker.setOnSingleWheelListener { index, item ->
            when (type) {
                0 -> targetStr = item
                1 -> cupSizeStr = item
            }
        }

        picker.setOnItemPickListener(OnItemPickListener<String> { index, item ->
        })
        return picker.contentView
    }

    /**
     * 开关控制
     */
    private fun switchRemindLayoutState() {
        findViewById<ImageView>(R.id.ivControl).setBackgroundResource(
            if (switchRemind) R.mipmap.drink_water_turn_on
            else R.mipmap.drink_water_turn_off
        )
        // The reminder options panel is hidden while the switch is off.
        findViewById<LinearLayout>(R.id.llDrinkWater).visibility =
            if (switchRemind) View.VISIBLE else View.GONE

        // Always resyncs the type buttons and the adapter list, which loadData relies on for the
        // first render.
        switchRemindTypeState()
    }

    /**
     * 定时提醒/8杯水
     */
    private fun switchRemindTypeState() {

        // The button of the active type is disabled, so it fires no click and cannot resend the
        // same type; a drinkRemindType other than 0 or 1 leaves buttons and list unchanged.
        when (drinkRemindType) {
            0 -> {
                findViewById<SkinCompatShapeTextView>(R.id.tvInterval).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.tv8Cups).isEnabled = true
                adapter.data = intervalList
            }

            1 -> {
                findViewById<SkinCompatShapeTextView>(R.id.tvInterval).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.tv8Cups).isEnabled = false
                adapter.data = cupsWaterList
            }
        }

        // Needed because the whole list was swapped, not just one item.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs as the screen closes, after every edit made here has already been sent.
        BleUtils.getSIntance().getDrinkWater()
    }

    /**
     * Maps the screen state onto drinkWaterData and sends the full reminder setting: "00" when
     * off, "01" with the chosen interval, or "02" with eight per-point flags.
     */
    fun processData() {
        if (switchRemind) {
            when (drinkRemindType) {
                0 -> {
                    drinkWaterData?.reminderMode = "01"
                    // If no item is chosen, the previous intervalReminderMode stays in
                    // drinkWaterData and is sent again.
                    for (it in adapter.data) {
                        if (it.isChoose) {
                            drinkWaterData?.intervalReminderMode = it.intervalReminderMode
                            break
                        }
                    }
                }

                1 -> {
                    drinkWaterData?.reminderMode = "02"
                    // The eight-cups mode reads indices 0 to 7, so cupsWaterList must hold at
                    // least eight items in that order, one per reminder point, or this throws.
                    drinkWaterData?.onePointReminderMode = adapter.data[0].isChoose
                    drinkWaterData?.twoPointReminderMode = adapter.data[1].isChoose
                    drinkWaterData?.threePointReminderMode = adapter.data[2].isChoose
                    drinkWaterData?.fourPointReminderMode = adapter.data[3].isChoose
                    drinkWaterData?.fivePointReminderMode = adapter.data[4].isChoose
                    drinkWaterData?.sixPointReminderMode = adapter.data[5].isChoose
                    drinkWaterData?.sevenPointReminderMode = adapter.data[6].isChoose
                    drinkWaterData?.eightPointReminderMode = adapter.data[7].isChoose
                }
            }
        } else {
            drinkWaterData?.reminderMode = "00"
        }

        // Every argument is unwrapped with !!, so drinkWaterData and each of these fields must be
        // non-null here or the call throws NullPointerException.
        BleUtils.getSIntance().setDrinkWaterReminder(
            reminderMode = drinkWaterData?.reminderMode!!,
            intervalReminderMode = drinkWaterData?.intervalReminderMode!!,
            onePointReminderMode = drinkWaterData?.onePointReminderMode!!,
            twoPointReminderMode = drinkWaterData?.twoPointReminderMode!!,
            threePointReminderMode = drinkWaterData?.threePointReminderMode!!,
            fourPointReminderMode = drinkWaterData?.fourPointReminderMode!!,
            fivePointReminderMode = drinkWaterData?.fivePointReminderMode!!,
            sixPointReminderMode = drinkWaterData?.sixPointReminderMode!!,
            sevenPointReminderMode = drinkWaterData?.sevenPointReminderMode!!,
            eightPointReminderMode = drinkWaterData?.eightPointReminderMode!!,
            cpuSize = drinkWaterData?.waterCupSize!!,
            dayTarget = drinkWaterData?.drinkWaterTarget!!
        )
    }
}

/*
 * Builds an alarm editing screen that either loads an existing alarm passed in the intent or
 * starts a new one, lets the user pick a time on a wheel and a repeat rule, then sends the result
 * through the router's RouNz receiver. initView seeds the shared fields time, repeatType, alarmId
 * and the seven day flags. timePicker reads time when editing and keeps it updated while the
 * wheels move, and showBottomDialog rewrites repeatType and the day flags from the user's choice.
 * The save handler in initListener turns those fields into one SetAlarmBean.Alarm, while the
 * delete handler sends only alarmId. Both save and delete check AllUtils.isBleConnected first and
 * show a notice dialog instead when it returns false.
 */
package com.eldeza.app.ui.fragment.sb.man.nz.tjnz

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.addapp.pickers.picker.TimePicker
import cn.addapp.pickers.util.DateUtils

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.NzDayAdapter
import com.eldeza.app.adapter.NzRepeatAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SetAlarmBean
import com.eldeza.app.inface.RouNz
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router

import java.util.Calendar

import kotlin.random.Random

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatTextView

/**
 * Runs without a presenter: initPresenter returns null and loadData does nothing, so all state
 * lives in this activity's own private fields.
 */
class TjnzAc : BaseActivity<BasePresenter<BaseView>>() {


    override fun getLayoutId(): Int {
        return R.layout.ac_tjnz
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun loadData() {}

    /**
     * Set only on the "add" branch of initView from the "nzBean" extra; on the other branch this
     * lateinit property is never initialized, so reading it there would throw.
     */
    private lateinit var alarm: SetAlarmBean.Alarm

    private var TAG = "TjnzAc"
    override fun initView() {
        LogUtils.d(TAG,"initView")
        // Colours the action bar's right text from the skin resources, so it follows the active
        // skin.
        findViewById<SkinCompatActionBar>(
            R.id.abc
        ).rightTextView.setTextColor(
            SkinCompatResources.getColor(
                this, R.color.btn_click_end_color
            )
        )
        // The "add" TYPE value takes the branch that loads an alarm from the intent and shows the
        // edit title and the delete button. Any other value, including a missing extra, takes the
        // new-alarm branch.
        if (intent.getStringExtra("TYPE") == "add") {//编辑
            findViewById<SkinCompatActionBar>(
                R.id.abc
            ).titleTextView.text = resources.getString(R.string.alarm_clock_title_edit_clock)
            // The extra must hold a SetAlarmBean.Alarm; the cast throws otherwise, and a null
            // extra also throws because the target type is non-null.
            alarm = intent.getSerializableExtra("nzBean") as SetAlarmBean.Alarm
            LogUtils.d(TAG,"编辑的闹钟："+GsonUtils.toJson(alarm))
            // Copies the id and repeat type into the fields the save handler reads, so saving an
            // edited alarm reuses its id.
            alarmId = alarm.id
            repeatType = alarm.repeatType
            // Stored as zero-filled "HH:mm" because timePicker and the save handler split it at
            // the colon; hour 7 and minute 5 become "07:05". It must be set before timePicker is
            // called below.
            time = DateUtils.fillZero(alarm.hour) + ":" + DateUtils.fillZero(alarm.minute)

            val dayFlags = alarm.dayFlags

            // dayFlags is read as seven characters from Sunday at index 0 down to Monday at index
            // 6, so "0011111" sets Monday to Friday and clears Saturday and Sunday. A string
            // shorter than seven characters makes substring throw.
            isSunday = dayFlags.substring(0, 1) == "1"
            isSaturday = dayFlags.substring(1, 2) == "1"
            isFriday = dayFlags.substring(2, 3) == "1"
            isThursday = dayFlags.substring(3, 4) == "1"
            isWednesday = dayFlags.substring(4, 5) == "1"
            isTuesday = dayFlags.substring(5, 6) == "1"
            isMonday = dayFlags.substring(6, 7) == "1"

            val stringBuffer = StringBuffer()
            // A repeatType of 1 shows the statutory-workday label whatever the day flags hold; any
            // other value derives the label from the flags.
            if (alarm.repeatType == 1) {
                stringBuffer.append("法定工作日（智能跳过节假日）")
            } else {
                // Whole patterns get a single label: "0011111" is Monday to Friday, "1111111"
                // every day, "0000000" no repeat and "1100000" Sunday plus Saturday, the weekend.
                if (dayFlags == "0011111") {
                    stringBuffer.append("周一到周五")
                } else if (dayFlags == "1111111") {
                    stringBuffer.append(this.getContext().resources.getString(R.string.alarm_clock_item_every_day))
                } else if (dayFlags == "0000000") {
                    stringBuffer.append(
                        this.getContext().resources.getString(R.string.alarm_clock_item_no_repeat)
                    )
                } else if (dayFlags == "1100000") {
                    stringBuffer.append("周末")
                } else {
                    // For any other pattern, days are listed Monday first by walking the string
                    // from index 6 back to 0. Each day's resource string gets a leading space, so
                    // "0000101" yields the Monday and Wednesday strings in that order.
                    if (dayFlags.substring(6, 7) == "1") {
                        stringBuffer.append(
                            " " + this.getContext().resources.getString(R.string.alarm_clock_item_monday)
                        )
                    } else {
                        stringBuffer.append("")
                    }
                    if (dayFlags.substring(5, 6) == "1") {
                        stringBuffer.append(
                            " " + this.getContext().resources.getString(R.string.alarm_clock_item_tuesday)
                        )
                    } else {
                        stringBuffer.append("")
                    }
                    if (dayFlags.substring(4, 5) == "1") {
                        stringBuffer.append(
                            " " + this.getContext().resources.getString(R.string.alarm_clock_item_wednesday)
                        )
                    } else {
                        stringBuffer.append("")
                    }
                    if (dayFlags.substring(3, 4) == "1") {
                        stringBuffer.append(
                            " " + this.getContext().resources.getString(R.string.alarm_clock_item_thursday)
                        )
                    } else {
                        stringBuffer.append("")
                    }
                    if (dayFlags.substring(2, 3) == "1") {
                        stringBuffer.append(
                            " " + this.getContext().resources.getString(R.string.alarm_clock_item_friday)
                        )
                    } else {
                        stringBuffer.append("")
                    }
                    if (dayFlags.substring(1, 2) == "1") {
                        stringBuffer.append(
                            " " + this.getContext().resources.getString(R.string.alarm_clock_item_saturday)
                        )
                    } else {
                        stringBuffer.append("")
                    }
                    if (dayFlags.substring(0, 1) == "1") {
                        stringBuffer.append(
                            " " + this.getContext().resources.getString(R.string.alarm_clock_item_sunday)
                        )
                    } else {
                        stringBuffer.append("")
                    }
                }
            }

            // This label text is passed to NzRepeatAdapter later, when the repeat dialog opens.
            findViewById<SkinCompatTextView>(
                R.id.tv_repeat_type
            ).text = stringBuffer

            // The TYPE extra is force-unwrapped here, so it must be present; on this branch it is
            // always "add".
            findViewById<LinearLayout>(
                R.id.wheelView
            ).addView(timePicker(intent.getStringExtra("TYPE")!!))

            // The delete button is shown only for an alarm loaded from the intent.
            findViewById<SkinCompatShapeButton>(R.id.shaScnz).visibility = View.VISIBLE
        } else {
            findViewById<SkinCompatActionBar>(
                R.id.abc
            ).titleTextView.text = resources.getString(R.string.alarm_clock_title_add_clock)
            // A new alarm gets a random Long id, which may be negative; the same id is sent if the
            // user saves.
            alarmId = Random.nextLong()
            findViewById<LinearLayout>(
                R.id.wheelView
            ).addView(timePicker(intent.getStringExtra("TYPE")!!))

            // The delete button stays hidden for a new alarm, so its handler can only be reached
            // from the edit branch.
            findViewById<SkinCompatShapeButton>(R.id.shaScnz).visibility = View.GONE
        }
    }

    /**
     * Selected time as "HH:mm". It is written by initView, timePicker and the wheel listener, and
     * parsed by the save handler. It is empty only until timePicker's new-alarm branch fills it.
     */
    private var time = ""
    /**
     * 0 for day-based repeats and 1 for the statutory-workday option; it is copied into the saved
     * alarm as is.
     */
    private var repeatType = 0
    /**
     * Alarm id sent on save and delete; it comes from the passed alarm when editing and is random
     * otherwise.
     */
    private var alarmId:Long = 0

    /**
     * Builds the hour and minute wheel and returns its content view for the wheelView container.
     * For type "add" it starts from the current value of time. Otherwise it starts from the
     * device's current hour and minute and writes them into time, so a save without touching the
     * wheel still has a value.
     */
    private fun timePicker(type: String): View? {
        val picker = TimePicker(this, 3)
        // Parses time at its colon, so "07:05" selects hour 7 and minute 5. An empty time here
        // would make substring throw, which is why initView sets it first.
        if (type == "add") {
            picker.setSelectedItem(
                Integer.parseInt(time.substring(0, time.indexOf(":"))),
                Integer.parseInt(time.substring(time.indexOf(":") + 1))
            )
            // Also writes the same numbers into the picker's selectedHourIndex and
            // selectedMinuteIndex fields through reflection; the trailing get only returns the
            // reflected value, which is not used.
            ReflectUtils.reflect(picker).field("selectedHourIndex", Integer.parseInt(time.substring(0, time.indexOf(":")))).get<Any>()
            ReflectUtils.reflect(picker).field("selectedMinuteIndex", Integer.parseInt(time.substring(time.indexOf(":") + 1))).get<Any>()
        } else {
            // New alarms open on the current time, read from the calendar's HOUR_OF_DAY field (0
            // to 23) and its MINUTE field.
            picker.setSelectedItem(
                TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY),
                TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            )
            ReflectUtils.reflect(picker).field(
                "selectedHourIndex",
                TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY)
            ).get<Any>()
            ReflectUtils.reflect(picker).field(
                "selectedMinuteIndex",
                TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            ).get<Any>()

            // Keeps time in step with the wheel's starting position, so saving without moving the
            // wheel stores this time.
            time = DateUtils.fillZero(TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.fillZero(
                TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            )
        }

        picker.setTopLineVisible(false)
        picker.setLabel(
            resources.getString(R.string.alarm_clock_wheel_hour),
            resources.getString(R.string.alarm_clock_wheel_minute) + "          "
        )

        picker.setSelectedTextColor(
            SkinCompatResources.getColor(this, R.color.defaultTextColor)
        )

        picker.setLineVisible(false)
        // Shows the picked time as a short toast. The saved value comes from time, which the wheel
        // listener maintains, not from this callback.
        picker.setOnTimePickListener { hour: String, minute: String ->
            ToastUtils.showShort("$hour:$minute")
        }

        // Each wheel move rebuilds time from the moved wheel's new value and the other wheel's
        // current selection, so time reflects both wheels.
        picker.setOnWheelListener(object : TimePicker.OnWheelListener {
            override fun onHourWheeled(index: Int, hour: String) {
                // hour arrives as text; parsing and zero-filling turns "7" into "07", and the
                // minute is taken from picker.selectedMinute.
                time = DateUtils.fillZero(Integer.parseInt(hour)) + ":" + DateUtils.fillZero(Integer.parseInt(picker.selectedMinute))
            }

            override fun onMinuteWheeled(index: Int, minute: String) {
                // Mirror of the hour case: the new minute is combined with picker.selectedHour, so
                // hour 9 and minute "5" give "09:05".
                time =DateUtils.fillZero(Integer.parseInt(picker.selectedHour)) + ":" + DateUtils.fillZero(Integer.parseInt(minute))
            }
        })

        return picker.contentView
    }

    /**
     * Day flags for the alarm. They are filled from dayFlags when editing and overwritten by the
     * repeat dialog, and the save handler joins them Sunday first into a seven-character string.
     */
    private var isSunday = false
    private var isSaturday = false
    private var isFriday = false
    private var isThursday = false
    private var isWednesday = false
    private var isTuesday = false
    private var isMonday = false

    /**
     * Wires the repeat row, the delete button and the action bar's two text buttons. The row and
     * the delete button use a 1000 ms single-click debounce, so a second tap within that time is
     * ignored.
     */
    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeConstraintLayout>(R.id.cl_repeat), 1000) {
            showBottomDialog()
        }
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.shaScnz), 1000) {
            // Deletion needs the Bluetooth link. Without it a notice dialog opens and the handler
            // returns before anything is sent, leaving the screen open.
            if (!AllUtils.isBleConnected()) {
                BottomDialog(
                    object : OnBindView<BottomDialog>(R.layout.layout_custom_msg_woman) {
                        override fun onBind(dialog: BottomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            val sBtnQd = v.findViewById<TextView>(R.id.sBtnQd)

                            tvTitle.text = resources.getString(R.string.rc_abnormal)
                            tvMsg.text = resources.getString(R.string.rc_dis)
                            sBtnQd.text = resources.getString(R.string.common_known)

                            sBtnQd.setOnClickListener { v1: View? ->
                                dialog.dismiss()
                            }
                        }
                    }).setAllowInterceptTouch(false).show()
                return@applySingleDebouncing
            }

            // Stores true under "NZ" in the default preferences before sending the delete, as the
            // save path also does.
            SPUtils.getInstance().put("NZ", true)

            // Only alarmId is sent; the receiver is looked up through the RouNz interface on each
            // click.
            Router.instance().getReceiver(RouNz::class.java).rouScheduleDelete(
                alarmId
            )

            finish()
        }//删除

        // The left text closes the screen without saving or setting a result.
        findViewById<SkinCompatActionBar>(
            R.id.abc
        ).leftTextView.setOnClickListener { finish() }

        findViewById<SkinCompatActionBar>(
            R.id.abc
        ).rightTextView.setOnClickListener {
            // Saving also needs the Bluetooth link; otherwise the notice dialog in the else branch
            // is shown.
            if(AllUtils.isBleConnected()){
            var alarmAdd: MutableList<SetAlarmBean.Alarm> = ArrayList<SetAlarmBean.Alarm>()
            // Builds the day string in the same order initView parses it, Sunday first and Monday
            // last. Monday and Wednesday alone give "0000101", and the statutory option gives
            // "1111111".
            val stringBuffer = StringBuffer()
            if (isSunday) {
                stringBuffer.append("1")
            } else {
                stringBuffer.append("0")
            }
            if (isSaturday) {
                stringBuffer.append("1")
            } else {
                stringBuffer.append("0")
            }
            if (isFriday) {
                stringBuffer.append("1")
            } else {
                stringBuffer.append("0")
            }
            if (isThursday) {
                stringBuffer.append("1")
            } else {
                stringBuffer.append("0")
            }
            if (isWednesday) {
                stringBuffer.append("1")
            } else {
                stringBuffer.append("0")
            }
            if (isTuesday) {
                stringBuffer.append("1")
            } else {
                stringBuffer.append("0")
            }
            if (isMonday) {
                stringBuffer.append("1")
            } else {
                stringBuffer.append("0")
            }
            // Falls back to midnight if time was never set, so the split below has a colon to
            // find.
            if (time.isEmpty()) {
                time = "00:00"
            }
            // The list holds one alarm: the id, the hour and minute parsed from time, the constant
            // 1, the day string and repeatType. Editing reuses the old id, so the receiver gets
            // the same id back.
            alarmAdd.add(
                SetAlarmBean.Alarm(
                    alarmId,
                    Integer.parseInt(time.substring(0, time.indexOf(":"))),
                    Integer.parseInt(time.substring(time.indexOf(":") + 1)),
                    1,
                    stringBuffer.toString(),
                    repeatType
                )
            )
            Router.instance().getReceiver(RouNz::class.java).rouGetNzAdd(
                alarmAdd
            )

            SPUtils.getInstance().put("NZ", true)

            // RESULT_OK tells the calling screen that a save was sent; the back and delete paths
            // set no result.
            setResult(RESULT_OK)
            finish()
            }else{
                // Uses the same notice layout as the delete path, but here the button also
                // finishes the activity, so the unsaved choices are dropped.
                BottomDialog(
                    object : OnBindView<BottomDialog>(R.layout.layout_custom_msg_woman) {
                        override fun onBind(
                            dialog: BottomDialog,
                            v: View
                        ) {
                            val tvTitle: TextView =
                                v.findViewById(R.id.tv_title)
                            val tvMsg: TextView =
                                v.findViewById(R.id.tvMsg)
                            val sBtnQd: TextView =
                                v.findViewById(R.id.sBtnQd)
                            tvTitle.setText(resources.getString(R.string.rc_abnormal))
                            tvMsg.setText(resources.getString(R.string.rc_dis))
                            sBtnQd.setText(resources.getString(R.string.common_known))
                            sBtnQd.setOnClickListener { v1: View? ->
                                dialog.dismiss()
                                finish()
                            }
                        }
                    }).setAllowInterceptTouch(false).show()
            }

        }
    }

    /**
     * Opens the repeat-choice sheet. Picking an entry updates the label, repeatType and all seven
     * day flags at once. Picking the custom entry, which falls to the else branch, opens a second
     * sheet for single days and closes this one.
     */
    fun showBottomDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_nz_repeat) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
               // The adapter is given the label text currently shown under tv_repeat_type.
               var nzRepeatAdapter = NzRepeatAdapter(
                    findViewById<SkinCompatTextView>(R.id.tv_repeat_type).text.toString()
                )

                val img : ImageView? = v?.findViewById(R.id.img)

                val recyclerView : RecyclerView? = v?.findViewById(R.id.recyclerView)

                img?.setOnClickListener {
                    dialog?.dismiss()
                }

                recyclerView?.layoutManager = LinearLayoutManager(this@TjnzAc.getContext())

                recyclerView?.adapter = nzRepeatAdapter

                nzRepeatAdapter.setMyListener(object : NzRepeatAdapter.MyListener{
                    override fun onSelected(string: String) {
                            // The match is on the exact label text, so these strings must equal
                            // those passed to setList below; any other label, such as the custom
                            // entry, falls to else.
                            when (string) {
                                "不重复" -> {
                                    findViewById<SkinCompatTextView>(R.id.tv_repeat_type).text =
                                        string
                                    repeatType = 0
                                    isSunday = false
                                    isSaturday = false
                                    isFriday = false
                                    isThursday = false
                                    isWednesday = false
                                    isTuesday = false
                                    isMonday = false
                                }

                                "每天" -> {
                                    findViewById<SkinCompatTextView>(R.id.tv_repeat_type).text =
                                        string
                                    repeatType = 0
                                    isSunday = true
                                    isSaturday = true
                                    isFriday = true
                                    isThursday = true
                                    isWednesday = true
                                    isTuesday = true
                                    isMonday = true
                                }

                                "法定工作日（智能跳过节假日）" -> {
                                    // The statutory-workday choice sets every day flag and
                                    // repeatType 1, so it saves as "1111111" with repeat type 1.
                                    // "每天" saves the same string with repeat type 0.
                                    findViewById<SkinCompatTextView>(R.id.tv_repeat_type).text =
                                        string
                                    repeatType = 1
                                    isSunday = true
                                    isSaturday = true
                                    isFriday = true
                                    isThursday = true
                                    isWednesday = true
                                    isTuesday = true
                                    isMonday = true
                                }

                                "周一到周五" -> {
                                    findViewById<SkinCompatTextView>(R.id.tv_repeat_type).text =
                                        string
                                    repeatType = 0
                                    isSunday = false
                                    isSaturday = false
                                    isFriday = true
                                    isThursday = true
                                    isWednesday = true
                                    isTuesday = true
                                    isMonday = true
                                }

                                else -> {
                                    // repeatType is cleared as soon as the custom entry is picked,
                                    // before any days are confirmed, and it stays 0 if the day
                                    // sheet is cancelled.
                                    repeatType = 0
                                    BottomDialog(
                                        object : OnBindView<BottomDialog>(R.layout.layout_custom_nz) {
                                            override fun onBind(
                                                dialog: BottomDialog?,
                                                v: View?
                                            ) {
                                                val recyclerView : RecyclerView? = v?.findViewById(R.id.recyclerView)

                                                val cancel = v?.findViewById<Button>(R.id.cancel)
                                                val determine = v?.findViewById<Button>(R.id.determine)

                                                recyclerView?.layoutManager = LinearLayoutManager(this@TjnzAc.getContext())

                                                // Seeds the day list from the current flags in
                                                // Monday-to-Sunday order, the reverse of the
                                                // dayFlags string. Index 0 is Monday and index 6 is
                                                // Sunday, matching the names passed to setList.
                                                var booleanList = mutableListOf(isMonday,isTuesday,isWednesday,isThursday,isFriday,isSaturday,isSunday)
                                               var nzDayAdapter = NzDayAdapter(booleanList)

                                                // The adapter reports the whole list on each change,
                                                // and booleanList is replaced by it; the cast
                                                // requires the adapter to pass a mutable list.
                                                nzDayAdapter.setMyListener(object : NzDayAdapter.MyListener{
                                                    override fun onChange(booleans: List<Boolean>) {
                                                        booleanList = booleans as MutableList<Boolean>
                                                    }
                                                })

                                                recyclerView?.adapter = nzDayAdapter
                                                nzDayAdapter.setList(mutableListOf("周一","周二","周三","周四","周五","周六","周日"))

                                                // Cancel only closes the sheet; the day flags keep
                                                // their earlier values.
                                                ClickUtils.applySingleDebouncing(cancel,1000){
                                                    dialog?.dismiss()
                                                }
                                                // Confirm copies the list back into the flags by
                                                // index and rebuilds the label from the Chinese day
                                                // names with no separators, so Monday and Friday
                                                // give "周一周五". With no day set, the label becomes
                                                // empty.
                                                ClickUtils.applySingleDebouncing(determine,1000){
                                                    isMonday = booleanList[0]
                                                    isTuesday = booleanList[1]
                                                    isWednesday = booleanList[2]
                                                    isThursday = booleanList[3]
                                                    isFriday = booleanList[4]
                                                    isSaturday = booleanList[5]
                                                    isSunday = booleanList[6]

                                                    val tv = StringBuffer()
                                                    if(isMonday){
                                                        tv.append("周一")
                                                    }
                                                    if(isTuesday){
                                                        tv.append("周二")
                                                    }
                                                    if(isWednesday){
                                                        tv.append("周三")
                                                    }
                                                    if(isThursday){
                                                        tv.append("周四")
                                                    }
                                                    if(isFriday){
                                                        tv.append("周五")
                                                    }
                                                    if(isSaturday){
                                                        tv.append("周六")
                                                    }
                                                    if(isSunday){
                                                        tv.append("周日")
                                                    }
                                                    findViewById<SkinCompatTextView>(R.id.tv_repeat_type).text = tv
                                                    dialog?.dismiss()
                                                }

                                            }

                                        },
                                    ).setAllowInterceptTouch(false).show()

                                    // The first sheet is dismissed right after the day sheet is
                                    // shown, so only the day sheet stays on screen.
                                    dialog?.dismiss()
                                }
                            }
                    }
                })

                // The statutory-workday entry is listed only when AllUtils.isCommondSupport
                // returns true for "0385"; otherwise the list has four entries.
                nzRepeatAdapter.setList(if(AllUtils.isCommondSupport("0385")){
                    mutableListOf(
                        "不重复",
                        "每天",
                        "法定工作日（智能跳过节假日）",
                        "周一到周五",
                        "自定义",
                    )
                }else {
                    mutableListOf(
                        "不重复",
                        "每天",
                        "周一到周五",
                        "自定义"
                    )
                })
            }
        }).setAllowInterceptTouch(false).show()
    }
}

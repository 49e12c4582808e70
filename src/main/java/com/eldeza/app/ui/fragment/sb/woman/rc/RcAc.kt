/*
 * Shows and edits the schedule list of a connected BLE device. loadData asks the device for its
 * schedules when connected, and otherwise shows the disconnected panel. rouGetSchedule fills the
 * list, rouSchedule adds or updates one entry and re-sorts by start time, and rouScheduleDelete
 * removes one by id. Adding and editing open BjrcAc with the current list, and confirmed deletes
 * are removed locally. Changes reach the device only through sendDataToWatch, which sends only
 * while the shared preference flag "schedule" is true. The list is capped at eight entries; a
 * grayed add icon shows the cap and the add click handler enforces it.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.addapp.pickers.util.DateUtils
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.ScheduleAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.SetSchedule
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouSchedule
import com.eldeza.app.ui.fragment.sb.woman.rc.bjrc.BjrcAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import kotlinx.android.synthetic.main.ac_rc.*
import java.io.Serializable
import java.util.ArrayList

/**
 * Receives schedule replies as the RouSchedule implementation and connection changes as the
 * EventObserver.
 */
class RcAc : BaseActivity<BasePresenter<BaseView>>(), RouSchedule, EventObserver {
    /**
     * Starts empty. adapter.data is the one list that is shown, passed to BjrcAc and copied when
     * sending to the device.
     */
    var adapter: ScheduleAdapter = ScheduleAdapter(null)
    private val TAG = "RcAc"
    /**
     * True until the first list arrives in rouGetSchedule. While true, a disconnect with an empty
     * list switches the screen to the disconnected panel.
     */
    private var isNone = true
    /**
     * Request code shared by both the add and the edit launch of BjrcAc, so onActivityResult
     * handles both results the same way.
     */
    private var REQUEST_ADD = 1001

    override fun initView() {
        LogUtils.d(TAG, "initView")
        //显示初始化界面
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_rc
    }

    override fun loadData() {
        //获取设备日程安排
        //是否连接设备，未连接设备直接显示断开间界面
        if (AllUtils.isBleConnected()) {
            val loading = resources.getString(R.string.common_data_loading)
            // The loading dialog is given 6000 ms. rouGetSchedule and the disconnect handler also
            // call WaitDialog.dismiss.
            AllUtils.showAndDismissSixDialog(loading, 6000)
            //获取设备日程安排
            BleUtils.getSIntance().getSchedule()
        } else {
            //直接显示断开连接界面
            recyclerView.visibility = View.GONE
            // Without a connection nothing is requested, and the add icon is hidden so no schedule
            // can be started offline.
            rlNoBleData.visibility = View.VISIBLE
            ivAddSchedule.visibility = View.GONE
        }
    }

    /**
     * RunOn(ThreadMode.MAIN) asks for delivery on the main thread, which the view changes below
     * need.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        if (isNone) {
            when (device.connectionState) {
                ConnectionState.DISCONNECTED -> {
                    // Only an empty list is replaced by the disconnected panel; rows already shown
                    // stay visible after a disconnect.
                    if (adapter.data.size == 0) {
                        recyclerView.visibility = View.GONE
                        rlNoBleData.visibility = View.VISIBLE
                        ivAddSchedule.visibility = View.GONE
                        WaitDialog.dismiss()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * No presenter; all device requests in this screen go through BleUtils directly.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initListener() {
        //重试按钮
        ClickUtils.applySingleDebouncing(sbRetry, 1000) {
            // Retry repeats the request but does not show the loading dialog that loadData uses.
            if (!AllUtils.isBleConnected()) {
                ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
            } else {
                //重新获取一次数据
                BleUtils.getSIntance().getSchedule()
            }
        }

        //新增日程
        ClickUtils.applySingleDebouncing(ivAddSchedule, 1000) {
            //判断日程是否满额
            if (adapter.data.size == 8) {
                // Eight is the same cap used in rouGetSchedule, rouSchedule and both delete paths.
                // The grayed icon from noClickAdd does not block the click; this check does.
                val customImageText =
                    PopNotification.show(resources.getString(R.string.rc_max)).setTitleTextInfo(
                        TextInfo().setGravity(Gravity.CENTER)
                    )
                customImageText.showLong()
                return@applySingleDebouncing
            }

            //设备是否可用
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                // The connection is looked up by the address stored under "DEVICE". Only the
                // SERVICE_DISCOVERED state opens the editor; any other state, or no connection at
                // all, falls through to the notice dialog.
                if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                    //可用直接进行日程的设置
                    val intent = Intent(context, BjrcAc::class.java)
                    // Only "dataList" is passed for a new entry; the edit path also passes the
                    // tapped row under "data".
                    intent.putExtra("dataList", adapter.data as Serializable)
                    startActivityForResult(intent, REQUEST_ADD)
                    return@applySingleDebouncing
                }
            }
            //不可用打开自定义弹窗提示
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_msg_woman) {
                // Notice for a missing or not-ready device; its single button only closes the
                // dialog.
                override fun onBind(dialog: BottomDialog, v: View) {
                    val title: TextView = v.findViewById(R.id.tvTitle)
                    val msg: TextView = v.findViewById(R.id.tvMsg)
                    val btnQd: TextView = v.findViewById(R.id.sBtnQd)
                    title.text = resources.getString(R.string.rc_abnormal)
                    msg.text = resources.getString(R.string.rc_dis)
                    btnQd.text = resources.getString(R.string.common_known)
                    btnQd.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }

        //添加子控件监听press
        adapter.addChildClickViewIds(R.id.tvDeleteSchedule, R.id.llMainInfo)
        //列表点击事件监听
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Deleting asks for confirmation first. The row is removed and the device updated
                // only from the confirm button.
                R.id.tvDeleteSchedule -> {
                    //删除
                    BottomDialog(object :
                        OnBindView<BottomDialog>(R.layout.layout_custom_dialog_woman) {
                        override fun onBind(dialog: BottomDialog, v: View) {
                            val title: TextView = v.findViewById(R.id.tvTitle)
                            val btnQx: TextView = v.findViewById(R.id.sBtnQx)
                            val btnBc: TextView = v.findViewById(R.id.sBtnBc)
                            title.text = resources.getString(R.string.rc_or_delete)
                            btnQx.text = resources.getString(R.string.common_cancel)
                            btnBc.text = resources.getString(R.string.common_confirm)
                            // position is the one captured when the delete view was tapped.
                            // Setting the "schedule" flag before sendDataToWatch is what makes
                            // that call actually send.
                            btnBc.setOnClickListener {
                                //删除该item
                                adapter.removeAt(position)
                                //更新状态
                                if (adapter.data.size == 0) {
                                    recyclerView.visibility = View.GONE
                                    rlNoData.visibility = View.VISIBLE
                                    rlNoBleData.visibility = View.GONE
                                    ivAddSchedule.visibility = View.VISIBLE
                                } else {
                                    recyclerView.visibility = View.VISIBLE
                                    rlNoData.visibility = View.GONE
                                    rlNoBleData.visibility = View.GONE
                                    ivAddSchedule.visibility = View.VISIBLE
                                    // Dropping below eight restores the black tint that noClickAdd
                                    // grayed.
                                    if (adapter.data.size < 8) {
                                        //开启新增日程
                                        ivAddSchedule.setImageResource(R.mipmap.nav_add_black)
                                        ivAddSchedule.setColorFilter(ColorUtils.getColor(R.color.black))
                                    }
                                }
                                //标记日程需要同步
                                SPUtils.getInstance().put("schedule", true)
                                //设置新的日程安排至设备
                                sendDataToWatch()
                                dialog.dismiss()
                            }
                            btnQx.setOnClickListener {
                                dialog.dismiss()
                            }
                        }
                    }).setAllowInterceptTouch(false).show()
                }
                R.id.llMainInfo -> {
                    // The swipe menu wraps the row. A tap on the main area while the menu is open
                    // closes the menu instead of opening the editor.
                    val swipeMenuLayout = adapter.getViewByPosition(
                        position,
                        R.id.swipeMenuLayout
                    ) as SwipeMenuLayout
                    // 判断此时这个控件是不是打开
                    if (swipeMenuLayout.isExpand) {
                        // 关闭
                        swipeMenuLayout.smoothClose()
                    } else {
                        // 跳转到日程的编辑界面,传过去修改的日程
                        val intent = Intent(context, BjrcAc::class.java)
                        // Editing passes the tapped row and the full list, and uses the same
                        // request code as adding.
                        intent.putExtra("data", adapter.data[position] as Serializable)
                        intent.putExtra("dataList", adapter.data as Serializable)
                        startActivityForResult(intent, REQUEST_ADD)
                    }
                }
            }
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Handles the full list from the device. setList replaces the adapter contents instead of
     * merging with them.
     */
    override fun rouGetSchedule(w: List<SetSchedule.Alarm>) {
        WaitDialog.dismiss()
        // From here on, disconnects no longer switch the screen to the disconnected panel.
        isNone = false
        LogUtils.i(TAG, "getSchedule: ${GsonUtils.toJson(w)}")
        //获取并显示
        if (w.isNotEmpty()) {
            //日程有数据直接设置表格
            recyclerView.visibility = View.VISIBLE
            rlNoData.visibility = View.GONE
            rlNoBleData.visibility = View.GONE
            ivAddSchedule.visibility = View.VISIBLE
            //显示日程列表
            adapter.setList(w)
            // Exactly eight grays the add icon. Fewer entries leave the icon tint as it already
            // was.
            if (w.size == 8) {
                //直接设置置灰色彩
                noClickAdd()
            }
        } else {
            //显示空状态
            recyclerView.visibility = View.GONE
            // An empty reply still shows the add icon so that a first schedule can be created.
            rlNoData.visibility = View.VISIBLE
            rlNoBleData.visibility = View.GONE
            ivAddSchedule.visibility = View.VISIBLE
        }
    }

    override fun rouSetSchedule(w: Boolean) {
    }

    /**
     * Handles a single schedule. When the list is showing, it adds or updates by id:
     * CollectionUtils.find yields null when no row matches, ObjectUtils.isEmpty treats that as
     * empty, and the entry is appended. Then the list is re-sorted. When the list is hidden, the
     * entry is appended and the list shown, with no sort and no eight-entry check.
     */
    override fun rouSchedule(w: SetSchedule.Alarm) {
        LogUtils.i(TAG, "setSchedule: ${GsonUtils.toJson(w)}")
        //获取到的参数填充到日程安排里面
        if (recyclerView.visibility == View.VISIBLE) {
            //判断是否存在此id的数据如果存在更新，如果不存在新增
            if (ObjectUtils.isEmpty(CollectionUtils.find(
                    adapter.data
                ) { it.id == w.id })
            ) {
                //新增
                adapter.addData(w)
            } else {
                //更新
                for (i in 0 until adapter.data.size) {
                    // Fields are copied onto the existing adapter item rather than replacing it,
                    // so the row keeps the same object; id is not copied because it already
                    // matches.
                    if (adapter.getItem(i).id == w.id) {
                        adapter.getItem(i).year = w.year
                        adapter.getItem(i).month = w.month
                        adapter.getItem(i).day = w.day
                        adapter.getItem(i).schedule_name = w.schedule_name
                        adapter.getItem(i).start_describe = w.start_describe
                        adapter.getItem(i).start_Hour = w.start_Hour
                        adapter.getItem(i).start_Minute = w.start_Minute
                        adapter.getItem(i).end_Hour = w.end_Hour
                        adapter.getItem(i).end_Minute = w.end_Minute
                        adapter.getItem(i).reminder_Hour = w.reminder_Hour
                        adapter.getItem(i).reminder_Minute = w.reminder_Minute
                        // getItemPosition of this same item gives back i, so only that row is
                        // refreshed here. notifyDataSetChanged below redraws everything after the
                        // sort.
                        adapter.notifyItemChanged(adapter.getItemPosition(adapter.getItem(i)))
                        break
                    }
                }
            }
            //设置的完成需要重新排序然后再刷新
            adapter.data.sortWith { o1: SetSchedule.Alarm, o2: SetSchedule.Alarm ->
                TimeUtils.string2Date(
                    "${o1.year + 2000}-${DateUtils.fillZero(o1.month)}-${
                        DateUtils.fillZero(o1.day)
                    } ${DateUtils.fillZero(o1.start_Hour)}:${DateUtils.fillZero(o1.start_Minute)}:00"
                ).compareTo(
                    TimeUtils.string2Date(
                        "${o2.year + 2000}-${DateUtils.fillZero(o2.month)}-${
                            DateUtils.fillZero(
                                o2.day
                            )
                        } ${DateUtils.fillZero(o2.start_Hour)}:${DateUtils.fillZero(o2.start_Minute)}:00"
                    )
                )
            }
            // sortWith reorders adapter.data in place, so a full refresh is needed. The sort key
            // is the start date and time as a "yyyy-MM-dd HH:mm:ss" string, with 2000 added to the
            // two-digit year and the fields zero-padded. For example, year 24, month 3, day 5 and
            // start 9:07 become "2024-03-05 09:07:00", which TimeUtils.string2Date parses. End and
            // reminder times play no part in the order.
            adapter.notifyDataSetChanged()

            // Reaching eight through this path grays the add icon.
            if (adapter.data.size == 8) {
                //直接设置置灰色彩
                noClickAdd()
            }
        } else {
            //状态切换新增
            recyclerView.visibility = View.VISIBLE
            rlNoData.visibility = View.GONE
            rlNoBleData.visibility = View.GONE
            ivAddSchedule.visibility = View.VISIBLE
            //新增数据
            adapter.addData(w)
        }
    }

    /**
     * Removes the entry whose id matches, then resyncs. This method never sets the "schedule"
     * flag, so sendDataToWatch sends here only if the flag was already true.
     */
    override fun rouScheduleDelete(id: Long) {
        //删除成功之后刷新
        CollectionUtils.find(
            adapter.data
        ) {
            it.id == id
        }.run {
            adapter.remove(this)
            sendDataToWatch()
            // Same visibility and tint rules as the confirm-delete handler in initListener.
            if (adapter.data.size == 0) {
                recyclerView.visibility = View.GONE
                rlNoData.visibility = View.VISIBLE
                rlNoBleData.visibility = View.GONE
                ivAddSchedule.visibility = View.VISIBLE
            } else {
                //更新布局
                recyclerView.visibility = View.VISIBLE
                rlNoData.visibility = View.GONE
                rlNoBleData.visibility = View.GONE
                ivAddSchedule.visibility = View.VISIBLE
                //开启新增日程
                if (adapter.data.size < 8) {
                    ivAddSchedule.setImageResource(R.mipmap.nav_add_black)
                    ivAddSchedule.setColorFilter(ColorUtils.getColor(R.color.black))
                }
            }
        }
    }

    /**
     * Only changes how the add icon looks. The click still fires and is stopped by the size check
     * in initListener.
     */
    private fun noClickAdd() {
        //直接设置置灰色彩
        ivAddSchedule.setImageResource(R.mipmap.nav_add_black)
        ivAddSchedule.setColorFilter(
            ColorUtils.getColor(R.color.color_ABABAB)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful return from BjrcAc, add or edit, tries a sync. Nothing is sent unless the
        // "schedule" flag is true when this runs.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD) {
            sendDataToWatch()
        }
    }

    /**
     * Sends only when the stored "schedule" flag is set, then clears it, so a second call sends
     * nothing until the flag is set again. The list kept here holds a two-digit year, and the copy
     * sent to the device gets the full year: stored year 24 is sent as 2024. Reminder hour and
     * minute are sent as stored.
     */
    fun sendDataToWatch() {
        //仅在标记了需要同步时发送到设备
        if (SPUtils.getInstance().getBoolean("schedule", false)) {
            // An empty list is reported with setNoSchedule rather than as an empty setSchedule
            // call.
            if (adapter.data.size != 0) {
                //有数据
                val dataList: MutableList<SetSchedule.Alarm> = ArrayList()
                (0 until adapter.data.size).forEach {
                    // New Alarm objects are built instead of changing adapter items, so the shown
                    // list and the sort key in rouSchedule keep their two-digit years.
                    dataList.add(
                        SetSchedule.Alarm(
                            adapter.data[it].id,
                            (adapter.data[it]).year + 2000,
                            (adapter.data[it]).month,
                            (adapter.data[it]).day,
                            (adapter.data[it]).schedule_name,
                            (adapter.data[it]).start_describe,
                            (adapter.data[it]).start_Hour,
                            (adapter.data[it]).start_Minute,
                            (adapter.data[it]).end_Hour,
                            (adapter.data[it]).end_Minute,
                            (adapter.data[it]).reminder_Hour,
                            (adapter.data[it]).reminder_Minute
                        )
                    )
                }
                LogUtils.i(TAG, "bleSchedule: ${GsonUtils.toJson(dataList)}")
                BleUtils.getSIntance().setSchedule(dataList)
            } else {
                //无数据
                LogUtils.i(TAG, "bleSchedule: value=null")
                BleUtils.getSIntance().setNoSchedule()
            }
            SPUtils.getInstance().put("schedule", false)
        }
    }
}

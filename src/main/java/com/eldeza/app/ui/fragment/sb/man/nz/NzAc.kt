/*
 * Shows the watch's alarm list, lets the user add, edit or delete alarms, and writes the whole
 * list back to the watch. Alarms are requested in loadData through sIntance, and the answers
 * arrive through the RouNz callbacks rouGetNz, rouGetNzAdd and rouScheduleDelete, which fill or
 * change the NzAdapter. The adapter's data is the single local copy of the list. sendDataToWatch
 * rebuilds the payload from that data and sends it only while the "NZ" preference flag is true,
 * then clears the flag. Adding and editing happen in TjnzAc, started for a result under
 * REQUEST_ADD, and a RESULT_OK return also triggers a send.
 */
package com.eldeza.app.ui.fragment.sb.man.nz

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.NzAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.SetAlarmBean.Alarm
import com.eldeza.app.ble.BleUtils.Companion.sIntance
import com.eldeza.app.inface.RouNz
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.sb.man.nz.tjnz.TjnzAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.time.Year
import kotlinx.android.synthetic.main.ac_nz.*
import skin.support.content.res.SkinCompatResources

/**
 * Presenter-backed screen that also receives watch alarm callbacks (RouNz), holiday data (NzView)
 * and BLE connection events.
 */
class NzAc : BaseActivity<NzPresenter>(), StatusAction, RouNz, NzView {
    private var TAG: String = "NzAc"
    /**
     * Request code shared by the "add" and "edit" launches of TjnzAc, so onActivityResult handles
     * both the same way.
     */
    private var REQUEST_ADD = 1001
    /**
     * Holds the only local list of alarms. Its size is compared against 8 to decide whether more
     * alarms may be added.
     */
    private lateinit var adapter: NzAdapter
    /**
     * Stays true until the first rouGetNz arrives. While it is true, a disconnect on an empty list
     * shows the error layout with a retry action.
     */
    private var isNone: Boolean = true

    override fun initPresenter(): NzPresenter {
        return NzPresenter()
    }

    /**
     * Sets up the list, and tints the add icon in the skin's accent colour as the default "can
     * add" state.
     */
    override fun initView() {
        LogUtils.d(TAG, "initView")
        rv.layoutManager = LinearLayoutManager(this)
        // The third argument is a callback into sendDataToWatch, so the adapter can push the list
        // to the watch itself, for example after a change inside an item.
        adapter = NzAdapter(
            activity,
            null
        ) { sendDataToWatch() }
        rv.adapter = adapter
        abc.rightIconView
            .setColorFilter(SkinCompatResources.getColor(this, R.color.app_cheng))
    }

    /**
     * Asks the watch for its alarms. Devices reporting support for command "0384" use the newer
     * request. The result comes back later through rouGetNz, not through a return value.
     */
    override fun loadData() {
        if (AllUtils.isCommondSupport("0384")) {
            sIntance.getNewNz()
        } else {
            sIntance.getNz()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Registers the add-icon handler and the per-row child click handlers for delete and edit.
     */
    override fun initListener() {
        abc.rightIconView.setOnClickListener {
            // The connection is looked up by the address stored under "DEVICE". Only a connection
            // in SERVICE_DISCOVERED state reaches the add path. A missing connection, or one in
            // any other state, falls through to the disconnected dialog.
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                val connection =
                    EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                if (connection != null && connection.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                    // The list is capped at 8. At exactly 8 the add screen is not opened and a
                    // toast is shown instead.
                    if (adapter.data.size == 8) {
                        ToastUtils.showShort(resources.getString(R.string.nz_remind_max))
                        return@setOnClickListener
                    }
                    val intent = Intent(this, TjnzAc::class.java)
                    // "normal" opens TjnzAc for a new alarm, while the row click below passes
                    // "add" together with the existing bean.
                    intent.putExtra("TYPE", "normal")
                    startActivityForResult(intent, REQUEST_ADD)
                    return@setOnClickListener
                }
            }
            // Bottom dialog telling the user the watch is not connected. It can only be dismissed
            // through its own button, because touch interception is off.
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_msg_woman) {
                override fun onBind(dialog: BottomDialog?, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val sBtnQd = v.findViewById<TextView>(R.id.sBtnQd)
                    tvTitle.text = resources.getString(R.string.rc_abnormal)
                    tvMsg.text = resources.getString(R.string.rc_dis)
                    sBtnQd.text = resources.getString(R.string.common_known)
                    sBtnQd.setOnClickListener { dialog!!.dismiss() }
                }
            }).setAllowInterceptTouch(false).show()

        }
        // Only these two child view ids reach the listener below. Any other view inside a row is
        // ignored.
        adapter.addChildClickViewIds(R.id.tvDelete, R.id.rl_article)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvDelete -> {
                    // Deleting needs a live BLE link, because the change is pushed to the watch
                    // right away.
                    if (!AllUtils.isBleConnected()) {
                        BottomDialog(object :
                            OnBindView<BottomDialog?>(R.layout.layout_custom_msg_woman) {
                            override fun onBind(
                                dialog: BottomDialog?,
                                v: View
                            ) {
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                val sBtnQd = v.findViewById<TextView>(R.id.sBtnQd)
                                tvTitle.text = resources.getString(R.string.rc_abnormal)
                                tvMsg.text = resources.getString(R.string.rc_dis)
                                sBtnQd.text = resources.getString(R.string.common_known)
                                sBtnQd.setOnClickListener { dialog!!.dismiss() }
                            }
                        }).setAllowInterceptTouch(false).show()
                        return@setOnItemChildClickListener
                    }
                    // Removes the row locally, sets the "NZ" flag so sendDataToWatch is not
                    // skipped, and then sends the shortened list. With nothing left, setNoNz is
                    // sent instead.
                    adapter.removeAt(position)
                    SPUtils.getInstance().put("NZ", true)
                    sendDataToWatch()
                    // After a delete the count is below 8, so the add icon goes back to its
                    // enabled tint.
                    abc.rightIconView
                        .setColorFilter(SkinCompatResources.getColor(this, R.color.app_cheng))
                    // Once the last alarm is gone, the empty state is chosen by device family,
                    // each with its own image. A device matching none of the listed checks gets no
                    // empty view.
                    if (adapter.data.size == 0) {
                        if (AllUtils.isMan()) {
                            showEmpty(R.mipmap.zwnz, R.string.status_layout_no_nz_data, null)
                        } else {
                            if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF17()) {
                                showEmpty(R.mipmap.zwnz_woman, R.string.status_layout_no_nz_data, null)
                            } else if (AllUtils.isCity2() || AllUtils.isDOF7() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isDOF16() || AllUtils.isGolf2() || AllUtils.isWhistler2() || AllUtils.isConquer2()) {
                                showEmpty(
                                    R.mipmap.zwnz_fitness,
                                    R.string.status_layout_no_nz_data,
                                    null
                                )
                            }
                        }
                    }
                }

                // Tapping a row first closes an open swipe menu. Only a tap on a closed row opens
                // the editor.
                R.id.rl_article -> {
                    val swipeMenuLayout =
                        adapter.getViewByPosition(position, R.id.swipeMenuLayout)
                            ?.let { it as SwipeMenuLayout }

                    if (swipeMenuLayout!!.isExpand) {
                        swipeMenuLayout.smoothClose()
                    } else {
                        if (!AllUtils.isBleConnected()) {
                            BottomDialog(object :
                                OnBindView<BottomDialog?>(R.layout.layout_custom_msg_woman) {
                                override fun onBind(
                                    dialog: BottomDialog?,
                                    v: View
                                ) {
                                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                    val sBtnQd = v.findViewById<TextView>(R.id.sBtnQd)
                                    tvTitle.text =
                                        resources.getString(R.string.rc_abnormal)
                                    tvMsg.text = resources.getString(R.string.rc_dis)
                                    sBtnQd.text =
                                        resources.getString(R.string.common_known)
                                    sBtnQd.setOnClickListener { dialog!!.dismiss() }
                                }
                            }).setAllowInterceptTouch(false).show()
                            return@setOnItemChildClickListener
                        }
                        // The selected alarm is passed as "nzBean" so TjnzAc edits it. The edited
                        // alarm comes back through rouGetNzAdd and is matched by id.
                        val intent = Intent(this, TjnzAc::class.java)
                        intent.putExtra("TYPE", "add")
                        intent.putExtra("nzBean", adapter.getItem(position))
                        startActivityForResult(intent, REQUEST_ADD)
                    }
                }

            }
        }
    }

    /**
     * The status layout used by StatusAction's showEmpty, showError and showComplete.
     */
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_nz
    }

    /**
     * Turned on so the base class registers this screen for events, which is how the connection
     * callbacks below are delivered.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Any change still flagged under "NZ" is pushed to the watch when the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        sendDataToWatch()
    }

    /**
     * Runs on the main thread because it may change the status layout.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        // After alarms have been received once, disconnects are ignored here, so the list already
        // shown stays on screen.
        if (isNone) {
            when (device.connectionState) {
                ConnectionState.DISCONNECTED -> {
                    LogUtils.d(TAG, "--蓝牙连接断开--")
                    if (adapter.data.size == 0) {
                        // The retry listener checks the connection again. Any state other than
                        // DISCONNECTED re-requests the alarms the same way loadData does.
                        // Otherwise only a toast is shown.
                        showError(StatusLayout.OnRetryListener { layout ->
                            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                                val connection = EasyBLE.getInstance()
                                    .getConnection(SPUtils.getInstance().getString("DEVICE"))
                                if (connection?.connectionState != ConnectionState.DISCONNECTED) {
                                    if (AllUtils.isCommondSupport("0384")) {
                                        sIntance.getNewNz()
                                    } else {
                                        sIntance.getNz()
                                    }
                                    return@OnRetryListener
                                }
                            }
                            ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                        }, resources.getString(R.string.status_layout_error_network), resources.getString(R.string.IDS_map_wrist_watch_no_connect_1))

                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Handles the full list from the watch. It replaces the adapter data and sets the add icon's
     * tint, greyed at 8 and accent otherwise. An empty list shows the device-family empty state
     * instead.
     */
    override fun rouGetNz(w: List<Alarm>) {
        isNone = false
        if (w.isNotEmpty()) {
            LogUtils.d(TAG, "--固件获取闹钟--" + GsonUtils.toJson(w))
            showComplete()
            adapter.setList(w)
            if (adapter.data.size == 8) {
                abc.rightIconView
                    .setColorFilter(resources.getColor(R.color.color_ABABAB))
            } else {
                abc.rightIconView
                    .setColorFilter(SkinCompatResources.getColor(this, R.color.app_cheng))
            }
        } else {
            LogUtils.d(TAG, "--固件无闹钟--")
            if (AllUtils.isMan()) {
                showEmpty(R.mipmap.zwnz, R.string.status_layout_no_nz_data, null)
            } else {
                if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF17()) {
                    showEmpty(R.mipmap.zwnz_woman, R.string.status_layout_no_nz_data, null)
                } else if (AllUtils.isCity2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isDOF16() || AllUtils.isGolf2() || AllUtils.isWhistler2() || AllUtils.isConquer2()) {
                    showEmpty(R.mipmap.zwnz_fitness, R.string.status_layout_no_nz_data, null)
                }
            }
        }
    }

    /**
     * Handles a single added or edited alarm, read from w[0]. An id already in the list means an
     * edit, and the fields are copied into that item. A new id is added unless an alarm with the
     * same hour, minute, repeatType and dayFlags already exists. For example, with id 5 at 07:30
     * already present, an incoming id 9 at 07:30 with equal repeatType and dayFlags is rejected
     * with a toast.
     */
    override fun rouGetNzAdd(w: List<Alarm>) {
        // When repeatType is 1 and the device supports "0385", holiday data for the current year,
        // as a decimal string, is requested from the presenter.
        if (w[0].repeatType == 1) {
            if (AllUtils.isCommondSupport("0385")) {
                presenter.getHoliday(Year.now().value.toString())
            }
        }
        // On an empty list, the incoming list becomes the data directly, with no duplicate check
        // and no icon tint update.
        if (adapter.data.size == 0) {
            showComplete()
            adapter.setList(w)
        } else {
            if (!ObjectUtils.isEmpty(CollectionUtils.find(
                    adapter.data
                ) { bean: Alarm -> w[0].id == bean.id })
            ) {
                LogUtils.d(TAG, "--修改的闹钟--" + GsonUtils.toJson(w))
                // Changes the existing object in place and refreshes only its row. The break stops
                // after the first item with a matching id.
                for (i in 0 until adapter.data.size) {
                    if (adapter.getItem(i).id == w[0].id) {
                        adapter.getItem(i).hour = w[0].hour
                        adapter.getItem(i).minute = w[0].minute
                        adapter.getItem(i).dayFlags = w[0].dayFlags
                        adapter.getItem(i).id = w[0].id
                        adapter.getItem(i).repeatType = w[0].repeatType
                        adapter.getItem(i).switch = w[0].switch
                        adapter.notifyItemChanged(adapter.getItemPosition(adapter.getItem(i)))
                        break
                    }
                }
            } else {
                if (ObjectUtils.isEmpty(CollectionUtils.find(adapter.data) { bean: Alarm ->
                        w[0].hour == bean.hour && w[0].minute == bean.minute && w[0].repeatType == bean.repeatType && w[0].dayFlags == bean.dayFlags
                    })
                ) {
                    LogUtils.d(TAG, "--添加的闹钟--" + GsonUtils.toJson(w))
                    adapter.addData(w)
                } else {
                    ToastUtils.showLong("请勿创建重复闹钟")
                }
            }
            // Re-evaluates the add icon after an edit, an add or a rejected duplicate. It is
            // greyed only when the count is exactly 8.
            if (adapter.data.size == 8) {
                abc.rightIconView
                    .setColorFilter(resources.getColor(R.color.color_ABABAB))
            } else {
                abc.rightIconView
                    .setColorFilter(SkinCompatResources.getColor(this, R.color.app_cheng))
            }
        }
    }

    /**
     * Handles a delete reported by id. It removes the matching alarm, enables the add icon, sends
     * the list, and shows the empty state when nothing is left.
     */
    override fun rouScheduleDelete(id: Long) {
        val bean =
            CollectionUtils.find(adapter.data) { alarm: Alarm -> id == alarm.id }
        abc.rightIconView
            .setColorFilter(SkinCompatResources.getColor(this, R.color.app_cheng))
        adapter.remove(bean)
        // Unlike the swipe delete, this path does not set "NZ", so the send only happens if the
        // flag is already true.
        sendDataToWatch()
        if (adapter.data.size == 0) {
            if (AllUtils.isMan()) {
                showEmpty(R.mipmap.zwnz, R.string.status_layout_no_nz_data, null)
            } else {
                if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF17()) {
                    showEmpty(R.mipmap.zwnz_woman, R.string.status_layout_no_nz_data, null)
                } else if (AllUtils.isCity2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isDOF16() || AllUtils.isGolf2() || AllUtils.isWhistler2() || AllUtils.isConquer2()) {
                    showEmpty(R.mipmap.zwnz_fitness, R.string.status_layout_no_nz_data, null)
                }
            }
        }
    }

    /**
     * Only RESULT_OK from TjnzAc triggers a send. A cancelled editor leaves the watch untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_ADD -> sendDataToWatch()
            }
        }
    }

    /**
     * 发送闹钟数据
     */
    private fun sendDataToWatch() {
        // The flag works as a one-shot "dirty" marker. When it is false, or never written, the
        // call does nothing at all.
        if (SPUtils.getInstance().getBoolean("NZ", false)) {
            if (adapter.data.size != 0) {
                val list = ArrayList<Alarm>()
                // Builds new Alarm objects field by field from the adapter data. With 3 rows, a
                // list of 3 copies is sent in adapter order.
                for (i in 0 until adapter.data.size) {
                    val alarm = Alarm(
                        adapter.data[i].id,
                        adapter.data[i].hour,
                        adapter.data[i].minute,
                        adapter.data[i].switch,
                        adapter.data[i].dayFlags,
                        adapter.data[i].repeatType
                    )
                    list.add(alarm)
                }
                LogUtils.d(TAG, "--闹钟数据--" + GsonUtils.toJson(list))
                // Devices supporting "0383" receive the newer set command, and all others receive
                // the older one.
                if (AllUtils.isCommondSupport("0383")) {
                    sIntance.setNewNz(list)
                } else {
                    sIntance.setNz(list)
                }
            } else {
                LogUtils.d(TAG, "--无闹钟数据--")
                // An empty list is sent as an explicit "no alarms" command, not as an empty list.
                sIntance.setNoNz()
            }
            // The flag is cleared after either branch, so a second call without a new change sends
            // nothing.
            SPUtils.getInstance().put("NZ", false)
        }
    }

    /**
     * The holiday string delivered through NzView is forwarded to the watch unchanged.
     */
    override fun onHoliday(v: String) {
        sIntance.sendHoliday(v)
    }
}

/*
 * Shows and edits the face-mask reminder alarms kept on a connected watch over BLE. On load it
 * checks the saved device's connection, asks BleUtils for the alarms, and fills MaskAdapter when
 * they arrive through rouGetMask. Adding and editing go through AddRemindAc, launched for a
 * result. Deletes and returned changes alter the adapter's list, and sendDataToWatch then pushes
 * the whole list back. That list is the state all these paths share, and currentPosition ties an
 * edit tap to the result that comes back later.
 */
package com.eldeza.app.ui.fragment.sb.woman.mask

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MaskAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.SetMask
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouMask
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.AllUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlin.random.Random
import kotlinx.android.synthetic.main.ac_mask_remind.*

class MaskRemindAc : BaseActivity<BasePresenter<BaseView>>(), StatusAction, RouMask {

    private val TAG: String = "MaskRemindAc"
    // One request code serves both add and edit; the "resultType" extra in the returned intent
    // tells them apart.
    private var REQUEST_CODE = 1001
    // Set only when a row is tapped for editing, and read in onActivityResult to find the row an
    // "edit" or "del" result applies to.
    private var currentPosition = 0
    private lateinit var adapter: MaskAdapter

    override fun getLayoutId(): Int {
        return R.layout.ac_mask_remind
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        BleUtils.sIntance.polling = true

        rv.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no data, and each call of this lambda resends the full current
        // list, not just the changed item.
        adapter = MaskAdapter(null) {
            sendDataToWatch()
        }
        rv.adapter = adapter
    }

    override fun loadData() {
        // Only asks the watch when the connection stored under the "DEVICE" address has reached
        // SERVICE_DISCOVERED; otherwise it shows the error state, whose retry calls getMask.
        if(EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null && EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED){
            getMask()
        }else {
            showError(StatusLayout.OnRetryListener { getMask() }, getString(R.string.common_get_data_failed), getString(R.string.IDS_map_wrist_watch_no_connect_1))
        }
    }

    // Shows a wait dialog that stays up until rouGetMask dismisses it, so the reply is expected
    // through that callback.
    private fun getMask(){
        if (AllUtils.isBleConnected()) {
            WaitDialog.show(ActivityUtils.getTopActivity(), getString(R.string.common_data_loading))
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    return@setOnBackPressedListener false
                }
            BleUtils.sIntance.getMask()
        } else {
            ToastUtils.showShort(getString(R.string.IDS_map_wrist_watch_no_connect_1))
        }
    }



    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        abc.rightIconView.setOnClickListener {
            if(EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null && EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED){
                // The list is capped at eight reminders; setIcon greys the button at the same
                // limit.
                if (adapter.data.size == 8) {
                    ToastUtils.showShort(getString(R.string.facial_mask_remind_max))
                    return@setOnClickListener
                }
                val intent = Intent(this, AddRemindAc::class.java)
                intent.putExtra("TYPE", "add")
                startActivityForResult(intent, REQUEST_CODE)
            }else{
                BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_msg_woman) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val tvTitel = v!!.findViewById<TextView>(R.id.tvTitel)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        val sBtnQd = v.findViewById<TextView>(R.id.sBtnQd)
                        tvTitel.text = resources.getString(R.string.rc_abnormal)
                        tvMsg.text = resources.getString(R.string.rc_dis)
                        sBtnQd.text = resources.getString(R.string.common_known)
                        sBtnQd.setOnClickListener {
                            dialog!!.dismiss()
                        }
                    }
                }).setAllowInterceptTouch(false).show()
            }
        }

        // Only views registered here reach the child-click listener below.
        adapter.addChildClickViewIds(R.id.delete, R.id.rl_article)
        adapter.setOnItemChildClickListener { _, view, pos ->
            when (view.id) {
                R.id.rl_article -> {
                    currentPosition = pos
                    val intent = Intent(this, AddRemindAc::class.java)
                    intent.putExtra("TYPE", "edit")
                    intent.putExtra("maskBean", adapter.getItem(pos))
                    startActivityForResult(intent, REQUEST_CODE)
                }
                R.id.delete -> {
                    // Deleting from the list sends the shortened list straight away, and an empty
                    // list turns into setNoMask inside sendDataToWatch.
                    adapter.removeAt(pos)
                    sendDataToWatch()
                    setIcon()
                }
            }
        }
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // The watch's reply to getMask lands here; it closes the wait dialog and clears the status
    // layout before filling the list.
    override fun rouGetMask(w: MutableList<SetMask.Alarm>) {
        Log.d(TAG, "rouGetMask-w=" + w.size)
        WaitDialog.dismiss()
        showComplete()
        if (w.isNotEmpty()) {
            for (i in w.indices) {
                Log.d(TAG, "rouGetMask-w=" + GsonUtils.toJson(w[i]))
            }
            adapter.setList(w)
            setIcon()
        } else {
            // With no alarms, the adapter shows this inflated layout in place of rows.
            val emptyView = layoutInflater.inflate(R.layout.ac_mask_remind_empty, null)
            adapter.setEmptyView(emptyView)
        }
    }

    override fun rouSetMask(w: MutableList<SetMask.Alarm>) {
        Log.d(TAG, "rouSetMask")
    }

    override fun rouSetMaskScu(w: Boolean) {
        Log.d(TAG, "rouSetMaskScu-w=$w")
    }

    // Only results for REQUEST_CODE with RESULT_OK change the list, and every accepted result
    // resends the whole list to the watch.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                val resultType = data.getStringExtra("resultType")
                if ("del" == resultType) {
                    // Removes the row stored in currentPosition, which is the row last opened for
                    // editing.
                    adapter.removeAt(currentPosition)
                } else if ("add" == resultType || "edit" == resultType) {
                    val json = data.getStringExtra("resultData")
                    // The editor sends the alarm back as JSON, rebuilt here with Gson.
                    val alarm = GsonUtils.fromJson(json, SetMask.Alarm::class.java)
                    if ("add" == resultType) {
                        adapter.data.add(alarm)
                    } else {
                        // Copies the six fields into the existing object in place, so the adapter
                        // keeps the same item instance.
                        adapter.data[currentPosition].hour = alarm.hour
                        adapter.data[currentPosition].minute = alarm.minute
                        adapter.data[currentPosition].dayFlags = alarm.dayFlags
                        adapter.data[currentPosition].id = alarm.id
                        adapter.data[currentPosition].switch = alarm.switch
                        adapter.data[currentPosition].maskType = alarm.maskType
                    }
                }
                adapter.notifyDataSetChanged()
                sendDataToWatch()
                if (adapter.data.size != 0) {
                    showComplete()
                    setIcon()
                } else {
                    val emptyView = layoutInflater.inflate(R.layout.ac_mask_remind_empty, null)
                    adapter.setEmptyView(emptyView)
                }
            }
        }
    }

    // Builds a fresh Alarm for each row with a new random id and the row's hour, minute, mask
    // type, switch and day flags. For example, three rows give a three-item list for setMask,
    // while zero rows call setNoMask instead.
    private fun sendDataToWatch() {
        if (adapter.data.size != 0) {
            val list = ArrayList<SetMask.Alarm>()
            for (i in adapter.data.indices) {
                list.add(
                    SetMask.Alarm(
                        Random.nextLong(),
                        adapter.data[i].hour,
                        adapter.data[i].minute,
                        adapter.data[i].maskType,
                        adapter.data[i].switch,
                        adapter.data[i].dayFlags
                    )
                )
            }
            BleUtils.sIntance.setMask(list)
        } else {
            BleUtils.sIntance.setNoMask()
        }
    }

    // At eight or more items the add icon is tinted grey; below that it uses the app's accent
    // colour. The click handler still enforces the limit on its own.
    private fun setIcon() {
        if (adapter.data.size >= 8) {
            abc.rightIconView.setColorFilter(Color.GRAY)
        } else {
            abc.rightIconView.setColorFilter(resources.getColor(R.color.app_cheng))
        }
    }
}

/*
 * Shows the user's diving records grouped by month, filtered by a diving type, and can pull fresh
 * records from a connected Bluetooth device. Shortly after opening, loadData checks the saved
 * device connection. If the device is ready, it shows a wait dialog, starts an eight-second
 * dismiss timer and asks BleUtils for recent days; if not, it loads types and months through the
 * presenter instead. Presenter callbacks fill the month adapter, and the first two months get
 * their items eagerly. currentParentPosition and currentChildPosition link each expand or delete
 * request to the reply that comes back later, so they must be set before the presenter call.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.DivingRecordByMonthAdapter
import com.eldeza.app.adapter.DivingSelectorAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.diving.DivingBean
import com.eldeza.app.bean.diving.DivingDate
import com.eldeza.app.bean.diving.DivingDateBean
import com.eldeza.app.bean.diving.DivingTypeData
import com.eldeza.app.bean.sp.DivingData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouDiv
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.divingRecord.recordByMonth.DivingRecordByMonthAc
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_diving_record.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import per.goweii.actionbarex.common.ActionBarCommon
import java.io.Serializable
import java.text.SimpleDateFormat

class DivingRecordAc : BaseActivity<DivingRecordPresenter>(), StatusAction, DivingRecordContract, RouDiv {

    private val TAG = "DivingRecordAc"

    /**
     * Index of the month row that the next showItemsDate or deleteDetailRecordSuccess reply
     * applies to.
     */
    private var currentParentPosition = 0
    /**
     * Index of the deleted record inside that month's items, used when the delete succeeds.
     */
    private var currentChildPosition = 0
    /**
     * Type filter sent with every presenter query; 0 is the all-types view, the only view that
     * enables the month page.
     */
    var divingType: Int = 0
    /**
     * Set just before the sync wait dialog is shown and cleared by its dismiss callback, so
     * startTimer dismisses only while that dialog is still up.
     */
    var isWaitingDialogShow = false
    var adapter = DivingRecordByMonthAdapter()
    var typeList = mutableListOf<DivingTypeData>()
    /**
     * Month list last loaded in the all-types view, handed to the month page as a Serializable
     * extra.
     */
    private var allList: List<DivingDate> = mutableListOf()
    private var currentChildId = ""

    override fun getLayoutId(): Int {
        return R.layout.ac_diving_record
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * 获取通用布局控件
     */
    override fun getStatusLayout(): StatusLayout {
        // The status layout that showComplete, showEmpty and showError switch between.
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): DivingRecordPresenter? {
        return DivingRecordPresenter()
    }

    override fun initView() {
        abc.rightIconView.visibility = View.GONE

        // The type picker opens only after showDivingTypeData has supplied types; it is anchored
        // below the title bar.
        rvSelectSport.setOnClickListener {
            if (typeList.isEmpty()) return@setOnClickListener

            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val rvType = v.findViewById<RecyclerView>(R.id.rvType)
                    val divingTypeAdapter = DivingSelectorAdapter()

                    // Adapter positions match typeList positions, so a click index picks both the
                    // shown name and its type code.
                    val types = typeList.map {
                        it.divingName
                    }
                    divingTypeAdapter.data = types.toMutableList()
                    rvType.layoutManager = LinearLayoutManager(context)
                    rvType.adapter = divingTypeAdapter
                    divingTypeAdapter.setOnItemClickListener { adapter, view, position ->
                        divingType = typeList[position].divingType!!
                        tvTitle.text = divingTypeAdapter.getItem(position)
                        presenter.loadDivingDate(divingType)
                        dialog.dismiss()
                    }
                }
            }).setEnterAnimResId(R.anim.dialog_top_in_enter)
                .setExitAnimResId(R.anim.dialog_top_out_exit)
                .setAlignBaseViewGravity(rvSelectSport, Gravity.BOTTOM)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The right icon is visible only in the all-types view with data, so allList here is the
        // full month list.
        abc.setOnRightIconClickListener {
            val intent = Intent(this@DivingRecordAc, DivingRecordByMonthAc::class.java)
            intent.putExtra("divingType", divingType)
            intent.putExtra("dateList", allList as Serializable)
            startActivity(intent)
        }
    }

    override fun loadData() {
        // The 800 ms delay gives the Bluetooth connection time to settle before its state is read.
        val handler = Handler()
        handler.postDelayed(Runnable {
            BleUtils.sIntance.polling = true
            // The device address is the one saved under "DEVICE"; only a connection whose services
            // are discovered counts as ready.
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                val connection =
                    EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                if (connection?.connectionState === ConnectionState.SERVICE_DISCOVERED) {
                    val isTimeDay = SPUtils.getInstance().getString("divingTimeDay").isNotEmpty()
                    // Days to sync: 7 when no last-sync day is stored, otherwise the day span to
                    // that stored day plus one, raised from 1 to 2 and capped at 7. Example:
                    // stored three days ago gives span 3, so 4 days; stored today gives 0 + 1 = 1,
                    // raised to 2; stored ten days ago gives 11, capped to 7.
                    var days = 7
                    if (isTimeDay) {
                        days = (TimeUtils.getTimeSpan(
                            TimeUtils.getNowDate(),
                            TimeUtils.string2Date(SPUtils.getInstance().getString("divingTimeDay")),
                            TimeConstants.DAY
                        ) + 1).toInt()
                        if (days == 1) {
                            days = 2
                        } else if (days >= 7) {
                            days = 7
                        }
                    }

                    isWaitingDialogShow = true
                    WaitDialog.show(resources.getString(R.string.divingRecord_data_sync))
                        .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog?>() {
                            override fun onDismiss(dialog: WaitDialog?) {
                                isWaitingDialogShow = false
                                super.onDismiss(dialog)
                            }
                        })
                        .setOnBackPressedListener {
                            // Back closes the wait dialog; returning false leaves the press
                            // unconsumed.
                            WaitDialog.dismiss()
                            false
                        }
                    // The timer closes the wait dialog after eight seconds even if the device
                    // never answers.
                    startTimer()
                    // The sync range ends today, formatted yyyy-MM-dd, and covers the computed
                    // number of days; results arrive through rouDiv, rouS and rouE.
                    BleUtils.sIntance.getDrving(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), days)

                    LogUtils.i(TAG, "DivingRecordAc-----getDrving")
                    // Returning here skips the server load; after a successful sync, rouS does
                    // that load instead.
                    return@Runnable
                }
            }
            // Without a ready device, the user gets a notice and the page falls back to the stored
            // records.
            PopNotification.show(
                getString(R.string.tip_connect_bluetooth)
            )
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            presenter.loadDivingType()
            presenter.loadDivingDate(divingType)
        }, 800)
    }

    override fun initListener() {
        // Both the delete button and the content area of a month row are registered, but only the
        // delete button gets a handler here.
        adapter.addChildClickViewIds(R.id.tvDelete, R.id.llContent)
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            if (view.id == R.id.tvDelete) {
                BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val msg = v!!.findViewById<TextView>(R.id.tvMsg)
                        val cancel = v.findViewById<TextView>(R.id.txQx)
                        val determine = v.findViewById<TextView>(R.id.txBc)
                        msg.text = getString(R.string.divingRecord_data_delete)
                        cancel.text = getString(R.string.common_cancel)
                        determine.text = getString(R.string.common_delete)
                        determine.setOnClickListener {
                            // Deletes the whole month for the current type; deleteMonthSuccess
                            // reloads the list afterwards.
                            presenter.deleteMonthRecord(
                                divingType,
                                adapter.data.get(i).year,
                                adapter.data.get(i).month
                            )
                            dialog!!.dismiss()
                        }
                        cancel.setOnClickListener {
                            dialog!!.dismiss()
                        }
                    }
                }).setAllowInterceptTouch(false).show()
            }
        }

        adapter.setMyListener(object : DivingRecordByMonthAdapter.OnGetItemDataListener {
            override fun onGetData(position: Int) {
                // Recorded before the request so that showItemsDate writes the returned items into
                // this month.
                currentParentPosition = position
                presenter.loadDivingItemsDate(
                    divingType,
                    adapter.data.get(position).year,
                    adapter.data.get(position).month
                )
            }

            override fun onDeleteItem(
                id: String,
                position: Int
            ) {
                // The month is found by record id because the position given is the record's index
                // inside that month, not the month's row index.
                currentParentPosition = adapter.data.indexOfFirst { month -> month.items.any { it.id == id } }
                currentChildPosition = position
                currentChildId = id
                presenter.deleteDetailRecord(id)
            }
        })

        // Only pull-to-refresh is used; the refresh indicator stops after two seconds whatever the
        // sync does.
        srl.setEnableLoadMore(false)
        srl.setOnRefreshListener {
            srl.finishRefresh(2000)

            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                val connection =
                    EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                if (connection?.connectionState === ConnectionState.SERVICE_DISCOVERED) {
                    // Same readiness check, day calculation and wait dialog as loadData.
                    BleUtils.sIntance.polling = true
                    val isTimeDay = SPUtils.getInstance().getString("divingTimeDay").isNotEmpty()
                    var days = 7
                    if (isTimeDay) {
                        days = (TimeUtils.getTimeSpan(
                            TimeUtils.getNowDate(),
                            TimeUtils.string2Date(SPUtils.getInstance().getString("divingTimeDay")),
                            TimeConstants.DAY
                        ) + 1).toInt()
                        if (days == 1) {
                            days = 2
                        } else if (days >= 7) {
                            days = 7
                        }
                    }

                    isWaitingDialogShow = true
                    WaitDialog.show(resources.getString(R.string.divingRecord_data_sync))
                        .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog?>() {
                            override fun onDismiss(dialog: WaitDialog?) {
                                isWaitingDialogShow = false
                                super.onDismiss(dialog)
                            }
                        })
                        .setOnBackPressedListener {
                            WaitDialog.dismiss()
                            false
                        }
                    startTimer()

                    BleUtils.sIntance.getDrving(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), days)
                    return@setOnRefreshListener
                }
            }
            // Unlike loadData, an unconnected refresh only shows a notice and does not reload from
            // the presenter.
            PopNotification.show(
                getString(R.string.common_connect_ble)
            )
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        }
    }

    private var upload = true
    private fun startTimer(){
        // Runs on GlobalScope, so the timer is not tied to this activity's lifetime; the dismiss
        // itself runs on the main thread.
        GlobalScope.launch {
            delay(8000)
            withContext(Dispatchers.Main) {
                if (isWaitingDialogShow){
                    WaitDialog.dismiss()
                }
            }
        }
    }

    /**
     * Any presenter failure shows a notice and the error status, whose retry reloads both the type
     * list and the month list.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(
            getString(R.string.common_connect_service_error)
        )
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()

        showError(object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                presenter.loadDivingType()
                presenter.loadDivingDate(divingType)
            }
        })
    }

    override fun showDivingTypeData(list: MutableList<DivingTypeData>) {
        // The picker is enabled only with more than one type; with one or none, the title is a
        // plain label.
        setTitleState(list.size > 1)
        typeList = list
        // setTitleState has just reset the title to the all-types label, so a selected type's name
        // is restored from the fresh list.
        if (list.size > 1 && divingType != 0) {
            list.firstOrNull { it.divingType == divingType }?.let { tvTitle.text = it.divingName }
        }
    }

    /**
     * 根据运动类型判断标题样式
     * @param hasData Boolean
     */
    private fun setTitleState(hasData: Boolean){
        if (hasData) {
            rvSelectSport.isEnabled = true
            tvTitle.text = getString(R.string.divingRecord_all)
            ivArrow.visibility = View.VISIBLE
        } else {
            rvSelectSport.isEnabled = false
            tvTitle.text = getString(R.string.divingRecord)
            ivArrow.visibility = View.GONE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun showDivingDateData(date: DivingDateBean) {

        // Months are ordered newest first by their time field.
        val dateList = date.data!!.sortedByDescending {
            it.time
        }
        if (dateList.isNotEmpty()){
            // Only the two newest months start expanded, matching the two eager item loads below.
            dateList.forEachIndexed { index, divingDate ->
                divingDate.isExpanded = index == 0 || index == 1
            }
            adapter.data = dateList as MutableList<DivingDate>
            // Reset because the row indexes from the earlier list no longer apply.
            currentParentPosition = 0
            // Separate presenter calls for rows 0 and 1 reply through showItemsDate1 and
            // showItemsDate2, so these loads cannot mix with a month the user expands later.
            if ((adapter.data.size) > 0) presenter.loadDivingItemsDate1(
                divingType,
                adapter.data[0].year,
                adapter.data[0].month
            )
            if ((adapter.data.size) > 1) presenter.loadDivingItemsDate2(
                divingType,
                adapter.data[1].year,
                adapter.data[1].month
            )
            showComplete()

            // The month page only opens from the all-types view (type 0). allList is replaced on
            // every non-empty load of that view.
            if (divingType == 0) {
                abc.rightIconView.visibility = View.VISIBLE
                allList = dateList
            } else {
                abc.rightIconView.visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        }else{
            // An empty result replaces the list with the no-data status and hides the month page
            // icon; the adapter data is left unchanged.
            showEmpty(
                R.mipmap.common_nodata,
                R.string.divingRecord_no_data,
                null
            )

            abc.rightIconView.visibility = View.GONE
        }
    }

    override fun showItemsDate(data: MutableList<DivingBean>) {
        // Fills whichever month was last expanded through onGetData or last deleted from through
        // onDeleteItem. A reply that arrives after another month was opened goes to the newer position.
        adapter.data[currentParentPosition].items = data
        adapter.notifyItemChanged(currentParentPosition)
    }

    override fun showItemsDate1(data: MutableList<DivingBean>) {
        // Always targets the first row, the newest month.
        adapter.data[0].items = data
        adapter.notifyItemChanged(0)
    }

    override fun showItemsDate2(data: MutableList<DivingBean>) {
        // Always targets the second row.
        adapter.data[1].items = data
        adapter.notifyItemChanged(1)
    }

    override fun deleteMonthSuccess() {
        // After a month is deleted, the list is refetched instead of removing the row locally.
        presenter.loadDivingDate(divingType)
    }

    override fun deleteDetailRecordSuccess() {
        // The record is removed from a copy of the month's items, which then replaces the old list
        // before that row is redrawn.
        val itemList = adapter.data[currentParentPosition].items.toMutableList()
        itemList.remove(itemList[currentChildPosition])
        adapter.data[currentParentPosition].items = itemList
        adapter.notifyItemChanged(currentParentPosition)

        // When the last record of the only month is removed, the list is refetched so the empty
        // status can appear.
        if (adapter.data.size == 1 && itemList.isEmpty()) {
            presenter.loadDivingDate(divingType)
        }
    }

    /**
     * 潜水数据回调
     * @param w DivingData
     */
    override fun rouDiv(w: DivingData) {
        // Each record received over Bluetooth is logged as JSON and handed to the presenter.
        LogUtils.i(TAG, "DivingRecordAc-----rouDiv:"+ GsonUtils.toJson(w))
        presenter.divingData(w)
    }

    override fun rouS(v: String) {
        LogUtils.i(TAG, "DivingRecordAc-----rouS:"+v)
        // A sync success shows a tip on whatever activity is on top, then reloads types and months
        // so the new records appear.
        TipDialog.show(ActivityUtils.getTopActivity(), v, WaitDialog.TYPE.SUCCESS)
        presenter.loadDivingType()
        presenter.loadDivingDate(divingType)
    }

    override fun rouE(v: String) {
        LogUtils.i(TAG, "DivingRecordAc-----rouE:"+v)
        // A sync failure only shows an error tip; the list stays as it was.
        TipDialog.show(ActivityUtils.getTopActivity(), v, WaitDialog.TYPE.ERROR)
    }

    override fun divingData(date: EditMemberAccount) {

    }

}

/*
 * Shows a schedule of thirteen prenatal examinations for the current pregnancy and marks each one
 * as overdue, current or finished. initView checks whether the device saved under the "DEVICE" key
 * has a BLE connection with discovered services. If it has none, it shows an empty state whose
 * retry re-checks the connection. setData builds the list either from the saved JSON
 * "AntenatalCareList" or from the due date, and it also schedules a reminder request to the
 * device. The list is only shown when rouGetProduct receives the device's flags, merges them into
 * the list, saves the list and attaches the adapter.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import android.content.Intent
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.AntenatalCareAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.AntenatalCare
import com.eldeza.app.bean.female.SetProduct
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouProduct
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.Connection
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The screen uses no presenter. It takes its data from intent extras, SharedPreferences and the
 * BleUtils singleton, and gets device results through the RouProduct callbacks.
 */
class MyAntenatalCareAc : BaseActivity<BasePresenter<BaseView>>(), RouProduct, StatusAction {
    private val TAG = "MyAntenatalCareAc"

    /**
     * Expected date of confinement as a "yyyyMMdd" string, read from the intent in loadData. It is
     * the anchor for every computed examination date.
     */
    private var mEDC = "";
    /**
     * Current pregnancy week from the intent, defaulting to 0. It decides which entries are
     * overdue and which single entry is current.
     */
    private var mPregnantWeek:Int = 0
    /**
     * The alarm list from the last non-empty rouGetProduct call. It is matched to mList by index.
     */
    private var mListFinishFlag: MutableList<SetProduct.Alarm> = arrayListOf()
    /**
     * The thirteen examination entries in week order (12, 16, …, 40). The isCurrent selection
     * indexes up to position 12, so the list must hold at least thirteen items.
     */
    private var mList: MutableList<AntenatalCare> = arrayListOf()
    /**
     * Created on the activity's thread, so the delayed device request in setData runs on that
     * thread's looper.
     */
    private val mHandler = Handler()

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv);
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_my_antenatal_care
    }

    override fun initView() {
        // Only a connection in SERVICE_DISCOVERED state counts as connected. Any other state, or
        // no connection at all, leads to the same empty state with a retry.
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
            val connection: Connection? = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
            if(connection?.connectionState== ConnectionState.SERVICE_DISCOVERED){
                showComplete();
            }else{
                // The retry does nothing unless the connection is now ready. When it is ready, the
                // retry shows content and runs setData to start a new request.
                showEmpty(R.mipmap.common_nodata,R.string.IDS_metal_get_fail,R.string.IDS_map_wrist_watch_no_connect_1,object : StatusLayout.OnRetryListener{
                    override fun onRetry(layout: StatusLayout?) {
                        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                            val connection: Connection? = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                            if(connection?.connectionState== ConnectionState.SERVICE_DISCOVERED){
                                showComplete();
                                setData()
                            }
                        }
                    }

                })
            }
        } else {
            // Same retry behaviour as the disconnected branch above, used when EasyBLE has no
            // connection object for the saved device address.
            showEmpty(R.mipmap.common_nodata,R.string.IDS_metal_get_fail,R.string.IDS_map_wrist_watch_no_connect_1,object : StatusLayout.OnRetryListener{
                override fun onRetry(layout: StatusLayout?) {
                    if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                        val connection: Connection? = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                        if(connection?.connectionState== ConnectionState.SERVICE_DISCOVERED){
                            showComplete();
                            setData()
                        }
                    }
                }

            })
        }

    }

    override fun initListener() {
    }
    override fun onPause() {
        LogUtils.i(TAG, "onPause");
        // Clearing the handler cancels a device request that setData scheduled less than 800 ms
        // earlier. Turning polling off stops BleUtils polling while the screen is hidden.
        mHandler.removeCallbacksAndMessages(null)
        BleUtils.sIntance.polling = false
        super.onPause()

    }
    override fun loadData() {
        // getStringExtra returns null when the extra is missing, and Kotlin's nullable toString
        // turns that into the text "null". SimpleDateFormat.parse in setData cannot read that text
        // and throws.
        mEDC = intent.getStringExtra("EDC").toString()
        // A missing "pregnantWeek" extra gives 0. Through the isCurrent rules that selects the
        // first examination, and no entry is marked overdue.
        mPregnantWeek = intent.getIntExtra("pregnantWeek",0)
        LogUtils.i(TAG, "loadData mEDC:" + mEDC + ", mPregnantWeek:"+mPregnantWeek);
    }
    /**
     * setData is called from onResume and from the connection retry, so it runs again each time
     * the screen returns. It rebuilds mList but does not attach it to the RecyclerView; that only
     * happens in rouGetProduct.
     */
    private fun setData(){
        // Sends the reminder request 800 ms after setData runs, with polling enabled first.
        // onPause cancels the request if the screen is left before the delay ends.
        mHandler.postDelayed({
            BleUtils.sIntance.polling = true
            BleUtils.sIntance.getPerinatalReminder();
        },800)

        // Clearing first keeps repeated onResume calls from adding another thirteen entries to the
        // computed list.
        mList.clear()
        // SPUtils returns an empty string when nothing is saved. The list is saved in
        // rouGetProduct, so until the device has answered once, the dates are computed from the
        // due date.
        var data = SPUtils.getInstance().getString("AntenatalCareList")
        LogUtils.i(TAG, "onResume data:" + data);
        if (data!!.isEmpty()){
            val sdf = SimpleDateFormat("yyyyMMdd")
            // The due date is parsed once, and each of the thirteen calendars below starts from a
            // copy of it.
            var dateNage = sdf.parse(mEDC)
            val calendar1 = Calendar.getInstance()
            calendar1.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar1.time:" + calendar1.get(Calendar.YEAR) + "-" + (calendar1.get(Calendar.MONTH) + 1) + "-" + calendar1.get(Calendar.DAY_OF_MONTH));
            // Each examination date is the due date minus a fixed number of days. Here 14 * 14 + 6
            // = 202 days for the week-12 visit. The offsets that follow step down by 28 days for
            // each 4-week step, 14 days for each 2-week step and 7 days for each 1-week step.
            calendar1.add(Calendar.DAY_OF_YEAR, -(14 * 14 + 6))
            // The time is set to 08:00 on the computed day, keeping the date. The stored date
            // string uses unpadded month and day, for example "2024-3-5", and the weekday is
            // Calendar's DAY_OF_WEEK number as text, where 1 is Sunday.
            calendar1.set(calendar1.get(Calendar.YEAR),calendar1.get(Calendar.MONTH),calendar1.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare1 = AntenatalCare(resources.getString(R.string.pregnancy_first_prenatal_examination),12,calendar1.get(Calendar.YEAR).toString()+"-"+(calendar1.get(Calendar.MONTH) + 1)+"-"+calendar1.get(Calendar.DAY_OF_MONTH), calendar1.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar2 = Calendar.getInstance()
            calendar2.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar2.time:" + calendar2.get(Calendar.YEAR) + "-" + (calendar2.get(Calendar.MONTH) + 1) + "-" + calendar2.get(Calendar.DAY_OF_MONTH));
            // 14 * 12 + 6 = 174 days before the due date for week 16, which is 28 days after the
            // week-12 date.
            calendar2.add(Calendar.DAY_OF_YEAR, -(14 * 12 + 6))
            calendar2.set(calendar2.get(Calendar.YEAR),calendar2.get(Calendar.MONTH),calendar2.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare2 = AntenatalCare(resources.getString(R.string.pregnancy_second_prenatal_examination),16,calendar2.get(Calendar.YEAR).toString()+"-"+(calendar2.get(Calendar.MONTH) + 1)+"-"+calendar2.get(Calendar.DAY_OF_MONTH), calendar2.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar3 = Calendar.getInstance()
            calendar3.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar3.time:" + calendar3.get(Calendar.YEAR) + "-" + (calendar3.get(Calendar.MONTH) + 1) + "-" + calendar3.get(Calendar.DAY_OF_MONTH));
            calendar3.add(Calendar.DAY_OF_YEAR, -(14 * 10 + 6))
            calendar3.set(calendar3.get(Calendar.YEAR),calendar3.get(Calendar.MONTH),calendar3.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare3 = AntenatalCare(resources.getString(R.string.pregnancy_third_prenatal_examination),20,calendar3.get(Calendar.YEAR).toString()+"-"+(calendar3.get(Calendar.MONTH) + 1)+"-"+calendar3.get(Calendar.DAY_OF_MONTH), calendar3.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar4 = Calendar.getInstance()
            calendar4.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar4.time:" + calendar4.get(Calendar.YEAR) + "-" + (calendar4.get(Calendar.MONTH) + 1) + "-" + calendar4.get(Calendar.DAY_OF_MONTH));
            calendar4.add(Calendar.DAY_OF_YEAR, -(14 * 8 + 6))
            calendar4.set(calendar4.get(Calendar.YEAR),calendar4.get(Calendar.MONTH),calendar4.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare4 = AntenatalCare(resources.getString(R.string.pregnancy_fourth_prenatal_examination),24,calendar4.get(Calendar.YEAR).toString()+"-"+(calendar4.get(Calendar.MONTH) + 1)+"-"+calendar4.get(Calendar.DAY_OF_MONTH), calendar4.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar5 = Calendar.getInstance()
            calendar5.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar5.time:" + calendar5.get(Calendar.YEAR) + "-" + (calendar5.get(Calendar.MONTH) + 1) + "-" + calendar5.get(Calendar.DAY_OF_MONTH));
            calendar5.add(Calendar.DAY_OF_YEAR, -(14 * 6 + 6))
            calendar5.set(calendar5.get(Calendar.YEAR),calendar5.get(Calendar.MONTH),calendar5.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare5 = AntenatalCare(resources.getString(R.string.pregnancy_fifth_prenatal_examination),28,calendar5.get(Calendar.YEAR).toString()+"-"+(calendar5.get(Calendar.MONTH) + 1)+"-"+calendar5.get(Calendar.DAY_OF_MONTH), calendar5.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar6 = Calendar.getInstance()
            calendar6.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar6.time:" + calendar6.get(Calendar.YEAR) + "-" + (calendar6.get(Calendar.MONTH) + 1) + "-" + calendar6.get(Calendar.DAY_OF_MONTH));
            // 14 * 5 + 6 = 76 days for week 30. The spacing changes here from 28-day to 14-day
            // steps, matching the change from 4-week to 2-week intervals.
            calendar6.add(Calendar.DAY_OF_YEAR, -(14 * 5 + 6))
            calendar6.set(calendar6.get(Calendar.YEAR),calendar6.get(Calendar.MONTH),calendar6.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare6 = AntenatalCare(resources.getString(R.string.pregnancy_sixth_prenatal_examination),30,calendar6.get(Calendar.YEAR).toString()+"-"+(calendar6.get(Calendar.MONTH) + 1)+"-"+calendar6.get(Calendar.DAY_OF_MONTH), calendar6.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar7 = Calendar.getInstance()
            calendar7.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar7.time:" + calendar7.get(Calendar.YEAR) + "-" + (calendar7.get(Calendar.MONTH) + 1) + "-" + calendar7.get(Calendar.DAY_OF_MONTH));
            calendar7.add(Calendar.DAY_OF_YEAR, -(14 * 4 + 6))
            calendar7.set(calendar7.get(Calendar.YEAR),calendar7.get(Calendar.MONTH),calendar7.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare7 = AntenatalCare(resources.getString(R.string.pregnancy_seventh_prenatal_examination),32,calendar7.get(Calendar.YEAR).toString()+"-"+(calendar7.get(Calendar.MONTH) + 1)+"-"+calendar7.get(Calendar.DAY_OF_MONTH), calendar7.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar8 = Calendar.getInstance()
            calendar8.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar8.time:" + calendar8.get(Calendar.YEAR) + "-" + (calendar8.get(Calendar.MONTH) + 1) + "-" + calendar8.get(Calendar.DAY_OF_MONTH));
            calendar8.add(Calendar.DAY_OF_YEAR, -(14 * 3 + 6))
            calendar8.set(calendar8.get(Calendar.YEAR),calendar8.get(Calendar.MONTH),calendar8.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare8 = AntenatalCare(resources.getString(R.string.pregnancy_eighth_prenatal_examination),34,calendar8.get(Calendar.YEAR).toString()+"-"+(calendar8.get(Calendar.MONTH) + 1)+"-"+calendar8.get(Calendar.DAY_OF_MONTH), calendar8.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar9 = Calendar.getInstance()
            calendar9.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar9.time:" + calendar9.get(Calendar.YEAR) + "-" + (calendar9.get(Calendar.MONTH) + 1) + "-" + calendar9.get(Calendar.DAY_OF_MONTH));
            calendar9.add(Calendar.DAY_OF_YEAR, -(14 * 2 + 6))
            calendar9.set(calendar9.get(Calendar.YEAR),calendar9.get(Calendar.MONTH),calendar9.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare9 = AntenatalCare(resources.getString(R.string.pregnancy_ninth_prenatal_examination),36,calendar9.get(Calendar.YEAR).toString()+"-"+(calendar9.get(Calendar.MONTH) + 1)+"-"+calendar9.get(Calendar.DAY_OF_MONTH), calendar9.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar10 = Calendar.getInstance()
            calendar10.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar10.time:" + calendar10.get(Calendar.YEAR) + "-" + (calendar10.get(Calendar.MONTH) + 1) + "-" + calendar10.get(Calendar.DAY_OF_MONTH));
            // From week 37 on, the offsets are written as plain numbers (27, 20, 13, 6), one week
            // apart. They continue the 14-day steps that ended at 34 days for week 36.
            calendar10.add(Calendar.DAY_OF_YEAR, -(27))
            calendar10.set(calendar10.get(Calendar.YEAR),calendar10.get(Calendar.MONTH),calendar10.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare10 = AntenatalCare(resources.getString(R.string.pregnancy_tenth_prenatal_examination),37,calendar10.get(Calendar.YEAR).toString()+"-"+(calendar10.get(Calendar.MONTH) + 1)+"-"+calendar10.get(Calendar.DAY_OF_MONTH), calendar10.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar11 = Calendar.getInstance()
            calendar11.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar11.time:" + calendar11.get(Calendar.YEAR) + "-" + (calendar11.get(Calendar.MONTH) + 1) + "-" + calendar11.get(Calendar.DAY_OF_MONTH));
            calendar11.add(Calendar.DAY_OF_YEAR, -(20))
            calendar11.set(calendar11.get(Calendar.YEAR),calendar11.get(Calendar.MONTH),calendar11.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare11 = AntenatalCare(resources.getString(R.string.pregnancy_eleventh_prenatal_examination),38,calendar11.get(Calendar.YEAR).toString()+"-"+(calendar11.get(Calendar.MONTH) + 1)+"-"+calendar11.get(Calendar.DAY_OF_MONTH), calendar11.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar12 = Calendar.getInstance()
            calendar12.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar12.time:" + calendar12.get(Calendar.YEAR) + "-" + (calendar12.get(Calendar.MONTH) + 1) + "-" + calendar12.get(Calendar.DAY_OF_MONTH));
            calendar12.add(Calendar.DAY_OF_YEAR, -(13))
            calendar12.set(calendar12.get(Calendar.YEAR),calendar12.get(Calendar.MONTH),calendar12.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare12 = AntenatalCare(resources.getString(R.string.pregnancy_twelfth_prenatal_examination),39,calendar12.get(Calendar.YEAR).toString()+"-"+(calendar12.get(Calendar.MONTH) + 1)+"-"+calendar12.get(Calendar.DAY_OF_MONTH), calendar12.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            val calendar13 = Calendar.getInstance()
            calendar13.setTime(dateNage)
            LogUtils.i(TAG, "loadData calendar13.time:" + calendar13.get(Calendar.YEAR) + "-" + (calendar13.get(Calendar.MONTH) + 1) + "-" + calendar13.get(Calendar.DAY_OF_MONTH));
            calendar13.add(Calendar.DAY_OF_YEAR, -(6))
            calendar13.set(calendar13.get(Calendar.YEAR),calendar13.get(Calendar.MONTH),calendar13.get(Calendar.DAY_OF_MONTH),8,0);
            val antenatalCare13 = AntenatalCare(resources.getString(R.string.pregnancy_thirteenth_prenatal_examination),40,calendar13.get(Calendar.YEAR).toString()+"-"+(calendar13.get(Calendar.MONTH) + 1)+"-"+calendar13.get(Calendar.DAY_OF_MONTH), calendar13.get(Calendar.DAY_OF_WEEK).toString(),false,false,false );
            // The order of insertion must match the week order, because the isCurrent ranges below
            // and the device flags in rouGetProduct both address entries by position.
            mList.add(antenatalCare1)
            mList.add(antenatalCare2)
            mList.add(antenatalCare3)
            mList.add(antenatalCare4)
            mList.add(antenatalCare5)
            mList.add(antenatalCare6)
            mList.add(antenatalCare7)
            mList.add(antenatalCare8)
            mList.add(antenatalCare9)
            mList.add(antenatalCare10)
            mList.add(antenatalCare11)
            mList.add(antenatalCare12)
            mList.add(antenatalCare13)

            // An entry is overdue when its week is strictly before the current week. For example,
            // with mPregnantWeek 16 only the week-12 entry is overdue, while week 16 itself is
            // not.
            for (index in mList.indices) {
                if (mList[index].pregnancyWeeks < mPregnantWeek){
                    mList[index].isOverdue = true;
                }
            }
            for (index in mList.indices) {
                mList[index].isCurrent = false;
            }
            // Each range runs from just after the previous examination week up to this entry's
            // week. For example, week 29 falls in 28 < w <= 30 and selects index 5, the week-30
            // examination. Week 0 and negative weeks fall into the first range.
            if (mPregnantWeek <= 12){
                mList[0].isCurrent = true;
            }else if (12 < mPregnantWeek && mPregnantWeek <= 16){
                mList[1].isCurrent = true;
            }else if (16 < mPregnantWeek && mPregnantWeek <= 20){
                mList[2].isCurrent = true;
            }else if (20 < mPregnantWeek && mPregnantWeek <= 24){
                mList[3].isCurrent = true;
            }else if (24 < mPregnantWeek && mPregnantWeek <= 28){
                mList[4].isCurrent = true;
            }else if (28 < mPregnantWeek && mPregnantWeek <= 30){
                mList[5].isCurrent = true;
            }else if (30 < mPregnantWeek && mPregnantWeek <= 32){
                mList[6].isCurrent = true;
            }else if (32 < mPregnantWeek && mPregnantWeek <= 34){
                mList[7].isCurrent = true;
            }else if (34 < mPregnantWeek && mPregnantWeek <= 36){
                mList[8].isCurrent = true;
            }else if (36 < mPregnantWeek && mPregnantWeek <= 37){
                mList[9].isCurrent = true;
            }else if (37 < mPregnantWeek && mPregnantWeek <= 38){
                mList[10].isCurrent = true;
            }else if (38 < mPregnantWeek && mPregnantWeek <= 39){
                mList[11].isCurrent = true;
            }else if (39 < mPregnantWeek && mPregnantWeek <= 40){
                mList[12].isCurrent = true;
            }else{
                mList[0].isCurrent = true;
            }
        }else{

            // This branch replaces mList with a new list restored from the JSON saved by
            // rouGetProduct. The restored entries keep their saved dates, flags and isFinish
            // values, and the list must still have at least thirteen entries for the indexing
            // below.
            mList = Gson().fromJson(data, object : TypeToken<java.util.ArrayList<AntenatalCare>>() {
            }.getType())
            // This loop only ever sets isOverdue to true. A value of true restored from the saved
            // JSON is kept even if the current week would not set it.
            for (index in mList.indices) {
                if (mList[index].pregnancyWeeks < mPregnantWeek){
                    mList[index].isOverdue = true;
                }
            }
            // The saved isCurrent flags are cleared, so exactly one entry is current, chosen by
            // the same week ranges as in the computed branch.
            for (index in mList.indices) {
                mList[index].isCurrent = false;
            }
            if (mPregnantWeek <= 12){
                mList[0].isCurrent = true;
            }else if (12 < mPregnantWeek && mPregnantWeek <= 16){
                mList[1].isCurrent = true;
            }else if (16 < mPregnantWeek && mPregnantWeek <= 20){
                mList[2].isCurrent = true;
            }else if (20 < mPregnantWeek && mPregnantWeek <= 24){
                mList[3].isCurrent = true;
            }else if (24 < mPregnantWeek && mPregnantWeek <= 28){
                mList[4].isCurrent = true;
            }else if (28 < mPregnantWeek && mPregnantWeek <= 30){
                mList[5].isCurrent = true;
            }else if (30 < mPregnantWeek && mPregnantWeek <= 32){
                mList[6].isCurrent = true;
            }else if (32 < mPregnantWeek && mPregnantWeek <= 34){
                mList[7].isCurrent = true;
            }else if (34 < mPregnantWeek && mPregnantWeek <= 36){
                mList[8].isCurrent = true;
            }else if (36 < mPregnantWeek && mPregnantWeek <= 37){
                mList[9].isCurrent = true;
            }else if (37 < mPregnantWeek && mPregnantWeek <= 38){
                mList[10].isCurrent = true;
            }else if (38 < mPregnantWeek && mPregnantWeek <= 39){
                mList[11].isCurrent = true;
            }else if (39 < mPregnantWeek && mPregnantWeek <= 40){
                mList[12].isCurrent = true;
            }else{
                mList[0].isCurrent = true;
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After super.onResume, the list is rebuilt and the device is asked again every time the
        // activity comes to the foreground, whether or not initView found a ready connection.
        setData()

    }

    /**
     * Receives alarm records through the RouProduct interface and applies them to mList by
     * position. An empty list is treated as a failed read.
     */
    override fun rouGetProduct(w: MutableList<SetProduct.Alarm>) {
        LogUtils.i(TAG, "rouGetProduct w:" + GsonUtils.toJson(w));
        if (w.size>0) {
            mListFinishFlag = w;
            // The flag at each index updates the entry at the same index, so the alarm list needs
            // at least as many items as mList. Otherwise the lookup throws an index error.
            for (index in mList.indices) {
                // Only the flag "00", compared ignoring case, means not finished. Any other value
                // marks the examination finished.
                if (mListFinishFlag[index].flag.equals("00", true)){
                    mList[index].isFinish = false;
                }else{
                    mList[index].isFinish = true;
                }
            }
            // A new adapter is created on every response and replaces the previous one on the
            // RecyclerView, together with a new LinearLayoutManager.
            val adapter = AntenatalCareAdapter();
            adapter.setList(mList);
            for (index in mList.indices) {
                LogUtils.i(TAG, "rouGetProduct-"+index+"="+mList.get(index).toString())
            }
            // Saving here, after the finish flags are merged, is what lets later setData calls
            // take the JSON branch instead of recomputing dates from the due date.
            SPUtils.getInstance().put("AntenatalCareList", Gson().toJson(mList))

            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter;
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
            // Only the tapped position is passed to the detail screen; no entry data is put in the
            // intent.
            adapter.setOnItemClickListener{       //点击事件
                    adapter, view, position ->
                val mInotent: Intent = Intent(activity, AntenatalCareDetailAc::class.java)
                mInotent.putExtra("position",position)
                ActivityUtils.startActivity(mInotent)
            }
        }else{
            // With no alarm records, the RecyclerView is left as it was and only a short toast is
            // shown.
            ToastUtils.showShort(resources.getString(R.string.pregnancy_get_prenatal_examination_info_fail));
        }


    }

    /**
     * Result of a set-product request; this screen ignores it.
     */
    override fun rouSetProductScu(w: Boolean) {
    }

    /**
     * Returning null means this activity works without a presenter.
     */
    override fun initPresenter(): BasePresenter<BaseView>?{
        return null
    }

    /**
     * Tells BaseActivity to register this activity for EventBus events.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }


}

/*
 * Shows one prenatal check-up from a list saved as JSON in SPUtils, picked by the "position"
 * intent extra, and lets the user mark it done or not done through the BLE device. loadData fills
 * the views and starts device polling. rouGetProduct then stores the device's alarm list, which
 * must arrive before any tap on the check icon can be sent. A tap writes a changed flag into that
 * alarm list and hands it to BleUtils. Only when rouSetProductScu reports success does the screen
 * flip the finish state and save the list back under the same key.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.AntenatalCare
import com.eldeza.app.bean.female.SetProduct
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouProduct
import com.eldeza.app.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 产检详情
 */
class AntenatalCareDetailAc : BaseActivity<BasePresenter<BaseView>>(), RouProduct {
    private val TAG = "AntenatalCareDetailAc"

    /**
     * Holds the parsed check-up list; rouSetProductScu edits it and writes it back to SPUtils as
     * JSON.
     */
    private var mList = ArrayList<AntenatalCare>()
    /**
     * Index into both mList and mListFinishFlag, so the same position must mean the same check-up
     * in each list.
     */
    private var mPosition = 0
    /**
     * Stays empty until rouGetProduct delivers a non-empty list; while it is empty, every tap only
     * shows the failure toast.
     */
    private var mListFinishFlag: MutableList<SetProduct.Alarm> = ArrayList<SetProduct.Alarm>()
    /**
     * Returns null because this screen uses no presenter and works only through BleUtils
     * callbacks.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_antenatal_care_detail
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    override fun loadData() {
        // Waits 800 ms, then registers this activity with BleUtils for polling and reads
        // perinatalReminder.
        Handler().postDelayed({
            BleUtils.sIntance.setPollingWhenResumed(this)
            BleUtils.sIntance.perinatalReminder
        }, 800)
        // Holds 13 detail strings; the entry at mPosition becomes the project detail text, so
        // position 2 shows the third string.
        var contentList = arrayListOf<String>()
        contentList.add(resources.getString(R.string.pregnancy_first_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_second_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_third_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_fourth_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_fifth_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_sixth_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_seventh_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_seventh_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_ninth_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_tenth_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_tenth_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_tenth_common_inspect))
        contentList.add(resources.getString(R.string.pregnancy_tenth_common_inspect))

        // 从上个页面，传到这个页面的索引位置号
        val intent = intent
        // Falls back to the first check-up when the extra is absent.
        mPosition = intent.getIntExtra("position", 0)
        LogUtils.i(TAG, "loadData mPosition:${mPosition}")
        // 获取本地里的产检数据
        val data = SPUtils.getInstance().getString("AntenatalCareList")
        LogUtils.i(TAG, "loadData data:${data}")
        // json数据解析
        val listType = object : TypeToken<ArrayList<AntenatalCare>>() {}.type
        // Rebuilds the list from the stored JSON string, using a TypeToken so Gson creates
        // AntenatalCare items and not plain maps.
        mList = Gson().fromJson(data, listType)
        for (i in mList.indices) {
            LogUtils.i(TAG, "loadData-$i=${mList[i].toString()}")
        }

        // 头部标题时间
        findViewById<ActionBarCommon>(R.id.abc).titleTextView.text =
            mList[mPosition].antenatalCareTime
        // 检测时间
        findViewById<TextView>(R.id.tv_antenatal_care_time).text =
            mList[mPosition].antenatalCareTime
        // 是否完成状态
        if (mList[mPosition].isFinish) {
            findViewById<TextView>(R.id.tvFinish).text =
                resources.getString(R.string.common_completed)
            findViewById<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.drink_water_choosed)
        } else {
            findViewById<TextView>(R.id.tvFinish).text =
                resources.getString(R.string.common_wait_complete)
            findViewById<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.drink_water_unchoose)
        }
        // 是否完成选择点击事件
        findViewById<ImageView>(R.id.ivChoose).setOnClickListener { v -> onChooseClick(v) }
        // 孕周
        findViewById<TextView>(R.id.tvWeeks).setText(
            resources.getString(
                R.string.pregnancy_bosom_pregnant
            ) + mList[mPosition].pregnancyWeeks + resources.getString(R.string.common_week)
        )

        // 日期和时间
        findViewById<TextView>(R.id.tvTime).text =
            mList[mPosition].antenatalCareDate + " " + "8:00"

        // 项目详情
        findViewById<TextView>(R.id.tvProjectDetail).setText(contentList[mPosition])
    }

    /**
     * Toggles by asking for the opposite of the current state and leaves mList and the views
     * unchanged until rouSetProductScu confirms.
     */
    private fun onChooseClick(v: View?) {
        LogUtils.i(TAG, "loadData ivChoose-mListFinishFlag=${mListFinishFlag.size}")
        if (mList[mPosition].isFinish) {
            if (mListFinishFlag.size <= 0) {
                ToastUtils.showShort(resources.getString(R.string.pregnancy_get_prenatal_examination_info_fail))
            } else {
                // Requests "not done" for a finished item, as "00"; mListFinishFlag must hold more
                // than mPosition entries.
                mListFinishFlag[mPosition].flag = "00"
                for (i in mListFinishFlag.indices) {
                    LogUtils.i(TAG, "loadData ivChoose-$i=${mListFinishFlag[i].flag}")
                }
                // Sends the whole alarm list with only the entry at mPosition changed.
                BleUtils.sIntance.perinatalReminder = mListFinishFlag
            }
        } else {
            if (mListFinishFlag.size <= 0) {
                ToastUtils.showShort(resources.getString(R.string.pregnancy_get_prenatal_examination_info_fail))
            } else {
                // For example, with mPosition 2 and the item not finished, entry 2 becomes "01"
                // and the full list is sent.
                mListFinishFlag[mPosition].flag = "01"
                for (i in mListFinishFlag.indices) {
                    LogUtils.i(TAG, "loadData ivChoose-$i=${mListFinishFlag[i].flag}")
                }
                BleUtils.sIntance.perinatalReminder = mListFinishFlag
            }
        }
    }


    override fun onPause() {
        LogUtils.i(TAG, "onPause")
        // Polling is switched off on every pause and switched on again by the delayed task in
        // loadData, or on resume if that task ran while paused.
        BleUtils.sIntance.polling = false
        // Stops polling before the base class pause handling runs.
        super.onPause()
    }

    /**
     * 闹钟状态回复
     */
    override fun rouGetProduct(w: MutableList<SetProduct.Alarm>) {
        LogUtils.i(TAG, "rouGetProduct w:${GsonUtils.toJson(w)}")
        if (w.size > 0) {
            // Replaces the whole alarm list, so a later reply overwrites any flags that earlier
            // taps set.
            mListFinishFlag = w
        } else {
            ToastUtils.showShort(resources.getString(R.string.pregnancy_get_prenatal_examination_info_fail))
        }
    }

    /**
     * 设置完成状态返回
     */
    override fun rouSetProductScu(w: Boolean) {
        LogUtils.i(TAG, "rouSetProductScu w:${w}")
        // A false reply changes nothing, so the screen keeps its last confirmed state.
        if (w) {
            // Flips whatever state mList holds now, which is the opposite of what onChooseClick
            // requested, so screen and device match again.
            if (mList[mPosition].isFinish) {
                // 把完成状态修改
                mList[mPosition].isFinish = false

                findViewById<TextView>(R.id.tvFinish).text =
                    resources.getString(R.string.common_wait_complete)
                findViewById<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.drink_water_unchoose)
            } else {
                ToastUtils.showShort(resources.getString(R.string.pregnancy_complete_prenatal_examination))
                // 把完成状态修改
                mList[mPosition].isFinish = true

                findViewById<TextView>(R.id.tvFinish).text =
                    resources.getString(R.string.common_completed)
                findViewById<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.drink_water_choosed)
            }
            // Saves the whole list under the key loadData reads, so the list screen and a reopened
            // detail screen see the new state.
            SPUtils.getInstance().put("AntenatalCareList", Gson().toJson(mList))
        }
    }
}

/*
 * Shows best-finish-time estimates for seven distances, taken from the last entry of a
 * PerformanceData extra. The estimates appear as a selectable grid, with a header showing the
 * chosen entry's speed and time. initView builds seven BestGradeAdapter.Data rows, each holding a
 * distance, a selection flag, a formatted time and a getSpeed result. When no extra is present,
 * each row holds placeholder dashes instead. The first row starts selected and fills the header,
 * and initListener keeps a single selection by updating listData and the header on each tap.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zjcjyc

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.BestGradeAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import kotlin.math.roundToInt

class ZjcjycAc:BaseActivity<BasePresenter<BaseView>>() {
    private var listData = ArrayList<BestGradeAdapter.Data>()
    private var adapter = BestGradeAdapter(listData)

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val data = intent.getSerializableExtra("data") as PerformanceData?
        if(data != null){
            // Only the last entry is used; an empty data list makes the index -1 and throws.
            val value = data.data[data.data.size - 1]
            LogUtils.d(TAG,"--最佳成绩预估--" + GsonUtils.toJson(value))
            // Each finish time is in seconds and goes through two conversions: hour-minute-second
            // text for display, and getSpeed with the row's distance for km/h.
            listData.add(BestGradeAdapter.Data(3,true,AllUtils.secondConvertHourMinSecond(value.bestFinishTimeZero.toLong()),getSpeed(value.bestFinishTimeZero,3)))
            listData.add(BestGradeAdapter.Data(5,false,AllUtils.secondConvertHourMinSecond(value.bestFinishTimeOne.toLong()),getSpeed(value.bestFinishTimeOne,5)))
            listData.add(BestGradeAdapter.Data(10,false,AllUtils.secondConvertHourMinSecond(value.bestFinishTimeTwo.toLong()),getSpeed(value.bestFinishTimeTwo,10)))
            listData.add(BestGradeAdapter.Data(15,false,AllUtils.secondConvertHourMinSecond(value.bestFinishTimeThree.toLong()),getSpeed(value.bestFinishTimeThree,15)))
            listData.add(BestGradeAdapter.Data(21,false,AllUtils.secondConvertHourMinSecond(value.bestFinishTimeFive.toLong()),getSpeed(value.bestFinishTimeFive,21)))
            listData.add(BestGradeAdapter.Data(30,false,AllUtils.secondConvertHourMinSecond(value.bestFinishTimeFour.toLong()),getSpeed(value.bestFinishTimeFour,30)))
            listData.add(BestGradeAdapter.Data(42,false,AllUtils.secondConvertHourMinSecond(value.bestFinishTimeSix.toLong()),getSpeed(value.bestFinishTimeSix,42)))
            // The header starts with the first row, the only one created with its flag set to
            // true.
            findViewById<TextView>(R.id.tvSpeed).text = listData[0].speed + "km/h"
            findViewById<TextView>(R.id.tvTime).text = listData[0].time
        }else{
            listData.add(BestGradeAdapter.Data(3,true,"--","--"))
            listData.add(BestGradeAdapter.Data(5,false,"--","--"))
            listData.add(BestGradeAdapter.Data(10,false,"--","--"))
            listData.add(BestGradeAdapter.Data(15,false,"--","--"))
            listData.add(BestGradeAdapter.Data(21,false,"--","--"))
            listData.add(BestGradeAdapter.Data(30,false,"--","--"))
            listData.add(BestGradeAdapter.Data(42,false,"--","--"))
            findViewById<TextView>(R.id.tvSpeed).text = "--km/h"
            findViewById<TextView>(R.id.tvTime).text = "--"
        }
        // A span of seven puts all seven rows in one grid row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context,7)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setList(listData)
    }

    override fun getLayoutId(): Int {
       return R.layout.ac_bxzk_zjcjyc
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        adapter.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until listData.size) {
                // Clears every flag except the tapped position, so exactly one row stays selected.
                listData[i].isSelect = i == position
            }
            findViewById<TextView>(R.id.tvSpeed).text = listData[position].speed + "km/h"
            findViewById<TextView>(R.id.tvTime).text = listData[position].time
            // A full refresh is used because both the old and the new selected rows have changed
            // flags.
            adapter.notifyDataSetChanged()
        }
    }

    override fun loadData() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
       return null
    }

    var TAG: String="ZjcjycAc"

    // km/h rounded to one decimal place
    private fun  getSpeed(time:Int,distance:Int):String{
        // Example: distance 5 and time 1800 give 5 * 36000 / 1800 = 100, which rounds to 100 and
        // divides by 10.0 to give 10.0. A zero time returns "0" instead of dividing.
        return if (time==0) "0" else ((distance * 36000f / time).roundToInt() / 10.0).toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG,"onDestroy")
    }
}

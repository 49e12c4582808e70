/*
 * Screen listing every reading of one day. It gets a JSON list of ArrhythmiaHistoryData in the
 * "data" intent extra and parses it with Gson. It titles the action bar with the first reading's
 * date and hands the list to the adapter. Tapping a row opens InspectionResultAc, passing that
 * reading as a Serializable under "arrhythmiaData". The presenter adds no logic, so all work
 * happens in this activity.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.adapter.ArrhythmiaAllDataDetailAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.result.InspectionResultAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryData
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.google.gson.reflect.TypeToken
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon
import java.io.Serializable
import java.util.Locale

class ArrhythmiaAllDataDetailAc : BaseActivity<ArrhythmiaAllDataDetailAcPresenter?>(), ArrhythmiaAllDataDetailAcView ,
    StatusAction {
    /**
     * StatusAction drives the status view with id msv, which showComplete later switches to
     * content.
     */
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    /**
     * Created in initView; loadData and initListener reach it through safe calls.
     */
    private var adapter: ArrhythmiaAllDataDetailAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.ac_arrhythmia_alldata_detail
    }

    override fun initPresenter(): ArrhythmiaAllDataDetailAcPresenter {
        return ArrhythmiaAllDataDetailAcPresenter()
    }

    override fun initView() {
        adapter = ArrhythmiaAllDataDetailAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext)
        // The transparent 0.1dp divider adds spacing between rows without a visible line.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(resources.getColor(R.color.transparent)).sizeResId(
                    R.dimen.dp_0_1
                ).build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData() {
        val dataType = object : TypeToken<List<ArrhythmiaHistoryData?>?>() {
        }.type
        // The TypeToken keeps the generic element type, so Gson builds ArrhythmiaHistoryData
        // objects rather than untyped maps.
        val arrhythmiaDataList: List<ArrhythmiaHistoryData> =
            GsonUtils.fromJson(intent.getStringExtra("data"), dataType)
        // Needs a non-empty list, because index 0 throws otherwise. The date part is the text
        // before the first space of inputDate.
        val date: String = arrhythmiaDataList[0].inputDate.split(" ")[0]
        // The date is reformatted from yyyy-MM-dd into yyyy.MM.dd for the English locale, and into
        // the year-month-day character form for any other locale.
        findViewById<ActionBarCommon>(R.id.abc).titleTextView.text =
            getString(R.string.heart_health_arrhythmia_detail_title)
                .format(
                    DateUtils.getFormatDate(
                        date,
                        "yyyy-MM-dd",
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "yyyy.MM.dd" else "yyyy年MM月dd日"
                    )
                )

        showComplete()
        adapter?.setList(arrhythmiaDataList)
    }


    override fun initListener() {
        adapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val bundle = Bundle()
            // The cast succeeds only if the reading class is Serializable at runtime; otherwise it
            // throws ClassCastException.
            bundle.putSerializable("arrhythmiaData", this.adapter!!.data[position] as Serializable)
            ActivityUtils.startActivity(bundle, InspectionResultAc::class.java)
        }
    }
}

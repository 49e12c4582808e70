/*
 * Shows the legs of a multi-sport record as a list. setData filters and orders the given items
 * into listData, and loadData hands that list to TrsxFxAdapter. Tapping an item's sclContent view
 * opens SportDetailAc for that item. setData has to run before loadData, because loadData shows
 * only what listData holds at that moment.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.trsx

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldeza.app.R
import com.eldeza.app.adapter.TrsxFxAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.TriathlonItem
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.SportDetailAc

class TrsxFxFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Starts as an empty list, so the let in loadData always runs. Items are only ever appended,
     * never removed.
     */
    private var listData: MutableList<TriathlonItem>? = ArrayList()
    /**
     * Public and created up front, so listeners added in initListen and the list set in loadData
     * act on the same adapter instance.
     */
    var adapter = TrsxFxAdapter()

    override fun getLayoutRes(): Int {
        return R.layout.ac_trsx_fx
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


    }

    override fun loadData() {
        listData?.let {
            //处理好顺序在展示
            adapter.data = it
        }
    }


    override fun initListen() {
        adapter.addChildClickViewIds(
            R.id.sclContent,
        )
        // The item is looked up by the clicked position in the adapter, so the extras match the
        // row that was tapped.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.sclContent -> {
                    val intent = Intent(context, SportDetailAc::class.java)
                    intent.putExtra("sportType", adapter.getItem(position).sportType)
                    intent.putExtra("sportTypeName", adapter.getItem(position).sportTypeName)
                    intent.putExtra("countId", adapter.getItem(position).countId)
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * Makes one pass per type and appends in the fixed order swim, rider, run; items of any other
     * sportType are dropped. For input [run, swim, rider] the list becomes [swim, rider, run]. The
     * rider and run items themselves get item1Time and item2Time written into them. A second call
     * appends again rather than replacing, so the same items would be listed twice.
     */
    fun setData(data: List<TriathlonItem>, item1Time: Int, item2Time: Int) {
        //游泳
        for (datum in data) {
            if ("triation_swim" == datum.sportType) {
                listData?.add(datum)
            }
        }
        //自行车
        for (datum in data) {
            if ("triation_rider" == datum.sportType) {
                datum.item1Time = item1Time
                listData?.add(datum)
            }
        }

        //跑步
        for (datum in data) {
            if ("triation_run" == datum.sportType) {
                datum.item2Time = item2Time
                listData?.add(datum)
            }
        }
    }


    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    companion object {
        @JvmStatic
        fun create(): TrsxFxFragment {
            return TrsxFxFragment()
        }
    }
}

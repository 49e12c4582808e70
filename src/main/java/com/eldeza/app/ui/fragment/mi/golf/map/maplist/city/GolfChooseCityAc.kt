/*
 * Screen for choosing a city from an alphabetical list; the pick goes back to the caller as an
 * activity result. loadData shows the loading state and asks the presenter for cities, and
 * showGolfCityList builds letter sections into allData, which feeds both the city list and the
 * letter index. Typing filters through the presenter's searchCountry into searchData, and clearing
 * the field restores allData. Tapping a city sets RESULT_OK with the city in the extra
 * "golfCityListData" and finishes. Load failures show an empty state whose retry calls loadData
 * again.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.city

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.adapter.GolfChooseCityAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.adapter.LabelAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.bean.GolfCityBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_golf_choose_city.*

class GolfChooseCityAc : BaseActivity<GolfChooseCityAcPresenter>(),GolfChooseCityAcView,
    StatusAction {
    // 数据源
    private var allData: List<GolfCityBean> = ArrayList()

    // Current search result; it is replaced on every non-empty query and emptied when the query
    // clears or matches nothing.
    private var searchData = mutableListOf<GolfCityBean>()
    // A city tap is routed to backToLogin, which ends this screen with that city as the result.
    var adapter: GolfChooseCityAdapter = GolfChooseCityAdapter{golfCityListData -> backToLogin(golfCityListData)}
    var labelAdapter = LabelAdapter()
    override fun initPresenter(): GolfChooseCityAcPresenter {
        return GolfChooseCityAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initView() {
        rvCountry.layoutManager = LinearLayoutManager(context)
        rvCountry.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_0_1)
                .marginResId(R.dimen.dp_0_1)
                .build()
        )
        rvCountry.adapter = adapter
        // A single-column grid, so the letter index is one vertical strip.
        rvLabel.layoutManager = GridLayoutManager(context, 1)
        rvLabel.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_5)
                .build()
        )
        rvLabel.adapter = labelAdapter
        // Scrolls the city list to the section whose title equals the tapped letter. Indexes come
        // from whatever the adapter currently shows, so during a search the letter scrolls within
        // the filtered sections and does nothing if that letter is absent.
        labelAdapter.setOnItemClickListener { _, view, position ->
            val item = labelAdapter.getItem(position)
            adapter.data?.forEachIndexed { index, bean ->
                if (bean.title == item) {
                    rvCountry.smoothScrollToPosition(index)
                }
            }
        }
    }

    override fun loadData() {
        showLoading()
        setBackground(getColor(R.color.white))
        presenter.getCityList()
    }

    override fun initListener() {
        etSearch.addTextChangedListener(SearchTextWatcher())

        // Taps on the clear button within 1000 ms of the previous one are ignored. Emptying the
        // text fires onTextChanged, which restores the full list.
        ClickUtils.applySingleDebouncing(rlClosed, 1000){
            etSearch.setText("")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_golf_choose_city
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(searchStr: CharSequence?, start: Int, before: Int, count: Int) {
            // no datas
            if (allData.isEmpty()) {
                // Until the first list has loaded, typing changes nothing, not even the clear
                // button's visibility.
                return
            }
            rlClosed?.visibility = if (searchStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
            // 搜索框有数据
            if (searchStr?.isNotEmpty() == true) {
                // searchCountry builds the filtered sections from allData; a non-empty result is
                // shown together with the letter index.
                searchData = presenter.searchCountry(searchStr.toString(), allData)
                if (searchData.isNotEmpty()) {
                    showComplete()
                    rvCountry.visibility = View.VISIBLE
                    rvLabel.visibility = View.VISIBLE
                    adapter.setList(searchData)
                } else {
                    // No match hides both lists behind the no-matching-city empty state and gives
                    // the adapter an empty list.
                    showEmp()
                    rvLabel.visibility = View.GONE
                    rvCountry.visibility = View.GONE
                    searchData.clear()
                    adapter.setList(searchData)
                }
            } else {
                // An emptied field returns to the full section list.
                showComplete()
                rvCountry.visibility = View.VISIBLE
                rvLabel.visibility = View.VISIBLE
                searchData.clear()
                adapter.setList(allData)
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    // Callers read the chosen city from the "golfCityListData" extra after RESULT_OK.
    private fun backToLogin(golfCityListData: GolfCityListData) {
        val intent = Intent()
        intent.putExtra("golfCityListData", golfCityListData)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showEmp(){
        showEmpty(R.mipmap.no_data_lan,R.string.common_no_unmatched_city,R.string.common_empty,null)
    }

    // Request errors are not shown here; the screen keeps whatever state it was in.
    override fun getError(e: ApiException, msg: String?) {

    }


    override fun showGolfCityList(cityList: List<GolfCityListData>) {
        showComplete()
        rvCountry.visibility = View.VISIBLE
        rvLabel.visibility = View.VISIBLE
        // allData is replaced on each load; it is what search filters and what an emptied search
        // restores.
        allData = presenter.buildCityList(cityList)
        adapter.setList(allData)
        val labelList = allData.map {
            it.title
        }
        // The letter index lists only letters that have cities, in the same order as the sections.
        if (labelList.isNotEmpty()) {
            rvLabel.visibility = View.VISIBLE
            labelAdapter.setList(labelList)
        }
    }

    // Hides both lists and shows a failure state; its retry repeats loadData, which shows loading
    // again and refetches.
    override fun showError() {
        ToastUtils.showShort(getString(R.string.common_no_network))
        rvCountry.visibility = View.GONE
        rvLabel.visibility = View.GONE
        showEmpty(R.mipmap.marathon_no_network,R.string.IDS_metal_get_fail,R.string.IDS_metal_get_tips,object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                loadData()
            }

        })
    }

    // Works like showError, but uses the no-connection text for both the toast and the empty
    // state.
    override fun showNotConneted() {
        ToastUtils.showShort(getString(R.string.common_no_net_content))
        rvCountry.visibility = View.GONE
        rvLabel.visibility = View.GONE
        showEmpty(R.mipmap.marathon_no_network,R.string.common_no_net_content,R.string.common_empty,object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                loadData()
            }

        })
    }

}

/*
 * Lets the user pick a country or region from a grouped list and returns the chosen code to the
 * calling screen. loadData reads a locale-specific JSON asset into allData, fills the country list
 * and fills a side list of group titles. Tapping a title scrolls to its group. Typing in the
 * search box asks the presenter for matching entries and swaps the list contents. Tapping a
 * country sets an OK result with the code and closes the activity.
 */
package com.eldeza.app.ui.activity.lg.country

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.CountryBean
import com.eldeza.app.ui.activity.lg.country.adapter.ChooseCountryListAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.adapter.LabelAdapter
import com.eldeza.app.util.LanguageUtil
import com.google.gson.reflect.TypeToken
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_choose_country.*
import java.util.Locale

class ChooseCountryAc : BaseActivity<ChooseCountryAcPresenter>(),
    ChooseCountryActView {
    /**
     * Holds the group titles shown in rvLabel; they work as a jump index into rvCountry.
     */
    var labelAdapter=LabelAdapter()
    override fun initPresenter()= ChooseCountryAcPresenter()
    /**
     * The row callback hands back a String, which becomes the "countryCode" result.
     */
    var adapter=ChooseCountryListAdapter {
        backToLogin(it)
    }

    override fun initView() {
        rvCountry.layoutManager=LinearLayoutManager(context)
        rvCountry.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_0_1)
                .marginResId(R.dimen.dp_0_1)
                .build()
        )
        rvCountry.adapter=adapter

        rvLabel.layoutManager=GridLayoutManager(context,1)
        rvLabel.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_5)
                .build()
        )
        rvLabel.adapter=labelAdapter
        // A label tap scans the currently shown groups and scrolls to each one whose title equals
        // the tapped label.
        labelAdapter.setOnItemClickListener { _, view, position ->
            val item = labelAdapter.getItem(position)
            adapter.data?.forEachIndexed { index, countryBean ->
                if(countryBean.title==item){
                    rvCountry.smoothScrollToPosition(index)
                }
            }
        }
    }

    override fun loadData() {
        var file = "country.json"
        // Matching uses Locale equality, so only exact locales pick a translated file; for example
        // "en_US" is not equal to Locale.ENGLISH ("en") and falls through to country.json.
        file = when (LanguageUtil.getAppLocale()) {
            Locale.ENGLISH -> "country_en.json"
            Locale.SIMPLIFIED_CHINESE -> "country.json"
            Locale.TRADITIONAL_CHINESE -> "country_zh_TW.json"
            else ->  "country.json"
        }
        var jsonStr = ResourceUtils.readAssets2String(file)

        // allData is first assigned here, and SearchTextWatcher reads it, so a search must not run
        // before loadData.
        allData = GsonUtils.fromJson(jsonStr,object : TypeToken<List<CountryBean>>() {}.type)
        adapter.setList(allData)

        // Labels are the group titles in asset order; with no groups, rvLabel keeps its layout
        // visibility.
        val mutableList = allData.map { it.title }.toMutableList()
        if(mutableList.isNotEmpty()){
            rvLabel.visibility=View.VISIBLE
            labelAdapter.setList(mutableList)
        }

    }

    override fun initListener() {
        etSearch.addTextChangedListener(SearchTextWatcher())
        // Clearing the text fires onTextChanged with an empty string, which restores the full
        // list; repeat taps within 1000 ms are ignored.
        ClickUtils.applySingleDebouncing(rlClosed, 1000L) {
            etSearch.setText("")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_choose_country
    }

    /**
     * 选择国家和地区后返回前一页
     */
    private fun backToLogin(countryCode:String){
        val intent = Intent()
        intent.putExtra("countryCode", countryCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private lateinit var allData : List<CountryBean>
    /**
     * Replaced by the presenter's result on every non-empty search.
     */
    private var searchData : MutableList<CountryBean> = mutableListOf()


    /**
     * 输入框改变后搜索
     */
    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            searchStr: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            //输入后隐藏和显示按钮
            rlClosed?.isVisible=( searchStr != null  &&  searchStr.isNotEmpty() )
            // Any non-empty text, even a single character, runs a full search over allData.
            if (searchStr != null && searchStr.isNotEmpty()) {
                searchData =presenter.searchCountry(searchStr.toString(), allData)

                // A non-empty result is always one untitled group holding every matching entry.
                if (searchData.isNotEmpty()) {
                    adapter.setList(searchData)
                    rvLabel.visibility=View.VISIBLE
                } else {
                    // With no matches, the labels are hidden and the list is emptied.
                    rvLabel.visibility=View.GONE
                    searchData.clear()
                    adapter.setList(searchData)
                }
            } else {
                // Empty text brings back the labels and the unfiltered allData.
                rvLabel.visibility=View.VISIBLE
                //显示原始列表
                searchData.clear()
                adapter.setList(allData)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

}

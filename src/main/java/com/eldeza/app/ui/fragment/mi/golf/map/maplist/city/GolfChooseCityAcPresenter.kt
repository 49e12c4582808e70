/*
 * Fetches the city list for the golf city picker, groups it under the letters A to Z, and filters
 * it by search text, reporting results to GolfChooseCityAcView. getCityList hands the raw server
 * list to the view through showGolfCityList. buildCityList turns such a list into letter groups
 * shaped for GolfChooseCityAdapter. searchCountry searches those groups with a case-sensitive
 * substring match on clubNameStr. It skips any group with an empty title, such as an earlier
 * search result, and returns either an empty list or one group titled "" holding every match.
 * Every call to the view is guarded by isAttach(), so a response that arrives after the view has
 * detached is dropped.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.city

import android.text.TextUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.bean.GolfCityBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListRes
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.PinyinUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.util.Locale

class GolfChooseCityAcPresenter : BasePresenter<GolfChooseCityAcView>() {

    // 定义一个根据输入字符串查询国家或者城市列表的方法
    fun searchCountry(searchStr: String, allData: List<GolfCityBean>): MutableList<GolfCityBean> {
        // 创建一个GolfCityListData类型的列表matches
        val matches = mutableListOf<GolfCityListData>()

        // 遍历所有的高尔夫城市列表
        for (data in allData) {
            // 如果当前城市的title不为空
            if (!TextUtils.isEmpty(data.title)) {
                // 遍历当前城市的items
                data.items?.forEach {
                    // 如果当前item的clubNameStr包含输入的字符串searchStr
                    if (it.clubNameStr?.contains(searchStr) == true) {
                        // 将当前item添加到matches中
                        matches.add(it)
                    }
                }
            }
        }

        // 创建一个GolfCityBean类型的列表result
        val result = mutableListOf<GolfCityBean>()

        // 如果matches不为空
        if (matches.isNotEmpty()) {
            // 将一个新的GolfCityBean对象添加到result中，标题为空，items为matches
            result.add(GolfCityBean("", matches))
        }

        // 返回result
        return result
    }


    // 获取城市列表
    fun getCityList() {
        // 使用 EasyHttp 发起一个 GET 请求
        EasyHttp.get("diving-device/app/alpha/map/getChinaCities")

            // 执行请求，并设置回调函数
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                }

                override fun onSuccess(t: String) {
                    // The view hears about success only while it is still attached and the
                    // response carries data. A null data field produces no callback at all, not
                    // even an error.
                    val res = GsonFactory.getSingletonGson().fromJson<GolfCityListRes>(t, GolfCityListRes::class.java)
                    if (isAttach() && res.data != null) {
                        getBaseView().showGolfCityList(res.data)
                    }
                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // Connectivity is checked at the moment of failure, which splits errors
                        // into two view states: no network, or any other failure, such as a server
                        // error while online.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().showNotConneted()
                        }else{
                            getBaseView().showError()
                        }
                    }
                }
            })
    }

    /**
     * Buckets cities under A to Z and returns only the non-empty buckets, in alphabetical order. A
     * null cityList gives an empty list. Each city is checked against all 26 buckets, so a city
     * whose key matches no letter is dropped, for example an English name that starts with a
     * digit.
     */
    fun buildCityList(cityList: List<GolfCityListData>?): List<GolfCityBean> {
        val cities = mutableListOf<GolfCityBean>()

        // 根据字母创建城市列表
        cities.add(GolfCityBean("A", mutableListOf()))
        cities.add(GolfCityBean("B", mutableListOf()))
        cities.add(GolfCityBean("C", mutableListOf()))
        cities.add(GolfCityBean("D", mutableListOf()))
        cities.add(GolfCityBean("E", mutableListOf()))
        cities.add(GolfCityBean("F", mutableListOf()))
        cities.add(GolfCityBean("G", mutableListOf()))
        cities.add(GolfCityBean("H", mutableListOf()))
        cities.add(GolfCityBean("I", mutableListOf()))
        cities.add(GolfCityBean("J", mutableListOf()))
        cities.add(GolfCityBean("K", mutableListOf()))
        cities.add(GolfCityBean("L", mutableListOf()))
        cities.add(GolfCityBean("M", mutableListOf()))
        cities.add(GolfCityBean("N", mutableListOf()))
        cities.add(GolfCityBean("O", mutableListOf()))
        cities.add(GolfCityBean("P", mutableListOf()))
        cities.add(GolfCityBean("Q", mutableListOf()))
        cities.add(GolfCityBean("R", mutableListOf()))
        cities.add(GolfCityBean("S", mutableListOf()))
        cities.add(GolfCityBean("T", mutableListOf()))
        cities.add(GolfCityBean("U", mutableListOf()))
        cities.add(GolfCityBean("V", mutableListOf()))
        cities.add(GolfCityBean("W", mutableListOf()))
        cities.add(GolfCityBean("X", mutableListOf()))
        cities.add(GolfCityBean("Y", mutableListOf()))
        cities.add(GolfCityBean("Z", mutableListOf()))

        // Read once per build. Only a locale equal to Locale.ENGLISH (language en, with no country
        // or variant) uses English names. Any other locale, including en_US, takes the pinyin
        // path.
        val appLocale = LanguageUtil.getAppLocale()

        // 将城市分类
        cityList?.onEach { cityData ->
            val cityNameEn = cityData.cityNameEn
            val cityName = cityData.cityName
            cities.onEach {
                if (appLocale == Locale.ENGLISH) {
                    val title = it.title
//              title属性 记录当前集合标题首字母
                    if (cityNameEn?.startsWith(title ?: "", ignoreCase = true) == true) {
                        // Example: cityNameEn "beijing" lands in bucket "B" because case is
                        // ignored. A null English name matches no bucket.
                        it.items?.add(cityData)
                    }
                } else {
                    // The whole getFirstLetters result must equal the single-letter title exactly,
                    // including case. A result that is longer, lowercase or null lands in no
                    // bucket.
                    if (PinyinUtils.getFirstLetters(cityName) == it.title) {
                        it.items?.add(cityData)
                    }
                }
            }
        }
        // Drops the letters that no city matched, so the picker shows only populated headers.
        return  cities.filter { !it.items.isNullOrEmpty() }
    }
}

/*
 * Fetches city lists for a golf map screen over HTTP and groups cities into alphabetical sections.
 * Each fetch parses the response body with the shared Gson instance into GolfCityListRes and hands
 * its data list to the attached GolfMapActView. Failures go to the view's getError, with a message
 * chosen by whether the device is connected. buildCityList is separate and reads nothing but the
 * app locale; it turns a fetched list into sections lettered A to Z.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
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
import com.google.gson.JsonParseException
import java.util.Locale

class GolfMapAcPresenter : BasePresenter<GolfMapActView>() {

    /**
     * Requests the China city list from the base URL configured for EasyHttp. Results arrive later
     * through the callback, and by then the view may be detached, so both result callbacks check
     * isAttach before touching it.
     */
    fun getCityList(){
        EasyHttp.get("diving-device/app/alpha/map/getChinaCities")
            .execute(object :SimpleCallBack<String>(){
                override fun onStart() {

                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    // Errors reach the view while it is attached; offline failures carry the
                    // no-network message, other failures carry the error's own message.
                    if (isAttach()){
                        baseView.getError(e, if (NetworkUtils.isConnected().not()) context.getString(R.string.common_no_network) else (e.message ?: ""))
                    }
                }

                override fun onSuccess(response: String?) {
                    // A body that Gson cannot parse becomes null instead of throwing. A null
                    // result or missing data list then sends nothing to the view, so the view only
                    // hears back on success with data or on an ApiException.
                    val golfCityListRes: GolfCityListRes? = try {
                        GsonFactory.getSingletonGson()
                            .fromJson(response, GolfCityListRes::class.java)
                    } catch (ex: JsonParseException) {
                        null
                    }
                    if (isAttach()){
                        val cityList = golfCityListRes?.data
                        if (cityList!=null){
                            baseView.showGolfCityList(cityList)
                        }
                    }
                }

            })
    }


    /**
     * 构建城市列表
     */
    fun buildCityList(cityList:List<GolfCityListData>?): List<GolfCityBean> {
        // Seeds one empty section per letter, A to Z in order. This order is also the order of the
        // returned list, because the final filter keeps positions.
        val list = mutableListOf<GolfCityBean>()
        list.add(GolfCityBean("A", mutableListOf()))
        list.add(GolfCityBean("B", mutableListOf()))
        list.add(GolfCityBean("C", mutableListOf()))
        list.add(GolfCityBean("D", mutableListOf()))
        list.add(GolfCityBean("E", mutableListOf()))
        list.add(GolfCityBean("F", mutableListOf()))
        list.add(GolfCityBean("G", mutableListOf()))
        list.add(GolfCityBean("H", mutableListOf()))
        list.add(GolfCityBean("I", mutableListOf()))
        list.add(GolfCityBean("J", mutableListOf()))
        list.add(GolfCityBean("K", mutableListOf()))
        list.add(GolfCityBean("L", mutableListOf()))
        list.add(GolfCityBean("M", mutableListOf()))
        list.add(GolfCityBean("N", mutableListOf()))
        list.add(GolfCityBean("O", mutableListOf()))
        list.add(GolfCityBean("P", mutableListOf()))
        list.add(GolfCityBean("Q", mutableListOf()))
        list.add(GolfCityBean("R", mutableListOf()))
        list.add(GolfCityBean("S", mutableListOf()))
        list.add(GolfCityBean("T", mutableListOf()))
        list.add(GolfCityBean("U", mutableListOf()))
        list.add(GolfCityBean("V", mutableListOf()))
        list.add(GolfCityBean("W", mutableListOf()))
        list.add(GolfCityBean("X", mutableListOf()))
        list.add(GolfCityBean("Y", mutableListOf()))
        list.add(GolfCityBean("Z", mutableListOf()))
        // The locale is read once per call. Only a locale equal to Locale.ENGLISH (language en, no
        // country) takes the English-name branch, so a locale such as en_US groups cities by the
        // Chinese name instead.
        val languages: Locale = LanguageUtil.getAppLocale()
        if (cityList!=null){
            for (data in cityList){
                val nameEn = data.cityNameEn
                val cityName = data.cityName
                // Each city is tested against all 26 sections. The titles are distinct single
                // letters, so a city lands in at most one section, and a city that matches none is
                // dropped.
                for (item in list){
                    if (languages == Locale.ENGLISH){
                        // Case-insensitive prefix test, so "beijing" and "Beijing" both go to B; a
                        // null English name leaves the city out.
                        if (nameEn!=null && nameEn.startsWith(item.title,true)){
                            item.items?.add(data)
                        }
                    }else{
                        // Whole-string, case-sensitive equality with the one-letter title, so the
                        // city is kept only when getFirstLetters returns exactly that single
                        // letter.
                        if (PinyinUtils.getFirstLetters(cityName).equals(item.title)){
                            item.items?.add(data)
                        }
                    }
                }
            }
        }


        // Drops letters that have no cities. For example, Beijing, Baoding and Shanghai under
        // English give [B with 2 items, S with 1 item]. A null or empty input returns an empty
        // list.
        return list.filter { it.items?.isNotEmpty() == true }

    }

    /**
     * Same request-and-parse flow as getCityList, against another endpoint with its own base URL.
     * Success goes through the same showGolfCityList, so the view cannot tell which request
     * answered.
     */
    fun getAlafaData(){
        EasyHttp.get("api/v1/customer/club/country/")
            .baseUrl("http://coursedata.example:80/")
            .execute(object :SimpleCallBack<String>(){
                override fun onStart() {

                }

                override fun onCompleted() {
                }

                // Same error routing as getCityList: the no-network string when offline, otherwise
                // the exception message or an empty string.
                override fun onError(e: ApiException) {
                    if (isAttach()){
                        baseView.getError(e, if (NetworkUtils.isConnected().not()) context.getString(R.string.common_no_network) else (e.message ?: ""))
                    }
                }

                override fun onSuccess(response: String?) {
                    val golfCityListRes: GolfCityListRes? = try {
                        GsonFactory.getSingletonGson()
                            .fromJson(response, GolfCityListRes::class.java)
                    } catch (ex: JsonParseException) {
                        null
                    }
                    if (isAttach()){
                        val cityList = golfCityListRes?.data
                        if (cityList!=null){
                            baseView.showGolfCityList(cityList)
                        }
                    }
                }

            })
    }

}

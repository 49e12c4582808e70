/*
 * Shows the band's common golf courses in a list and keeps their hole data in step with the
 * presenter's CRC32 codes. A pull-to-refresh, or getCommonList, asks the band over BLE for the
 * list. rouCommonMapList stores the reply in Config.commonMapList, and showCommonClub draws it,
 * fills in distances and asks the presenter for each club's hole CRC32 codes. showCrc32sByClubIds
 * compares those codes with the stored ones and flags changed clubs, and sendUpDateClub sends the
 * flags to the band. The adapter, the edit screen and later redraws all read the list held in
 * Config.commonMapList.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.common

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.GolfMapDetailAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.control.MapListControlAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.adapter.GolfMapAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LocationUtils
import com.eldeza.app.util.LogUtils
import com.hjq.shape.layout.ShapeLinearLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fg_golf_course_common.*

import java.io.Serializable
import java.util.LinkedList

import kotlin.jvm.JvmStatic

/**
 * @des 常用球场
 */
class MapCommonFragment : BaseFragment<MapCommonAcPresenter>(), MapCommonActView, RouAloneGolf,
    RouLocal, StatusAction {
    companion object {
        @JvmStatic
        fun create(): MapCommonFragment {
            return MapCommonFragment()
        }
    }

    private var TAG: String = "MapCommonFragment"
    override fun getLayoutRes(): Int {
        return R.layout.fg_golf_course_common
    }

    override fun initPresenter(): MapCommonAcPresenter {
        return MapCommonAcPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    private var adapter: GolfMapAdapter? = null
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()

    override fun rouLocal(cityName: String, longitude: Double, latitude: Double) {
        this.longitude = longitude
        this.latitude = latitude
    }

    /**
     * Redraws from the stored Config.commonMapList without a new BLE request; no city name is
     * read.
     */
    fun setCityName() {
        showCommonClub()
    }

    override fun initView() {


        adapter = GolfMapAdapter(1)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A transparent divider of dp_12 only spaces the rows apart.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .color(requireContext().resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_12)
                .build()
        )
        recyclerView.adapter = adapter

        //item点击
        adapter?.setOnItemClickListener { _, view, position ->

            val bundle = Bundle()
            // The detail screen gets the club id under the key courseId and is told it is
            // collected, since the rows here come only from the common list.
            val courseId: String? = adapter?.getItem(position)?.clubId
            bundle.putString("courseId", courseId)
            bundle.putBoolean("isCollected", true)
            ActivityUtils.startActivity(bundle, GolfMapDetailAc::class.java)
        }
    }

    override fun initListen() {
        //编辑常用球场
        ClickUtils.applySingleDebouncing(sllEdit, 1000) {
            val bundle = Bundle()
            // Hands the edit screen the rows now shown, as one serializable list.
            bundle.putSerializable("dataList", adapter?.data as Serializable)
            ActivityUtils.startActivity(bundle, MapListControlAc::class.java)
        }

        // Load-more is off, so only a pull down starts a request.
        srl?.setEnableLoadMore(false)
        srl?.setOnRefreshListener {
            // Without a BLE link the refresh is closed at once, because the reply that closes it
            // in rouCommonMapList will not arrive.
            if (AllUtils.isBleConnected()) {
                showLoading(type = 7)
                setBackground(requireContext().getColor(R.color.white))
                //获取常用球场
                BleUtils.sIntance.getCommonGolfCourseList()
            } else {
                srl.finishRefresh()
                //没有数据，手环未连接
                showError()
            }
        }

    }

    /**
     * Hides the edit button so nothing can be edited, and shows the band-not-connected empty
     * state.
     */
    private fun showError() {
        sllEdit.visibility = View.GONE
        showEmpty(
            R.mipmap.common_nodata_fitness,
            R.string.rc_none_ble_schedule,
            R.string.common_empty,
            null
        )
    }

    /**
     * Finishes the spinner first, then replaces the shared list, which may be null, and redraws
     * from it.
     */
    override fun rouCommonMapList(golfMapListBean: GolfMapListBean?) {
        srl?.finishRefresh()

        LogUtils.e(TAG, "返回的常用球场:" + GsonUtils.toJson(golfMapListBean))
        Config.commonMapList = golfMapListBean?.golfClubList
        showCommonClub()
    }

    /**
     * The queue is emptied at the start of each round and each club id is then queued here.
     */
    private fun showCommonClub() {
        clubNameQueue.clear()
        if (Config.commonMapList != null) {
            // A non-null list, even an empty one, counts as data: the edit button shows, no empty
            // state appears, and an empty queue sends no CRC request.
            showComplete()
            sllEdit.visibility = View.VISIBLE
            Config.commonMapList?.forEach {
                clubNameQueue.offer(it.clubId)

                LogUtils.e(TAG, "it.courseLat:" + it.courseLat + "==it.courseLon:" + it.courseLon)
                // Distance is measured from Config.latitude and Config.longitude, with 2 passed as
                // the rounding argument; courseLat and courseLon must be non-null, or the !!
                // throws and the redraw stops.
                it.distance = AllUtils.roundDouble2(
                    LocationUtils.calculateDistance(
                        it.courseLat!!.toDouble(),
                        it.courseLon!!.toDouble(),
                        Config.latitude,
                        Config.longitude
                    ), 2
                )

            }
            adapter?.setList(Config.commonMapList)

            // Joins the ids with commas and no trailing comma: for a queue a, b, c, indexes 0 and
            // 1 get a comma and c none, giving "a,b,c".
            if (clubNameQueue.isNotEmpty()) {
                val sb = StringBuilder()
                var index = 0
                clubNameQueue.forEach {
                    sb.append(if (index < clubNameQueue.size - 1) {
                        "$it,"
                    } else {
                        it
                    }
                    )
                    index++
                }

                presenter?.getCrc32sByClubIds(sb.toString())
            }
        } else {

            // With a null list, a connected band gets the no-courses text and a disconnected one
            // the no-band state.
            sllEdit.visibility = View.GONE
            if (AllUtils.isBleConnected()) {
                showEmpty(
                    R.mipmap.no_data_lan,
                    R.string.golf_common_map_nodata,
                    R.string.common_empty,
                    null
                )
            } else {
                //没有数据，手环未连接
                showError()
            }
        }
    }

    override fun loadData() {
    }

    /**
     * Starts the refresh in code, so the same listener issues the BLE request.
     */
    override fun getCommonList() {
        srl.autoRefresh()
    }

    /**
     * Shows the error text briefly; a null message is ignored.
     */
    override fun getError(msg: String?) {
        msg?.let {
            ToastUtils.showShort(it)
        }
    }

    /**
     * Club ids of the current round, filled by showCommonClub and cleared after the CRC check;
     * used only to build the id string.
     */
    private val clubNameQueue: LinkedList<String> = LinkedList()
    /**
     * Sends one entry per row shown, with only the club id and a flag: an updateFlag of "2" from
     * the CRC check becomes "1", and anything else, null included, becomes "0". Does nothing when
     * the band is disconnected or the list is empty.
     */
    private fun sendUpDateClub() {
        if (AllUtils.isBleConnected()) {
            if (adapter?.data == null || adapter?.data!!.isEmpty()) {
                return
            }
            // 组装要发送的数据
            val sendList: List<GolfClubBean>? = adapter?.data?.map {
                GolfClubBean(
                    clubId = it.clubId,
                    updateFlag = if (it.updateFlag == "2") "1" else "0"
                )
            }
            val golfClubListString = GsonUtils.toJson(GolfMapListBean(sendList!!.toMutableList()))

            LogUtils.e(TAG, "下发需要更新的球场信息：$golfClubListString")
            BleUtils.sIntance.sendUpdatedGolfClub(golfClubListString)
        }
    }

    /**
     * 根据多球场id查询对应的球洞数据的crc校验码
     */
    //哪个球场需要更新和更新的球洞
    override fun showCrc32sByClubIds(map: Map<String, Map<String, String>>) {
        // The map goes from club id to a map of hole courseId to CRC32. An empty reply ends here,
        // so nothing is flagged or sent.
        if (map.isEmpty()) {
            return
        }
        val set: Set<String> = map.keys
        val clubList: MutableList<GolfClubBean> = mutableListOf()
        set.forEach { clubId ->
            //球场
            val item = GolfClubBean()
            item.clubId = clubId
            //球洞
            val clubItemList: MutableList<GolfMapBean> = mutableListOf()
            val idCrc32Map = map[clubId]
            val clubItemSet = idCrc32Map?.keys
            if (clubItemSet != null) {
                clubItemSet.forEach { clubItemId ->
                    val clubItem = GolfMapBean()
                    clubItem.courseId = clubItemId
                    // The id comes from this map's own key set, so the key is present.
                    clubItem.crc32 = idCrc32Map?.get(clubItemId)!!
                    clubItemList.add(clubItem)
                }
            }
            item.courseList = clubItemList
            clubList.add(item)
        }
        LogUtils.e(TAG,"批量查询结果：${GsonUtils.toJson(clubList)}")

        if (clubList.isEmpty()) {
            return
        }
        // For each stored club with a matching id, each returned hole is matched by courseId
        // against the club's stored holes, and a different CRC marks both hole and club with "2".
        // Holes found on only one side are left alone, and the stored CRC is kept. Example: stored
        // hole h1 has "aa" and the reply has "ab", so h1 and its club get "2".
        if (Config.commonMapList != null) {
            Config.commonMapList?.forEach { res ->
                var clubItemListOld: List<GolfMapBean>? = res.courseList
                clubList.forEach { request ->

                    if (res.clubId == request.clubId) {
                        request.courseList?.forEach { clubItemRequest ->
                            val crc32 = clubItemRequest.crc32
                            val courseId = clubItemRequest.courseId
                            clubItemListOld?.forEach {
                                if (courseId == it.courseId) {
                                    //crc不同就更新，老的crc不变
                                    if (crc32 != it.crc32) {
                                        res.updateFlag = "2"
                                        it.updateFlag = "2"
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        // Redraws so the new flags show, then clears the queue for the next round and reports the
        // flags to the band.
        adapter?.setList(Config.commonMapList)
        adapter?.notifyDataSetChanged()
        clubNameQueue.clear()
        sendUpDateClub()

    }


    override fun showSearchData(records: MutableList<GolfClubBean>?) {
    }
}

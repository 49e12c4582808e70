/*
 * Shows one golf hole at a time as an animated ball path drawn over a hole image, for the round
 * passed in through setData. loadData groups the detail data's per-hole coordinates and distance
 * texts by hole number, adds each played hole's green coordinate and builds a request for each of
 * two nine-hole courses. getCourseDetail then either reads a same-day JSON cache file or sends the
 * requests to the presenter, and showTrackList writes fresh results back to that cache.
 * processData flattens the tracks into holesList. processView, driven by currentIndex and the
 * arrow buttons wired in initListen, picks one of eighteen GolfBallPathViews and its distance
 * texts. Hole images come from imageMap or the presenter, and showHoleImageData draws only if that
 * hole is still the current one.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean
import com.eldeza.app.util.BitmapUtils
import com.eldeza.app.util.FileUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.GolfBallPathView
import com.google.gson.reflect.TypeToken
import com.zhouyou.http.exception.ApiException
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The GolfCourseTrackView overrides showTrackList, showHoleImageData and getError are where track
 * lists, hole image bytes and error messages enter this fragment. The presenter they pair with is
 * the one built in initPresenter, and every request made here goes through it.
 */
class GolfCourseTrackFragment : BaseFragment<GolfCourseTrackPresenter>(),
    GolfCourseTrackView {

    /**
     * Log tag passed to LogUtils for the cached track dump, cache read failures and configuration
     * changes.
     */
    val TAG = "GolfCourseTrackFragment"

    /**
     * Key for this round's cache. The SP entry named countId holds the cache file path, the entry
     * named "time_" plus countId holds the write date, and the value is also passed to
     * FileUtil.writeDataToFile. For example, countId "42" uses the keys "42" and "time_42". It
     * stays an empty string until setData runs.
     */
    private var countId = ""

    /**
     * Round detail supplied by setData. loadData reads hole coordinates, green coordinates and
     * distances from it, and setGolfCourseView reads its scorecard list at currentIndex. When it
     * is null, loadData still builds requests, but every hole has an empty point array and both
     * course ids are null.
     */
    private var golfCourseDetailData: GolfCourseDetailBean.GolfCourseDetailData? = null

    override fun initPresenter(): GolfCourseTrackPresenter {
        return GolfCourseTrackPresenter()
    }

    /**
     * Stores the inputs without touching views or starting requests. It must run before loadData,
     * which reads both fields. A later call replaces them but leaves holesList, the distance lists
     * and imageMap as they are.
     */
    fun setData(countId: String, golfCourseDetailData: GolfCourseDetailBean.GolfCourseDetailData?) {
        this.golfCourseDetailData = golfCourseDetailData
        this.countId = countId
    }

    /**
     * Builds the track requests from golfCourseDetailData and hands them to getCourseDetail. Each
     * hole number from 1 to 18 gets a list of coordinate pairs kept as strings, plus distance and
     * green distance texts stored in the per-hole fields further down. An entry whose holeNumber
     * falls outside 1 to 18 matches no branch of the when and is skipped.
     */
    override fun loadData() {
        golfCourseDetailData?.let { data ->

        }
        // --- 构建请求数据 ---
        val coursesList = ArrayList<GolfCourseTrackReq.Hole>()
        // coursesList takes holes 1 to 9 and coursesList2 takes holes 10 to 18, and each becomes
        // the holes of one request.
        val coursesList2 = ArrayList<GolfCourseTrackReq.Hole>()

        // The first course id pairs with holes 1 to 9 and the second with holes 10 to 18. Either
        // can be null when the detail data or the field is null.
        val course1Id = golfCourseDetailData?.stadiumId1
        val course2Id = golfCourseDetailData?.stadiumId2

        // One list per hole number. Each entry is a two-element array with the longitude first and
        // the latitude second, both as text from toString, so the pair order must match what the
        // server expects for points.
        val list1 = ArrayList<Array<String>>()
        val list2 = ArrayList<Array<String>>()
        val list3 = ArrayList<Array<String>>()
        val list4 = ArrayList<Array<String>>()
        val list5 = ArrayList<Array<String>>()
        val list6 = ArrayList<Array<String>>()
        val list7 = ArrayList<Array<String>>()
        val list8 = ArrayList<Array<String>>()
        val list9 = ArrayList<Array<String>>()
        val list10 = ArrayList<Array<String>>()
        val list11 = ArrayList<Array<String>>()
        val list12 = ArrayList<Array<String>>()
        val list13 = ArrayList<Array<String>>()
        val list14 = ArrayList<Array<String>>()
        val list15 = ArrayList<Array<String>>()
        val list16 = ArrayList<Array<String>>()
        val list17 = ArrayList<Array<String>>()
        val list18 = ArrayList<Array<String>>()

        // Entries are added in golfCourtHoleVOList order, so within one hole the coordinates,
        // distances and green distances line up index by index. A null detail or a null hole list
        // skips the loop, leaving every list empty.
        golfCourseDetailData?.golfCourtHoleVOList?.forEach { bean ->
            when (bean.holeNumber) {
                1 -> {
                    list1.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    // The text of R.string.common_speed is appended to every value. For example, a
                    // distance of 150 becomes "150" followed by that text, and processView and the
                    // zero-distance filter compare these texts.
                    distance1.add("${bean.distance}${getString(R.string.common_speed)}")
                    // The green distance text gets the same suffix as the distance text. Only the
                    // last green distance of each hole is used later, in processView.
                    greenDistance1.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                2 -> {
                    list2.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance2.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance2.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                3 -> {
                    list3.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance3.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance3.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                4 -> {
                    list4.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance4.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance4.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                5 -> {
                    list5.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance5.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance5.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                6 -> {
                    list6.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance6.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance6.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                7 -> {
                    list7.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance7.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance7.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                8 -> {
                    list8.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance8.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance8.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                9 -> {
                    list9.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance9.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance9.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                10 -> {
                    list10.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance10.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance10.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                11 -> {
                    list11.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance11.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance11.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                12 -> {
                    list12.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance12.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance12.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                13 -> {
                    list13.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance13.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance13.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                14 -> {
                    list14.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance14.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance14.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                15 -> {
                    list15.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance15.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance15.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                16 -> {
                    list16.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance16.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance16.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                17 -> {
                    list17.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance17.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance17.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }

                // Hole 18 is the last branch. Its lists feed the second course's ninth hole, and
                // processView reaches them at position 17.
                18 -> {
                    list18.add(arrayOf(bean.longitude.toString(), bean.latitude.toString()))
                    distance18.add("${bean.distance}${getString(R.string.common_speed)}")
                    greenDistance18.add("${bean.greenDistance}${getString(R.string.common_speed)}")
                }
            }
        }

        // 添加第一座的 1-9 洞
        if (list1.isNotEmpty()) {
            // Only a hole with at least one recorded point gets its green coordinate appended as
            // the final point, so the path ends at the green. The !! throws a NullPointerException
            // if greenLongitude1 or greenLatitude1 is null. For example, two recorded shots give
            // [lon1, lat1], [lon2, lat2], [greenLongitude1, greenLatitude1].
            list1.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude1!!.toString(),
                    golfCourseDetailData?.greenLatitude1!!.toString()
                )
            )
        }
        // Hole 1 is added even when list1 is empty, and then carries an empty points array. The
        // third constructor argument is 1 for every hole built here.
        coursesList.add(GolfCourseTrackReq.Hole(1, list1.toTypedArray(), 1))
        if (list2.isNotEmpty()) {
            list2.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude2!!.toString(),
                    golfCourseDetailData?.greenLatitude2!!.toString()
                )
            )
        }
        coursesList.add(GolfCourseTrackReq.Hole(2, list2.toTypedArray(), 1))
        if (list3.isNotEmpty()) {
            list3.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude3!!.toString(),
                    golfCourseDetailData?.greenLatitude3!!.toString()
                )
            )
        }
        coursesList.add(GolfCourseTrackReq.Hole(3, list3.toTypedArray(), 1))
        if (list4.isNotEmpty()) {
            list4.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude4!!.toString(),
                    golfCourseDetailData?.greenLatitude4!!.toString()
                )
            )
        }
        coursesList.add(GolfCourseTrackReq.Hole(4, list4.toTypedArray(), 1))
        if (list5.isNotEmpty()) {
            list5.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude5!!.toString(),
                    golfCourseDetailData?.greenLatitude5!!.toString()
                )
            )
        }
        coursesList.add(GolfCourseTrackReq.Hole(5, list5.toTypedArray(), 1))
        if (list6.isNotEmpty()) {
            list6.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude6!!.toString(),
                    golfCourseDetailData?.greenLatitude6!!.toString()
                )
            )
        }
        coursesList.add(GolfCourseTrackReq.Hole(6, list6.toTypedArray(), 1))
        if (list7.isNotEmpty()) {
            list7.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude7!!.toString(),
                    golfCourseDetailData?.greenLatitude7!!.toString()
                )
            )
        }
        coursesList.add(GolfCourseTrackReq.Hole(7, list7.toTypedArray(), 1))
        if (list8.isNotEmpty()) {
            list8.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude8!!.toString(),
                    golfCourseDetailData?.greenLatitude8!!.toString()
                )
            )
        }
        coursesList.add(GolfCourseTrackReq.Hole(8, list8.toTypedArray(), 1))
        if (list9.isNotEmpty()) {
            list9.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude9!!.toString(),
                    golfCourseDetailData?.greenLatitude9!!.toString()
                )
            )
        }
        // Hole 9 closes the first course, so coursesList holds nine Hole entries with indexes 1 to
        // 9 in order, whether or not each hole has points.
        coursesList.add(GolfCourseTrackReq.Hole(9, list9.toTypedArray(), 1))

        // 添加第二座的 10-18 洞
        if (list10.isNotEmpty()) {
            // Holes 10 to 18 take their green coordinates from greenLongitude10 to
            // greenLongitude18 in the same way, with the same !! rule when a hole has points.
            list10.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude10!!.toString(),
                    golfCourseDetailData?.greenLatitude10!!.toString()
                )
            )
        }
        // Detail hole 10 is renumbered to index 1 of the second course. processView still reaches
        // it as position 9 through distance10 and golfCourseView10.
        coursesList2.add(GolfCourseTrackReq.Hole(1, list10.toTypedArray(), 1))
        if (list11.isNotEmpty()) {
            list11.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude11!!.toString(),
                    golfCourseDetailData?.greenLatitude11!!.toString()
                )
            )
        }
        coursesList2.add(GolfCourseTrackReq.Hole(2, list11.toTypedArray(), 1))
        if (list12.isNotEmpty()) {
            list12.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude12!!.toString(),
                    golfCourseDetailData?.greenLatitude12!!.toString()
                )
            )
        }
        coursesList2.add(GolfCourseTrackReq.Hole(3, list12.toTypedArray(), 1))
        if (list13.isNotEmpty()) {
            list13.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude13!!.toString(),
                    golfCourseDetailData?.greenLatitude13!!.toString()
                )
            )
        }
        coursesList2.add(GolfCourseTrackReq.Hole(4, list13.toTypedArray(), 1))
        if (list14.isNotEmpty()) {
            list14.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude14!!.toString(),
                    golfCourseDetailData?.greenLatitude14!!.toString()
                )
            )
        }
        coursesList2.add(GolfCourseTrackReq.Hole(5, list14.toTypedArray(), 1))
        if (list15.isNotEmpty()) {
            list15.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude15!!.toString(),
                    golfCourseDetailData?.greenLatitude15!!.toString()
                )
            )
        }
        coursesList2.add(GolfCourseTrackReq.Hole(6, list15.toTypedArray(), 1))
        if (list16.isNotEmpty()) {
            list16.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude16!!.toString(),
                    golfCourseDetailData?.greenLatitude16!!.toString()
                )
            )
        }
        coursesList2.add(GolfCourseTrackReq.Hole(7, list16.toTypedArray(), 1))
        if (list17.isNotEmpty()) {
            list17.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude17!!.toString(),
                    golfCourseDetailData?.greenLatitude17!!.toString()
                )
            )
        }
        coursesList2.add(GolfCourseTrackReq.Hole(8, list17.toTypedArray(), 1))
        if (list18.isNotEmpty()) {
            list18.add(
                arrayOf(
                    golfCourseDetailData?.greenLongitude18!!.toString(),
                    golfCourseDetailData?.greenLatitude18!!.toString()
                )
            )
        }
        // Hole 18 becomes index 9, so coursesList2 also ends with nine entries, numbered 1 to 9.
        coursesList2.add(GolfCourseTrackReq.Hole(9, list18.toTypedArray(), 1))

        // One request per course, first course first. Each course id has every NUL character
        // removed by replace, so an id of "A1" followed by trailing NULs is sent as "A1". A null
        // id stays null through the safe call.
        val reqList = arrayListOf<GolfCourseTrackReq>()
        if (coursesList.isNotEmpty()) {
            reqList.add(
                GolfCourseTrackReq(
                    course_id = course1Id?.replace("\u0000", ""),
                    holes = coursesList
                )
            )
        }
        if (coursesList2.isNotEmpty()) {
            reqList.add(
                GolfCourseTrackReq(
                    course_id = course2Id?.replace("\u0000", ""),
                    holes = coursesList2
                )
            )
        }
        // The request list is built on every call, but getCourseDetail sends it only when no
        // cached file path remains.
        getCourseDetail(reqList)
    }

    /**
     * Hole image bytes keyed by the course id and hole index joined with an underscore, for
     * example "C7_3" for index 3 of course "C7". showHoleImageData fills it and setGolfCourseView
     * reads it, so a hole revisited by clicking is drawn without a second image request. Holes of
     * different courses that share an index get different keys.
     */
    val imageMap: MutableMap<String, ByteArray> = mutableMapOf()

    /**
     * Distance texts per hole number, filled by loadData in detail-list order. processView leaves
     * out the first entry of the shown hole's list, and showHoleImageData drops the entries that
     * are zero followed by the suffix.
     */
    val distance1: MutableList<String> = arrayListOf()
    val distance2: MutableList<String> = arrayListOf()
    val distance3: MutableList<String> = arrayListOf()
    val distance4: MutableList<String> = arrayListOf()
    val distance5: MutableList<String> = arrayListOf()
    val distance6: MutableList<String> = arrayListOf()
    val distance7: MutableList<String> = arrayListOf()
    val distance8: MutableList<String> = arrayListOf()
    val distance9: MutableList<String> = arrayListOf()
    val distance10: MutableList<String> = arrayListOf()
    val distance11: MutableList<String> = arrayListOf()
    val distance12: MutableList<String> = arrayListOf()
    val distance13: MutableList<String> = arrayListOf()
    val distance14: MutableList<String> = arrayListOf()
    val distance15: MutableList<String> = arrayListOf()
    val distance16: MutableList<String> = arrayListOf()
    val distance17: MutableList<String> = arrayListOf()
    val distance18: MutableList<String> = arrayListOf()

    /**
     * Green distance texts per hole number. processView uses only the last entry of each list and
     * appends it after the shot distances.
     */
    val greenDistance1: MutableList<String> = arrayListOf()
    val greenDistance2: MutableList<String> = arrayListOf()
    val greenDistance3: MutableList<String> = arrayListOf()
    val greenDistance4: MutableList<String> = arrayListOf()
    val greenDistance5: MutableList<String> = arrayListOf()
    val greenDistance6: MutableList<String> = arrayListOf()
    val greenDistance7: MutableList<String> = arrayListOf()
    val greenDistance8: MutableList<String> = arrayListOf()
    val greenDistance9: MutableList<String> = arrayListOf()
    val greenDistance10: MutableList<String> = arrayListOf()
    val greenDistance11: MutableList<String> = arrayListOf()
    val greenDistance12: MutableList<String> = arrayListOf()
    val greenDistance13: MutableList<String> = arrayListOf()
    val greenDistance14: MutableList<String> = arrayListOf()
    val greenDistance15: MutableList<String> = arrayListOf()
    val greenDistance16: MutableList<String> = arrayListOf()
    val greenDistance17: MutableList<String> = arrayListOf()
    val greenDistance18: MutableList<String> = arrayListOf()

    private var trackData: MutableList<GolfCourseTrackRes.GolfCourseTrack>? = null

    private var current = 0
    /**
     * Number of entries in holesList after processData. The right arrow hides when currentIndex
     * reaches totalIndex - 1, and a value of 1 hides both arrows.
     */
    private var totalIndex = 0

    /**
     * Zero-based position of the shown hole in holesList, changed only by the arrow clicks.
     * Position i pairs with detail hole number i + 1, with its distance lists and golfCourseView(i
     * + 1), and with scorecard entry i.
     */
    private var currentIndex = 0
    /**
     * Names of the first and second track in the response. setGolfCourseView shows courseName1 for
     * positions 0 to 8 and courseName2 from position 9 on. If the response has only one track,
     * courseName2 stays an empty string.
     */
    private var courseName1 = ""
    private var courseName2 = ""
    /**
     * All holes of all tracks in response order, each with course_id copied from its track.
     * processData appends to this list, getHolesList hands out the same instance, and
     * showHoleImageData compares its entries by identity to decide whether a loaded image is still
     * current.
     */
    private val holesList: MutableList<GolfCourseTrackRes.GolfCourseTrack.TrackHole> =
        arrayListOf()

    /**
     * Chooses between the cache and the network. It first expires an old cache. A remaining file
     * path means the tracks are read from that file, and otherwise the request list goes to
     * presenter.getAlphaTrack. The showTrackList override is where this fragment handles a fresh
     * track list and rewrites the cache.
     */
    private fun getCourseDetail(golfCourseTrackReqList: MutableList<GolfCourseTrackReq>) {
        // The stored value is the write date followed by " 00:00:00", as showTrackList saves it.
        // An empty string means nothing has been cached for this countId.
        val oldSp = SPUtils.getInstance().getString("time_$countId")
        // 缓存超过一天则删除缓存文件
        if (oldSp.isNotEmpty() && TimeUtils.getTimeSpan(
                TimeUtils.getNowDate(),
                TimeUtils.string2Date(SPUtils.getInstance().getString("time_$countId")),
                TimeConstants.DAY
            ).toInt() >= 1
        ) {
            // getTimeSpan takes now minus the stored midnight and divides by TimeConstants.DAY in
            // whole days. A cache written at any hour therefore lasts until the next midnight: at
            // 23:59 of the same day the span is 0, and from 00:00 of the next day it is 1. On
            // expiry the file is deleted if it exists and the path entry is cleared. The time
            // entry stays until the next write.
            val oldSp = SPUtils.getInstance().getString(countId)
            val file = File(oldSp)
            if (file.exists()) {
                file.delete()
            }
            // Clearing the path to an empty string is what sends the code below to the network
            // branch.
            SPUtils.getInstance().put(countId, "")
        }

        // The path is read again after the expiry step, so an expired path is seen as empty here.
        val filePath = SPUtils.getInstance().getString(countId)
        if (filePath.isNotEmpty()) {
            // The coroutine starts on Main so that processData touches views on that thread. The
            // file read runs on Dispatchers.IO. GlobalScope is not tied to the fragment's
            // lifecycle, so the view check below decides whether drawing still makes sense.
            GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) {
                try {
                    val result = withContext(kotlinx.coroutines.Dispatchers.IO) {
                        File(filePath).readText()
                    }
                    LogUtils.i(TAG, "缓存的轨迹数据:" + result)
                    // TypeToken keeps the generic element type, so Gson builds GolfCourseTrack
                    // objects instead of generic maps.
                    val type: Type =
                        object : TypeToken<List<GolfCourseTrackRes.GolfCourseTrack>>() {}.type
                    val courseTrackList =
                        GsonUtils.fromJson<MutableList<GolfCourseTrackRes.GolfCourseTrack>>(
                            result,
                            type
                        )
                    // The fragment's view can be gone by the time the read finishes. processData
                    // calls requireView, which throws when there is no view, so the coroutine
                    // stops here instead.
                    if (view == null) return@launch
                    processData(courseTrackList)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "读取缓存失败:" + e.message)
                }
            }
        } else {
            // No usable cache path remains, so the full request list goes to the presenter.
            presenter.getAlphaTrack(golfCourseTrackReqList)
        }
    }

    /**
     * Flattens tracks into holesList and draws the current hole. For example, tracks A and B with
     * nine holes each set courseName1 to A's name and courseName2 to B's. Positions 0 to 8 come
     * from A and 9 to 17 from B, and totalIndex becomes 18. Null or empty input changes nothing.
     */
    private fun processData(data: MutableList<GolfCourseTrackRes.GolfCourseTrack>?) {
        if (data.isNullOrEmpty()) return
        data.forEachIndexed { index, track ->
            if (index == 0) {
                courseName1 = track.courseNameStr
            } else if (index == 1) {
                courseName2 = track.courseNameStr
            }
            // Each hole gets its track's course_id. That value forms the imageMap key and is the
            // course id passed to getHoleImg.
            track.holes.forEach { it.course_id = track.course_id }
            holesList.addAll(track.holes)
        }
        totalIndex = holesList.size
        // With a single hole neither arrow has anywhere to go, so both are hidden. Other counts
        // leave the arrows as they are until a click changes them.
        if (totalIndex == 1) {
            requireView().findViewById<ConstraintLayout>(R.id.clRight).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clLeft).visibility = View.INVISIBLE
        }
        // Draws the hole at currentIndex, which is still 0 unless the user has already clicked an
        // arrow.
        processView()
    }

    /**
     * Returns the live list, not a copy. Callers see later appends, and any change they make
     * affects navigation and image matching here.
     */
    fun getHolesList(): MutableList<GolfCourseTrackRes.GolfCourseTrack.TrackHole> = holesList

    /**
     * Handles a fresh track list. It draws the list first, then serialises the same list to JSON
     * in a file built from "/golf", countId and ".txt". It stores the file's absolute path under
     * countId and today's date under "time_" plus countId, and getCourseDetail reads both on the
     * next load.
     */
    override fun showTrackList(data: MutableList<GolfCourseTrackRes.GolfCourseTrack>?) {
        processData(data)
        val file = FileUtil.writeDataToFile(
            context,
            GsonUtils.toJson(data),
            "/golf",
            countId,
            ".txt"
        )
        SPUtils.getInstance().put(countId, file.absolutePath)

        // The date is formatted as "yyyy-MM-dd" with " 00:00:00" appended. This matches the
        // "yyyy-MM-dd HH:mm:ss" pattern that TimeUtils.string2Date parses by default, and it makes
        // expiry count from midnight rather than from the write time.
        SPUtils.getInstance().put(
            "time_$countId",
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
        )
    }

    /**
     * Wires the two arrow buttons. ClickUtils debounces each click for 1000 ms, and each accepted
     * click moves currentIndex by one, updates which arrows show and redraws through processView.
     */
    override fun initListen() {

        ClickUtils.applySingleDebouncing(requireView().findViewById<ConstraintLayout>(R.id.clLeft), 1000) {
            // Left arrow: nothing happens at position 0. Moving back always re-shows the right
            // arrow, and reaching 0 hides the left one. For example, going from 1 to 0 makes the
            // left arrow INVISIBLE and leaves the right one VISIBLE.
            if (currentIndex > 0) {
                currentIndex--

                requireView().findViewById<ConstraintLayout>(R.id.clRight).visibility =
                    View.VISIBLE
                if (currentIndex == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.clLeft).visibility =
                        View.INVISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.clRight).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clLeft).visibility =
                        View.VISIBLE
                }

                processView()
            }
        }
        ClickUtils.applySingleDebouncing(requireView().findViewById<ConstraintLayout>(R.id.clRight), 1000) {
            // Right arrow: moving forward always re-shows the left arrow, and arriving at the last
            // position hides the right one. For example, with totalIndex 18, moving from 16 to 17
            // matches totalIndex - 1, so the right arrow becomes INVISIBLE.
            if (currentIndex < totalIndex) {
                currentIndex++

                requireView().findViewById<ConstraintLayout>(R.id.clLeft).visibility =
                    View.VISIBLE
                if (currentIndex == (totalIndex - 1)) {
                    requireView().findViewById<ConstraintLayout>(R.id.clRight).visibility =
                        View.INVISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.clLeft).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clRight).visibility =
                        View.VISIBLE
                }

                processView()
            }
        }
    }

    /**
     * Fills the header texts for the current position, then draws the hole. Its image comes from
     * imageMap when the bytes are cached, and otherwise from presenter.getHoleImg.
     */
    private fun setGolfCourseView(
        golfCourseView: GolfBallPathView,
        data: GolfCourseTrackRes.GolfCourseTrack.TrackHole,
        yards: MutableList<String>
    ) {
        // The title is a course name followed by the one-based position. For example, currentIndex
        // 3 shows courseName1 then "4", and currentIndex 10 shows courseName2 then "11", so
        // numbering on the second course continues past 9 instead of restarting.
        requireView().findViewById<TextView>(R.id.tvScoreName).text =
            "${if (currentIndex < 9) courseName1 else courseName2}${currentIndex + 1}"
        // Scorecard entries are read at currentIndex, so golfCourtScorecardVOList needs an entry
        // for every position or get throws. A totalStrokes of 0 shows "--" in both the score and
        // the putter text. If the list is null, the comparison with 0 is false and toString on the
        // null result gives "null".
        requireView().findViewById<TextView>(R.id.tvScoreCount).text =
            if (golfCourseDetailData?.golfCourtScorecardVOList?.get(currentIndex)?.totalStrokes == 0) "--"
            else golfCourseDetailData?.golfCourtScorecardVOList?.get(currentIndex)?.totalStrokes.toString()
        requireView().findViewById<TextView>(R.id.tvPutter).text =
            if (golfCourseDetailData?.golfCourtScorecardVOList?.get(currentIndex)?.totalStrokes == 0) "--"
            else golfCourseDetailData?.golfCourtScorecardVOList?.get(currentIndex)?.pushStrokes.toString()
        // Par is shown from standardStrokes whatever the stroke counts are, including when
        // totalStrokes is 0.
        requireView().findViewById<TextView>(R.id.tvPar).text =
            golfCourseDetailData?.golfCourtScorecardVOList?.get(currentIndex)?.standardStrokes.toString()
        // The key must be built exactly as showHoleImageData writes it, course_id then index
        // joined by an underscore. A cache hit draws on this same call.
        val imgData = imageMap["${data.course_id}_${data.index}"]
        if (imgData != null) {
            showHoleImageData(imgData, data, golfCourseView, yards)
        } else {
            // The fragment, the hole, the view and the yards travel with the image request.
            // showHoleImageData takes the same hole, view and yards after the bytes, and that is
            // where drawing continues.
            presenter.getHoleImg(this, data.course_id, data.index, data, golfCourseView, yards)
        }
    }

    /**
     * Draws a hole image and its ball path on the given view. The bytes are cached before any
     * check, so an image that arrives after the user has moved on is still reused when that hole
     * is shown again.
     */
    override fun showHoleImageData(
        byte: ByteArray,
        data: GolfCourseTrackRes.GolfCourseTrack.TrackHole,
        golfCourseView: GolfBallPathView,
        yards: MutableList<String>
    ) {
        imageMap["${data.course_id}_${data.index}"] = byte
        // Identity check against the hole now at currentIndex. If the user clicked to another hole
        // while the image loaded, this response is not drawn. getOrNull also returns without
        // drawing when currentIndex is outside holesList.
        if (holesList.getOrNull(currentIndex) !== data) return

        // The ball bitmap is decoded from resources again on every call.
        golfCourseView.setBallImage(
            BitmapFactory.decodeResource(resources, R.mipmap.icon_golf_ball)
        )
        // decodeByteArray returns null for bytes it cannot decode. In that case no background is
        // set and the view is not made visible. processView only hides the hole views, so this is
        // the one place a hole view becomes VISIBLE.
        val bitmap = byte.let { BitmapFactory.decodeByteArray(byte, 0, it.size) }
        bitmap?.let {
            golfCourseView.setBackgroundImage(BitmapUtils.makeBlackColorTransparent(it))
            golfCourseView.visibility = View.VISIBLE
        }

        // Remembered so that onConfigurationChanged can rescale and replay the last drawn view.
        trajectoryView = golfCourseView
        // Without points, nothing is set on the view and no animation starts, although the
        // background image may already be showing.
        data.points?.let { points ->
            val distinct = points.distinctAdjacent() // 获取没有连续重复的数组

            // 将数组转换为 PointF 列表
            val pointList = distinct.map { point ->
                // 每个点是一个长度为 2 的数组 [x, y]
                PointF(point[0].toFloat(), point[1].toFloat()) // 转换为 PointF 对象
            }

            // Only entries exactly equal to "0" followed by the suffix from R.string.common_speed,
            // which loadData appends, are dropped.
            val yard = yards.filter { !it.equals("0${getString(R.string.common_speed)}") }
            // The points are [x, y] pairs with adjacent duplicates removed. For example, with S as
            // the R.string.common_speed text, yards "0"+S, "150"+S, "30"+S reach setYards as
            // "150"+S, "30"+S.
            golfCourseView.setPoints(pointList)
            golfCourseView.setYards(yard)
            // The animation starts 300 ms later through the view's message queue rather than on
            // this call.
            golfCourseView.postDelayed({
                golfCourseView.startAnimation()  // 启动动画
            }, 300)
        }
    }

    /**
     * Removes only consecutive repeats, keeping the first of each run and any later repeat that is
     * not adjacent. For example, [[1,2],[1,2],[3,4],[1,2]] gives [[1,2],[3,4],[1,2]].
     * contentEquals compares the boxed Doubles with equals, so 0.0 and -0.0 count as different and
     * two NaN values count as equal.
     */
    fun Array<Array<Double>>.distinctAdjacent(): Array<Array<Double>> {
        if (this.isEmpty()) return arrayOf()  // 如果数组为空，返回空数组

        val result = mutableListOf<Array<Double>>().apply {
            add(this@distinctAdjacent[0])  // 添加第一个元素
        }

        for (i in 1 until this@distinctAdjacent.size) {
            // 比较当前元素与上一个元素，如果不相同则添加到结果中
            if (!this@distinctAdjacent[i].contentEquals(this@distinctAdjacent[i - 1])) {
                result.add(this@distinctAdjacent[i])
            }
        }

        return result.toTypedArray()  // 将结果转换为数组并返回
    }

    /**
     * Shows the message as a short toast. A null message shows nothing.
     */
    override fun getError(e: ApiException, msg: String?) {
        msg?.let { ToastUtils.showShort(msg) }
    }

    /**
     * Redraws the current hole when the fragment becomes visible again, once holes have been
     * loaded. Before that there is nothing to draw, and holesList[currentIndex] would throw.
     */
    override fun onVisible() {
        if (holesList.isNotEmpty()) processView()
    }

    /**
     * The last GolfBallPathView that showHoleImageData drew on. It stays null until an image has
     * been drawn, and then onConfigurationChanged does nothing.
     */
    private var trajectoryView: GolfBallPathView? = null

    /**
     * Shows the hole at currentIndex. It hides the seventeen other GolfBallPathViews, builds yard
     * texts from distance(N) and greenDistance(N) with N = currentIndex + 1, and calls
     * setGolfCourseView with golfCourseView(N). The chosen view is not made visible here. The
     * detail lists and holesList are matched only by position, and holesList must have an entry at
     * currentIndex. A currentIndex outside 0 to 17 matches no branch and draws nothing.
     */
    private fun processView() {
        if (currentIndex == 0) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Yards for hole 1 are every distance text except the first, then the last green
            // distance. For example, with S as the R.string.common_speed text, distance1 = "0"+S,
            // "160"+S, "90"+S and a greenDistance1 ending in "25"+S give "160"+S, "90"+S, "25"+S.
            // An empty greenDistance1 adds no final entry.
            val distanceNum: MutableList<String> = arrayListOf()
            distance1.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance1.isNotEmpty()) {
                distanceNum.add(greenDistance1[greenDistance1.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 1) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Hole 2 follows the same rule. With a single distance text and no green distance, the
            // list stays empty and setYards later receives nothing.
            val distanceNum: MutableList<String> = arrayListOf()
            distance2.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance2.isNotEmpty()) {
                distanceNum.add(greenDistance2[greenDistance2.size - 1])
            }

            // golfCourseView2 is looked up but its visibility is left as it is. It turns VISIBLE
            // only when showHoleImageData decodes this hole's image.
            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 2) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Position 2 reads distance3 and greenDistance3. For example, with S as the suffix,
            // distance3 = "0"+S, "200"+S, "0"+S and greenDistance3 = "0"+S give "200"+S, "0"+S,
            // "0"+S here. showHoleImageData later drops both zero texts, leaving "200"+S.
            val distanceNum: MutableList<String> = arrayListOf()
            distance3.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance3.isNotEmpty()) {
                distanceNum.add(greenDistance3[greenDistance3.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 3) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // The first distance text is skipped by its position, not by its value. A non-zero
            // first entry such as "310"+S is still left out for hole 4.
            val distanceNum: MutableList<String> = arrayListOf()
            distance4.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance4.isNotEmpty()) {
                distanceNum.add(greenDistance4[greenDistance4.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 4) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Only the last green distance is used. Earlier entries of greenDistance5, one per
            // detail entry of hole 5, are ignored, so "120"+S, "60"+S, "8"+S adds just "8"+S.
            val distanceNum: MutableList<String> = arrayListOf()
            distance5.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance5.isNotEmpty()) {
                distanceNum.add(greenDistance5[greenDistance5.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 5) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // The yard list is rebuilt on every call. Returning to hole 6 produces a fresh list
            // from the unchanged distance6 and greenDistance6.
            val distanceNum: MutableList<String> = arrayListOf()
            distance6.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance6.isNotEmpty()) {
                distanceNum.add(greenDistance6[greenDistance6.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 6) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // The texts for hole 7 keep loadData's order, which is the order of hole 7's entries
            // in golfCourtHoleVOList.
            val distanceNum: MutableList<String> = arrayListOf()
            distance7.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance7.isNotEmpty()) {
                distanceNum.add(greenDistance7[greenDistance7.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 7) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // The entries in distance8 are full texts with the suffix already attached, so no
            // number parsing happens here and the strings go to the view as they are.
            val distanceNum: MutableList<String> = arrayListOf()
            distance8.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance8.isNotEmpty()) {
                distanceNum.add(greenDistance8[greenDistance8.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 8) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Position 8 is the last one whose title uses courseName1 in setGolfCourseView.
            val distanceNum: MutableList<String> = arrayListOf()
            distance9.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance9.isNotEmpty()) {
                distanceNum.add(greenDistance9[greenDistance9.size - 1])
            }

            val golfCourseView = requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 9) {
            // Position 9 is the first hole of the second course. It reads detail hole 10,
            // golfCourseView10 and holesList[9]. holesList[9] is the first hole of the second
            // track only when the first track has exactly nine holes.
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            val distanceNum: MutableList<String> = arrayListOf()
            distance10.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance10.isNotEmpty()) {
                distanceNum.add(greenDistance10[greenDistance10.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 10) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Position 10 uses distance11 and greenDistance11. In the request this hole was sent
            // as index 2 of the second course.
            val distanceNum: MutableList<String> = arrayListOf()
            distance11.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance11.isNotEmpty()) {
                distanceNum.add(greenDistance11[greenDistance11.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 11) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // The title for this position is courseName2 followed by "12".
            val distanceNum: MutableList<String> = arrayListOf()
            distance12.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance12.isNotEmpty()) {
                distanceNum.add(greenDistance12[greenDistance12.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 12) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // If hole 13 had no detail entries, both lists are empty and the view gets an empty
            // yard list, while holesList[12] is still drawn.
            val distanceNum: MutableList<String> = arrayListOf()
            distance13.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance13.isNotEmpty()) {
                distanceNum.add(greenDistance13[greenDistance13.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 13) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Position 13 also reads scorecard entry 13 in setGolfCourseView, so the scorecard
            // list needs at least fourteen entries.
            val distanceNum: MutableList<String> = arrayListOf()
            distance14.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance14.isNotEmpty()) {
                distanceNum.add(greenDistance14[greenDistance14.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 14) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Hole 15 is drawn on golfCourseView15 with yards from distance15 and greenDistance15,
            // by the same rule as hole 1.
            val distanceNum: MutableList<String> = arrayListOf()
            distance15.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance15.isNotEmpty()) {
                distanceNum.add(greenDistance15[greenDistance15.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 15) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // The lookups by id here must all find a view, since the results are used as non-null
            // GolfBallPathView references.
            val distanceNum: MutableList<String> = arrayListOf()
            distance16.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance16.isNotEmpty()) {
                distanceNum.add(greenDistance16[greenDistance16.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 16) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18).visibility =
                View.GONE

            // Position 16 reads distance17, greenDistance17 and golfCourseView17.
            val distanceNum: MutableList<String> = arrayListOf()
            distance17.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance17.isNotEmpty()) {
                distanceNum.add(greenDistance17[greenDistance17.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        } else if (currentIndex == 17) {
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView1).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView2).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView3).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView4).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView5).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView6).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView7).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView8).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView9).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView10).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView11).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView12).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView13).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView14).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView15).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView16).visibility =
                View.GONE
            requireView().findViewById<GolfBallPathView>(R.id.golfCourseView17).visibility =
                View.GONE

            // Position 17 is the last branch. When totalIndex is 18, the right arrow is hidden at
            // this position.
            val distanceNum: MutableList<String> = arrayListOf()
            distance18.forEachIndexed { i, s ->
                if (i != 0) {
                    distanceNum.add(s)
                }
            }
            if (greenDistance18.isNotEmpty()) {
                distanceNum.add(greenDistance18[greenDistance18.size - 1])
            }

            val golfCourseView =
                requireView().findViewById<GolfBallPathView>(R.id.golfCourseView18)
            setGolfCourseView(
                golfCourseView,
                holesList[currentIndex],
                yards = distanceNum
            )
        }
    }

    /**
     * After a configuration change, the last drawn view gets 300 ms through its message queue,
     * then scaleBackground and startAnimation run on it. The safe calls make this a no-op when no
     * hole has been drawn yet. No data is reloaded here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.e(TAG, "=======================onConfigurationChanged")
        trajectoryView?.postDelayed({
            trajectoryView?.scaleBackground()
            trajectoryView?.startAnimation()  // 启动动画
        }, 300)
    }

    /**
     * The layout must contain clLeft, clRight, tvScoreName, tvScoreCount, tvPutter, tvPar and
     * golfCourseView1 to golfCourseView18, since every lookup in this class uses the result as a
     * non-null view.
     */
    override fun getLayoutRes(): Int {
        return R.layout.fg_golf_course_track
    }

    override fun initView() {

    }

    private fun initViewPager(mTabTitles: Array<String>, mFragments: ArrayList<Fragment>) {

    }

    /**
     * Factory for a fragment with no data. setData has to be called before loadData runs for any
     * request to carry course data.
     */
    companion object {
        @JvmStatic
        fun create() = GolfCourseTrackFragment()
    }
}

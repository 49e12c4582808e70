/*
 * Shows a learner's profile and body figures and syncs fitness records from a connected watch to
 * the server. Each onResume asks the presenter for the learner detail, which fills the views and
 * stores the IDs that the click handlers pass to other screens. Syncing is driven by BLE
 * callbacks. Matching sport type codes go into typeQueue, are requested from the watch one at a
 * time, and each returned record is put on resultList. Once typeQueue drains, records are uploaded
 * one at a time, and each upload result polls the head and starts the next upload, until the list
 * is empty.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneSportsAugment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.FitnessData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.CoachTaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.student.coachList.CoachListAc
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouAloneFitnessData
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.ScanAc
import com.eldeza.app.ui.fragment.mi.fitness.student.set.SetStudentHeartRateAc
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.StatisticsAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeLinearLayout
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.zhouyou.http.exception.ApiException
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.LinkedList

/**
 * Acts as the presenter's view and also receives the watch's sport-type and fitness-data
 * callbacks, so the BLE sync and the upload chain share the two queues below.
 */
class StudentInfoAc : BaseActivity<StudentInfoPresenter>(), StudentInfoAcView, StatusAction,
    RouAloneSportsAugment,
    RouAloneFitnessData {

    private var TAG = "StudentInfoAc"

    /**
     * Sport type codes still to fetch; the head is the type currently being requested, and it is
     * polled only when the watch signals that type is finished.
     */
    private var typeQueue = LinkedList<String>()

    //第一次上传
    private var isFirst = true
    /**
     * Records waiting to upload, in arrival order; the head is the one in flight, and it is
     * removed only when the presenter reports that upload's success or failure.
     */
    private var resultList: LinkedList<SportResultBean<Any>> = LinkedList()

    private var updateIndexList: MutableList<String> = mutableListOf()

    //上传
    private var upload: Boolean = true
    /**
     * Stays 0 until a successful detail response arrives, so a tap before that passes 0 to the
     * next screen.
     */
    private var learnerId: Long? = 0
    private var memberAccountId: String = ""

    /**
     * Passed to the scan screen; empty until the detail loads.
     */
    private var checkCode: String = ""

    override fun getLayoutId(): Int {
        // The screen is kept on while this activity is visible, so a running sync isn't cut off by
        // the display timing out.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_student_info_mi
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initView() {

    }

    override fun initPresenter(): StudentInfoPresenter {
        return StudentInfoPresenter()
    }

    override fun loadData() {
        showLoading()
        setBackground(getColor(R.color.white))

    }

    private fun getSportIncrement() {
        AllUtils.showAndDismissSixDialog(resources.getString(R.string.fitness_data_sync), 20000)
        BleUtils.getSIntance().synchronousState("sport")
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so the badge, scores and coach count refresh after returning
        // from the screens opened below.
        presenter.queryLeanerDetail()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imaBack).setOnClickListener {
            finish()
        }
        //教练绑定
        ClickUtils.applySingleDebouncing(findViewById<ShapeConstraintLayout>(R.id.shapeJl), 1000) {
            val intent = Intent(this, CoachListAc::class.java)
            intent.putExtra("learnerId", learnerId)
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.imaSet), 1000) {
            ActivityUtils.startActivity(SetStudentHeartRateAc::class.java)
        }

        //蓝牙同步
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.imaSys), 1000) {
            val intent = Intent(this, ScanAc::class.java)
            intent.putExtra("checkCode", checkCode)
            intent.putExtra("type","student")
            startActivity(intent)
        }
        // 训练记录
        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.linJl), 1000) {
            val intent = Intent(this, StatisticsAc::class.java)
            intent.putExtra("learnerId", learnerId)
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeConstraintLayout>(R.id.shapeRw), 1000) {
            val intent = Intent(this, CoachTaskManageAc::class.java)
            intent.putExtra("learnerId", learnerId)
            intent.putExtra("memberAccountId", memberAccountId)
            intent.putExtra("role", "student")
            startActivity(intent)
        }


    }


    override fun getError(e: ApiException, msg: String?) {
        // The message is matched against the no-network string to choose the offline layout; any
        // other error shows the no-data layout, and both retry the same query.
        if (msg == resources.getString(R.string.common_no_network)) {
            showLayout(R.mipmap.no_netwrok, R.string.IDS_map_no_net_content, {
                presenter.queryLeanerDetail()
            }, "noNetwork")
        } else {
            showLayout(R.mipmap.no_data_lan, R.string.common_no_data, {
                presenter.queryLeanerDetail()
            })
        }
    }

    override fun queryLeanerDetail(queryLeanerDetail: QueryLeanerDetail) {
        // Only code 200 changes the views; other codes leave the loading state unchanged.
        if (queryLeanerDetail.code == 200) {
            learnerId = queryLeanerDetail.data.learnerId
            memberAccountId = queryLeanerDetail.data.memberAccountId
            checkCode = queryLeanerDetail.data.checkCode
            showComplete()
            // The sex icon is set whether or not there is an avatar. Sex 0 picks the male images and
            // every other value the female ones.
            if (queryLeanerDetail.data.avatar.isNotEmpty()) {
                Glide.with(this).load(queryLeanerDetail.data.avatar)
                    .into(findViewById<CircleImageView>(R.id.image))
                Glide.with(this).load(if (queryLeanerDetail.data.sex == 0) R.mipmap.icon_nan else R.mipmap.icon_nv)
                    .into(findViewById<ImageView>(R.id.imaXb))
            } else if (queryLeanerDetail.data.sex == 0) {
                Glide.with(this).load(R.mipmap.icon_student_man).into(findViewById<CircleImageView>(R.id.image))
                Glide.with(this).load(R.mipmap.icon_nan).into(findViewById<ImageView>(R.id.imaXb))
            } else {
                Glide.with(this).load(R.mipmap.icon_student_woman).into(findViewById<CircleImageView>(R.id.image))
                Glide.with(this).load(R.mipmap.icon_nv).into(findViewById<ImageView>(R.id.imaXb))
            }
            findViewById<TextView>(R.id.tvName).text = queryLeanerDetail.data.learnerName

            // Any unread task shows the badge, and zero hides it.
            if (queryLeanerDetail.data.unreadTaskCount > 0) {
                findViewById<ImageView>(R.id.imgJsjl).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.imgJsjl).visibility = View.GONE
            }
            // A score of 0 is treated as no value and shown as "--", as is body fat below.
            if (queryLeanerDetail.data.fitnessScore == 0) {
                findViewById<TextView>(R.id.tvFraction).text = "--"
            } else {
                findViewById<TextView>(R.id.tvFraction).text =
                    queryLeanerDetail.data.fitnessScore.toString()
            }

            if (queryLeanerDetail.data.bodyFatRate == 0) {
                findViewById<TextView>(R.id.tvBodyFat).text = "--"
            } else {
                findViewById<TextView>(R.id.tvBodyFat).text =
                    "${queryLeanerDetail.data.bodyFatRate.toString()}%"
            }

            // BMI is compared as text, so only exactly "0" shows "--"; a value such as "0.0" would
            // be printed as is.
            if (queryLeanerDetail.data.bmi == "0") {
                findViewById<TextView>(R.id.tvBmi).text = "--"
            } else {
                findViewById<TextView>(R.id.tvBmi).text =
                    queryLeanerDetail.data.bmi.toString()
            }
            // With no trainers, the text invites the learner to bind a coach; with 3, it reads "3"
            // followed by the people string.
            if (queryLeanerDetail.data.trainerCount == 0) {
                findViewById<TextView>(R.id.tvRs).text =
                    resources.getString(R.string.student_bind_coach)
            } else {
                findViewById<TextView>(R.id.tvRs).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvRs).text =
                    queryLeanerDetail.data.trainerCount.toString() + resources.getString(R.string.people)
            }
        }
    }

    override fun upLoadFailed(sportType: String?) {
        // Both outcomes take the same path and differ only in the code sent to the watch ("00"
        // failed, "01" succeeded), so one failed record doesn't stop the rest.
        upLoadFinish("00", sportType)
    }

    override fun uploadList(sportType: String?) {
        upLoadFinish("01", sportType)
    }

    private fun upLoadFinish(code: String, sportType: String?) {
        LogUtils.i(
            TAG,
            "SportRecord-----upLoadFinish----code:" + code + "----sportType:" + sportType
        )
        // The watch is told this record's result before the head is dropped, and then the next
        // record is uploaded.
        BleUtils.getSIntance()
            .synchronousWacthState("sport", code, sportType)
        resultList.poll()
        upLoadData()
    }

    override fun rouAloneSportsAugment(w: List<String>, valueLength: Int) {
        // Only the eight listed type codes are queued; if none match, the wait dialog closes and
        // nothing is requested.
        if (!w.isNullOrEmpty()) {
            val filterType =
                CollectionUtils.select(w) { type -> type == "25" || type == "26" || type == "27" || type == "28" || type == "29" || type == "2a" || type == "2b" || type == "2c" }
            if (!filterType.isNullOrEmpty()) {
                for (s in filterType) {
                    typeQueue.offer(s)
                }
                getSportDataPre()
            } else {
                WaitDialog.dismiss()
            }
        } else {
            // An empty list with valueLength 255 means the watch is in a workout, so the user is
            // told and no data is fetched.
            if (valueLength == 255) {
                LogUtils.i(TAG, "--腕表处于运动状态--")
                ToastUtils.showLong(resources.getString(R.string.watch_in_motion))
            }
            WaitDialog.dismiss()
        }
    }

    override fun rouAloneSportsAugmentScu(w: Boolean) {

    }

    override fun rouAloneFitnessData(fitnessData: FitnessData) {
        // The current millisecond time serves as the record's index, so two records that arrive in
        // the same millisecond get the same index.
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(
            SportResultBean(
                sportType = AllUtils.getFitness(fitnessData.sportType),
                data = fitnessData,
                dataIndex = dataIndex
            )
        )
    }

    override fun rouAloneFitnessDataSec(v: String) {
        // The finished type is dropped; the next type is requested, or uploading starts once all
        // types are fetched.
        typeQueue.poll()
        if (!typeQueue.isNullOrEmpty()) {
            getSportDataPre()
        } else {
            upLoadData()

        }
    }


    private fun upLoadData() {
        // Only the head is sent, and the next call comes from upLoadFinish, so uploads run one at
        // a time and never overlap.
        if (!resultList.isNullOrEmpty()) {
            val type = resultList.peek()
            if (type?.data is FitnessData) {
                presenter.getUploadList(
                    resultList.peek().sportType,
                    resultList.peek().data as FitnessData, resultList.peek().dataIndex
                )
            }
        } else {
            // An empty list means every record has been handled, so both queues are cleared and
            // success is shown on whatever activity is on top.
            resetData()
            TipDialog.show(
                ActivityUtils.getTopActivity(),
                getString(R.string.sportRecord_file_sync_success),
                WaitDialog.TYPE.SUCCESS
            )
        }
    }


    /*
    运动数据获取
     */
    private fun getSportDataPre() {
        // Nothing happens while the watch is disconnected, and the queues are left as they are.
        if (AllUtils.isBleConnected()) {
            val oldTime = SPUtils.getInstance().getString("sportTimeHour")
            // The time span is now minus the stored "sportTimeHour", in whole hours. If it was
            // stored 30 minutes ago, the span is 0, which is below 1, so fetching is skipped and
            // the queues are cleared. If it was 2 hours ago, or nothing is stored, the data is
            // fetched.
            if (oldTime.isNotEmpty() && TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("sportTimeHour")),
                    1000 * 3600
                ).toInt() < 1
            ) {
                upload = false
            } else {
                upload = true
            }
            if (upload) {
                getSportData()
            } else {
                resetData()
            }
        }
    }

    private fun getSportData() {
        val num = 7
        LogUtils.i(TAG, "SportRecord-----getSportData-----num:$num")
        LogUtils.i(TAG, "SportRecord-----getSportData-----" + typeQueue.peek())
        // Asks the watch for the head type, with today's date and a count of 7; the answer comes
        // back through rouAloneFitnessData and then rouAloneFitnessDataSec.
        BleUtils.getSIntance().getSportsAloneData(
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
            num, typeQueue.peek()
        )
    }


    override fun rouRouAloneUtcSportData(v: SportUtcData) {

    }

    override fun rouRouAloneUtcSportDataATrailRunFinish(v: String) {

    }

    override fun rouRouAloneUtcSportDataATrailRunSec(v: String) {

    }

    /**
     * Both queues are cleared, but updateIndexList is not.
     */
    private fun resetData() {
        resultList.clear()
        typeQueue.clear()
    }

}

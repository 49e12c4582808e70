/*
 * Shows a fitness trainer's dashboard: learner, course, group-class and task counts, branch name,
 * trainer name, avatar and up to four tags, with a tile for each linked area that opens its
 * screen. Each onResume asks CoachPresenter for the data. The presenter calls back either
 * queryFitnessTrainerInfo, which fills the views and stores trainerId, memberAccountId,
 * trainerName and nickName, or getError, which shows a retry layout. The click handlers read those
 * stored fields at tap time, so a tap before the first successful response sends their starting
 * values (trainerId 0, empty strings).
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessTrainerInfo
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.ClassListAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.coachDetail.CoachDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.courseManagement.CourseManagementListAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.StudentListAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.CoachTaskManageAc
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.hjq.shape.layout.ShapeLinearLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

/**
 * 教练
 */
class CoachAc : BaseActivity<CoachPresenter>(), CoachAcView, StatusAction {
    /**
     * Rebuilt from typeList on each response whose trainerTag is non-empty, then set on the
     * tabLayout flow view.
     */
    private var tagAdapter: TagAdapter<String>? = null
    /**
     * Starts at 0 and is replaced by each successful response; sent as an extra to the detail,
     * student list and task screens.
     */
    private var trainerId: Long? = 0
    private var trainerName: String? = ""
    private var memberAccountId: String? = ""
    private var nickName: String? = ""
    /**
     * Tags currently shown. It is cleared and refilled on each response with a non-empty
     * trainerTag, so it never holds more than four entries.
     */
    var typeList: MutableList<String> = ArrayList()
    /**
     * Empty until a response carries a non-empty avatar URL; the avatar tap opens the preview only
     * when this is non-empty.
     */
    private var avatar = ""

    override fun getLayoutId(): Int {
        return R.layout.ac_coach
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {

        // Each tile uses single debouncing with 1000 ms, so a second tap on the same view within
        // that window does not start another screen.
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.linJl),
            1000
        ) {
            val intent = Intent(this, CoachDetailAc::class.java)
            intent.putExtra("role", "coach")
            intent.putExtra("trainerId", trainerId)
            startActivity(intent)

        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.linXy),
            1000
        ) {
            val intent = Intent(this, StudentListAc::class.java)
            intent.putExtra("trainerId", trainerId)
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.linKc),
            1000
        ) {
            // The course list is opened with no extras, unlike the other tiles.
            ActivityUtils.startActivity(CourseManagementListAc::class.java)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.linTc),
            1000
        ) {
            // The group-class list is keyed by memberAccountId rather than trainerId.
            val intent = Intent(this, ClassListAc::class.java)
            intent.putExtra("memberAccountId", memberAccountId)
            startActivity(intent)
        }

        ClickUtils.applySingleDebouncing(
            findViewById<ShapeLinearLayout>(R.id.linRw),
            1000
        ) {

            val intent = Intent(this, CoachTaskManageAc::class.java)
            intent.putExtra("trainerId", trainerId)
            intent.putExtra("role","coach")
            // Falls back to nickName when trainerName is null or empty, so the task screen always
            // gets one of the two.
            if(trainerName.isNullOrEmpty()){
                intent.putExtra("trainerName", nickName)
            }else{
                intent.putExtra("trainerName", trainerName)
            }

            startActivity(intent)
        }

        ClickUtils.applySingleDebouncing(
            findViewById<CircleImageView>(R.id.image),
            1000
        ) {
            if(!TextUtils.isEmpty(avatar)){
                // Wraps the single avatar URL in a one-item list, sent as a Serializable extra
                // with currentPosition 0 so the preview opens on it.
                val imgList = listOf(ImgBean(avatar))

                val intent = Intent(context, PreviewAc::class.java)
                intent.putExtra("currentPosition",0)
                intent.putExtra("imgList", imgList as Serializable)
                context.startActivity(intent)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    override fun initListener() {

    }

    /**
     * Fetching on every resume refreshes the counts after the user returns from any screen opened
     * here.
     */
    override fun onResume() {
        super.onResume()
        presenter.queryFitnessTrainerInfo()
    }

    override fun loadData() {
        // The loading state stays until showComplete on a code-200 response or an error layout
        // replaces it.
        showLoading()
        setBackground(getColor(R.color.white))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getStatusLayout(): StatusLayout {
        // Container that hosts the loading, error and no-data states for StatusAction.
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): CoachPresenter {
        return CoachPresenter()
    }

    /**
     * The presenter passes the common_no_network text when the device is offline, so an exact
     * match picks the no-network layout. Any other message gets the no-data layout. Both layouts
     * retry by fetching again.
     */
    override fun getError(message: String) {
        if (message == resources.getString(R.string.common_no_network)) {
            showLayout(R.mipmap.no_netwrok, R.string.IDS_map_no_net_content,
                { presenter.queryFitnessTrainerInfo() },
                "noNetwork")
        } else {
            showLayout(R.mipmap.no_data_lan, R.string.common_no_data) { presenter.queryFitnessTrainerInfo() }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun queryFitnessTrainerInfo(queryFitnessTrainerInfo: QueryFitnessTrainerInfo) {

        // Only code 200 counts as success. The presenter hands over every parsed body, so this is
        // where the result code is checked.
        if (queryFitnessTrainerInfo.code == 200) {

            showComplete()

            trainerId = queryFitnessTrainerInfo.data.trainerId
            memberAccountId = queryFitnessTrainerInfo.data.memberAccountId
            trainerName = queryFitnessTrainerInfo.data.trainerName
            nickName = queryFitnessTrainerInfo.data.nickName

            findViewById<TextView>(R.id.tvXy).text = queryFitnessTrainerInfo.data.learnerCount.toString()
            findViewById<TextView>(R.id.tvKc).text = queryFitnessTrainerInfo.data.courseCount.toString()
            findViewById<TextView>(R.id.tvTc).text = queryFitnessTrainerInfo.data.teamExerciseClassCount.toString()
            findViewById<TextView>(R.id.tvRw).text = queryFitnessTrainerInfo.data.taskCount.toString()
            findViewById<TextView>(R.id.tvDm).text = queryFitnessTrainerInfo.data.branchName
            findViewById<TextView>(R.id.tvName).text = queryFitnessTrainerInfo.data.trainerName

            // A non-empty avatar URL is loaded. Otherwise a default image is chosen by sex: 0
            // gives coach_man, and any other value gives coach_woman.
            if (queryFitnessTrainerInfo.data.avatar.isNotEmpty()) {
                avatar = queryFitnessTrainerInfo.data.avatar
                Glide.with(this)
                    .load(queryFitnessTrainerInfo.data.avatar)
                  
                    .into(findViewById<CircleImageView>(R.id.image))
            } else {
                if (queryFitnessTrainerInfo.data.sex == 0) {
                    Glide.with(this)
                        .load(R.mipmap.coach_man)
                        .into(findViewById<CircleImageView>(R.id.image))
                } else {
                    Glide.with(this)
                        .load(R.mipmap.coach_woman)
                        .into(findViewById<CircleImageView>(R.id.image))
                }
            }

            // trainerTag is a comma-separated string. For example, "a,b,c,d,e,f" splits into six
            // items, getTopFour keeps a to d, and the last one is drawn as "·d..." because more
            // than four existed. "a,b" is drawn as "·a" and "·b". An empty trainerTag leaves the
            // previous tags as they were.
            if(queryFitnessTrainerInfo.data.trainerTag.isNotEmpty()){
                typeList.clear()
                val listFromString = queryFitnessTrainerInfo.data.trainerTag.split(",").toList()

                var listData = getTopFour(listFromString)

                for (index in listData.indices){
                    typeList.add(listData[index])
                    tagAdapter = object : TagAdapter<String>(typeList){
                        override fun getView(parent: FlowLayout, position: Int, t: String): View {
                            // Inflated against tabLayout for layout params but not attached,
                            // because the flow layout adds each returned view itself.
                            val tvChannel = LayoutInflater.from(context).inflate(R.layout.view_text_coach, findViewById<TagFlowLayout>(R.id.tabLayout), false) as TextView



                            // 如果是最后一项且总长度大于4，添加省略号
                            if (position == typeList.size - 1 && listFromString.size > 4) {
                                tvChannel.text = "·$t..."
                            } else {
                                tvChannel.text = "·$t"
                            }

                            return tvChannel
                        }
                    }
                }

                // Only the adapter from the last loop pass is attached. It wraps the same
                // typeList, so it shows every collected tag.
                findViewById<TagFlowLayout>(R.id.tabLayout).adapter = tagAdapter
            }
        }else{
            showError {
                TODO("Not yet implemented")
            }

        }
    }
    /**
     * Returns the first four items (indices 0 to 3) as a subList view of the input, or the input
     * itself when it has four or fewer.
     */
    private fun getTopFour(list: List<String>): List<String> {
        return if (list.size > 4) {
            list.subList(0, 4) // 获取索引0到3的元素
        } else {
            list // 如果原列表长度小于等于4，则返回原列表
        }
    }
}

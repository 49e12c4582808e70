/*
 * Shows one trainer's details: name, branch, profile text, avatar, a list of registered courses
 * and a row of tags. The "role" extra decides two things: whether the edit button shows, and which
 * of the presenter's two detail requests runs. The request runs again on every onResume. The
 * presenter answers through queryFitnessTrainerInfo, which fills the views and keeps the data, or
 * through getError, which shows a status layout whose retry sends the same request. The edit
 * button passes the last loaded CoachBean as JSON to EditCoachAc, and tapping the avatar opens a
 * preview of the stored avatar URL.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.coachDetail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTrainerDetailsById
import com.eldeza.app.ui.fragment.mi.fitness.coach.coachDetail.adapter.CoachDetailAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.editcoach.EditCoachAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

/**
 * 教练详情
 */

class CoachDetailAc : BaseActivity<CoachDetailPresenter>(), CoachDetailAcView, StatusAction {

    override fun getLayoutId() =R.layout.ac_jldel
    /**
     * Last response with code 200; it is set only on that branch and is never read back in this
     * class.
     */
    private var queryTrainerDetailsById:QueryTrainerDetailsById?=null
    override fun initPresenter(): CoachDetailPresenter {
        return CoachDetailPresenter()
    }
    override fun getStatusLayout(): StatusLayout = findViewById(R.id.msv)

    /**
     * Refilled from the comma-split trainerTag on each successful load; the tag adapter wraps this
     * same list, so clearing it and notifying empties the tag layout.
     */
    var tagList:MutableList<String> = ArrayList()                   // 标签列表
    /**
     * Cleared before it is refilled, so loading again on each onResume does not add duplicate
     * rows.
     */
    var courseList:MutableList<String> = ArrayList()                // 报名课程列表
    private var tagAdapter: TagAdapter<String>?=null

    /**
     * Read in initView from the "trainerId" extra, which defaults to 0 when the extra is absent;
     * that 0 is sent to the server as it is.
     */
    private var trainerId:Long?=0                   //教练员的ID

    /**
     * Assigned only when the course string is non-empty, so it stays uninitialized until such a
     * response arrives.
     */
    private lateinit var adapter: CoachDetailAdapter

    /**
     * Set only when a response carries a non-empty avatar URL; while it is empty, tapping the
     * avatar does nothing.
     */
    private var avatar = ""                        /// 头像

    /**
     * Data of the last successful response; edit taps are ignored while it is null.
     */
    private var coachInfo:CoachBean?=null       //教练信息
    /**
     * The loading state set here stays until a response arrives; a code other than 200 shows the
     * no-data layout. Only role "student"
     * hides the edit button; any other role, or none, shows it.
     */
    override fun initView() {
        showLoading()
        setBackground(getColor(R.color.white))
        if(intent.getStringExtra("role")=="student"){
            findViewById<TextView>(R.id.tvBj).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tvBj).visibility=View.VISIBLE
        }
        trainerId =intent.getLongExtra("trainerId",0)

        // The layout manager is set once here; the adapter is replaced on each response that has
        // courses.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =LinearLayoutManager(this)
    }

    // Loading happens in onResume.
    override fun loadData() {
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Requesting here instead of in loadData means coming back to this screen, for example from
     * EditCoachAc, loads the data again.
     */
    override fun onResume() {
        super.onResume()
        // Role "student" uses the learner endpoint and any other role uses the trainers endpoint,
        // the same split that shows or hides tvBj in initView.
        if (intent.getStringExtra("role")=="student"){
            presenter.queryTrainerDetailByTrainerId(trainerId!!)
        }else{
            presenter.queryTrainerDetailsById(trainerId!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {

        // A second tap within 1000 ms is ignored; the editor gets the coach data as JSON with role
        // fixed to "coach".
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvBj), 1000L) {
             if(coachInfo==null) return@applySingleDebouncing
            val bundle =Bundle()
            bundle.putString("coachInfo", GsonUtils.toJson(coachInfo))
            bundle.putString("role", "coach")
            ActivityUtils.startActivity(bundle, EditCoachAc::class.java)
        }

        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.imaBack), 1000L) {
            finish()
        }

        /**
         * 头像点击事件
         */
        ClickUtils.applySingleDebouncing(findViewById<CircleImageView>(R.id.image), 1000L) {
           if (!TextUtils.isEmpty(avatar)) {
                val list: List<ImgBean> = listOf(ImgBean(avatar))
                val intent = Intent(context, PreviewAc::class.java)
                intent.putExtra("currentPosition", 0)
                // The cast makes the call use the Serializable overload of putExtra; the preview
                // opens at index 0 of a one-image list.
                intent.putExtra("imgList", list as Serializable)
                context.startActivity(intent)
            }
        }

    }

    /**
     * Only a message equal to the no-network string shows the no-network image, tagged
     * "noNetwork"; any other message, including null or empty, shows the no-data layout.
     */
    override fun getError(message: String?) {
        if (message ==resources.getString(R.string.common_no_network)) {           // 网络不可用
            showLayout(
                R.mipmap.no_netwrok,
                R.string.IDS_map_no_net_content,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        // Retry repeats the role-based request made in onResume.
                        if (intent.getStringExtra("role")=="student"){
                            presenter.queryTrainerDetailByTrainerId(trainerId!!)
                        }else{
                            presenter.queryTrainerDetailsById(trainerId!!)
                        }
                    }
                },"noNetwork")
        }else{
            showLayout(
                R.mipmap.no_data_lan,
                R.string.common_no_data,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        if (intent.getStringExtra("role")=="student"){
                            presenter.queryTrainerDetailByTrainerId(trainerId!!)
                        }else{
                            presenter.queryTrainerDetailsById(trainerId!!)
                        }
                    }
                })
        }
    }

    override fun queryFitnessTrainerInfo(queryTrainerDetailsById: QueryTrainerDetailsById) {
        // Any other code shows the no-data layout with a retry.
        if (queryTrainerDetailsById.code==200){
            showComplete()
            this.queryTrainerDetailsById =queryTrainerDetailsById

            // coachInfo is kept only from a successful response, which is what later enables the
            // edit button.
            coachInfo=queryTrainerDetailsById.data
            findViewById<TextView>(R.id.tvName).text =queryTrainerDetailsById.data.trainerName             // 教练姓名
            findViewById<TextView>(R.id.tvDm).text =queryTrainerDetailsById.data.branchName                // 所属泳会
            findViewById<TextView>(R.id.tvJj).text =queryTrainerDetailsById.data.profile                         //教练简介
            if (!queryTrainerDetailsById.data.avatar.isNullOrEmpty()){
                avatar=queryTrainerDetailsById.data.avatar!!
                Glide.with(this).load(queryTrainerDetailsById.data.avatar).into(findViewById<CircleImageView>(R.id.image))         //教练头像
            }else{

                // With no avatar URL, a placeholder is chosen: sex 0 loads coach_man and any other
                // value loads coach_woman.
                if(queryTrainerDetailsById.data.sex ==0){
                    Glide.with(this).load(R.mipmap.coach_man).into(findViewById<CircleImageView>(R.id.image))
                }else{
                    Glide.with(this).load(R.mipmap.coach_woman).into(findViewById<CircleImageView>(R.id.image))
                }
            }

            // When the course string is empty, R.id.view is hidden and the recycler's adapter is
            // left as it was.
            if (!queryTrainerDetailsById.data.registrationCourse.isNullOrEmpty()){         //课程信息不为空
                findViewById<View>(R.id.view).visibility=View.VISIBLE
                courseList.clear()        // 课程类型
                // Kotlin's split keeps empty pieces: "A,,B" gives three rows with an empty middle
                // one, and "A," gives "A" and "".
                val courses: Array<String> = queryTrainerDetailsById.data.registrationCourse!!.split(",").toTypedArray<String>()
                for (i in courses.indices) {
                    courseList.add(courses.get(i))
                }
                // A new adapter is built over the shared courseList each time.
                adapter= CoachDetailAdapter(activity, courseList)
                findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
            }else{
                findViewById<View>(R.id.view).visibility=View.GONE
            }

            // When the tag string is null or empty, the tag layout is emptied.
            if (!queryTrainerDetailsById.data.trainerTag.isNullOrEmpty()){  // 标签不为空

                tagList.clear()
                val tags: Array<String> = queryTrainerDetailsById.data.trainerTag!!.split(",").toTypedArray<String>()
                for (i in tags.indices) {
                    tagList.add(tags.get(i))
                }


                // A new TagAdapter is built each load; each tag is inflated from view_text with
                // tabLayout as the parent for layout params, but it is not attached, because the
                // flow layout adds it itself.
                tagAdapter = object : TagAdapter<String>(tagList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                        val tv: TextView =
                            LayoutInflater.from(context).inflate(R.layout.view_text, findViewById(R.id.tabLayout),false) as TextView
                        tv.setText(t)
                        return tv
                    }

                }
                findViewById<TagFlowLayout>(R.id.tabLayout).adapter = tagAdapter

            }else{
                tagList.clear()
                // The safe call does nothing on the first load if there are no tags, because no
                // adapter exists yet.
                tagAdapter?.notifyDataChanged()
            }

        }else{
            // Passing null sends this case to the no-data branch of getError.
            getError(null)
        }

    }



}

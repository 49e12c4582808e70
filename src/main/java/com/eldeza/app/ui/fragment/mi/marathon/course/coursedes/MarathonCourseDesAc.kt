/*
 * Shows three fixed groups of course-description images in three grids, each backed by its own
 * adapter over a local list. Tapping any image opens the preview screen with that group's list and
 * the tapped index. No data is fetched; the presenter carries no behaviour for this screen.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedes

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.marathon.course.coursedes.adapter.MarathonCourseDesAdapter
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import java.io.Serializable

class MarathonCourseDesAc : BaseActivity<MarathonCourseDesAcPresenter>(), MarathonCourseDesActView {
    /**
     * Images for the rvStepTwo grid; a tapped position indexes into this same list.
     */
    val one = listOf(
        ImgBean(icon = R.mipmap.bg_marathon_des_1),
        ImgBean(icon = R.mipmap.bg_marathon_des_2),
        ImgBean(icon = R.mipmap.bg_marathon_des_3),
        ImgBean(icon = R.mipmap.bg_marathon_des_5)
    )
    /**
     * Images for the rvStepThree grid.
     */
    val two = listOf(
        ImgBean(icon = R.mipmap.bg_marathon_des_6),
        ImgBean(icon = R.mipmap.bg_marathon_des_7)
    )
    /**
     * Images for the rvStepFour grid.
     */
    val three = listOf(
        ImgBean(icon = R.mipmap.bg_marathon_des_8),
        ImgBean(icon = R.mipmap.bg_marathon_des_9),
        ImgBean(icon = R.mipmap.bg_marathon_des_10)
    )


    override fun getLayoutId() = R.layout.ac_marathon_course_des

    /**
     * Each init call binds one list to one RecyclerView, so the order of the three calls does not
     * change the result.
     */
    override fun initView() {
        initOne()
        initTwo()
        initThree()
    }


    private fun initOne() {
        val marathonCourseDesAdapter = MarathonCourseDesAdapter()
        findViewById<RecyclerView>(R.id.rvStepTwo).layoutManager =
            GridLayoutManager(context, 4, RecyclerView.VERTICAL, true)
        findViewById<RecyclerView>(R.id.rvStepTwo).adapter = marathonCourseDesAdapter
        marathonCourseDesAdapter.setList(one)
        // The click position is passed together with the same list the adapter shows, so the index
        // matches the image that was tapped.
        marathonCourseDesAdapter.setOnItemClickListener { _, _, position ->
            goPreView(one, position)
        }
    }

    private fun initTwo() {
        val marathonCourseDesAdapter = MarathonCourseDesAdapter()
        findViewById<RecyclerView>(R.id.rvStepThree).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rvStepThree).adapter = marathonCourseDesAdapter
        marathonCourseDesAdapter.setList(two)
        marathonCourseDesAdapter.setOnItemClickListener { _, _, position ->
            goPreView(two, position)
        }
    }

    private fun initThree() {
        val marathonCourseDesAdapter = MarathonCourseDesAdapter()
        findViewById<RecyclerView>(R.id.rvStepFour).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rvStepFour).adapter = marathonCourseDesAdapter
        marathonCourseDesAdapter.setList(three)
        marathonCourseDesAdapter.setOnItemClickListener { _, _, position ->
            goPreView(three, position)
        }
    }

    /**
     * The receiving screen must read the extras under the keys "currentPosition" and "imgList";
     * the list is cast to Serializable so it can be put into the Intent.
     */
    private fun goPreView(data: List<ImgBean>, position: Int) {
        val intent = Intent(this, PreviewAc::class.java)
        intent.putExtra("currentPosition", position)
        intent.putExtra("imgList", data as Serializable)
        startActivity(intent)
    }

    /**
     * Left empty because every image comes from the in-memory lists above.
     */
    override fun loadData() {
    }

    override fun initListener() {

    }

    /**
     * Presenter with no behaviour of its own for this screen.
     */
    override fun initPresenter() = MarathonCourseDesAcPresenter()
}

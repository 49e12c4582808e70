/*
 * Shows a coach's class learners in a five-column grid and the heart-rate alarm setting of the
 * member whose id arrives in the "memberAccountId" extra. Both queries run through the presenter
 * on every onResume, so coming back from ChooseStudentAc or SetStudentInfoAc refreshes the screen.
 * Results return through the SetClassAcView callbacks. A non-empty list gets a blank StudentBean
 * appended, and that last grid cell acts as the add-member button.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.setClass

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersClassQueryClassLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.adapter.SetClassListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.chooseStudent.ChooseStudentAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.setStudentInfo.SetStudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.hjq.shape.layout.ShapeLinearLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * @Description 设置班级
 */
class SetClassAc : BaseActivity<SetClassAcPresenter>(), SetClassAcView, StatusAction {

    /**
     * Created in initView. initListener uses safe calls on it, so the click listener is attached
     * only if initView has already run.
     */
    private var adapter: SetClassListAdapter? = null

    override fun getStatusLayout(): StatusLayout {
        return findViewById<StatusLayout>(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_set_class
    }

    override fun initPresenter(): SetClassAcPresenter {
        return SetClassAcPresenter()
    }

    override fun initView() {
        adapter = SetClassListAdapter()
        adapter!!.setType(1)
        // Five learners per row. The placeholder add cell takes one slot in the last row.
        findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(context, 5)
        // Adds a transparent 5dp divider, used only as vertical spacing between grid rows.
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_5)
                .build()
        )
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun loadData() {
        // The loading state stays until the learner list returns code 200 (showComplete) or
        // getError replaces it with the no-data layout.
        showLoading()
        setBackground(getColor(R.color.white))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.trainersClassQueryClassLearnerList()
        // Runs together with the learner query. The two responses can arrive in either order
        // because each callback updates its own views.
        presenter.queryHeartRateAlarmSetting("${intent.getStringExtra("memberAccountId")}")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            if (position == adapter?.data!!.size - 1) {//添加班级成员
                startActivity(
                    Intent(this, ChooseStudentAc::class.java)
                        .putExtra("notes", "class")
                )
            }
        }
        //设置训练
        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.shapeSet), 1000) {
            startActivity(
                Intent(this, SetStudentInfoAc::class.java)
                    .putExtra("memberAccountId", "${intent.getStringExtra("memberAccountId")}")
            )
        }
    }

    override fun getError(message: String) {
        // The message argument is ignored. Retry reloads only the learner list, not the heart-rate
        // setting.
        showLayout(R.mipmap.no_data_lan, R.string.common_no_data, listener = object : StatusLayout.OnRetryListener{
            override fun onRetry(layout: StatusLayout?) {
                presenter.trainersClassQueryClassLearnerList()
            }
        })
    }

    override fun trainersClassQueryClassLearnerList(trainersClassQueryClassLearnerList: TrainersClassQueryClassLearnerList) {
        if (trainersClassQueryClassLearnerList.code == 200) {
            showComplete()
            // Empty list: shows tvNoData, hides the grid and sets the count to "0" followed by the
            // student unit string.
            if (trainersClassQueryClassLearnerList.data.isEmpty()) {
                findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                findViewById<TextView>(R.id.tvSl).text =
                    "${"0"}${resources.getString(R.string.student_unit)}"
            } else {//有数据
                // The count is read before the placeholder is appended. With 3 learners it shows
                // "3" plus the unit, while the grid shows 4 cells.
                findViewById<TextView>(R.id.tvSl).text =
                    "${trainersClassQueryClassLearnerList.data.size}${resources.getString(R.string.student_unit)}"
                findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNoData).visibility = View.GONE

                // This changes the response's own list. The placeholder must be added after the
                // count and before setList so that it becomes the last cell checked by the click
                // listener.
                trainersClassQueryClassLearnerList.data.add(StudentBean())

                adapter?.setList(trainersClassQueryClassLearnerList.data)
            }
        } else {
            getError("")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun queryHeartRateAlarmSetting(queryHeartRateAlarmSetting: QueryHeartRateAlarmSetting) {
        if (queryHeartRateAlarmSetting.code == 200) {
            // A heartRateAlert of 0 shows the closed text. Any other value shows the threshold
            // with "bpm" appended, for example 150 becomes "150bpm".
            if (queryHeartRateAlarmSetting.data.heartRateAlert==0){
                findViewById<TextView>(R.id.tvXlbj).text =
                    resources.getString(R.string.common_closed)
            }else {
                findViewById<TextView>(R.id.tvXlbj).text =
                    "${queryHeartRateAlarmSetting.data.heartRateThreshold}${"bpm"}"
            }
        } else {
            // Only this query toasts a non-200 message. A non-200 learner list shows the no-data
            // layout with retry.
            ToastUtils.showLong(queryHeartRateAlarmSetting.msg)
        }
    }
}

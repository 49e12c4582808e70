/*
 * Shows a paged list of fitness courses from the presenter, lets the user select some or all of
 * them, and sends the chosen course ids to CoachTaskDescriptionAc. When a nonzero taskId extra is
 * present, every fetch passes it to the presenter as a string. Each record holds its own
 * isSelected flag. After any change, the count text, the Next button state and the action bar's
 * select-all label are rebuilt from the list returned by presenter.getChooseList. The first page
 * is fetched again on every onResume, so coming back to this screen replaces the list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask

import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TaskQueryFitnessCourseList
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter.ChooseTaskAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription.CoachTaskDescriptionAc
import com.eldeza.app.util.SmartRefreshUtils
import com.hjq.shape.view.ShapeButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon

class ChooseTaskManageAc : BaseActivity<ChooseTaskManageAcPresenter>(), ChooseTaskManageAcView,
    StatusAction {

    /** 智能刷新 */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    /**
     * Created in initView. The listeners in initListener use it through safe calls, but the `!!`
     * on its data throws if it is still null when they fire.
     */
    private var adapter: ChooseTaskAdapter? = null

    /**
     * True when the number of items from getChooseList equals the adapter's item count. The action
     * bar's right text flips it, and it decides whether that text reads unselect-all or
     * choose-all.
     */
    private var isChooseAll = false

    override fun getLayoutId(): Int {
        return R.layout.ac_choose_coach_task
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById<StatusLayout>(R.id.msv)
    }

    override fun initPresenter(): ChooseTaskManageAcPresenter {
        return ChooseTaskManageAcPresenter()
    }

    override fun initView() {
        // mSmartRefreshUtils is lateinit, so initView must run before initListener or getError
        // touch it, or Kotlin throws UninitializedPropertyAccessException.
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()

        adapter = ChooseTaskAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent)).sizeResId(
                    R.dimen.dp_14
                ).build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Starts with Next disabled and the "no courses selected" text until a response or a tap
        // selects something.
        setDisabled()
    }

    override fun loadData() {
        // Only shows the loading state and background here; the actual request is made in
        // onResume.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))

    }

    override fun onResume() {
        super.onResume()

        if (NetworkUtils.isConnected()) {
            // A missing taskId reads as 0 and uses the overload without an id; for example, taskId
            // 42 is passed as "42".
            if (intent.getLongExtra("taskId", 0L) == 0L) {
                presenter.taskQueryFitnessCourseList(true)
            } else {
                presenter.taskQueryFitnessCourseList(
                    true,
                    intent.getLongExtra("taskId", 0L).toString()
                )
            }
        } else {
            // When offline, only a toast is shown and no request is queued; the next onResume
            // tries again.
            ToastUtils.showLong(resources.getString(R.string.IDS_map_no_net_content))
        }
    }

    /**
     * Enables Next with the fitness gradient and white text; setDisabled undoes this with gray
     * colors.
     */
    fun setChecked() {
        findViewById<ShapeButton>(R.id.btnNext).isEnabled = true
        findViewById<ShapeButton>(R.id.btnNext).shapeDrawableBuilder.setSolidGradientColors(
            ColorUtils.getColor(R.color.fitness_shape_button_end_color),
            ColorUtils.getColor(R.color.fitness_shape_button_start_color)
        ).intoBackground()
        findViewById<ShapeButton>(R.id.btnNext).textColorBuilder.setTextColor(
            resources.getColor(
                R.color.white
            )
        ).intoTextColor()
    }

    private fun setDisabled() {
        findViewById<ShapeButton>(R.id.btnNext).isEnabled = false
        findViewById<ShapeButton>(R.id.btnNext).shapeDrawableBuilder.setSolidGradientColors(
            ColorUtils.getColor(R.color.color_gray), ColorUtils.getColor(R.color.color_gray)
        ).intoBackground()
        findViewById<ShapeButton>(R.id.btnNext).textColorBuilder.setTextColor(
            resources.getColor(
                R.color.app_hei_ab
            )
        ).intoTextColor()

        findViewById<TextView>(R.id.tvChooseCount).text =
            resources.getString(R.string.no_courses_selected)
    }

    override fun initListener() {

        // Toggles the tapped record's selection, treating a null item or flag as unselected. The
        // whole list is then redrawn and the count, button and label are rebuilt.
        adapter?.setOnItemClickListener { _, _, position ->
            this@ChooseTaskManageAc.adapter?.getItem(position)
                ?.isSelected = !(this@ChooseTaskManageAc.adapter?.getItem(position)?.isSelected ?: false)

            this@ChooseTaskManageAc.adapter?.notifyDataSetChanged()


            val list = this@ChooseTaskManageAc.adapter?.data!!.let {
                presenter.getChooseList(
                    it
                )
            }

            // Example: with 5 loaded items, all 5 selected gives true, so the label switches to
            // unselect-all. Deselecting one gives 4 versus 5, which is false.
            isChooseAll = list.size == this@ChooseTaskManageAc.adapter?.itemCount

            if (list.isNotEmpty()) {
                val string = resources.getString(R.string.choosed_task)
                findViewById<TextView>(R.id.tvChooseCount).text =
                    String.format(string, (list.size))
                setChecked()
            } else {
                setDisabled()
            }

            findViewById<ActionBarCommon>(R.id.abc).rightTextView.text =
                resources.getString(if (isChooseAll) R.string.unselect_all else R.string.choose_all)

        }

        // Taps within 1000 ms of the last one are ignored. Each accepted tap flips the flag and
        // applies it to every loaded record.
        ClickUtils.applySingleDebouncing(
            findViewById<ActionBarCommon>(R.id.abc).rightTextView,
            1000L
        ) {

            isChooseAll = !isChooseAll

            setChooseAllState()

        }


        ClickUtils.applySingleDebouncing(
            findViewById<ShapeButton>(R.id.btnNext), 1000L
        ) {
            // The ids are copied into an ArrayList<Long>, so putExtra uses its Serializable
            // overload. trainerId and taskId are forwarded with 0 as the default, and trainerName
            // may be null.
            val listChoose = adapter?.data!!.let { presenter.getChooseList(it) }
            val tempList = ArrayList<Long>(
                listChoose.map {
                    it.courseId
                }
            )

            val intent = Intent(this, CoachTaskDescriptionAc::class.java)
            intent.putExtra("courseId", tempList)
            intent.putExtra(
                "trainerId", getIntent().getLongExtra("trainerId", 0L)
            )
            intent.putExtra(
                "taskId", getIntent().getLongExtra("taskId", 0L)
            )
            intent.putExtra("trainerName", getIntent().getStringExtra("trainerName"))
            startActivity(intent)
        }


        // Pull-to-refresh asks for the list with true, and load-more with false. Responses whose
        // current page is 1 replace the list; later pages are appended.
        mSmartRefreshUtils.setRefreshListener(object :
            SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                if (intent.getLongExtra("taskId", 0L) == 0L) {
                    presenter.taskQueryFitnessCourseList(true)
                } else {
                    presenter.taskQueryFitnessCourseList(
                        true,
                        intent.getLongExtra("taskId", 0L).toString()
                    )
                }
            }
        })

        mSmartRefreshUtils.setLoadMoreListener(object :
            SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                if (intent.getLongExtra("taskId", 0L) == 0L) {
                    presenter.taskQueryFitnessCourseList(false)
                } else {
                    presenter.taskQueryFitnessCourseList(
                        false,
                        intent.getLongExtra("taskId", 0L).toString()
                    )
                }
            }
        })
    }

    /**
     * Applies the flag only to records loaded so far. Records appended later keep their own
     * isSelected values, and the response handler then recomputes isChooseAll.
     */
    private fun setChooseAllState() {

        if (isChooseAll) {
            adapter?.data?.forEach { t ->
                t.isSelected = true
            }
        } else {
            adapter?.data?.forEach { t ->
                t.isSelected = false
            }
        }

        // Shares the same count, button and label logic as the item click and the response
        // handler, so the three places must stay in step.
        val list =
            this@ChooseTaskManageAc.adapter?.data!!.let {
                presenter.getChooseList(
                    it
                )
            }

        if (list.isNotEmpty()) {
            val string = resources.getString(R.string.choosed_task)
            findViewById<TextView>(R.id.tvChooseCount).text =
                String.format(string, (list.size))
            setChecked()
        } else {
            setDisabled()
        }

        findViewById<ActionBarCommon>(R.id.abc).rightTextView.text =
            resources.getString(if (isChooseAll) R.string.unselect_all else R.string.choose_all)

        adapter?.notifyDataSetChanged()
    }

    /**
     * Turns off load-more and shows the no-data layout. Retry refetches the first page with the
     * same taskId rule as onResume.
     */
    override fun getError(message: String?) {
        mSmartRefreshUtils.setEnableLoadMore(false)
        showLayout(R.mipmap.no_data_lan, R.string.common_no_data,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    if (intent.getLongExtra("taskId", 0L) == 0L) {
                        presenter.taskQueryFitnessCourseList(true)
                    } else {
                        presenter.taskQueryFitnessCourseList(
                            true,
                            intent.getLongExtra("taskId", 0L).toString()
                        )
                    }
                }

            })
    }


    override fun taskQueryFitnessCourseList(taskQueryFitnessCourseList: TaskQueryFitnessCourseList) {
        // Responses with any code other than 200 change nothing here, not even the refresh state.
        if (taskQueryFitnessCourseList.code == 200) {
            // An empty first page shows the empty state and skips the selection rebuild.
            if (taskQueryFitnessCourseList.data.current == 1
                && taskQueryFitnessCourseList.data.records.isEmpty()
            ) {
                showEmpty(R.mipmap.no_data_lan, R.string.no_course, null)
            } else {
                if (taskQueryFitnessCourseList.data.current == 1) {
                    // Load-more is turned back on here because getError may have switched it off.
                    mSmartRefreshUtils.setEnableLoadMore(true)
                    showComplete()
                    adapter?.setList(taskQueryFitnessCourseList.data.records)
                } else {
                    // An empty later page marks the end of loading; adding an empty list leaves
                    // the data as it is.
                    if (taskQueryFitnessCourseList.data.records.isEmpty()) {
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(taskQueryFitnessCourseList.data.records)
                }

                // Rebuilt from all loaded data, so selections already set on server records or
                // earlier pages are counted. Example: 10 items all selected plus a new page of 10
                // unselected gives 10 versus 20, so isChooseAll becomes false.
                val list = adapter?.data!!.let { presenter.getChooseList(it) }
                if (list.isNotEmpty()) {
                    val string = resources.getString(R.string.choosed_task)
                    findViewById<TextView>(R.id.tvChooseCount).text =
                        String.format(string, (list.size))
                    setChecked()
                } else {
                    setDisabled()
                }

                isChooseAll = list.size == adapter?.itemCount

                findViewById<ActionBarCommon>(R.id.abc).rightTextView.text =
                    resources.getString(if (isChooseAll) R.string.unselect_all else R.string.choose_all)

            }


            // Runs after every 200 response, including an empty first page, to finish the refresh
            // or load-more animation.
            mSmartRefreshUtils.success()
        }
    }
}

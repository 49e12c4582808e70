/*
 * Shows a coach's students for the "trainerId" intent extra, with keyword search, pull-to-refresh,
 * paged loading, a swipe menu for deleting a student, and links to the add-student and
 * student-info screens. Requests go to StudentListAcPresenter. Its results come back through
 * queryFitnessLearnerList, trainersDelete and getError, which fill the adapter and switch the
 * StatusLayout between loading, content, empty and error views. initListener uses
 * mSmartRefreshUtils and adapter, so initView, which creates both, has to run first.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.studentList

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.addStudent.AddStudentAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentInfo.StudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.adapter.StudentListAdapter
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import per.goweii.actionbarex.common.ActionBarCommon

class StudentListAc : BaseActivity<StudentListAcPresenter?>(), StudentListAcView, StatusAction {
    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    override fun getStatusLayout(): StatusLayout
        = findViewById(R.id.msv)
    /**
     * Stays null until initView builds it with type 1; the result callbacks reach it through safe
     * calls.
     */
    var adapter: StudentListAdapter? = null

    override fun getLayoutId(): Int = R.layout.ac_super_tube_student_list
    /**
     * Left empty because the first request comes from onResume.
     */
    override fun loadData() {}

    override fun initPresenter(): StudentListAcPresenter? = StudentListAcPresenter()

    override fun initView() {
        // The loading view stays up until a result or error reaches showComplete, showEmpty or
        // showLayout.
        showLoading()
        setBackground(getColor(R.color.white))
        val srl = findViewById<SmartRefreshLayout>(R.id.srl)
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
        adapter = StudentListAdapter().apply {
            setType(1)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // These child ids have to be registered here, or the item-child click listener set in
        // initListener never fires for the info row or the delete button.
        adapter?.addChildClickViewIds(R.id.rlInfo, R.id.rlMenuDelete)
    }

    /**
     * Every return to this screen reloads page 1, so a student added in AddStudentAc or changed in
     * StudentInfoAc shows up without a manual refresh; a keyword still typed is sent with it. A
     * missing "trainerId" extra is sent as "0".
     */
    override fun onResume() {
        super.onResume()
        queryList(true)
    }

    /** Page 1 ([isRefresh]) or the next page of the students, with the keyword when one is typed. */
    private fun queryList(isRefresh: Boolean) {
        // trainerId is passed positionally as the second argument.
        val keyword = findViewById<EditText>(R.id.etSearch).text.toString()
        // A non-empty keyword takes the search path with the "search" tag, so an empty first page
        // shows the no-match message instead of the no-students hint.
        if (keyword.isNotEmpty()) {
            presenter!!.queryFitnessLearnerList(
                isRefresh,
                intent.getLongExtra("trainerId", 0).toString(), keyword, "search"
            )
            return
        }
        // Without a keyword the request carries no keyword and no search tag.
        presenter!!.queryFitnessLearnerList(
            isRefresh = isRefresh,
            trainerId = intent.getLongExtra("trainerId", 0).toString()
        )
    }

    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            // Every edit, including deleting the last character, sends a page-1 request tagged
            // "search" with the current text; nothing delays or merges these requests.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<RelativeLayout?>(R.id.rlClosed)?.let {
                    // The clear button shows only while the field holds text and hides once it is
                    // empty.
                    it.visibility = if (!s.isNullOrEmpty() && s.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                presenter!!.queryFitnessLearnerList(
                    true,
                    intent.getLongExtra("trainerId", 0).toString(), s.toString(), "search"
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Taps within 1000 ms of the last one are ignored. setText("") also fires onTextChanged
        // above before the plain query that follows.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000L) {
            findViewById<EditText>(R.id.etSearch).setText("")
            presenter!!.queryFitnessLearnerList(
                isRefresh = true,
                trainerId = intent.getLongExtra("trainerId", 0).toString()
            )
        }

        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh sends only the trainer id, so the list reloads without the
                // keyword even when one is typed, while load-more keeps it.
                presenter!!.queryFitnessLearnerList(
                    isRefresh = true,
                    trainerId = intent.getLongExtra("trainerId", 0).toString()
                )
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                // Load-more sends the current keyword when one is typed.
                queryList(false)
            }
        })

        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            startActivity(Intent(this, AddStudentAc::class.java).apply {
                // The trainer id is passed on as a Long, with 0 when the extra is missing.
                putExtra("trainerId", intent.getLongExtra("trainerId", 0))
            })
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.rlInfo -> {
                    val swipeMenuLayout =
                        this.adapter?.getViewByPosition(position, R.id.swipeMenuLayout) as SwipeMenuLayout
                    // While the swipe menu is open, a tap on the row closes the menu instead of
                    // opening the student.
                    if (swipeMenuLayout.isExpand) {
                        swipeMenuLayout.smoothClose()
                    } else {
                        // A student whose userStatus is 3 is not opened; a closed-account toast is
                        // shown instead.
                        if (this.adapter!!.getItem(position).userStatus == 3) {
                            ToastUtils.showLong(resources.getString(R.string.the_account_has_been_closed))
                            return@setOnItemChildClickListener
                        }
                        startActivity(Intent(this, StudentInfoAc::class.java).apply {
                            // Both ids are sent as strings built by string templates, not as
                            // numbers.
                            putExtra("learnerId", "${this@StudentListAc.adapter?.getItem(position)?.learnerId}")
                            putExtra("memberAccountId", "${this@StudentListAc.adapter?.getItem(position)?.memberAccountId}")
                        })
                    }
                }

                R.id.rlMenuDelete -> {
                    // The confirmation dialog is inflated from layout_custom_msg_but and filled in
                    // onBind each time it is shown.
                    CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val llContent = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                            val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                            tvTitle.text = getString(R.string.delete_student_title)
                            llContent.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white))
                                .intoBackground()

                            tvMsg.text = getString(R.string.fitnessRecord_tips)
                            tvCancel.text = getString(R.string.common_cancel)
                            tvGh.text = getString(R.string.common_confirm)

                            tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvMsg.setTextColor(
                                resources.getColor(
                                    R.color.app_hei_333
                                )
                            )
                            tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvGh.setTextColor(
                                resources.getColor(
                                    R.color.color_3DBAF4
                                )
                            )
                            // The message line is hidden, so the dialog shows only the title and
                            // the two buttons.
                            tvMsg.visibility = View.GONE

                            tvCancel.setOnClickListener {
                                dialog.dismiss()
                            }
                            tvGh.setOnClickListener {
                                this@StudentListAc.adapter?.getItem(position)?.let {
                                    // The learner id is sent as a string. The dialog closes at
                                    // once without waiting for the request; the result arrives in
                                    // trainersDelete.
                                    presenter!!.trainersDelete("${it.learnerId}")
                                }
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(
                            resources.getColor(
                                R.color.color_transparent_50
                            )
                        )
                        .setFullScreen(true)
                        .setTheme(
                            DialogX.THEME.LIGHT
                        )
                        .setCancelable(false)
                        .setBkgInterceptTouch(true)
                        .show()
                }

                else -> {}
            }
        }
    }

    override fun getError(error: String?) {
        // The error text is compared with the no-network string to choose the layout. Any other
        // message, including null, shows the no-data layout. Both retry buttons reload page 1
        // without the keyword.
        if (error == resources.getString(R.string.common_no_network)) {
            showLayout(
                R.mipmap.no_netwrok,
                R.string.IDS_map_no_net_content,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter!!.queryFitnessLearnerList(
                            isRefresh = true,
                            trainerId = intent.getLongExtra("trainerId", 0).toString()
                        )
                    }
                }, "noNetwork"
            )
        } else {
            showLayout(
                R.mipmap.no_data_lan,
                R.string.common_no_data,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter!!.queryFitnessLearnerList(
                            isRefresh = true,
                            trainerId = intent.getLongExtra("trainerId", 0).toString()
                        )
                    }
                })
        }
    }

    override fun queryFitnessLearnerList(
        queryFitnessLearnerList: QueryFitnessLearnerList,
        type: String
    ) {
        // Any code other than 200 changes nothing here, and success() is not called for it.
        if (queryFitnessLearnerList.code == 200) {
            // Example: current 1 with no records clears the list. With type "" the no-students
            // view shows with its hint; with "search" the no-matching-student view shows.
            if (queryFitnessLearnerList.data.current == 1 && queryFitnessLearnerList.data.records.isEmpty()) {
                adapter?.setList(null)
                if (type.isEmpty()) {
                    showEmpty(
                        R.mipmap.icon_fitness_no_student,
                        R.string.studentlist_nodata,
                        R.string.studentlist_nodata_hint,
                        null
                    )
                } else {
                    showEmpty(R.mipmap.icon_fitness_no_student, R.string.no_matching_student_is_available, null)
                }
            } else {
                // A first page that has records replaces the whole list and hides the status
                // views.
                if (queryFitnessLearnerList.data.current == 1) {
                    showComplete()
                    adapter?.setNewInstance(queryFitnessLearnerList.data.records)
                } else {
                    // Example: a response with current 3 and no records calls loadNot(), and
                    // addData then appends nothing.
                    if (queryFitnessLearnerList.data.records.isEmpty()) {
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessLearnerList.data.records)
                }
            }
            // success() runs for every 200 response, whichever branch above was taken.
            mSmartRefreshUtils.success()
        }
    }

    override fun trainersDelete(trainersDelete: TrainersDelete) {
        // On success, page 1 is reloaded without the keyword so the deleted student drops out of
        // the list. On failure only the server's msg is shown and the list stays as it was.
        if (trainersDelete.isSuccess) {
            presenter!!.queryFitnessLearnerList(
                isRefresh = true, trainerId = intent.getLongExtra(
                    "trainerId", 0
                ).toString()
            )
            ToastUtils.showLong(resources.getString(R.string.common_delete_success))
            WaitDialog.dismiss()
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }
}

/*
 * An Android screen loads learners page by page through its presenter, lets the user tick single
 * rows or all rows, and then acts on the ticked set. The intent extra "notes" picks the mode. With
 * "task", queries carry the trainerId extra, learners whose userStatus is 3 cannot be ticked, and
 * the selection goes to a RouStudent receiver before the screen closes. With any other value,
 * queries run in "class" mode and the ticked learners are deleted after a confirmation dialog.
 * Selection lives in each bean's isChoose flag inside the adapter data, and
 * presenter.getChooseList rebuilds the ticked list from those flags whenever a count, an icon or
 * an action needs it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.chooseStudent

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.adapter.ChooseStudentAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.rour.RouStudent
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Serves as the view for ChooseStudentAcPresenter, which answers through queryFitnessLearnerList,
 * getError and trainersDelete. As a StatusAction, its showLoading, showEmpty, showLayout and
 * showComplete calls switch the StatusLayout that getStatusLayout returns.
 */
class ChooseStudentAc : BaseActivity<ChooseStudentAcPresenter>(), ChooseStudentAcView, StatusAction {
    override fun getLayoutId(): Int = R.layout.ac_super_tube_choose_student
    override fun getStatusLayout(): StatusLayout
        = findViewById<StatusLayout>(R.id.msv)


    /**
     * Wraps the refresh layout and is assigned in initView. Its listeners and the result callbacks
     * read it, so initView has to run before any of them.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    override fun initPresenter(): ChooseStudentAcPresenter {
        return ChooseStudentAcPresenter()
    }

    override fun initView() {
        // The loading state stays until the first answer replaces it with showComplete, showEmpty
        // or showLayout.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))

        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils!!.pureScrollMode()
//      设置页面标题
        findViewById<ActionBarCommon>(R.id.abc).getTitleTextView()
            .setText(getResources().getString(R.string.student_list))
        findViewById<EditText>(R.id.etSearch).setHint(getResources().getString(R.string.search_student))
        // initListener attaches the row click handler through adapter?., so the adapter has to
        // exist by then or the handler is never set.
        adapter = ChooseStudentAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getContext())
        // A transparent divider sized by dp_14, which only adds spacing between rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(getContext().resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14).build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    /**
     * The first argument is true here and on refresh, search, retry and clear, and false only on
     * load-more. If the trainerId extra is missing it defaults to 0 and is sent as "0".
     */
    override fun loadData() {
        if (intent.getStringExtra("notes") == "task") {
            presenter.trainersClassQueryFitnessClassList(
                true,
                "task",
                intent.getLongExtra("trainerId", 0).toString()
            )
        } else {
            presenter.trainersClassQueryFitnessClassList(true, "class")
        }

    }

    override fun initListener() {
        // Toggles one row and then recomputes every selection indicator from the adapter data. In
        // task mode, tapping a learner with userStatus 3 only shows a toast and leaves the flag
        // unchanged.
        adapter?.setOnItemClickListener { adapter1, _, pos ->
            if (intent.getStringExtra("notes") == "task") {
                if (adapter?.getItem(pos)?.userStatus == 3) {// userStatus 3: account closed
                    ToastUtils.showLong(getString(R.string.the_account_has_been_closed))
                    return@setOnItemClickListener
                }
            }
            // Comparing with != true makes a null flag count as unticked, so null becomes true.
            adapter?.getItem(pos)?.isChoose = adapter?.getItem(pos)?.isChoose != true
            adapter?.notifyDataSetChanged()
            val chooseList = presenter.getChooseList(adapter!!.data)
            //判断所有的条目是否被全部选择了
            isChooseAll = adapter?.itemCount == chooseList.size
            findViewById<ImageView>(R.id.ivChooseAll).setImageResource(
                if (isChooseAll) R.mipmap.icon_fitness_choosed else R.mipmap.icon_fitness_not_choose
            )
            findViewById<TextView>(R.id.tvChooseCount).text =
                String.format(getString(R.string.choosed_people), chooseList.size)
            // The action icon shows confirm once at least one learner is ticked and the add icon
            // when none are.
            if (chooseList != null && chooseList.size > 0) {
                findViewById<ImageView>(R.id.ic_choose).setImageResource(R.mipmap.icon_choose_confirm)
            } else {
                findViewById<ImageView>(R.id.ic_choose).setImageResource(R.mipmap.nav_add)
            }
        }
        // Debouncing ignores repeated taps within 1000 ms, and the same applies to the other
        // debounced buttons.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ic_back), 1000, View.OnClickListener {
            finish()
        })
        // Flips the flag first, then setChooseAllState pushes it onto the rows.
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llChooseAll), 1000, View.OnClickListener {
            isChooseAll = !isChooseAll
            setChooseAllState()
        })
        // Does nothing while no learner is ticked. The dialog's confirm handler captures
        // chooseList, so a deletion uses the selection as it was when this icon was tapped.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ic_choose), 1000, View.OnClickListener {
            val data = adapter!!.data
            var chooseList = presenter.getChooseList(data)
            if (chooseList.size == 0) {
                return@OnClickListener
            }
            if (intent.getStringExtra("notes") == "task") {
                // Sends the ticked beans to the RouStudent receiver and closes without asking the
                // server.
                Router.instance().getReceiver(RouStudent::class.java).rouStudent(chooseList)
                finish()
            } else {
                // Class mode asks for confirmation first. The dialog cannot be cancelled and
                // intercepts background touches, so only its two buttons close it.
                CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                        val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        tvTitle.setText(getString(R.string.delete_student_title))
                        shape.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.white))
                            .intoBackground()
                        tvMsg.setText(getString(R.string.clear_choose_learners))
                        tvCancel.setText(getString(R.string.common_cancel))
                        tvGh.setText(getString(R.string.common_confirm))

                        // The title is hidden, so only the message and the two buttons show.
                        tvTitle.visibility = View.GONE
                        tvTitle.setTextColor(getResources().getColor(R.color.app_hei_333))
                        tvMsg.setTextColor(getResources().getColor(R.color.app_hei_333))
                        tvCancel.setTextColor(getResources().getColor(R.color.app_hei_333))
                        tvGh.setTextColor(getResources().getColor(R.color.color_3DBAF4))
                        tvCancel.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        tvGh.setOnClickListener(View.OnClickListener {
                            // Joins the learnerIds with commas and no trailing comma, so ids 4, 9
                            // and 12 become "4,9,12".
                            val stringBuffer = StringBuffer()
                            for (index in chooseList.indices) {
                                if (index < chooseList.size - 1) {
                                    stringBuffer.append("" + chooseList[index].learnerId + ",")
                                } else {
                                    stringBuffer.append("" + chooseList[index].learnerId + "")
                                }
                            }
                            // Shows the committing message with a 6000 argument. trainersDelete
                            // and getError both call WaitDialog.dismiss when the answer arrives.
                            AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)
                            presenter.deleteFitnessClassLearner((stringBuffer.toString()))
                            dialog.dismiss()
                        })
                    }
                }).setMaskColor(getResources().getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
                    .setTheme(DialogX.THEME.LIGHT)
                    .setCancelable(false)
                    .setBkgInterceptTouch(true)
                    .show()
            }
        })

        // Pull-to-refresh asks for the first page again in the current mode.
        mSmartRefreshUtils!!.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                if (intent.getStringExtra("notes") == "task") {
                    presenter.trainersClassQueryFitnessClassList(
                        true,
                        "task",
                        intent.getLongExtra("trainerId", 0).toString()
                    )
                } else {
                    presenter.trainersClassQueryFitnessClassList(true, "class")
                }
            }
        })
        // Load-more passes false, and queryFitnessLearnerList appends any page after the first
        // instead of replacing the list.
        mSmartRefreshUtils!!.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                if (intent.getStringExtra("notes") == "task") {
                    presenter.trainersClassQueryFitnessClassList(
                        false,
                        "task",
                        intent.getLongExtra("trainerId", 0).toString()
                    )
                } else {
                    presenter.trainersClassQueryFitnessClassList(false, "class")
                }
            }
        })
        // Each text change sends its own first-page query with the text as learnerName and
        // "search" as typeSearch. A non-empty typeSearch picks the no-match empty message.
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is visible only while the search box holds text.
                findViewById<RelativeLayout>(R.id.rlClosed)?.setVisibility(if (s.isNullOrEmpty()) View.GONE else View.VISIBLE)
                if (intent.getStringExtra("notes") == "task") {
                    presenter.trainersClassQueryFitnessClassList(
                        true,
                        "task",
                        intent.getLongExtra("trainerId", 0).toString(),
                        s.toString(),
                        "search"
                    )
                } else {
                    presenter.trainersClassQueryFitnessClassList(
                        true,
                        "class",
                        learnerName = s.toString(),
                        typeSearch = "search"
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Setting the text to "" also fires onTextChanged, which sends a search query with empty
        // text before this handler sends the plain first-page query.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000, View.OnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
            if (intent.getStringExtra("notes") == "task") {
                presenter.trainersClassQueryFitnessClassList(
                    true,
                    "task",
                    intent.getLongExtra("trainerId", 0).toString()
                )
            } else {
                presenter.trainersClassQueryFitnessClassList(true, "class")
            }
        })
    }

    /**
     * Its data list holds every selection flag that getChooseList reads.
     */
    private var adapter: ChooseStudentAdapter? = null
    /**
     * Applies isChooseAll to every row, but in task mode rows with userStatus 3 keep their flag.
     * The count and action icon are then rebuilt from the real flags, so with 6 rows of which 2
     * are closed, choose-all shows 4 chosen.
     */
    private fun setChooseAllState() {
        if (isChooseAll) {
            findViewById<ImageView>(R.id.ivChooseAll).setImageResource(R.mipmap.icon_fitness_choosed)
            if (adapter != null && adapter!!.data != null) {
                for (bean in adapter!!.data) {
                    if (intent.getStringExtra("notes") == "task") {
                        if (bean.userStatus != 3) {
                            bean.isChoose = true
                        }
                    } else {
                        bean.isChoose = true
                    }
                }
            }
        } else {
            findViewById<ImageView>(R.id.ivChooseAll).setImageResource(R.mipmap.icon_fitness_not_choose)
            if (adapter != null && adapter!!.data != null) {
                for (bean in adapter!!.data) {
                    if (intent.getStringExtra("notes") == "task") {
                        if (bean.userStatus != 3) {
                            bean.isChoose = false
                        }
                    } else {
                        bean.isChoose = false
                    }
                }
            }
        }
        val chooseList = presenter.getChooseList(adapter!!.data)
        findViewById<TextView>(R.id.tvChooseCount).text =
            String.format(getString(R.string.choosed_people), chooseList.size)
        if (chooseList != null && chooseList.size > 0) {
            findViewById<ImageView>(R.id.ic_choose).setImageResource(R.mipmap.icon_choose_confirm)
        } else {
            findViewById<ImageView>(R.id.ic_choose).setImageResource(R.mipmap.nav_add)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Mirrors the choose-all icon, and each first-page load resets it to false.
     */
    private var isChooseAll = false
    /**
     * Only a message equal to the no-network string shows the no-network layout tagged
     * "noNetwork". Any other message, null included, shows the no-data layout. Both hide the
     * bottom bar and retry with a first-page query, and any wait dialog is dismissed.
     */
    override fun getError(message: String?) {
        if (message == getResources().getString(R.string.common_no_network)) {
            findViewById<ConstraintLayout>(R.id.bottomLayout).setVisibility(View.GONE)
            showLayout(R.mipmap.no_netwrok, R.string.IDS_map_no_net_content,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (intent.getStringExtra("notes") == "task") {
                            presenter.trainersClassQueryFitnessClassList(
                                true,
                                "task",
                                intent.getLongExtra("trainerId", 0).toString()
                            )
                        } else {
                            presenter.trainersClassQueryFitnessClassList(true, "class")
                        }
                    }

                },
                "noNetwork"
            )
        } else {
            findViewById<ConstraintLayout>(R.id.bottomLayout).setVisibility(View.GONE)
            showLayout(
                R.mipmap.no_data_lan, R.string.common_no_data,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (intent.getStringExtra("notes") == "task") {
                            presenter.trainersClassQueryFitnessClassList(
                                true,
                                "task",
                                intent.getLongExtra("trainerId", 0).toString()
                            )
                        } else {
                            presenter.trainersClassQueryFitnessClassList(true, "class")
                        }
                    }

                }
            )
        }
        WaitDialog.dismiss()
    }

    override fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList, typeSearch: String) {
        // Only a 200 response changes the list. Any other code ends the refresh and shows the
        // error view when nothing is loaded yet.
        if (queryFitnessLearnerList.code == 200) {
            // current is the page number of the answer. Page 1 with no records clears the adapter
            // and hides the bottom bar. An empty typeSearch shows the no-student text with its
            // hint, and a search shows the no-match text.
            val current = queryFitnessLearnerList.data.current
            if (current == 1 && queryFitnessLearnerList.data.records.isEmpty()) {
                adapter?.setList(null)
                findViewById<ConstraintLayout>(R.id.bottomLayout).setVisibility(View.GONE)
                if (typeSearch.isEmpty()) {
                    showEmpty(
                        R.mipmap.icon_fitness_no_student, R.string.studentlist_nodata, R.string.studentlist_nodata_hint,
                        null
                    )
                } else {
                    showEmpty(
                        R.mipmap.icon_fitness_no_student,
                        R.string.no_matching_student_is_available,
                        null
                    )
                }
            } else {
                findViewById<ConstraintLayout>(R.id.bottomLayout).setVisibility(View.VISIBLE)
                // A new first page replaces the list and resets the choose-all icon, the count and
                // the action icon to zero, because the previous selection belonged to the old
                // rows.
                if (queryFitnessLearnerList.data.current == 1) {
                    showComplete()
                    isChooseAll = false
                    findViewById<ImageView>(R.id.ivChooseAll).setImageResource(R.mipmap.icon_fitness_not_choose)
                    findViewById<TextView>(R.id.tvChooseCount).text =
                        String.format(getString(R.string.choosed_people), 0)
                    findViewById<ImageView>(R.id.ic_choose).setImageResource(R.mipmap.nav_add)
                    adapter?.setList(queryFitnessLearnerList.data.records)
                } else {
                    // On a later page with no records, loadNot is called before the empty records
                    // are appended.
                    if (queryFitnessLearnerList.data.records.isEmpty()) {
                        mSmartRefreshUtils!!.loadNot()
                    }
                    adapter?.addData(queryFitnessLearnerList.data.records)
                }
            }
            // success ends the refresh or load-more state after both a successful and a failed
            // answer.
            mSmartRefreshUtils!!.success()
        } else {
            mSmartRefreshUtils!!.success()
            if (adapter?.data.isNullOrEmpty()) {
                // Passing null means a failed first load shows the no-data layout rather than the
                // no-network one.
                getError(null)
            } else {
                showComplete()
            }
        }
    }

    /**
     * On success the screen closes and a success toast appears. On any other code the server's msg
     * is shown and the screen stays open with its selection intact.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        WaitDialog.dismiss()
        if (trainersDelete.code == 200) {
            finish()
            ToastUtils.showLong(getResources().getString(R.string.common_delete_success))
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

}

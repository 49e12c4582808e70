/*
 * Shows one stored ECG record: loadData sends the "id" extra to the presenter, and its
 * showEcgDetail callback hands the record to setData. setData fills the rhythm type and state
 * texts, the heart rate, a grid of symptom labels and a line chart of the sample points. The
 * symptom adapter's list is state shared across the screen: setData builds it from the record's
 * comma-separated codes, the edit button sends it to SymptomsControlAc as JSON, and
 * onActivityResult replaces it with the JSON list that screen returns. The add and edit launches
 * both use the same request code so the result handler can match either. A details dialog repeats
 * whatever rhythm type text is on screen.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.adapter.SymptomsAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean.EcgDetailRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean.SymptomBean
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.symptom.SymptomsControlAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_electrocardiogram_detail.*

class ElectrocardiogramDetailAc : BaseActivity<ElectrocardiogramDetailAcPresenter>(),
    ElectrocardiogramDetailAcView {

    // Created in initView; it stays null before then, so every use goes through a safe call.
    var symptomAdapter: SymptomsAdapter? = null

    // Both the add and the edit launch use this code, and onActivityResult accepts a result only
    // when it matches.
    var REQUEST_CODE_1001 = 1001

    // Adds nothing and leaves errors to the base activity's handling.
    override fun getError(e: ApiException, logMsg: String?) {
        super.getError(e, logMsg)
    }

    override fun getLayoutId() = R.layout.ac_electrocardiogram_detail

    override fun initPresenter() = ElectrocardiogramDetailAcPresenter()

    override fun initView() {

        symptomAdapter = SymptomsAdapter()
        // Four symptom labels per row.
        rvSymptoms.layoutManager = GridLayoutManager(this.applicationContext, 4)
        rvSymptoms.adapter = symptomAdapter
        // The divider colour is transparent, so the decoration only adds 10dp of empty space
        // rather than a visible line.
        rvSymptoms.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this.applicationContext)
                .color(this.applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10)
                .build()
        )

        symptomAdapter?.setOnItemClickListener { adapter, view, position ->

        }

    }


    override fun loadData() {
        // The launching intent must carry a String "id" extra; if it is absent or of another type,
        // the cast throws before any request is made.
        val id = intent.extras?.get("id") as String
        presenter.getEcgDetail(id = id)
    }

    private fun setData(data: EcgDetailRes.EcgDetailBean) {

        tvTime.text = data.inputTime

        // Codes 0 to 4 each set both the type and the state text. Any other value clears only the
        // type text and leaves the state text unchanged.
        when (data.dataValue) {
            0 -> {
                tvHeartType.text = getString(R.string.heart_health_electrocardiogram_sinus_rhythm)
                tvHeartState.text = getString(R.string.heart_health_electrocardiogram_1)
            }
            1 -> {
                tvHeartType.text =
                    getString(R.string.heart_health_electrocardiogram_atrial_fibrilation)
                tvHeartState.text = getString(R.string.heart_health_electrocardiogram_2)
            }
            2 -> {
                tvHeartType.text =
                    getString(R.string.heart_health_electrocardiogram_atrial_premature_beats)
                tvHeartState.text = getString(R.string.heart_health_electrocardiogram_3)
            }
            3 -> {
                tvHeartType.text =
                    getString(R.string.heart_health_electrocardiogram_ventricular_premature_beats)
                tvHeartState.text = getString(R.string.heart_health_electrocardiogram_4)
            }
            4 -> {
                tvHeartType.text = getString(R.string.common_indetemination)
                tvHeartState.text = getString(R.string.heart_health_electrocardiogram_5)
            }
            else -> {
                tvHeartType.text = ""
            }
        }

        // Concatenating with an empty string turns the numeric heart rate into display text.
        tvHeartTimes.text = "" + (data.heartRate)

        val symptoms = data.symptom
        // TextUtils.isEmpty is true for both null and "", so either one shows the no-symptom panel
        // instead of the grid.
        if (!TextUtils.isEmpty(symptoms)) {
            //hasSymptomsView
            sclHasSymptom.visibility = View.VISIBLE
            sclNoSymptom.visibility = View.GONE
            // Each comma-separated code becomes a selected SymptomBean with its label. For
            // example, "2,5" gives two beans labelled with symptom strings 2 and 5. Codes are not
            // trimmed, so " 5" or any unknown code falls back to the label for symptom 1.
            // Duplicate codes produce duplicate beans.
            val symptomsList: List<SymptomBean>? = symptoms?.split(",")?.map {
                when (it) {
                    "1" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_1),
                        true
                    )
                    "2" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_2),
                        true
                    )
                    "3" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_3),
                        true
                    )
                    "4" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_4),
                        true
                    )
                    "5" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_5),
                        true
                    )
                    "6" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_6),
                        true
                    )
                    "7" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_7),
                        true
                    )
                    "8" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_8),
                        true
                    )
                    "9" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_9),
                        true
                    )
                    "10" -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_10),
                        true
                    )
                    else -> SymptomBean(
                        getString(R.string.heart_health_electrocardiogram_symptoms_1),
                        true
                    )
                }
            }
            // Replaces any list the adapter held before, such as one set earlier by
            // onActivityResult.
            symptomAdapter?.setList(symptomsList)
        } else {
            sclHasSymptom.visibility = View.GONE
            sclNoSymptom.visibility = View.VISIBLE
        }

        // The coordinate field is a JSON array of numeric strings. Each element's index becomes x
        // and its parsed value becomes y, so ["0.1","-0.3"] yields (0, 0.1) and (1, -0.3). An
        // element that is not a number makes toFloat throw.
        val coordinate = data.coordinate
        if (!TextUtils.isEmpty(coordinate)) {
            val entities = ArrayList<Entry>()
            val listType = object : TypeToken<List<String>>() {}.type
            val coordinateList: List<String> = GsonUtils.fromJson(coordinate, listType)
            if (coordinateList.isNotEmpty()) {
                coordinateList.forEachIndexed { index, s ->
                    entities.add(Entry(index.toFloat(), s.toFloat()))
                }
                changeXlLineChart(electrocardiogramLineChart, entities)
            } else {
                // An empty array still goes through changeXlLineChart, so the chart is reset and
                // styled the same way.
                changeXlLineChart(electrocardiogramLineChart, ArrayList())
            }
        } else {
            changeXlLineChart(electrocardiogramLineChart, ArrayList<Entry>())
        }
    }

    override fun initListener() {

        ClickUtils.applySingleDebouncing(ivElectrocardiogramChartMore, 1000L) {

        }

        ClickUtils.applySingleDebouncing(ivDetail, 1000L) {
            showDetailDialog()
        }

        // Add mode sends no list, so the symptom screen opens without a current selection.
        ClickUtils.applySingleDebouncing(sclNoSymptom, 1000L) {
            val intent = Intent()
            intent.putExtra("type", "add")
            intent.setClass(this, SymptomsControlAc::class.java)
            startActivityForResult(intent, REQUEST_CODE_1001)
        }

        ClickUtils.applySingleDebouncing(tvEdit, 1000L) {
            val intent = Intent()
            intent.putExtra("type", "edit")
            // The current adapter data is sent as JSON so the symptom screen can show what is
            // already selected.
            intent.putExtra("symptomList", GsonUtils.toJson(symptomAdapter?.data))
            intent.setClass(this, SymptomsControlAc::class.java)
            startActivityForResult(intent, REQUEST_CODE_1001)
        }

    }

    // Fills the shared message layout: the title is the current tvHeartType text, the body is "--"
    // and the single button only dismisses the dialog. It reads the text at the moment it opens,
    // so it shows an empty title if setData has not run yet or the code was unknown.
    private fun showDetailDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {

                val tvDialogTitle = v.findViewById<TextView>(R.id.tvContent)

                val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)

                val dialogLine = v.findViewById<TextView>(R.id.dialog_line)

                val tvBut1 = v.findViewById<TextView>(R.id.tvGh)

                val tvBut2 = v.findViewById<TextView>(R.id.tvMsg)

                tvDialogTitle.text = tvHeartType.text.toString()
                // Gives the dialog panel a solid white background.
                shape.getShapeDrawableBuilder().setSolidColor(resources.getColor(R.color.white))
                    .intoBackground()
                tvBut2.text = "--"
                // Hides the separator line, because the second TextView is used as body text
                // rather than as a button.
                dialogLine.visibility = View.GONE
                tvBut1.text = getString(R.string.common_know)

                tvDialogTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvBut2.setTextColor(resources.getColor(R.color.app_hei_333))
                tvBut1.setTextColor(resources.getColor(R.color.color_3DBAF4))

                tvBut1.setOnClickListener {
                    dialog.dismiss()
                }

            }

        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setTheme(
                DialogX.THEME.LIGHT
            )
            .setCancelable(true)
            .setBkgInterceptTouch(true)
            .show()
    }

    // Resets and restyles the chart on every call. clear() drops the previous data first, so a
    // repeated call replaces the trace instead of adding to it. The legend, description, right
    // axis, axis lines, labels and grid lines are all turned off, leaving only the red trace.
    // Pinch scaling is disabled while touch and drag stay enabled.
    private fun changeXlLineChart(
        xlLineChart: LineChart,
        entities: ArrayList<Entry>
    ) {
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        xlLineChart.setScaleEnabled(false)
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true
        val xAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // These colours apply to labels and grid lines that are hidden further down, so they take
        // effect only if those are drawn again.
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())

        //隐藏x坐标轴线
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        //隐藏右侧y坐标轴
        val rightAxis = xlLineChart.axisRight
        rightAxis.isEnabled = false
        val leftAxis = xlLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())

        //隐藏y坐标轴线
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawGridLines(false)

        // The label is null because the legend that would show it is disabled.
        val dataSet = LineDataSet(entities, null)
        // Circles and value text are turned off so the densely spaced samples draw as one
        // continuous 2px line.
        dataSet.setDrawCircles(false)
        dataSet.color = ColorUtils.getColor(R.color.color_red)
        dataSet.lineWidth = 2f
        dataSet.setDrawValues(false)
        val data = LineData(dataSet)
        xlLineChart.data = data
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null intent are checked; resultCode is not examined.
        if (requestCode == REQUEST_CODE_1001 && data != null) {
            //showData
            sclHasSymptom.visibility = View.VISIBLE
            sclNoSymptom.visibility = View.GONE
            // The "symptomList" extra is parsed as a JSON list of SymptomBean, the same form the
            // edit button sends.
            val symptomList =
                GsonUtils.fromJson<List<SymptomBean>>(
                    data.getStringExtra("symptomList"),
                    object : TypeToken<List<SymptomBean?>?>() {}.type
                )
            symptomAdapter?.setList(symptomList)
            symptomAdapter?.notifyDataSetChanged()
        }
    }

    // Presenter callback for a successful detail request; it passes the record straight to
    // setData.
    override fun showEcgDetail(data: EcgDetailRes.EcgDetailBean) {
        setData(data)
    }

}

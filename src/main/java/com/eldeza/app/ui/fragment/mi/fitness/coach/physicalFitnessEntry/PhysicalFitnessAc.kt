/*
 * Lets a coach view and edit a learner's three fitness measures (BMI, body fat rate and fitness
 * score) and send them through the presenter. The launching Intent supplies the learner id and a
 * QueryLeanerDetail; initView shows any non-zero stored values, and loadData builds the option
 * lists the wheel dialogs read from. Each measure's button opens a bottom dialog that builds a
 * fresh picker, stores it in a field, and reads its selection back when the confirm button is
 * pressed. Confirming writes the value into the matching TextView and enables the save action.
 * Saving reads those TextViews, not the picker fields, and each presenter call reports back
 * through its own callback.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.physicalFitnessEntry

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.addapp.pickers.listeners.OnMoreWheelListener
import cn.addapp.pickers.picker.SinglePicker

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.StatisticsAc
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.LinkagePicker
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog

import kotlinx.android.synthetic.main.ac_physical.*

import skin.support.content.res.SkinCompatResources

/**
 * Serves as the view for PhysicalFitnessAcPresenter; the presenter's results arrive in the
 * addFitness* and getError overrides near the end.
 */
class PhysicalFitnessAc : BaseActivity<PhysicalFitnessAcPresenter>(), PhysicalFitnessAcView {
    /**
     * Fitness score options "1".."100", filled in loadData and used by both the picker and the
     * confirm handler.
     */
    var numberTsn = mutableListOf<String>()
    /**
     * Body fat options "1%".."50%". The "%" suffix is part of each item, so picker selection and
     * the save path both depend on it.
     */
    var numberTzl = mutableListOf<String>()
    /**
     * Integer part of BMI, "1".."100", used as the first linkage column.
     */
    var numberBmi = mutableListOf<String>()
    /**
     * Decimal digits for the second BMI column. provideSecondData rebuilds it, so it always
     * matches the most recent first-column index.
     */
    var numberBmi2 = mutableListOf<String>()
    /**
     * Score chosen in the last confirmed dialog; cancelling resets it to empty.
     */
    var dialogTsn = "";
    var dialogTzl = "";
    private var dialogBmi = "";
    /**
     * Reassigned each time the BMI dialog opens; the confirm handler reads the selection from
     * whichever instance was built last.
     */
    lateinit var linkagePicker: LinkagePicker
    lateinit var pickerTsn: SinglePicker<String>
    lateinit var pickerTzl: SinglePicker<String>;
    private var learnerId="";
    var TAG = "PhysicalFitnessAc"
    override fun initPresenter(): PhysicalFitnessAcPresenter {
        return PhysicalFitnessAcPresenter()
    }

    /**
     * The Intent extras must be read here, before any listener runs, because the save and
     * statistics actions use learnerId.
     */
    override fun initView() {
        tvLs.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Save starts disabled and greyed, and only a confirmed picker dialog turns it on. Opening
        // with stored values alone does not enable it.
        abc.rightTextView.isEnabled=false
        abc.rightTextView.setTextColor(resources.getColor(R.color.app_hei_ab));
        // A missing extra gives null, and toString turns it into the text "null".
        learnerId = intent.getStringExtra("learnerId").toString()
        // The launcher must supply this extra as a QueryLeanerDetail, or the cast throws.
        val merchantObj =
            intent.getSerializableExtra("queryLeanerDetail") as QueryLeanerDetail
        // BMI arrives as a string and is compared with "0", while the other two are numbers
        // compared with 0. A zero value leaves the placeholder image showing.
        if (merchantObj.data.bmi != "0") {
            tvBmi.text = merchantObj.data.bmi;
            tvBmi.visibility = View.VISIBLE
            imaBmi.visibility = View.GONE
        }
        // The "%" appended here matches the picker items, so a stored 20 shows as "20%" and can be
        // preselected later.
        if (merchantObj.data.bodyFatRate != 0) {
            tvTzl.text = merchantObj.data.bodyFatRate.toString() + "%";
            tvTzl.visibility = View.VISIBLE
            imaTzl.visibility = View.GONE
        }
        if (merchantObj.data.fitnessScore != 0) {
            tvTsn.text = merchantObj.data.fitnessScore.toString();
            tvTsn.visibility = View.VISIBLE
            imaTsn.visibility = View.GONE
        }
    }

    /**
     * Index positions in these lists matter: the pickers choose defaults by index (84 is "85", 14
     * is "15%").
     */
    override fun loadData() {
        for (i in 1..100) {
            numberTsn.add(i.toString());
        }
        for (i in 1..50) {
            numberTzl.add((i.toString()) + "%");
        }

        for (i in 1..100) {
            numberBmi.add(i.toString());
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        // Debounced by one second so quick double taps open only one statistics screen.
        ClickUtils.applySingleDebouncing(tvLs, 1000) {
            startActivity(
                Intent(
                    this@PhysicalFitnessAc,
                    StatisticsAc::class.java
                ).apply {
                    putExtra("learnerId", learnerId)
                })
        }
        abc.getLeftTextView()
            ?.setOnClickListener { finish() }
        // Each non-empty field is sent as its own request in the order BMI, fat rate, score. Only
        // the score callback closes the screen, so a save without a score leaves it open.
        abc.rightTextView.setOnClickListener {
            if (tvBmi.text.toString().isNotEmpty()) presenter.addFitnessBmi(
                learnerId,
                tvBmi.text.toString()
            );
            // The "%" is cut off before sending, for example "23%" becomes "23". Both writers of
            // tvTzl append it, so indexOf finds it.
            if (tvTzl.text.toString().isNotEmpty()) presenter.addFitnessFatRate(
                learnerId,
                tvTzl.text.toString().substring(0, tvTzl.text.toString().indexOf("%"))
            );
            if (tvTsn.text.toString().isNotEmpty()) presenter.addFitnessScore(
                learnerId,
                tvTsn.text.toString()
            );
        };
        // Each tap inflates a new dialog and a new picker through onSinglePicker, which also
        // preselects the current value.
        ClickUtils.applySingleDebouncing(shaTsn, 1000) {
            BottomDialog(object : com.kongzue.dialogx.interfaces.OnBindView<BottomDialog>(
                R.layout.layout_custom_dialog
            ) {
                override fun onBind(
                    dialog: BottomDialog,
                    v: View
                ) {
                    val tv_title: TextView = v.findViewById(R.id.tv_title)
                    val relative: RelativeLayout = v.findViewById(R.id.relative)
                    val txQx: TextView = v.findViewById(R.id.txQx)
                    val txBc = v.findViewById<SkinCompatShapeButton>(R.id.txBc)
                    relative.setBackgroundColor(getColor(R.color.white))
                    tv_title.setTextColor(getColor(R.color.black))

                    val layout: LinearLayout = v.findViewById(R.id.layout)
                    layout.addView(onSinglePicker())
                    tv_title.setText(getResources().getString(R.string.fitness_score));
                    // 指定 colorFrom 渐变到 colorTo
                    txBc.setSolidGradientColors(R.color.color_ff22e1b6, R.color.color_ff3dbaf4);
                    // Confirm copies the highlighted item into tvTsn and enables save. The index
                    // points into numberTsn because the picker was built from that list.
                    txBc.setOnClickListener {
                        abc.rightTextView.isEnabled=true;
                        abc.rightTextView.setTextColor(resources.getColor(R.color.color_ff3dbaf4));
                        tvTsn.visibility = View.VISIBLE
                        imaTsn.visibility = View.GONE
                        tvTsn.text = numberTsn.get(
                            pickerTsn!!.getSelectedIndex()
                        );
                        LogUtils.d(
                            TAG,
                            "--体适能得分-" + numberTsn.get(
                                pickerTsn!!.getSelectedIndex()
                            )
                        );
                        dialogTsn = numberTsn.get(
                            pickerTsn!!.getSelectedIndex()
                        ).toString();
                        dialog.dismiss()
                    }
                    // Cancel clears only the remembered choice; tvTsn keeps what it already shows.
                    txQx.setOnClickListener {
                        dialogTsn = ""; dialog.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false)

                .setTheme(DialogX.THEME.LIGHT)
                .show()
        }
        // Same flow as the score dialog, but it uses the fat rate picker and list.
        ClickUtils.applySingleDebouncing(shaTzl, 1000) {
            BottomDialog(object : com.kongzue.dialogx.interfaces.OnBindView<BottomDialog>(
                R.layout.layout_custom_dialog
            ) {
                override fun onBind(
                    dialog: BottomDialog,
                    v: View
                ) {
                    val tv_title: TextView = v.findViewById(R.id.tv_title)
                    val relative: RelativeLayout = v.findViewById(R.id.relative)
                    val txQx: TextView = v.findViewById(R.id.txQx)
                    val txBc = v.findViewById<SkinCompatShapeButton>(R.id.txBc)
                    relative.setBackgroundColor(getColor(R.color.white))
                    tv_title.setTextColor(getColor(R.color.black))

                    val layout: LinearLayout = v.findViewById(R.id.layout)
                    layout.addView(onSingleTzlPicker())
                    tv_title.setText(getResources().getString(R.string.body_fat_percentage));
                    // 指定 colorFrom 渐变到 colorTo
                    txBc.setSolidGradientColors(R.color.color_ff22e1b6, R.color.color_ff3dbaf4);
                    // The chosen item keeps its "%" when written to tvTzl, which the save path
                    // relies on.
                    txBc.setOnClickListener {
                        abc.rightTextView.isEnabled=true;
                        abc.rightTextView.setTextColor(resources.getColor(R.color.color_ff3dbaf4));
                        tvTzl.visibility = View.VISIBLE
                        imaTzl.visibility = View.GONE
                        tvTzl.text = numberTzl.get(
                            pickerTzl!!.getSelectedIndex()
                        );
                        LogUtils.d(
                            TAG,
                            "--体脂率-" + pickerTzl!!.getSelectedIndex()
                        );
                        dialogTzl = numberTzl.get(
                            pickerTzl!!.getSelectedIndex()
                        ).toString();
                        dialog.dismiss()
                    }
                    // Cancel resets dialogTzl but leaves tvTzl as it was.
                    txQx.setOnClickListener {
                        dialogTzl = ""; dialog.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false)
                .setTheme(DialogX.THEME.LIGHT)
                .show()
        }
        // The BMI dialog joins two wheel columns into one decimal value.
        ClickUtils.applySingleDebouncing(shaBmi, 1000) {
            BottomDialog(object : com.kongzue.dialogx.interfaces.OnBindView<BottomDialog>(
                R.layout.layout_custom_dialog
            ) {
                override fun onBind(
                    dialog: BottomDialog,
                    v: View
                ) {
                    val tv_title: TextView = v.findViewById(R.id.tv_title)
                    val relative: RelativeLayout = v.findViewById(R.id.relative)
                    val txQx: TextView = v.findViewById(R.id.txQx)
                    val txBc = v.findViewById<SkinCompatShapeButton>(R.id.txBc)
                    relative.setBackgroundColor(getColor(R.color.white))
                    tv_title.setTextColor(getColor(R.color.black))

                    val layout: LinearLayout = v.findViewById(R.id.layout)
                    layout.addView(onSingleBmiPicker())
                    tv_title.setText(getResources().getString(R.string.BMI));
                    // 指定 colorFrom 渐变到 colorTo
                    txBc.setSolidGradientColors(R.color.color_ff22e1b6, R.color.color_ff3dbaf4);
                    txBc.setOnClickListener {
                        abc.rightTextView.isEnabled=true;
                        abc.rightTextView.setTextColor(resources.getColor(R.color.color_ff3dbaf4));
                        tvBmi.visibility = View.VISIBLE
                        imaBmi.visibility = View.GONE
                        // Integer and decimal parts are joined with ".", for example indexes 17
                        // and 5 give "18" + "." + "5" = "18.5". The second index is read from
                        // numberBmi2 as last filled for the current first column.
                        tvBmi.text = (numberBmi.get(
                            linkagePicker!!.getSelectedFirstIndex()
                        )).toString() + "." + numberBmi2.get(
                            linkagePicker!!.getSelectedSecondIndex()
                        )
                        LogUtils.d(
                            TAG,
                            "--BMI-" + numberBmi.get(
                                linkagePicker!!.getSelectedFirstIndex()
                            ) + "." + numberBmi2.get(linkagePicker!!.getSelectedSecondIndex())
                        );
                        dialog.dismiss()
                    }
                    // BMI cancel only dismisses; there is no remembered BMI choice to reset.
                    txQx.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false)
                .setTheme(DialogX.THEME.LIGHT)
                .show()
        }
    }

    /**
     * 体质测试成绩
     */
    fun onSinglePicker(): View {
        // 数据源
        pickerTsn = SinglePicker(
            this,
            numberTsn
        );

        // Non-looping wheel with divider lines and 20-size text; selected items use black and the
        // rest use the shallow text colour.
        pickerTsn!!.setLineVisible(true);
        pickerTsn!!.setTextSize(20);
        pickerTsn!!.setLineColor(
            SkinCompatResources.getColor(
                this,
                R.color.shallowTextColor
            )
        );
        pickerTsn!!.setSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.black
            )
        );
        pickerTsn!!.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context, R.color.shallowTextColor
            )
        );
        pickerTsn!!.setCanLoop(false);
        // Preselects the shown score if there is one; otherwise index 84, which is "85".
        if (tvTsn.text.toString().isNotEmpty()) pickerTsn.setSelectedItem(tvTsn.text.toString()) else pickerTsn.setSelectedItem(
            numberTsn.get(84).toString()
        );
        return pickerTsn!!.getContentView();
    }

    /**
     * 体脂率
     */
    fun onSingleTzlPicker(): View {
        // 数据源
        pickerTzl = SinglePicker(
            this,
            numberTzl
        );

        // Styled the same as the score picker, and looping is also turned off.
        pickerTzl!!.setLineVisible(true);
        pickerTzl!!.setLineColor(
            SkinCompatResources.getColor(
                this,
                R.color.shallowTextColor
            )
        );
        pickerTzl!!.setSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.black
            )
        );
        pickerTzl!!.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context, R.color.shallowTextColor
            )
        );
        pickerTzl!!.setTextSize(20);
        pickerTzl!!.setCanLoop(false);
        // tvTzl already carries "%", so its text matches a numberTzl item directly; the default is
        // index 14, "15%".
        if (tvTzl.text.toString().isNotEmpty()) pickerTzl.setSelectedItem(tvTzl.text.toString()) else pickerTzl.setSelectedItem(
            numberTzl.get(14).toString()
        );
        return pickerTzl!!.getContentView();
    }

    /**
     * BMI
     */
    fun onSingleBmiPicker(): View {
        // Supplies the two BMI columns; the second column's contents depend on the first column's
        // index.
        val provider: LinkagePicker.DataProvider = object : LinkagePicker.DataProvider {
            override fun provideFirstData(): List<String?>? {
                return numberBmi
            }

            // Index 99 is "100", so only "0" is offered and the value can't go past 100.0. Every
            // other integer gets decimals 0 to 9.
            override fun provideSecondData(firstIndex: Int): List<String?>? {
                LogUtils.d(TAG, "firstIndex: " + firstIndex);
                // Clearing and refilling the shared list keeps the confirm handler's index lookup
                // aligned with what the wheel is showing.
                numberBmi2.clear();
                if (firstIndex == 99) numberBmi2.add("0") else for (index in 0..9) {
                    numberBmi2.add(index.toString());
                }
                return numberBmi2;
            }

            // Declares two columns, so the third-column data is never used and returns null.
            override fun isOnlyTwo(): Boolean {
                return true
            }

            override fun provideThirdData(
                firstIndex: Int,
                secondIndex: Int
            ): List<String>? {
                return null
            }
        };
        linkagePicker = LinkagePicker(
            this,
            provider
        );

        linkagePicker!!.setLineVisible(true);
        linkagePicker!!.setLineColor(
            SkinCompatResources.getColor(this, R.color.shallowTextColor)
        );
        linkagePicker!!.setSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.black
            )
        );
        linkagePicker!!.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.shallowTextColor
            )
        );
        // Unlike the other two pickers, both BMI columns loop, and the second column updates when
        // the first one changes.
        linkagePicker!!.setCanLoop(true);
        linkagePicker!!.setCanLinkage(true);
        // The "." label sits on the first column so the two wheels read as one decimal number.
        linkagePicker!!.setLabel(".", "");
        linkagePicker!!.setColumnWeight(0.2f, 0.2f);

        linkagePicker!!.setTextSize(20);
        // Splits shown text such as "22.3" into "22" and "3". A value with no decimal, such as
        // "22", falls back to "0" for the second column.
        if (tvBmi.text.toString().isNotEmpty()) linkagePicker.setSelectedItem(
            tvBmi.text.toString().split(".")
                .get(0), tvBmi.text.toString().split(".").getOrElse(1) { "0" }
        ) else {
            // The default with no stored BMI is 18.5.
            linkagePicker.setSelectedItem("18", "5");
        }

        // The wheel callbacks only log, and the value is read when confirm is pressed.
        linkagePicker!!.setOnMoreWheelListener(object : OnMoreWheelListener {
            override fun onFirstWheeled(index: Int, item: String) {
                LogUtils.d(TAG, "first index: " + index + ", item: " + item);
            }

            override fun onSecondWheeled(
                index: Int,
                item: String
            ) {
                LogUtils.d(TAG, "second index: " + index + ", item: " + item);
            }

            override fun onThirdWheeled(
                index: Int,
                item: String
            ) {
                LogUtils.d(TAG, "third index: " + index + ", item: " + item);
            }
        });
        return linkagePicker!!.getContentView();
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_physical
    }

    /**
     * Any presenter error is shown as a long toast with the given message.
     */
    override fun getError(message: String?) {
        ToastUtils.showLong(message)
    }
    /**
     * On code 200 the server message is shown; any other code is ignored without feedback.
     */
    override fun addFitnessBmi(trainersDelete: TrainersDelete) {
        if (trainersDelete.code == 200) {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

    override fun addFitnessFatRate(trainersDelete: TrainersDelete) {
        if (trainersDelete.code == 200) {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

    /**
     * Success here also closes the screen. Because this request is sent last, it ends the save
     * flow when a score was entered.
     */
    override fun addFitnessScore(trainersDelete: TrainersDelete) {
        if (trainersDelete.code == 200) {
            ToastUtils.showLong(trainersDelete.msg)
            finish()
        }

    }

}

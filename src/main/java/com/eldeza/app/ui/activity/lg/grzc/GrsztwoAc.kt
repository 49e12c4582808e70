/*
 * Second step of the profile setup, where two ruler views pick height and weight. They are preset
 * by TYPE: 160 and 56.3 for "女", and 175 and 61.3 otherwise. Each change updates a label and the
 * sg or tz field. The next button forwards TYPE, PHONE, weight and height to GrszthreeAc.
 */
package com.eldeza.app.ui.activity.lg.grzc

import android.content.Intent
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.skin.SkinCompatRuleView
import com.eldeza.app.view.skin.SkinCompatShapeTextView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 个人设置2
 */
class GrsztwoAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int {
        return R.layout.ac_gexxtwo
    }

    /**
     * There is no presenter, so this screen makes no requests.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun loadData() {}

    /**
     * These mirror the rulers. initView seeds them because the listeners fire only when a value
     * changes.
     */
    private var sg = 0f
    private var tz = 0f
    override fun initView() {
        BarUtils.transparentNavBar(this)
        if ("女" == intent.getStringExtra("TYPE")) {
            findViewById<CircleImageView>(R.id.imaM).setImageResource(R.mipmap.nxwx2)
            findViewById<SkinCompatRuleView>(R.id.ruleSgOrTz).setCurrentValue(160f)
            findViewById<SkinCompatRuleView>(R.id.ruleTz).setCurrentValue(56.3f)
            tz = 56.3f
            sg = 160f
        } else {
            findViewById<CircleImageView>(R.id.imaM).setImageResource(R.mipmap.nnwx2)
            findViewById<SkinCompatRuleView>(R.id.ruleSgOrTz).setCurrentValue(175f)
            findViewById<SkinCompatRuleView>(R.id.ruleTz).setCurrentValue(61.3f)
            tz = 61.3f
            sg = 175f
        }
    }

    override fun initListener() {

        findViewById<SkinCompatRuleView>(R.id.ruleSgOrTz).setOnValueChangedListener { value ->
            findViewById<TextView>(R.id.tvSg).text = value.toInt().toString()
            sg = value
        }

        findViewById<SkinCompatRuleView>(R.id.ruleTz).setOnValueChangedListener { value ->
            findViewById<TextView>(R.id.tvTz).text = value.toString()
            tz = value
        }

        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeTextView>(R.id.shaXyb), 1000) {
            // WEIGHT and HEIGHT go as Float extras because GrszthreeAc reads them with
            // getFloatExtra. Any other type would come back as 0f.
            val nextIntent = Intent(this, GrszthreeAc::class.java).putExtra("TYPE", intent.getStringExtra("TYPE")).putExtra("PHONE", intent.getStringExtra("PHONE")).putExtra("WEIGHT", tz).putExtra("HEIGHT", sg)
            this.startActivity(nextIntent)
        }
    }
}

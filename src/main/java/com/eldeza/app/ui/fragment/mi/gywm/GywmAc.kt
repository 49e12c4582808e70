package com.eldeza.app.ui.fragment.mi.gywm

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.SkinCompatSettingBar

/**
 * 关于我们: app name and version, the user agreement and the privacy policy. Five quick taps on the
 * logo open the developer page (DevAc) that lives beside this screen.
 */
class GywmAc : BaseActivity<BasePresenter<BaseView>>() {

    private var logoTaps = 0
    private var lastTapTime = 0L

    override fun getLayoutId(): Int {
        return R.layout.ac_gywm
    }

    /**
     * No presenter: the page only shows local information and opens other pages.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvAppName).text = AppUtils.getAppName()
        findViewById<TextView>(R.id.tvVersion).text = "V" + AppUtils.getAppVersionName()
    }

    override fun loadData() {
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setYhxy), 1000) {
            val intent = Intent(this, AgreementH5Ac::class.java)
            intent.putExtra("TYPE", "register")
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setYszc), 1000) {
            val intent = Intent(this, AgreementH5Ac::class.java)
            intent.putExtra("TYPE", "privacy")
            startActivity(intent)
        }
        // Taps more than a second apart start the count again.
        findViewById<ImageView>(R.id.ivLogo).setOnClickListener {
            val now = System.currentTimeMillis()
            logoTaps = if (now - lastTapTime < 1000) logoTaps + 1 else 1
            lastTapTime = now
            if (logoTaps >= 5) {
                logoTaps = 0
                startActivity(Intent(this, DevAc::class.java))
            }
        }
    }
}

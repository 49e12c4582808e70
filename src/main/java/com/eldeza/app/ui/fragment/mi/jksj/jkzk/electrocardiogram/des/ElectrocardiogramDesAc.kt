/*
 * Activity that shows the ac_electrocardiogram_des layout and, during loadData, renders one string
 * resource in tvKnow as underlined, coloured HTML.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.des

import android.text.Html
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity

class ElectrocardiogramDesAc : BaseActivity<ElectrocardiogramDesAcPresenter>(), ElectrocardiogramDesAcView {

    override fun initPresenter(): ElectrocardiogramDesAcPresenter {
        return ElectrocardiogramDesAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_electrocardiogram_des
    }

    override fun initListener() {

    }

    override fun initView() {

    }

    override fun loadData() {
        // Show the link text underlined and coloured
        val mUrl = getString(R.string.heart_health_electrocardiogram_des_6)
        // The tags become underline and colour spans once Html.fromHtml parses them.
        val htmlStr ="<u><font color='#00b2de'>$mUrl</font></u>"
        val url = findViewById<TextView>(R.id.tvKnow)
        // The two-argument Html.fromHtml needs API 24 or later.
        url.text=Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY)
    }
}

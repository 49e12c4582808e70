/*
 * Help screen that picks one of two title and body string pairs based on the TYPE extra.
 */
package com.eldeza.app.ui.fragment.sb.man.jp

import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.skin.SkinCompatActionBar

class JpTsAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_jpts
    }

    override fun initPresenter()=null

    override fun initView() {
        // Kotlin's equals on a null String returns false here, so a missing TYPE falls to the else
        // pair; only the exact value "JP" selects the first pair.
        if (intent.getStringExtra("TYPE").equals("JP")){
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text = resources.getString(R.string.jp_ts_help)
            findViewById<TextView>(R.id.tv).text = resources.getString(R.string.jp_ts_help_x)
        }else{
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text = resources.getString(R.string.jp_yy_help)
            findViewById<TextView>(R.id.tv).text = resources.getString(R.string.jp_yy_help_x2)
        }
    }

    override fun initListener() {
    }

    override fun loadData() {
    }
}

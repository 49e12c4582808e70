/*
 * Offers two tappable avatar images, one of which the user picks. A tap marks that image as
 * selected and the other as unselected, then opens GrsztwoAc. The new screen gets the PHONE extra
 * this screen was started with, plus a TYPE value that differs by image. The action bar's left
 * icon instead opens MainActivity with TYPE "GR". Every click handler ignores repeat taps within
 * 1000 ms.
 */
package com.eldeza.app.ui.activity.lg.grzc

import android.content.Intent

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.view.skin.SkinCompatActionBar

import de.hdodenhof.circleimageview.CircleImageView

class GrszoneAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return  R.layout.ac_gexxone
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        // This screen has no presenter, so it returns null.
        return null;
    }

    override fun initView() {
        BarUtils.transparentNavBar(this)
    }

    override fun loadData() {

    }

    override fun initListener() {

        // Taps that come less than 1000 ms apart are dropped, so a double tap opens only one
        // GrsztwoAc.
        ClickUtils.applySingleDebouncing(
            findViewById<CircleImageView>(R.id.imaM),
            1000
        ) {
            // Both images are reset on each tap, so exactly one shows as selected.
            findViewById<CircleImageView>(R.id.imaM).setImageResource(R.mipmap.nnwx_select)
            findViewById<CircleImageView>(R.id.imaN).setImageResource(R.mipmap.nxwx_no_select)
            val intent = Intent(this, GrsztwoAc::class.java)
            // This screen must be started with a PHONE string extra; without it, `!!` throws when
            // the image is tapped.
            val stringExtra = this@GrszoneAc.intent.getStringExtra("PHONE")!!

            intent.putExtra("PHONE",stringExtra)
            // This image sends TYPE "男", and the other image sends "女".
            intent.putExtra("TYPE", "男")
            startActivity(intent)
        }

        ClickUtils.applySingleDebouncing(
            findViewById<CircleImageView>(R.id.imaN),
            1000
        ) {
            findViewById<CircleImageView>(R.id.imaN).setImageResource(R.mipmap.nxwx_select)
            findViewById<CircleImageView>(R.id.imaM).setImageResource(R.mipmap.nnwx_no_select)
            val intent = Intent(this, GrsztwoAc::class.java)
            intent.putExtra("TYPE", "女")
            val stringExtra = this@GrszoneAc.intent.getStringExtra("PHONE")!!
            intent.putExtra("PHONE",stringExtra)

            startActivity(intent)
        }

        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatActionBar>(R.id.abc).leftIconView,
            1000
        ) {
            // This starts MainActivity with no PHONE extra and does not finish this screen.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("TYPE","GR")
            startActivity(intent)
        }
    }
}
